/*
 * Replaces the radio button's drawable with a StateListDrawable built from two vector icons
 * coloured from the kit's colour resources, and optionally sets the text colour. Every constructor
 * ends in refreshColors with all three flags on; callers can run it again to pick up changed
 * resources.
 */
package com.torviria.widget.selection;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VSvgColorUtils;

import java.util.HashMap;
import java.util.Map;

import selection.drawables.RadioButtonDrawables;

/**
 * The UI kit's radio button: the kit's on and off icons, the on icon filled with the check box
 * background colour and the off ring in the frame colour.
 */
public class VRadioButton extends RadioButton {
    public VRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        refreshColors(context, true, true, true);
    }

    /** The layout inflater's constructor. */
    public VRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle, 0);
    }

    /** A radio button for the given display scale (see DisplayScaleUtil); its icons suit every scale. */
    public VRadioButton(Context context, int displayScale) {
        this(context, null, 0, 0);
    }

    /** Builds the icons again from the current colour resources (e.g. after a night mode change). */
    public void refreshColors(Context context, boolean on, boolean off, boolean text) {
        int[] icons = RadioButtonDrawables.ICON_RESOURCES[0];
        // mutate() gives these drawables their own state, so recolouring them leaves other users
        // of the same resources untouched.
        Drawable checked = context.getDrawable(icons[0]).mutate();
        Drawable unchecked = context.getDrawable(icons[1]).mutate();
        // Both colours are read and put in the map whatever the flags are; the colouring helpers
        // below take the whole map.
        Map<String, Integer> colors = new HashMap<>();
        colors.put("CHECK_BOX_BACKGROUND", VResUtils.getColor(context, R.color.torviria_selection_checkbox_background_color_rom13_5));
        colors.put("CHECK_BOX_FRAME", VResUtils.getColor(context, R.color.torviria_selection_checkbox_frame_color_rom13_5));
        // A false flag leaves that icon with the colours from its resource.
        if (on) {
            VSvgColorUtils.getVectorDrawableAfterFillColor(checked, colors);
        }
        if (off) {
            VSvgColorUtils.updateAnimVectorDrawableColorByPathName(unchecked, colors, 0);
        }
        StateListDrawable button = new StateListDrawable();
        // The checked state must be added first: a StateListDrawable uses the first matching
        // entry, and the empty state set matches every state.
        button.addState(new int[]{android.R.attr.state_checked}, checked);
        button.addState(new int[0], unchecked);
        setButtonDrawable(button);
        if (text) {
            setTextColor(VResUtils.getColor(context, R.color.torviria_selection_text_color_rom13_5));
        }
    }
}
