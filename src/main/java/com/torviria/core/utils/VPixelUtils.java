/*
 * Converts dp to px by multiplying by the display density and rounding: 10dp at density 2.75 is
 * 27.5, so 28px.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;

/** dp to px, rounded to the nearest pixel. Without a context the system density is used. */
public class VPixelUtils {
    public static int dp2Px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp2Px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
