package com.torviria.core.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Window background blur: the system supports it when surface flinger can blur and the window
 * manager enables cross-window blur; the app's global flag must also allow it.
 */
public class VBlurUtils {
    private static boolean globalViewBlurEnabled;

    public static boolean isSystemSupportBlur() {
        return "true".equals(VSystemPropertiesUtils.get("ro.surface_flinger.supports_background_blur", "false"));
    }

    public static boolean isSystemSupportBlur(Context context) {
        android.view.WindowManager wm = context.getSystemService(android.view.WindowManager.class);
        return wm != null && wm.isCrossWindowBlurEnabled();
    }

    /** The user's switch: Settings.Global disable_window_blurs unset or 0. */
    public static boolean isSystemBlurSwitchOpened(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "disable_window_blurs", 0) == 0;
    }

    public static void setGlobalViewBlurEnabled(boolean enabled) {
        globalViewBlurEnabled = enabled;
    }

    public static boolean getGlobalBlurEnabled(Context context) {
        return globalViewBlurEnabled && isSystemSupportBlur(context);
    }
}
