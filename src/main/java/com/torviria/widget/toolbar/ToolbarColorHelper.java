/*
 * Maps the toolbar's material UI mode to a pair of colour resource ids, circle first and point
 * second.
 */
package com.torviria.widget.toolbar;

import android.content.Context;

/** The colours of the edit button's loading ring: circle and point. */
public class ToolbarColorHelper {
    /** Under dynamic colours (material mode 1) the ring takes its own pair. */
    public static int[] getLoadingColorResIds(Context context, float romVersion, int materialUIMode) {
        // Every mode other than 1, such as the 0 from VToolbar.getMaterialUIMode, gets the
        // standard pair.
        return materialUIMode == 1
                ? new int[]{R.color.torviria_vtoolbar_loading_circle_color_dynamic, R.color.torviria_vtoolbar_loading_point_color_dynamic}
                : new int[]{R.color.torviria_vtoolbar_loading_circle_color, R.color.torviria_vtoolbar_loading_point_color};
    }
}
