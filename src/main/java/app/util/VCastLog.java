package app.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import vivo.util.VLog;

/**
 * 日志工具类
 */
public class VCastLog {
    /**
     * Prepended to every tag so that all log lines share one prefix.
     */
    public static String tagPrefix = "vcast_-_";
    public static boolean debugEnabled;

    /**
     * 输出调试日志
     *
     * @param tag 日志标签
     * @param msg 日志消息
     */
    public static void debugLog(@NonNull String tag, String msg) {
        // Dropped unless setDebug(true) was called. verboseLog always writes.
        if (debugEnabled) {
            VLog.v(tagPrefix + tag, msg);
        }
    }

    /**
     * 输出详细日志
     *
     * @param tag 日志标签
     * @param msg 日志消息
     */
    public static void verboseLog(@NonNull String tag, String msg) {
        VLog.v(tagPrefix + tag, msg);
    }

    /**
     * 输出错误日志
     *
     * @param tag 日志标签
     * @param msg 日志消息
     */
    public static void logError(String tag, String msg) {
        VLog.e(tagPrefix + tag, msg);
    }

    /**
     * 输出异常日志
     *
     * @param tag       日志标签
     * @param msg       日志消息
     * @param throwable 异常对象
     */
    public static void logException(String tag, String msg, Throwable throwable) {
        // Skipped when tag is empty, or when there is neither a message nor a throwable.
        if (!TextUtils.isEmpty(tag) && (!TextUtils.isEmpty(msg) || throwable != null)) {
            VLog.e(tagPrefix + tag, msg, throwable);
        }
    }

    /**
     * 设置调试模式
     *
     * @param isDebug 是否启用调试模式
     */
    public static void setDebug(boolean isDebug) {
        debugEnabled = isDebug;
        // tagPrefix is passed as the tag, so the written tag carries the prefix twice.
        verboseLog(tagPrefix, "setIsDebug :" + isDebug);
    }
}
