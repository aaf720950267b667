/*
 * Thin switchable wrapper over VLog that tags every message with a "ResponsiveDebug" prefix. Each
 * method checks the shared static enabled flag before logging, so setting it to false silences all
 * of them at once.
 */
package app.debug;

import vivo.util.VLog;

public class ResponsiveLog {
    public static boolean enabled = true;

    public static void debug(String str, String message) {
        if (enabled) {
            VLog.d("ResponsiveDebug/"+str, message);
        }
    }


    public static void error(String str, String message) {
        if (enabled) {
            VLog.e("ResponsiveDebug/"+str, message);
        }
    }

    public static void errorWithException(String str, String message, Exception exception) {
        if (enabled) {
            VLog.e("ResponsiveDebug/"+str, message, exception);
        }
    }

    // Prefixes the message with the calling class and method.
    public static void trace(String message) {
        if (enabled) {
            // Index 3 skips the stack-capture frames and trace itself, so calling trace through
            // another helper would report that helper instead.
            StackTraceElement back = Thread.currentThread().getStackTrace()[3];
            String pre = back.getClassName() + "#" + back.getMethodName() + "--> ";
            VLog.i("ResponsiveDebug", pre + message);
        }
    }
    public static void info(String str, String message) {
        if (enabled) {
            VLog.i("ResponsiveDebug/"+str, message);
        }
    }
}
