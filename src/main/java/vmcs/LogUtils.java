/*
 * Thin wrappers over android.util.Log that prefix every tag through buildTag and return Log's
 * result, so all SDK messages share one tag prefix.
 */
package vmcs;

import android.util.Log;

public final class LogUtils {

    public static String buildTag(String tag) {
        // A null tag is skipped by StringUtils.concat, leaving just the prefix.
        return StringUtils.concat("_V_VMCSSdk-", tag);
    }

    public static int debug(String tag, String msg) {
        return Log.d(buildTag(tag), msg);
    }

    public static int info(String tag, String msg) {
        return Log.i(buildTag(tag), msg);
    }

    public static int warn(String tag, String msg) {
        return Log.w(buildTag(tag), msg);
    }

    public static int error(String tag, String msg) {
        return Log.e(buildTag(tag), msg);
    }

    public static int errorWithStackTrace(String tag, Throwable e) {
        return Log.e(buildTag(tag), Log.getStackTraceString(e));
    }

    public static int errorWithThrowable(String tag, String text, Throwable throwable) {
        return Log.e(buildTag(tag), text, throwable);
    }
}
