package rtc;

import androidx.annotation.Nullable;

import sip.SipErrorInfo;

/**
 * Listener for SIP call events. Every method takes the appId, and most also take a userId plus a
 * meetingId or a message body. In onSipError, errorInfo may be null, so check it before use.
 */
public interface SipEvents {
    void onAnswer(String appId, String userId, String meetingId);
    void onCancel(String appId);
    void onClose(String appId);
    void onDecline(String appId);
    void onError(String appId, String userId);
    void onSipError(String appId, String userId, @Nullable SipErrorInfo errorInfo);
    void onHangup(String appId);
    void onHold(String appId, String userId, String meetingId);
    void onInvite(String appId);
    void onMessage(String appId, String userId, String body);
    void onNotify(String appId, String userId, String body);
    void onRefer(String appId, String userId, String meetingId);
    void onRinging(String appId, String userId, String meetingId);
    void onReject(String appId, String userId, String meetingId);
    void onResume(String appId, String userId, String meetingId);
    void onSubscribe(String appId, String userId, String body);
    void onTimeout(String appId);
    void onUpdate(String appId, String userId, String body);
    void onTransfer(String appId, String userId, String meetingId);

    // Media and call-setup steps the SDK reports by connection code (and SIP Call-ID and CSeq).
    default void onIceCandidate(String connectionCode) {}
    default void onStartDecodeFirstFrame(String connectionCode) {}
    default void onFinishDecodeFirstFrame(String connectionCode) {}
    default void reportAccept(String connectionCode) {}
    default void onIncomingAck(String connectionCode, String callId, String cseq) {}
    default void onOutgoingAck(String connectionCode, String callId, String cseq) {}
    default void onOutgoingResponse(String connectionCode, String callId, String cseq) {}
}
