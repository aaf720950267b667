/*
 * Turns SIP stack callbacks into session state changes, each handled in a coroutine on the session
 * scope. A successful open reply tells the inviter over the websocket that the invitee is
 * registered. An arriving call then shows a verify code without a start time, and the connect
 * event either marks the session connected or starts verification with a timestamp. SIP errors
 * become session errors of 5000 plus the error's ordinal, with fixed fallbacks when no status is
 * given. Cancel, close and disconnect events close the session.
 */
package com.vivo.remoteassistant.core

import com.vivo.librtcsdk.SipErrorCode
import com.vivo.librtcsdk.siphelper.sipInterface.IRCDeviceListener
import app.datareport.EventTracker
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.datareport.ErrorReporter
import rtc.RtcManager
import sip.SipCallbackAdapter
import java.util.HashMap

internal class InviteeSipCallback(
    private val session: InviteeSession
) : SipCallbackAdapter() {

    /**
     * Status ordinal 3 ends with 5003; a null status ends with 5999.
     */
    override fun onCallErrorEvent(status: SipErrorCode.ErrorCodes?, text: String?) {
        CoreLogger.info("onCallErrorEvent, status: $status, text: $text")
        session.scope.launch {
            status?.run {
                session.finishWithError(5000 + this.ordinal)
            } ?: session.finishWithError(5999)
            EventTracker.newSingleEvent("10124_1")
                .putString("sub_id", "10124_1_11")
                .putString("1", session.params.type.toString())
                .putString("2", "invitee onCallErrorEvent status: $status, text: $text").report()
        }
    }

    override fun onCallPeerDisconnectedEvent(code: Int, reason: String?) {
        CoreLogger.notice("onCallPeerDisconnectedEvent, code: $code, reason: $reason")
        // Codes 102 and 486 do not close the session directly. They end it with 7000 only if the
        // websocket has already reported a peer drop. Any other code closes the session, and a 200
        // arriving while verification is still pending first emits ErrorState(2400).
        if (code != 102 && code != 486) {
            session.scope.launch {
                if (code == 200 && session.state is ConnectionState.VerifyState) {
                    session.stateFlow.emit(ConnectionState.ErrorState(2400))
                }

                session.closeSession()
            }
        } else if (session.peerRetryCount > 0) {
            session.finishWithError(7000)
        }
    }

    override fun onCallIncomingConnectedEvent() {
        session.scope.launch {
            // The VerifyState emitted here carries a start time, which endSession reads as a call
            // already taken. The accept choice is reported as 4 or 1, together with the elapsed
            // milliseconds since startTime.
            val needVerify = session.mNeedVerify
            CoreLogger.info("onCallIncomingConnectedEvent: $needVerify")
            if (!needVerify) {
                // 若为无需验证，则变更状态为已连接
                session.stateFlow.emit(ConnectionState.ConnectedState)
            } else {
                // 等待验证中
                session.stateFlow.emit(ConnectionState.VerifyState(session.mVerifyCode, System.currentTimeMillis()))
            }
            ErrorReporter.reportInviteeAcceptChoice(
                if (needVerify) 4 else 1,
                System.currentTimeMillis() - session.startTime,
                session.getSessionType()
            )
            // WebRTC events are listened to only after the call connects; release clears this
            // listener.
            RtcManager.webrtcRegisterCallback(session.sessionListener)
        }
    }

    override fun onErrorEvent(connectivityStatus: IRCDeviceListener.RCConnectivityStatus?, status: SipErrorCode.ErrorCodes?, text: String?) {
        CoreLogger.info("onErrorEvent status: $connectivityStatus, error: $status, text: $text")
        session.scope.launch {
            status?.run {
                session.finishWithError(5000 + this.ordinal)
            } ?: session.finishWithError(5997)
            EventTracker.newSingleEvent("10124_1")
                .putString("sub_id", "10124_1_11")
                .putString("1", session.params.type.toString())
                .putString("2", "invitee onErrorEvent status: $connectivityStatus, error: $status, text: $text").report()
        }
    }

    override fun onOpenReply(connectivityStatus: IRCDeviceListener.RCConnectivityStatus?, status: SipErrorCode.ErrorCodes?, text: String?) {
        CoreLogger.info("invitee onOpenReply status: $status, text: $text")
        session.scope.launch {
            // Any status other than SUCCESS, null included, ends the session; a null status gives
            // 5998.
            if (status != SipErrorCode.ErrorCodes.SUCCESS) {
                status?.run {
                    session.finishWithError(5000 + ordinal)
                } ?: session.finishWithError(5998)
                EventTracker.newSingleEvent("10124_1")
                    .putString("sub_id", "10124_1_7")
                    .putString("1", session.params.type.toString())
                    .putString("2", "invitee onOpenReply status: $status, text: $text").report()
            } else {
                // The inviter is told about the registration along with whether this side will
                // demand the code.
                session.stateFlow.emit(ConnectionState.WaitingState(301))
                session.webSocketService.notifyInviterRegister(
                    inviterPhoneNum = session.params.mInviterInfo.phoneNumber,
                    connectionCode = session.params.mConnectionCode,
                    needVerify = session.mNeedVerify
                )
            }
        }
    }

    override fun onCloseReply(status: SipErrorCode.ErrorCodes?, text: String?) {
        CoreLogger.info("invitee onCloseReply status: $status, text: $text")
        session.scope.launch {
            session.closeSession()
        }
    }

    override fun onCallIncomingCanceledEvent(code: Int, reason: String?) {
        session.scope.launch {
            CoreLogger.info("onCallIncomingCanceledEvent: $code, reason: $reason")
            // Code 480 emits WaitingState(252), reports choice 3 and cancels with 480; any other
            // code emits WaitingState(400). Both paths wait 50 ms before closing.
            if (code != 480) {
                session.stateFlow.emit(ConnectionState.WaitingState(400))
            } else {
                session.stateFlow.emit(ConnectionState.WaitingState(252))
                ErrorReporter.reportInviteeAcceptChoice(
                    3,
                    System.currentTimeMillis() - session.startTime,
                    session.getSessionType()
                )
                RtcManager.sipCancelCall(480)
            }
            delay(50)
            session.closeSession()
        }
    }

    /**
     * When verification is needed, the VerifyState here has no start time, so endSession declines
     * the call instead of hanging it up; it follows WaitingState(201) after 20 ms.
     */
    override fun onCallArrivedEvent(msg: String?, data: String?, extra: HashMap<String, String>?) {
        session.scope.launch {
            CoreLogger.notice("onCallArrivedEvent: need verify: ${session.mNeedVerify}")
            session.stateFlow.emit(ConnectionState.WaitingState(201))
            delay(20)
            if (session.mNeedVerify) {
                // 等待验证中
                session.stateFlow.emit(ConnectionState.VerifyState(session.mVerifyCode))
            }
        }
    }
}
