package com.torviria.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** The UI kit's dialog: an alert dialog with a title, message or custom view, and buttons. */
public class ViewDialog extends AlertDialog {
    public ViewDialog(Context context) {
        super(context);
    }
}
