/*
 * Extends ScrollView with two switches: one turns the vertical scroll bar on or off, and the other
 * flashes it through awakenScrollBars, which draws the bar and then lets it fade again.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A scroll view whose scroll bar can be switched on and shown on demand. */
public class VFastScrollView extends ScrollView {
    public VFastScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollBarEnabled(boolean enabled) {
        setVerticalScrollBarEnabled(enabled);
    }

    /** Shows the scroll bar for a moment. */
    public void setScrollBarShow(boolean show) {
        // Passing false does nothing; the bar is left to fade as usual.
        if (show) {
            awakenScrollBars();
        }
    }
}
