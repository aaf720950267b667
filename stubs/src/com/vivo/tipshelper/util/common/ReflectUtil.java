// Stands for the vivo tips SDK's reflection helpers (system properties, ROM night mode, web dark mode).
package com.vivo.tipshelper.util.common;

import android.view.View;
import android.webkit.WebSettings;

public class ReflectUtil {
    private static String property(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSystemProperties(String key, String def) {
        String value = property(key);
        return value == null || value.isEmpty() ? def : value;
    }

    public static int getSystemProperties(String key, int def) {
        try {
            return Integer.parseInt(property(key));
        } catch (Exception e) {
            return def;
        }
    }

    /** Calls the ROM's View.setNightMode(int) where it exists. */
    public static void setViewNightMode(View view, int mode) {
        try {
            View.class.getMethod("setNightMode", int.class).invoke(view, mode);
        } catch (Exception e) {
            SLog.d("ReflectUtil", "setNightMode missing: " + e);
        }
    }

    public static void setWebViewDarkMode(WebSettings settings, int mode) {
        settings.setForceDark(mode);
    }
}
