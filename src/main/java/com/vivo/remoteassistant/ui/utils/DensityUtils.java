/*
 * Undoes a user-enlarged display size for one context. getDefaultDisplayDensity asks the window
 * manager service, through jOOR reflection, for the initial density of display 0 and caches it.
 * needsDensityAdjust compares that value with the context's current density, and adjustContext
 * returns a configuration context pinned to the initial density when they differ upward.
 */
package com.vivo.remoteassistant.ui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import org.joor.Reflect;
import vivo.util.VLog;

public class DensityUtils {

    private static final String TAG = "DensityUtils";

    /**
     * Holds -1 until a reflection call succeeds; after a failure the next call tries again.
     */
    public static int defaultDensity = -1;

    @SuppressLint("ObsoleteSdkInt")
    public static Context adjustContext(Context context) {
        if (needsDensityAdjust(context)) {
            Configuration override = new Configuration();
            // Only densityDpi is overridden, so the rest of the context's configuration carries
            // over.
            override.densityDpi = getDefaultDisplayDensity();
            context = context.createConfigurationContext(override);
        }

        return context;
    }

    public static int getDefaultDisplayDensity() {
        try {
            if (defaultDensity < 0) {
                defaultDensity = (Integer) Reflect.on((Object)
                                Reflect.onClass("android.view.WindowManagerGlobal")
                                        .call("getWindowManagerService")
                                        .get())
                        .call("getInitialDisplayDensity", 0)
                        .get();
            }
            return defaultDensity;
        } catch (Exception e) {
            VLog.e(TAG, "getDefaultDisplayDensity," + e);
            return -1;
        }
    }

    /**
     * Returns true only when the density is unknown-free, differs from the initial one and is not
     * below it. For example, initial 480 with current 540 returns true, while initial 480 with
     * current 420 or 480 returns false.
     */
    public static boolean needsDensityAdjust(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration curConfig = resources.getConfiguration();
        int defaultDensity = getDefaultDisplayDensity();

        //拦截缩放模式
        if (defaultDensity == -1
                || metrics.densityDpi == defaultDensity
                || curConfig.densityDpi < defaultDensity) {
            return false;
        }
        return true;
    }
}
