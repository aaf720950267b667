/*
 * Sizes a ListPopup's list from the window state: rows shown before scrolling, maximum row width,
 * maximum list height, dense rows and row margins. A null state counts as portrait, and the window
 * is then as tall as the display.
 */
package popup;

import android.content.Context;
import android.content.res.Configuration;

import com.torviria.core.utils.VPixelUtils;

import app.debug.ResponsiveState;

/** How much of the list a ListPopup shows, by the window it opens in. */
public class LayoutUtil {
    /** Items shown before scrolling; the half item hints that the list scrolls. */
    public static float getVisibleItemCount(Context context, ResponsiveState state) {
        return state != null && state.orientation == Configuration.ORIENTATION_LANDSCAPE ? 4.5f : 7.5f;
    }

    public static int getMaxItemWidth(Context context, ResponsiveState state) {
        return VPixelUtils.dp2Px(context, 280);
    }

    /** The height of the visible items, at most 70% of the window. */
    public static int computeMaxHeight(Context context, float visibleItemCount, int itemsHeight, ResponsiveState state) {
        // A window height of 0 or less means the height is not yet known, so the display's height
        // is used instead.
        int window = state != null && state.windowHeight > 0 ? state.windowHeight : context.getResources().getDisplayMetrics().heightPixels;
        // Integer maths: a 2000 px window caps at 1400 px, so 1500 px of items give 1400 and 900
        // give 900.
        return Math.min(itemsHeight, window * 7 / 10);
    }

    /** Rows are dense in a landscape window when the popup allows it. */
    public static boolean isDenseLayout(float romVersion, boolean denseEnabled, ResponsiveState state) {
        return denseEnabled && state != null && state.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getItemVerticalMargin(Context context, float romVersion, ResponsiveState state, boolean dense, boolean overseas) {
        return VPixelUtils.dp2Px(context, dense ? 2 : 4);
    }
}
