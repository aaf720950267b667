/*
 * Writes one debug line with the view's simple class name and the given version, only while
 * VLogUtils debug output is on.
 */
package com.torviria.core.utils;

import android.view.View;

/** Notes which UI kit version built a view, for debugging. */
public class TorviRiaDebugUtils {
    public static void setTorviRiaDebugUtils(View view, String version) {
        VLogUtils.d("TorviRiaDebugUtils", view.getClass().getSimpleName() + " " + version);
    }
}
