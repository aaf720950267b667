/*
 * Mirrors a sheet state in the view's activated flag, which activated-state drawables can react
 * to; it starts collapsed and not activated.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The sheet's drag handle; it shows as activated while the sheet is expanded. */
public class VSheetHandleBar extends View {
    public int state = VBottomSheetBehavior.STATE_COLLAPSED;

    public VSheetHandleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(int state) {
        this.state = state;
        setActivated(state == VBottomSheetBehavior.STATE_EXPANDED);
    }

    /** Takes the behavior's current state. */
    public void setBehavior(VBottomSheetBehavior<?> behavior) {
        // A one-off copy: later state changes reach the bar only through setState.
        setState(behavior.getState());
    }
}
