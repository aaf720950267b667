/*
 * Keeps the context and a dialog that the subclass builds once in initDialog, which the
 * constructor calls.
 */
package androidx.preference;

import android.app.Dialog;
import android.content.Context;

/** A preference's dialog, built once by the subclass from its DialogParams. */
public abstract class CustomDialog {
    protected final Context mContext;
    protected final Dialog mDialog;

    public CustomDialog(Context context, DialogParams dialogParams) {
        mContext = context;
        // initDialog runs during this constructor, before the subclass's field initializers, so
        // subclass fields still hold their defaults inside it.
        mDialog = initDialog(context, dialogParams);
    }

    public abstract Dialog initDialog(Context context, DialogParams dialogParams);

    public Dialog getDialog() {
        return mDialog;
    }
}
