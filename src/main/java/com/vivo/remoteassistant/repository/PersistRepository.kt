package com.vivo.remoteassistant.repository

import android.content.Context
import app.webrtc.AppGlobals

/**
 * The user's settings kept in SharedPreferences: the assistance range (0 everyone, 1 contacts and
 * family, 2 family, 3 nobody) and the privacy version agreed to (0 none).
 */
object PersistRepository {
    private val prefs get() = AppGlobals.context.getSharedPreferences("persist", Context.MODE_PRIVATE)

    @JvmStatic
    var assistantRange: Int
        get() = prefs.getInt("assistant_range", 0)
        set(value) = prefs.edit().putInt("assistant_range", value).apply()

    @JvmStatic
    fun getPrivacyAgreedVersion() = prefs.getInt("privacy_version", 0)

    @JvmStatic
    fun setPrivacyAgreedVersion(version: Int) = prefs.edit().putInt("privacy_version", version).apply()
}
