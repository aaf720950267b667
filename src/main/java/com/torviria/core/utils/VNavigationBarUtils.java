/*
 * Reports the navigation bar's height from the platform dimen and its visibility from the window's
 * insets.
 */
package com.torviria.core.utils;

import android.app.Activity;
import android.view.WindowInsets;

public class VNavigationBarUtils {
    public static int getNavigationBarHeight(Activity activity) {
        return VResUtils.getDimensionPixelSize(activity, activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
    }

    public static boolean isNavigationBarShow(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Before the decor view is attached the insets are null, giving false.
        return insets != null && insets.isVisible(WindowInsets.Type.navigationBars());
    }
}
