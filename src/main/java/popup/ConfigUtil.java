/*
 * Answers the list popup's look as static lookups: shadow, row sizes, divider, elevation, corner
 * radius and colours. Pixel sizes are converted from dp or sp, or read from dimension resources,
 * against the given context on each call, so they follow its density and font scale.
 * getMenuTextColorId and getStatusBarColorBase return resource ids for the caller to resolve,
 * while the other colour methods return resolved colours, so the two kinds must not be swapped.
 */
package popup;

import android.content.Context;
import android.util.TypedValue;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.popup.R;

import app.debug.ResponsiveState;

/** The ListPopup's sizes and colours. This build carries one set for every ROM version. */
public class ConfigUtil {
    /** Ambient and spot shadow alpha. */
    public static float[] getLightSourcePosition(Context context, float romVersion) {
        return new float[]{0.04f, 0.19f};
    }

    public static int getShadowColor(Context context, float romVersion) {
        // ARGB black at alpha 0x4D, which is 77 of 255, or about 30%.
        return 0x4D000000;
    }

    /** Rows shrink under the finger from ROM 14 on. */
    public static boolean isTouchAnimationEnabled(Context context, float romVersion) {
        // For example, 13.5 gives false and 14.0 gives true.
        return romVersion >= 14.0f;
    }

    /** Start and end margins of a row's divider. */
    public static int[] getItemMargins(Context context, float romVersion) {
        // Both margins are 20 dp, which is 60 px each on a 3x density screen.
        int margin = VPixelUtils.dp2Px(context, 20);
        return new int[]{margin, margin};
    }

    public static int getDividerHeight(Context context, float romVersion) {
        return 1;
    }

    public static int getItemSpacing(Context context, float romVersion) {
        return 0;
    }

    /** The popup's elevation in px. */
    public static float getDefaultOffsetScale(Context context, float romVersion) {
        // The resource is read as a whole-pixel size and widened to float.
        return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistpopupwindow_elevation_rom13_5);
    }

    public static float getCornerRadius(Context context, float romVersion) {
        return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistpopupwindow_corner_radius_rom13_0);
    }

    public static int getMinItemWidth(Context context, float romVersion, ResponsiveState state) {
        // 120 dp, which is 360 px at 3x density.
        return VPixelUtils.dp2Px(context, 120);
    }

    public static int getMenuTextColorId(Context context, float romVersion, ResponsiveState state) {
        // This is a resource id, not a colour; the caller resolves it.
        return R.color.torviria_vlistpopupwindow_menu_text_color_rom13_0;
    }

    public static int getStatusBarColorBase(Context context, float romVersion) {
        return R.color.torviria_vlistpopupwindow_statusbar_color_rom13_0;
    }

    public static int getNormalDividerColor(Context context, float romVersion, boolean globalTheme) {
        // Both divider colours resolve the same resource, so they always agree.
        return VResUtils.getColor(context, R.color.torviria_vlistpopupwindow_divider_color_rom13_0);
    }

    public static int getDividerColor(Context context, float romVersion, boolean globalTheme) {
        return VResUtils.getColor(context, R.color.torviria_vlistpopupwindow_divider_color_rom13_0);
    }

    /** The row highlight colour. */
    public static int getDefaultItemColor(Context context, float romVersion, boolean globalTheme) {
        return VResUtils.getColor(context, R.color.torviria_vlistpopupwindow_item_background_selector_color_rom13_0);
    }

    /** A row's minimum height and its vertical padding; dense rows are tighter. */
    public static int[] getItemPadding(Context context, float romVersion, ResponsiveState state, boolean dense, int type) {
        // Index 0 is the minimum height and index 1 the vertical padding: 48 and 8 dp normally, or
        // 40 and 4 dp when dense. On a 2x screen that is 96 and 16 px, or 80 and 8 px.
        return new int[]{VPixelUtils.dp2Px(context, dense ? 40 : 48), VPixelUtils.dp2Px(context, dense ? 4 : 8)};
    }

    public static int getMarginBottom(Context context, float romVersion) {
        return 0;
    }

    public static int getItemTextSize(Context context) {
        // 16 sp follows the user's font scale as well as the density: at density 3 and font scale
        // 1.15, 16 × 3 × 1.15 = 55.2, which rounds to 55 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
    }

    public static int getLeftIconSize(Context context) {
        // Both the left and right icons are 24 dp.
        return VPixelUtils.dp2Px(context, 24);
    }

    public static int getRightIconSize(Context context) {
        return VPixelUtils.dp2Px(context, 24);
    }

    public static int getItemMarginEnd(Context context) {
        return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistpopupwindow_item_margin_end_rom13_5);
    }
}
