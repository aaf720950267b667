/*
 * Logs an error message, and also throws it as an IllegalArgumentException or RuntimeException
 * only when VersionGate's debug API flag is on; otherwise the caller continues.
 */
package app.util;

import app.ixvanex.VersionGate;

public class ErrorReporter {

    public static void logAndThrowIllegalArgument(String tag, String msg) {
        VCastLog.logError(tag, msg);
        if (VersionGate.isDebugApiEnabled()) {
            throw new IllegalArgumentException(msg);
        }
    }

    public static void logAndThrowRuntime(String tag, String msg) {
        VCastLog.logError(tag, msg);
        if (VersionGate.isDebugApiEnabled()) {

            throw new RuntimeException(msg);
        }
    }
}
