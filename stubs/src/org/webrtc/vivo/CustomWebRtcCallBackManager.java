// Stand-in for the vendor's org.webrtc.vivo.CustomWebRtcCallBackManager: holds the one decode-event callback.
package org.webrtc.vivo;

public class CustomWebRtcCallBackManager {
    private static final CustomWebRtcCallBackManager INSTANCE = new CustomWebRtcCallBackManager();
    private CustomWebRtcCallBack callBack;

    public static CustomWebRtcCallBackManager getInstance() {
        return INSTANCE;
    }

    public void setCustomWebRtcCallBack(CustomWebRtcCallBack callBack) {
        this.callBack = callBack;
    }
}
