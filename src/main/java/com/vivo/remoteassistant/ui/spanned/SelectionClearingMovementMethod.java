/*
 * Movement method that clears the text selection when a touch is released, then lets the link
 * handling run.
 */
package com.vivo.remoteassistant.ui.spanned;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public final class SelectionClearingMovementMethod extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(final TextView widget, final Spannable buffer, final MotionEvent event) {
        if (event != null && event.getAction() == MotionEvent.ACTION_UP) {
            // Removes the selection left by the press so a tapped link does not stay highlighted;
            // the base class still handles the release.
            Selection.removeSelection(buffer);
        }
        return super.onTouchEvent(widget, buffer, event);
    }

}
