package androidx.preference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.widget.dialog.ViewDialog;

import dialog.DialogBuilder;

/**
 * Builds a dialog for the style in DialogParams. Styles other than 1 and 2 return whatever
 * mVDialog already holds, null if nothing was built.
 */
class VCustomDialog extends CustomDialog {
    private Dialog mVDialog;

    public VCustomDialog(Context context, DialogParams dialogParams) {
        super(context, dialogParams);
    }

    @Override
    public Dialog initDialog(Context context,DialogParams dialogParams){

        switch (dialogParams.getStyle()){
            // single choice list
            case 1:
                DialogBuilder builder = new DialogBuilder(mContext, -4);
                builder.setSingleChoiceItems(dialogParams.getSingleChoiceItems(),dialogParams.getDefaultSingleChoiceIndex(),dialogParams.getOnClickListener());

                builder.setTitle(dialogParams.getDialogTitle());

                if(!TextUtils.isEmpty(dialogParams.getNegativeButtonText())){
                    builder.setNegativeButton(dialogParams.getNegativeButtonText(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The negative listener must be non-null when negative text is given;
                            // the dialog is dismissed after it runs.
                            dialogParams.getNegativeOnClickListener().onClick(dialog,which);
                            dialog.dismiss();
                        }
                    });
                }
                if(!TextUtils.isEmpty(dialogParams.getPositiveButtonText())){
                    builder.setPositiveButton(dialogParams.getPositiveButtonText(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button does not dismiss here; any dismissal is left to
                            // the listener or builder.
                            dialogParams.getPositiveOnClickListener().onClick(dialog,which);
                        }
                    });
                }
                mVDialog = builder.create();
                break;
            // dialog with a custom view
            case 2:
                int type;
                // Type -2 only when both buttons have text and the build is not overseas;
                // otherwise -1.
                if(!TextUtils.isEmpty(dialogParams.getNegativeButtonText()) && !TextUtils.isEmpty(dialogParams.getPositiveButtonText()) && !VReflectionUtils.isOverSeas()){
                    type = -2;
                }else {
                    type = -1;
                }
                builder = new DialogBuilder(mContext, type);
                builder.setTitle(dialogParams.getDialogTitle());
                if(!TextUtils.isEmpty(dialogParams.getNegativeButtonText())){
                    // Listeners are passed straight through; dismissal is left to the builder.
                    builder.setNegativeButton(dialogParams.getNegativeButtonText(),dialogParams.getNegativeOnClickListener());
                }
                if(!TextUtils.isEmpty(dialogParams.getPositiveButtonText())){
                    builder.setPositiveButton(dialogParams.getPositiveButtonText(),dialogParams.getPositiveOnClickListener());
                }
                mVDialog = builder.create();
                // The custom view is attached only if the built dialog is a ViewDialog or an
                // AlertDialog.
                if(mVDialog instanceof ViewDialog){
                    ((ViewDialog)mVDialog).setView(dialogParams.getView());
                }else if(mVDialog instanceof AlertDialog){
                    ((AlertDialog)mVDialog).setView(dialogParams.getView());
                }
                break;
        }

        return mVDialog;
    }
}
