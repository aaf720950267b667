/*
 * Keeps one process-wide RTC media session. startMedia configures RtcManager and sets a started
 * flag, and releaseMedia tears it down. The other calls forward to RtcManager, and when the flag
 * is unset they log an error but still make the call.
 */
package com.vivo.remoteassistant.core

import androidx.annotation.WorkerThread
import com.vivo.librtcsdk.api.MediaConfig
import com.vivo.librtcsdk.api.RtcSurfaceView
import com.vivo.remoteassistant.ui.utils.DisplayUtil
import com.vivo.remoteassistant.utils.LogUtil
import rtc.RtcManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 多媒体管理类
 *
 */
object MultiMediaManager {
    /**
     * Set only after setWebrtc returns, so a setup that throws leaves it false.
     */
    private val started = AtomicBoolean(false)

    @WorkerThread
    @Synchronized
    fun startMedia(isSingle: Boolean=false) {
        // Tears down any earlier session first, so a repeated start replaces the old configuration
        // rather than stacking on it.
        releaseMedia()
        val videoConfig = MediaConfig.VideoConfig()
        // Single mode captures the screen at a size from DisplayUtil.calSuitableSize(1080).
        // Otherwise there is no video source, though enableVideo is still set to true on the
        // config.
        if (isSingle) {
            videoConfig.source = MediaConfig.VideoSource.VIDEO_SOURCE_SCREEN
            val screenSize = DisplayUtil.calSuitableSize(1080)
            videoConfig.width = screenSize.first
            videoConfig.height = screenSize.second
        } else {
            videoConfig.source = MediaConfig.VideoSource.VIDEO_SOURCE_NULL
        }
        RtcManager.setWebrtc(MediaConfig(videoConfig, MediaConfig.AudioConfig()).apply { enableVideo = true }, null, null, isSingle)
        started.set(true)
    }

    fun enableVideo() {
        if (!started.get()) {
            LogUtil.logError("MultiMediaManager", "You must init config before enableVideo!")
        }
        RtcManager.startVideoSource()
    }

    fun updateSurfaceView(view: RtcSurfaceView) {
        if (!started.get()) {
            LogUtil.logError("MultiMediaManager", "You must init config before updateSurfaceView!")
        }
        RtcManager.updateSurfaceView(null, view)
    }

    fun requestKeyFrame() {
        if (!started.get()) {
            LogUtil.logError("MultiMediaManager", "You must init config before requestKeyFrame!")
        }
        RtcManager.requestKeyFrame()
    }

    fun releaseMedia() {
        if (started.get()) {
            // Cleared before unSetWebrtc so a failing teardown still counts as stopped. The
            // exception is logged and swallowed, and a call made when not started does nothing.
            started.set(false)
            try {
                RtcManager.unSetWebrtc()
            } catch (e: Exception) {
                LogUtil.logError("MultiMediaManager", "releaseMediaSource " + e.message)
            }
        }
    }

    fun disableAudio() {
        if (!started.get()) {
            LogUtil.logError("MultiMediaManager", "You must init config before disableAudio!")
        }
        RtcManager.setAudioEnabled(false)
    }

    fun enableAudio() {
        if (!started.get()) {
            LogUtil.logError("MultiMediaManager", "You must init config before enableAudio!")
        }
        RtcManager.setAudioEnabled(true)
    }

    fun isVideoEnabled(): Boolean {
        return RtcManager.isAudioEnabled()
    }

    fun isStarted(): Boolean {
        return started.get()
    }

}
