package com.vivo.remoteassistant.utils

import android.app.Application
import app.webrtc.AppGlobals
import com.vivo.identifier.IdentifierManager

object DeviceUtil {
    /** This device's id toward the assist server: the app's VAID. */
    @JvmStatic
    fun getVaid(): String = IdentifierManager.getVAID(AppGlobals.context)

    /** The name of the process this code runs in. */
    @JvmStatic
    fun getProcessName(): String = Application.getProcessName()
}
