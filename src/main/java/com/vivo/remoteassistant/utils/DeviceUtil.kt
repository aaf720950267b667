package com.vivo.remoteassistant.utils

import android.app.Application
import android.provider.Settings
import app.webrtc.AppGlobals

object DeviceUtil {
    /** This device's id toward the assist server (the app's VAID; here the Android id). */
    @JvmStatic
    fun getVaid(): String =
        Settings.Secure.getString(AppGlobals.context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** The name of the process this code runs in. */
    @JvmStatic
    fun getProcessName(): String = Application.getProcessName()
}
