/*
 * Collects a dialog's title, message, icon, content, buttons and listeners through chained
 * setters, then builds the kit's ViewDialog from them in create. Nothing reaches a dialog until
 * create runs, so setters called afterwards change only dialogs built later, and each create makes
 * a fresh dialog from the same stored values. The integer overloads turn resource ids into text
 * through the builder's context at once. show is create followed by showing, and it returns the
 * dialog so the caller can dismiss it later.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torviria.widget.dialog.ViewDialog;

/**
 * Builds the UI kit's dialog, a ViewDialog, in the manner of AlertDialog.Builder. style (-1 to -4)
 * names the kit's dialog kind; all kinds share this look.
 */
public class DialogBuilder {
    public final Context context;
    public final int style;
    private CharSequence title;
    private CharSequence message;
    private int iconId;
    private Drawable icon;
    private View view;
    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private CharSequence[] items;
    /**
     * -1 means that no row starts checked; create marks a row only for an index of 0 or more.
     */
    private int checkedItem = -1;
    private DialogInterface.OnClickListener itemListener;
    private DialogInterface.OnShowListener showListener;

    /**
     * context resolves the resource ids given to the setters, and it also hosts the dialog and the
     * list that create makes.
     */
    public DialogBuilder(Context context, int style) {
        this.context = context;
        this.style = style;
    }

    public DialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    /**
     * The text is read from resources when this is called, not when the dialog is built.
     */
    public DialogBuilder setTitle(int titleId) {
        return setTitle(context.getText(titleId));
    }

    public DialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setMessage(int messageId) {
        return setMessage(context.getText(messageId));
    }

    public DialogBuilder setIcon(int iconId) {
        this.iconId = iconId;
        return this;
    }

    public DialogBuilder setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public DialogBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(context.getText(textId), listener);
    }

    public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(context.getText(textId), listener);
    }

    /** A list with one item checked; a tap checks the item and tells the listener its index. */
    public DialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        this.items = items;
        this.checkedItem = checkedItem;
        this.itemListener = listener;
        return this;
    }

    public DialogBuilder setOnShowListener(DialogInterface.OnShowListener listener) {
        showListener = listener;
        return this;
    }

    /**
     * Only values that were set reach the dialog, except the title, which is passed even when it
     * is null. A choice list takes the place of a custom view, and a drawable icon takes the place
     * of an icon id.
     */
    public Dialog create() {
        ViewDialog dialog = new ViewDialog(context);
        dialog.setTitle(title);
        if (message != null) {
            dialog.setMessage(message);
        }
        // A Drawable wins when both kinds of icon were set; an iconId of 0 counts as unset.
        if (icon != null) {
            dialog.setIcon(icon);
        } else if (iconId != 0) {
            dialog.setIcon(iconId);
        }
        // When both items and a view were given, the list is used and the view is dropped.
        if (items != null) {
            ListView list = new ListView(context);
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // The platform's single-choice row layout gives each row its radio mark, and
            // CHOICE_MODE_SINGLE keeps one row checked, so a tap moves the check with no further
            // code.
            list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items));
            if (checkedItem >= 0) {
                list.setItemChecked(checkedItem, true);
            }
            // The listener gets the dialog itself and the tapped position; a tap here does not
            // dismiss the dialog.
            list.setOnItemClickListener((parent, v, position, id) -> {
                // itemListener is read when a row is tapped, not when create runs.
                if (itemListener != null) {
                    itemListener.onClick(dialog, position);
                }
            });
            dialog.setView(list);
        } else if (view != null) {
            dialog.setView(view);
        }
        // A button is added only when its text is set; a null listener still adds it.
        if (positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
        }
        if (negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
        }
        if (showListener != null) {
            dialog.setOnShowListener(showListener);
        }
        return dialog;
    }

    public Dialog show() {
        Dialog dialog = create();
        dialog.show();
        return dialog;
    }
}
