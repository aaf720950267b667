/*
 * Wraps android.util.Log: every level goes through log, which joins the message parts, while only
 * d checks the debug switch.
 */
package com.torviria.core.utils;

import android.util.Log;

/**
 * The UI kit's log. Debug lines are written only while sIsDebugOn; a call with one argument logs
 * that argument under the "VLogUtils" tag, otherwise the arguments after the tag are joined.
 */
public class VLogUtils {
    /**
     * Read once when the class loads, from this tag's loggable level; being public, it can switch
     * debug output at runtime.
     */
    public static boolean sIsDebugOn = Log.isLoggable("VLogUtils", Log.DEBUG);

    public static void d(String tag, Object... msg) {
        if (sIsDebugOn) {
            log(Log.DEBUG, tag, msg);
        }
    }

    public static void i(String tag, Object... msg) {
        log(Log.INFO, tag, msg);
    }

    public static void w(String tag, Object... msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String tag, Object... msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    private static void log(int priority, String tag, Object[] msg) {
        if (msg.length == 0) {
            Log.println(priority, "VLogUtils", String.valueOf(tag));
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) {
            // Parts are joined with no separator and null appends as null: d(tag, "x=", 5) logs
            // x=5.
            sb.append(o);
        }
        Log.println(priority, tag, sb.toString());
    }
}
