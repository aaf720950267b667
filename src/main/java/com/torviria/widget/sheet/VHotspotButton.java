/*
 * Adds nothing to ImageButton; the two-argument constructor lets layout XML inflate it.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** A sheet title button whose look is its background icon. */
public class VHotspotButton extends ImageButton {
    public VHotspotButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
