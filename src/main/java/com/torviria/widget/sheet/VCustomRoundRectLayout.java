/*
 * A vertical panel whose background is rebuilt from scratch whenever the card style or the corner
 * source changes, and which always rounds only the top corners. The corner size comes from
 * cornerRadiusRes, which reads the system fillet level only while followSystemRadius is set. The
 * blur setters only store values. setBlurEnable reads blurWindow, blurType, blurAutoClipToOutline
 * and blurRadius at the moment it is called, so those must be set first.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VThemeIconUtils;

/**
 * The sheet's panel: a vertical layout on a background with rounded top corners (a grey card or
 * the plain sheet colour), clipped to that outline, that can blur what lies behind its window.
 */
public class VCustomRoundRectLayout extends LinearLayout {
    public boolean backgroundCardStyle;
    public boolean blurWindow;
    public boolean blurNightMode;
    public boolean blurAutoClipToOutline = true;
    public int blurType;
    public int blurContentType;
    public int blurRadius = -1;
    public boolean followSystemRadius;

    public VCustomRoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Runs while followSystemRadius is still false, so the first background always uses the
        // level 1 radius until setFollowSystemRadius(true).
        updateBackground();
    }

    public void setBackgroundCardStyle(boolean cardStyle) {
        backgroundCardStyle = cardStyle;
        updateBackground();
    }

    /** Rebuilds the background from the current colours, e.g. after a night-mode switch. */
    public void updateBackground() {
        float radius = getResources().getDimension(cornerRadiusRes());
        GradientDrawable background = new GradientDrawable();
        // Radii go in x,y pairs clockwise from top-left, so the first four values round the two
        // top corners and the zeros keep the bottom ones square.
        background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        background.setColor(getContext().getColor(backgroundCardStyle ? R.color.torviria_sheet_card_background_color : R.color.torviria_sheet_background_color));
        setBackground(background);
    }

    /** Level 1 unless the corners follow the system's fillet level (0 to 3). */
    public int cornerRadiusRes() {
        int level = followSystemRadius ? VThemeIconUtils.getSystemFilletLevel() : 1;
        // Any level outside 0 to 3 falls through to the level 1 dimension: level 2 picks the level
        // 2 resource, level 5 the level 1 one.
        return level == 0 ? R.dimen.torviria_sheet_corner_radius_leve0_rom13_5 : level == 2 ? R.dimen.torviria_sheet_corner_radius_leve2_rom13_5
                : level == 3 ? R.dimen.torviria_sheet_corner_radius_leve3_rom13_5 : R.dimen.torviria_sheet_corner_radius_leve1_rom13_5;
    }

    public void setFollowSystemRadius(boolean follow) {
        followSystemRadius = follow;
        updateBackground();
    }

    /** The blur radius in pixels; -1 keeps the default. */
    public void setBlurRadius(int radius) {
        blurRadius = radius;
    }

    public void updateClipToOutline(boolean clip) {
        setClipToOutline(clip);
    }

    /** In an immersive window the panel reaches under the navigation bar, so its content is padded above it. */
    public void setWindowImmersive() {
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform lacks the dimension, which gives no bottom
        // padding; only the bottom padding is replaced, so repeat calls give the same result.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), id == 0 ? 0 : getResources().getDimensionPixelSize(id));
    }

    public void setBlurNightMode(boolean nightMode) {
        blurNightMode = nightMode;
    }

    public void setBlurContentType(int contentType) {
        blurContentType = contentType;
    }

    public void setBlurWindow(boolean window) {
        blurWindow = window;
    }

    public void setBlurType(int type) {
        blurType = type;
    }

    public void setBlurAutoClipToOutline(boolean clip) {
        blurAutoClipToOutline = clip;
    }

    /** Blurs behind the window when asked for, and the system and app allow it. */
    public void setBlurEnable(boolean enable) {
        // With enable false or blurWindow unset, the view is left as it was.
        if (enable && blurWindow) {
            setClipToOutline(blurAutoClipToOutline);
            // The last-but-one value is blurRadius divided by ten density-independent pixels,
            // rounded and never below 1: 60 px at density 3 gives 2, 10 px gives 0.33, which
            // rounds to 0 and is raised to 1, and the default -1 gives 1.
            VBlurUtils.setBlurEffect(this, blurType, null, false, VBlurUtils.getGlobalBlurEnabled(getContext()), false,
                    getBackground() != null, blurRadius > 0 ? Math.max(1, Math.round(blurRadius / (10 * getResources().getDisplayMetrics().density))) : 1, null);
        }
    }
}
