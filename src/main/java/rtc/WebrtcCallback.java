package rtc;

/**
 * @description: 客户回调接口
 */
public interface WebrtcCallback {

    void onIceConnected();

    void onDataChannelStateChange(String state);

    void onPeerConnectionError(String error);

    void onReceiveDataChannelMsg(String msg);

    /**
     * The network state arrives as a string: GoodNet, LocalWeakNet or RemoteWeakNet.
     */
    void onNetworkStateChange(String state);

    void onMediaProjectionStop();
}
