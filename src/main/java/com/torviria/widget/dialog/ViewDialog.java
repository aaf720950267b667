/*
 * An AlertDialog whose only addition asks the platform's Dialog for setWindowSlide through a
 * method handle.
 */
package com.torviria.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.torviria.core.utils.VLogUtils;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

/** The UI kit's dialog: an alert dialog with a title, message or custom view, and buttons. */
public class ViewDialog extends AlertDialog {
    public ViewDialog(Context context) {
        super(context);
    }

    /** Whether the system may slide the dialog's window away; systems without that leave it as it is. */
    public void setWindowSlide(boolean slide) {
        try {
            // findSpecial binds Dialog's own setWindowSlide(boolean) to this dialog; if the
            // platform has no such method, the lookup throws.
            MethodHandles.lookup().findSpecial(Dialog.class, "setWindowSlide", MethodType.methodType(void.class, boolean.class),
                    ViewDialog.class).invoke(this, slide);
        } catch (Throwable e) {
            // Any failure, from the lookup or from the call, is only logged, so the dialog keeps
            // its default.
            VLogUtils.d("ViewDialog", "setWindowSlide: " + e);
        }
    }
}
