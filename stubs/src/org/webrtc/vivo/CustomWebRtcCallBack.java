// Stand-in for the vendor's org.webrtc.vivo.CustomWebRtcCallBack: first-frame decode events.
package org.webrtc.vivo;

public interface CustomWebRtcCallBack {
    void onStartDecodeFirstFrame();

    void onFinishDecodeFirstFrame();
}
