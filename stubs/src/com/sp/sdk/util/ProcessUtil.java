// Stands for the sps SDK's process helpers, over the platform's hidden ActivityThread.
package com.sp.sdk.util;

import android.content.ContextWrapper;

public class ProcessUtil {
    private static Object activityThread(String method) {
        try {
            return Class.forName("android.app.ActivityThread").getMethod(method).invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getCurrentProcessNameByActivityThread() {
        return (String) activityThread("currentProcessName");
    }

    /** The super process's (com.vivo.sps) application, when this is that process; else null. */
    public static ContextWrapper getSuperApplication() {
        return "com.vivo.sps".equals(getCurrentProcessNameByActivityThread())
                ? (ContextWrapper) activityThread("currentApplication") : null;
    }
}
