/*
 * Reacts to WebRTC events for one AssistSession. A peer connection error ends the session and
 * reports it, and network-quality changes switch the capture size between the 720 and 1080 results
 * of DisplayUtil. The other callbacks only log or do nothing. The session supplies both the
 * context for toast text and the finish call.
 */
package com.vivo.remoteassistant.core

import com.vivo.remoteassistant.R
import com.vivo.remoteassistant.ui.utils.DisplayUtil
import com.vivo.remoteassistant.ui.utils.ToastUtil
import app.datareport.ErrorReporter
import app.datareport.EventTracker
import rtc.RtcManager
import rtc.WebrtcCallback

internal class AssistSessionWebrtcListener(private val session: AssistSession) : WebrtcCallback {
    override fun onIceConnected() {
        CoreLogger.info("onIceConnected.")
    }

    override fun onPeerConnectionError(localSdp: String) {
        CoreLogger.notice("onIceConnectionError.")
        // Ends the session with error code 1800 before reporting code 60013 together with the
        // localSdp string.
        session.finishWithError(1800)
        ErrorReporter.reportError(60013, "${localSdp}")
    }

    override fun onDataChannelStateChange(remoteSdp: String?) {}
    override fun onReceiveDataChannelMsg(candidate: String?) {
    }

    // Lowers the capture resolution on a weak network and restores it on a good one.
    override fun onNetworkStateChange(error: String?) {
        CoreLogger.notice("onNetworkStateChange: ${error}")
        // Only these three exact strings act; null or any other value is just logged above.
        when (error) {
            "RemoteWeakNet" -> {
                val size = DisplayUtil.calSuitableSize(720)
                RtcManager.changeCaptureFormat(
                    size.first,
                    size.second,
                    30
                );
                ToastUtil.showShort(session.context.getString(R.string.remote_webrtc_weaknet))
                // Both weak-network cases share one event id; type 2 marks the remote side and
                // type 1 the local side below.
                EventTracker.newSingleEvent("A676|10038").putInt("type",2).report();
            }
            "LocalWeakNet" -> {
                val size = DisplayUtil.calSuitableSize(720)
                RtcManager.changeCaptureFormat(
                    size.first,
                    size.second,
                    30
                );
                ToastUtil.showShort(session.context.getString(R.string.local_webrtc_weaknet))
                EventTracker.newSingleEvent("A676|10038").putInt("type",1).report();
            }
            "GoodNet" -> {
                // Recovery raises the size back to the 1080 result with the same third argument
                // 30, but shows no toast and sends no tracking event.
                val size = DisplayUtil.calSuitableSize(1080)
                RtcManager.changeCaptureFormat(
                    size.first,
                    size.second,
                    30
                );
            }
        }
    }

    override fun onMediaProjectionStop() {
        CoreLogger.notice("onMediaProjectionStop!")
    }

}
