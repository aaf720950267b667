/*
 * Adds no code of its own to VAbsSeekbar; both constructors pass straight through, for use from
 * code and layout XML.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The gear seek bar: VAbsSeekbar as it stands, snapping to its ticks.
 */
public class VGearSeekbar extends VAbsSeekbar {
    public VGearSeekbar(Context context) {
        super(context);
    }

    public VGearSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
