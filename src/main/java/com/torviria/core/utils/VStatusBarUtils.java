/*
 * Reads the status bar height from the platform's status_bar_height dimen, 0 when it is absent.
 */
package com.torviria.core.utils;

import android.content.Context;

public class VStatusBarUtils {
    public static int getStatusBarHeight(Context context) {
        return VResUtils.getDimensionPixelSize(context, context.getResources().getIdentifier("status_bar_height", "dimen", "android"));
    }
}
