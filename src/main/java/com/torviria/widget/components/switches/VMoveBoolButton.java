/*
 * Extends CompoundButton with two hooks. toggle, which a click runs, can divert to a wait listener
 * instead of flipping, and setChecked reports real changes to the BBK listener unless reportChange
 * is off. The look is built in code from two GradientDrawable tracks in a StateListDrawable keyed
 * on the checked state.
 */
package com.torviria.widget.components.switches;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * The kit's on/off switch. A tap flips it, unless it is set to wait: then the tap is handed to the
 * wait listener, which flips it later (e.g. after a request) through setChecked.
 */
public class VMoveBoolButton extends CompoundButton {
    public interface OnWaitListener {
        void onWait(VMoveBoolButton button);
    }

    public interface OnBBKCheckedChangeListener {
        void onCheckedChanged(VMoveBoolButton button, boolean isChecked);
    }

    public OnBBKCheckedChangeListener checkedChangeListener;
    public OnWaitListener waitListener;
    /**
     * True by default, so taps flip at once until a caller turns waiting on.
     */
    public boolean notWait = true;
    /** Whether a change reaches the listener; setCheckedDirectly turns it off for one change. */
    public boolean reportChange = true;
    public final GradientDrawable onTrack = new GradientDrawable();

    public VMoveBoolButton(Context context) {
        this(context, null);
    }

    public VMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable offTrack = new GradientDrawable();
        for (GradientDrawable track : new GradientDrawable[]{onTrack, offTrack}) {
            // Both tracks are 44×24 dp with a 12 dp radius, which is half the height and gives
            // fully rounded ends.
            track.setCornerRadius(12 * density);
            track.setSize(Math.round(44 * density), Math.round(24 * density));
        }
        onTrack.setColor(context.getColor(R.color.torviria_switch_on_color));
        offTrack.setColor(context.getColor(R.color.torviria_switch_off_color));
        StateListDrawable button = new StateListDrawable();
        // First match wins: checked shows onTrack, and the empty state set catches everything
        // else.
        button.addState(new int[]{android.R.attr.state_checked}, onTrack);
        button.addState(new int[0], offTrack);
        setButtonDrawable(button);
    }

    public void setOnBBKCheckedChangeListener(OnBBKCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    @Override
    public void toggle() {
        // Diverts only when waiting is on and a listener exists; with no listener set, the tap
        // flips normally.
        if (!notWait && waitListener != null) {
            waitListener.onWait(this);
            return;
        }
        super.toggle();
    }

    @Override
    public void setChecked(boolean checked) {
        // The change is measured before super.setChecked updates isChecked, so a call with the
        // current value reports nothing.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && reportChange && checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checked);
        }
    }

    /** Moves the switch without telling the listener. */
    public void setCheckedDirectly(boolean checked) {
        reportChange = false;
        setChecked(checked);
        // The suppression lasts for this one call, because reportChange is set back right after.
        reportChange = true;
    }
}
