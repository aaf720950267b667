package rtc;

/**
 * @description: 客户回调接口
 */
public interface WebrtcCallback {

    void onInit();

    void onRemoteSdp(String sdp);

    void onLocalSdp(String sdp);

    void onIceCandidate(String iceFrag);

    /**
     * Errors arrive as a string code, not an enum or int.
     */
    void onWebrtcError(String code);

    void onRelease();
}
