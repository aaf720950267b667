/*
 * Answers device-kind and screen questions from system resources, a system property and Build.
 */
package com.torviria.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

/** Device kind: a tablet has a smallest width of 600dp or more; foldables name themselves. */
public class VDeviceUtils {
    public static boolean isPad() {
        // Reads the system configuration, not an app context, so it describes the whole device
        // rather than the current window.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isFold() {
        // An unset or unreadable property is not the foldable value, so the answer is false.
        return "foldable".equals(VSystemPropertiesUtils.get("ro.vivo.device.type", ""));
    }

    public static boolean isCommonPhone() {
        return !isPad() && !isFold();
    }

    public static boolean isVivoPhone() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static int getScreenWidth(Context context) {
        // Width in pixels for the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void getLocationInWindow(View view, int[] outLocation) {
        view.getLocationInWindow(outLocation);
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        // A null activity counts as not in multi-window mode.
        return activity != null && activity.isInMultiWindowMode();
    }
}
