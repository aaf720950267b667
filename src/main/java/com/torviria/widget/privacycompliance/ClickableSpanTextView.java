/*
 * Decides per touch whether the text view handles it. When blank touches are off, it maps the
 * touch point to a character offset and declines the event unless a ClickableSpan covers that
 * offset, so taps between links go to the parent.
 */
package com.torviria.widget.privacycompliance;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Text with clickable links. A touch beside the links reaches the view itself only when
 * canTouchBlankArea is set; otherwise it passes through.
 */
public class ClickableSpanTextView extends TextView {
    public boolean canTouchBlankArea = true;
    public boolean followColor;

    public ClickableSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanTouchBlankArea(boolean canTouchBlankArea) {
        this.canTouchBlankArea = canTouchBlankArea;
    }

    /** Whether link colours follow the system's; this system lends none. */
    public void setFollowColor(boolean followColor) {
        this.followColor = followColor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only spanned text with a built layout can be hit-tested; other text always goes to the
        // default handling.
        if (!canTouchBlankArea && getText() instanceof Spanned && getLayout() != null) {
            // Converts view coordinates into layout coordinates by removing the total padding and
            // adding the scroll position.
            int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
            int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
            int line = getLayout().getLineForVertical(y);
            int offset = getLayout().getOffsetForHorizontal(line, x);
            if (((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class).length == 0) {
                // Returning false leaves the gesture to the parent view.
                return false;
            }
        }
        return super.onTouchEvent(event);
    }
}
