/*
 * Static colour and shape helpers for the edit bar. The first two pass the follow-system-colour
 * flag and the target view to VThemeIconUtils. The last two pick a fill colour and build a filled,
 * rounded shape wrapped in VToolbarInsetDrawable.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import androidx.appcompat.widget.drawable.VToolbarInsetDrawable;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;

import app.debug.ResponsiveState;

/**
 * Colours of the edit bar and its buttons, and the filled backgrounds of a button's view modes
 * (2 a rounded rectangle, 3 a capsule).
 */
public class ViewModeHelper {
    /** Applies the system or theme colours to the edit bar. */
    public static void refreshSystemColor(Context context, VToolbar toolbar, VEditLayout layout) {
        VThemeIconUtils.setSystemColorOS4(context, VThemeIconUtils.getFollowSystemColor(), layout);
    }

    /** Applies the system or theme colours to a button in its view mode. */
    public static void refreshViewMode(Context context, VToolbar toolbar, VEditLayoutButton button) {
        VThemeIconUtils.setSystemColorOS4(context, VThemeIconUtils.getFollowSystemColor(), button);
    }

    /** The fill of a button's view-mode background: the theme's main colour, or the kit's under a global theme. */
    public static int getViewModeBgColor(Context context, boolean globalTheme) {
        return globalTheme ? VResUtils.getColor(context, R.color.torviria_vtoolbar_viewmode_bg_color) : VThemeIconUtils.getThemeMainColor(context);
    }

    /** The background of view mode 2 (rounded rectangle) or 3 (capsule), filled with colors and reaching modePadding beyond the text. */
    public static VToolbarInsetDrawable createViewModeBackground(Context context, float romVersion, boolean globalTheme, ResponsiveState state,
            int viewMode, ColorStateList colors, Rect modePadding) {
        GradientDrawable shape = new GradientDrawable();
        float density = context.getResources().getDisplayMetrics().density;
        // GradientDrawable clamps a radius to half the shorter side, so 100 dp turns any button
        // under 200 dp tall into a capsule; every other mode, not only 2, gets 8 dp, which is 22
        // px at density 2.75.
        shape.setCornerRadius(viewMode == 3 ? 100 * density : 8 * density);
        // A ColorStateList fill lets the shape follow view states such as pressed.
        shape.setColor(colors);
        return new VToolbarInsetDrawable(shape, modePadding);
    }
}
