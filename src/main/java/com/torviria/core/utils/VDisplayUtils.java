/*
 * Reads layout direction and orientation from the context's resource configuration.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

public class VDisplayUtils {
    public static boolean isRtl(Context context) {
        // Only the context's configuration is read, not any view's own layout direction.
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isScreenOrientationPortrait(Context context) {
        // Square and undefined orientations count as not portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** The split-screen side a window is docked to (2 is the bottom); this system docks none: -1. */
    public static int getCurrentDockedSide(Context context) {
        return -1;
    }
}
