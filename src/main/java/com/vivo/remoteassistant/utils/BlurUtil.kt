/*
 * Gates view blur on a cached system check: enableGlobalBlur and isBlurEnabled both call
 * isGlobalBlurSupported, which asks the system once and keeps the answer in globalBlurState.
 */
package com.vivo.remoteassistant.utils

import android.content.Context
import com.torviria.core.utils.VBlurUtils
import com.vivo.remoteassistant.utils.LogUtil.logDebug

object BlurUtil {
    // -1: not checked yet, 1: system supports blur, 0: it does not
    @JvmField
    var globalBlurState = -1

    @JvmStatic
    fun enableGlobalBlur(context: Context) {
        if (isGlobalBlurSupported(context)) {
            VBlurUtils.setGlobalViewBlurEnabled(true)
        }
    }

    @JvmStatic
    fun isBlurEnabled(context: Context): Boolean {
        // Blur counts as enabled only when the system supports it and the system blur switch is
        // also open.
        val isEnabled: Boolean = isGlobalBlurSupported(context) && VBlurUtils.isSystemBlurSwitchOpened(context)
        logDebug("VOriginBlurExt", "isEnabledBlur: $isEnabled")
        return isEnabled
    }

    @JvmStatic
    fun isGlobalBlurSupported(context: Context): Boolean {
        // Only the first call queries the system; setting the field back to -1 forces a fresh
        // check.
        if (globalBlurState == -1) {
            globalBlurState = if (VBlurUtils.isSystemSupportBlur(context)) 1 else 0
            logDebug("VOriginBlurExt", "isGlobalBlurEnable: $globalBlurState ")
        }
        return globalBlurState == 1
    }
}
