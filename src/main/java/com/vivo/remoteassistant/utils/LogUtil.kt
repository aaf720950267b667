package com.vivo.remoteassistant.utils

import com.vivo.remoteassistant.BuildConfig
import vivo.util.VLog

object LogUtil {
    @JvmStatic
    fun logVerbose(tag: String, msg: String) {
        logVerboseWithThrowable(tag, msg, null)
    }

    /**
     * Logs only in debug builds. When no Throwable is given, a new one is attached so the caller's
     * stack trace appears in the log.
     */
    @JvmStatic
    fun logVerboseWithThrowable(tag: String, msg: String, tr: Throwable?) {
        var tr = tr
        if (BuildConfig.DEBUG) {
            if (tr == null) {
                tr = Throwable()
            }
            VLog.v(getTagWithPrefix(tag), msg, tr)
        }
    }

    @JvmStatic
    fun logDebug(tag: String, msg: String) {
        logDebug(tag, msg, null)
    }

    /**
     * Unlike verbose logging, debug and the levels below log in every build type.
     */
    @JvmStatic
    fun logDebug(tag: String, msg: String, tr: Throwable?) {
        if (tr != null) {
            VLog.d(getTagWithPrefix(tag), msg, tr)
        } else {
            VLog.d(getTagWithPrefix(tag), msg)
        }
    }

    @JvmStatic
    fun logInfo(tag: String, msg: String) {
        logInfo(tag, msg, null)
    }

    @JvmStatic
    fun logInfo(tag: String, msg: String, tr: Throwable?) {
        if (tr != null) {
            VLog.i(getTagWithPrefix(tag), msg, tr)
        } else {
            VLog.i(getTagWithPrefix(tag), msg)
        }
    }

    @JvmStatic
    fun logWarning(tag: String, msg: String) {
        logWarning(tag, msg, null)
    }

    @JvmStatic
    fun logWarning(tag: String, msg: String, tr: Throwable?) {
        if (tr != null) {
            VLog.w(getTagWithPrefix(tag), msg, tr)
        } else {
            VLog.w(getTagWithPrefix(tag), msg)
        }
    }

    @JvmStatic
    fun logError(tag: String, msg: String) {
        logError(tag, msg, null)
    }

    @JvmStatic
    fun logError(tag: String, msg: String, tr: Throwable?) {
        if (tr != null) {
            VLog.e(getTagWithPrefix(tag), msg, tr)
        } else {
            VLog.e(getTagWithPrefix(tag), msg)
        }
    }

    /**
     * With the default target, "TelephonyUtils" becomes "RAT_TelephonyUtils". A null target
     * returns the tag unchanged.
     */
    private fun getTagWithPrefix(tag: String, target: String? = "RAT"): String {
        if (target == null) {
            return tag;
        }
        return "${target}_${tag}"
    }
}
