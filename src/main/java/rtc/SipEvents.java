package rtc;

import androidx.annotation.Nullable;

import sip.SipErrorInfo;

/**
 * Listener for SIP call events. Every method takes the appId, and most also take a userId plus a
 * meetingId or a message body. In onFailure, errorInfo may be null, so check it before use.
 */
public interface SipEvents {
    void onAnswer(String appId, String userId, String meetingId);
    void onCancel(String appId);
    void onClose(String appId);
    void onDecline(String appId);
    void onError(String appId, String userId);
    void onFailure(String appId, String userId, @Nullable SipErrorInfo errorInfo);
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

}
