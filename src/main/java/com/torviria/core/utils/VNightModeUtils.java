/*
 * Delegates the night-mode check to VThemeIconUtils.isNightMode.
 */
package com.torviria.core.utils;

import android.content.Context;

public class VNightModeUtils {
    public static boolean isNightMode(Context context) {
        return VThemeIconUtils.isNightMode(context);
    }
}
