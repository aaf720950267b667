/*
 * Tells whether any app on a fixed list of two package names is currently recording audio. It asks
 * AudioManager for a parameter listing the active recording packages and checks each
 * semicolon-separated entry. The context and the list are both created lazily on first use.
 */
package com.vivo.remoteassistant.utils

import android.content.Context
import android.media.AudioManager
import com.vivo.remoteassistant.MainApplication
import com.vivo.remoteassistant.utils.LogUtil.logDebug

object AudioRecordingUtil {

    private const val TAG = "AudioRecordingUtil"

    private val mContext by lazy {
        MainApplication.appContext
    }

    private val mFilterList: List<String> by lazy {
        listOf("com.tencent.mm", "com.tencent.mobileqq")
    }

    /**
     * Returns false on any exception or when no entry exactly equals a listed name. For example, a
     * reply of "a;b" is checked as "a" and "b", and an entry with surrounding spaces would not
     * match.
     */
    fun isAudioRecordingCalling(): Boolean {
        var isAudioRecordingCalling = false
        try {
            logDebug(TAG, "isAudioRecordingCalling start")
            val audioManager = mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val keyStr = audioManager.getParameters("get_active_recording_pkg")

            for (item in keyStr.split(";")) {
                if (mFilterList.contains(item)) {
                    isAudioRecordingCalling = true
                    break
                }
            }
        } catch (e: Exception) {
            logDebug(TAG, "isAudioRecordingCalling ${e.message}")
        }
        logDebug(TAG, "isAudioRecordingCalling $isAudioRecordingCalling")
        return isAudioRecordingCalling
    }
}
