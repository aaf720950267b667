package com.vivo.remoteassistant.utils

import android.app.Application
import app.webrtc.AppGlobals
import com.torviria.core.utils.VRomVersionUtils
import android.content.Intent
import android.view.Window
import androidx.core.view.WindowCompat
import com.vivo.remoteassistant.ui.utils.DisplayUtil
import com.vivo.identifier.IdentifierManager

object DeviceUtil {
    /** This device's id toward the assist server: the app's VAID. */
    @JvmStatic
    fun getVaid(): String = IdentifierManager.getVAID(AppGlobals.context)

    /** The name of the process this code runs in. */
    @JvmStatic
    fun getProcessName(): String = Application.getProcessName()

    /** Tablets, and foldables while unfolded. */
    fun isLargeScreen(): Boolean =
        DeviceInfoManager.getDeviceType() == "tablet" || DeviceInfoManager.isFoldableLargeScreen(AppGlobals.context)

    /** List rows are split by divider lines before OS 5 (ROM 15). */
    fun isDividerEnabled(): Boolean = VRomVersionUtils.isRomLessThanOS5_0(VRomVersionUtils.getCurrentRomVersion())

    /** The theme's rounded-corner levels exist from OS 4 (ROM 14) on. */
    @JvmStatic
    fun isThemeFilletSupported(): Boolean = VRomVersionUtils.getCurrentRomVersion() >= 14f

    /** A vivo system names its ROM version. */
    @JvmStatic
    fun isVivoSystem(): Boolean = VRomVersionUtils.getCurrentRomVersion() > 0f

    /** Whether the tips page (the tips helper's jumper activity) is there to open. */
    fun isTipsAvailable(): Boolean = Intent().setClassName(AppGlobals.context, "com.vivo.tipshelper.ui.TipsJumperActivity")
        .resolveActivity(AppGlobals.context.packageManager) != null

    /** The phone is navigated by gestures rather than the navigation bar's keys. */
    @JvmStatic
    fun isGestureNavigation(): Boolean = DisplayUtil.getNavigationGesture() != 0

    /** Style 1 is a light page: dark status bar icons; any other style keeps them light. */
    @JvmStatic
    fun applyWindowStyle(window: Window, style: Int) {
        WindowCompat.getInsetsController(window, window.decorView)?.isAppearanceLightStatusBars = style == 1
    }
}
