/*
 * Defines the SIP events a session is told of: replies to open, close, reconfigure and message
 * requests, the steps of outgoing and incoming calls, errors, digits and connectivity. The six
 * events without bodies must be answered by every implementer, and the rest default to empty.
 * SipCallbackAdapter gives those six empty bodies, so a subclass of it overrides only the events
 * it handles. Codes, statuses and strings are nullable throughout.
 */
package sip

import com.vivo.librtcsdk.SipErrorCode
import com.vivo.librtcsdk.siphelper.sipInterface.IRCDeviceListener
import java.util.HashMap

/**
 * What the SIP side reports to a session, one call per signalling event. Events a side does not
 * take part in have empty defaults.
 */
interface SipConnectCallback {
    /**
     * Reply to opening the connection; the status, the codes and the text may each be null.
     */
    fun onOpenReply(status: IRCDeviceListener.RCConnectivityStatus?, codes: SipErrorCode.ErrorCodes?, s: String?)
    fun onErrorEvent(status: IRCDeviceListener.RCConnectivityStatus?, codes: SipErrorCode.ErrorCodes?, s: String?)
    fun onCloseReply(codes: SipErrorCode.ErrorCodes?, s: String?)
    fun onCallOutgoingPeerRingingEvent()
    fun onCallOutgoingConnectedEvent()
    /**
     * code and reason tell why the peer ended the call; reason may be null.
     */
    fun onCallPeerDisconnectedEvent(code: Int, reason: String?)
    fun onInviteeErrorEvent(codes: SipErrorCode.ErrorCodes?, s: String?) {}
    fun onCallErrorEvent(status: SipErrorCode.ErrorCodes?, text: String?) {}
    fun onCallIncomingConnectedEvent() {}
    fun onCallIncomingCanceledEvent(code: Int, reason: String?) {}
    /**
     * extra is a java.util.HashMap, so callers pass that type rather than any Map.
     */
    fun onCallArrivedEvent(msg: String?, data: String?, extra: HashMap<String, String>?) {}
    fun onCallLocalDisconnectedEvent() {}
    fun onConnectivityEvent(status: IRCDeviceListener.RCConnectivityStatus?) {}
    fun onCallSentDigits(status: SipErrorCode.ErrorCodes?, text: String?) {}
    fun onMessageArrived(peer: String?, message: String?) {}
    fun onMessageReply(codes: SipErrorCode.ErrorCodes?, s: String?) {}
    fun onReconfigureReply(status: IRCDeviceListener.RCConnectivityStatus?, codes: SipErrorCode.ErrorCodes?, s: String?) {}
    fun onRegistering() {}
}

/** Empty answers to the events every side must handle, for callbacks that want only some. */
open class SipCallbackAdapter : SipConnectCallback {
    override fun onOpenReply(status: IRCDeviceListener.RCConnectivityStatus?, codes: SipErrorCode.ErrorCodes?, s: String?) {}
    override fun onErrorEvent(status: IRCDeviceListener.RCConnectivityStatus?, codes: SipErrorCode.ErrorCodes?, s: String?) {}
    override fun onCloseReply(codes: SipErrorCode.ErrorCodes?, s: String?) {}
    override fun onCallOutgoingPeerRingingEvent() {}
    override fun onCallOutgoingConnectedEvent() {}
    override fun onCallPeerDisconnectedEvent(code: Int, reason: String?) {}
}
