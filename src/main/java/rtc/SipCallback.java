package rtc;

import com.vivo.librtcsdk.SipErrorCode;
import com.vivo.librtcsdk.siphelper.sipInterface.IRCDeviceListener.RCConnectivityStatus;

import java.util.HashMap;

/**
 * SIP状态回调类
 */
public interface SipCallback {

    void onCallStatus(RCConnectivityStatus status, SipErrorCode.ErrorCodes errorCodes, String message);

    void onStatusChanged(RCConnectivityStatus status);

    void onConnected();

    /**
     * Unlike the other failure callbacks, the reason here is a plain int with a text description,
     * not an ErrorCodes value.
     */
    void onDisconnected(int reason, String description);

    /**
     * onStart, onStop, onReady and onIdle have empty defaults, so implementers may skip them.
     * Every other method must be implemented.
     */
    default void onStart() {}

    default void onStop() {}

    void onStatusUpdated(RCConnectivityStatus status, SipErrorCode.ErrorCodes errorCodes, String message);

    void onFailure(SipErrorCode.ErrorCodes errorCodes, String message);

    void onRegistered(String sipRegAddr, String message);

    void onRegisterFailed(SipErrorCode.ErrorCodes errorCodes, String message);

    void onInviteFailed(SipErrorCode.ErrorCodes errorCodes, String message);

    void onMessageReceived(String content, String remoteAddr, HashMap<String, String> inviteCmd);

    void onConnectivityChanged(RCConnectivityStatus currentConnectType, SipErrorCode.ErrorCodes errorCodes, String message);

    default void onReady() {}

    default void onIdle() {}

    void onCallFailed(SipErrorCode.ErrorCodes errorCodes, String message);

    void onCodeReceived(int code, String message);
}
