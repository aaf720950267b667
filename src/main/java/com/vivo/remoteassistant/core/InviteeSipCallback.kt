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

    override fun onCallErrorEvent(status: SipErrorCode.ErrorCodes?, text: String?) {
        CoreLogger.info.debug("onCallErrorEvent, status: $status, text: $text")
        session.getSessionScope().launch {
            status?.run {
                session.notifyError(5000 + this.ordinal)
            } ?: session.notifyError(5999)
            EventTracker.newSingleEvent("10124_1")
                .putString("sub_id", "10124_1_11")
                .putString("1", session.getConnectParams().type.toString())
                .putString("2", "invitee onCallErrorEvent status: $status, text: $text").report()
        }
    }

    override fun onCallPeerDisconnectedEvent(code: Int, reason: String?) {
        CoreLogger.info.notice("onCallPeerDisconnectedEvent, code: $code, reason: $reason")
        if (code != 102 && code != 486) {
            session.getSessionScope().launch {
                if (code == 200 && session.getCurrentState() is ConnectionState.VerifyState) {
                    session.getStateFlow().emit(ConnectionState.ErrorState(2400))
                }

                session.finish()
            }
        } else if (session.peerOfflineCount > 0) {
            session.notifyError(7000)
        }
    }

    override fun onCallIncomingConnectedEvent() {
        session.getSessionScope().launch {
            val needVerify = session.mNeedVerify
            CoreLogger.info.debug("onCallIncomingConnectedEvent: $needVerify")
            if (!needVerify) {
                // 若为无需验证，则变更状态为已连接
                session.getStateFlow().emit(ConnectionState.ConnectedState)
            } else {
                // 等待验证中
                session.getStateFlow().emit(ConnectionState.VerifyState(session.mVerifyCode, System.currentTimeMillis()))
            }
            ErrorReporter.reportInviteeAcceptChoice(
                if (needVerify) 4 else 1,
                System.currentTimeMillis() - session.startTime,
                session.getSessionType()
            )
            RtcManager.setSessionListener(session.getSessionListener())
        }
    }

    override fun onErrorEvent(connectivityStatus: IRCDeviceListener.RCConnectivityStatus?, status: SipErrorCode.ErrorCodes?, text: String?) {
        CoreLogger.info.debug("onErrorEvent status: $connectivityStatus, error: $status, text: $text")
        session.getSessionScope().launch {
            status?.run {
                session.notifyError(5000 + this.ordinal)
            } ?: session.notifyError(5997)
            EventTracker.newSingleEvent("10124_1")
                .putString("sub_id", "10124_1_11")
                .putString("1", session.getConnectParams().type.toString())
                .putString("2", "invitee onErrorEvent status: $connectivityStatus, error: $status, text: $text").report()
        }
    }

    override fun onOpenReply(connectivityStatus: IRCDeviceListener.RCConnectivityStatus?, status: SipErrorCode.ErrorCodes?, text: String?) {
        CoreLogger.info.debug("invitee onOpenReply status: $status, text: $text")
        session.getSessionScope().launch {
            if (status != SipErrorCode.ErrorCodes.SUCCESS) {
                status?.run {
                    session.notifyError(5000 + ordinal)
                } ?: session.notifyError(5998)
                EventTracker.newSingleEvent("10124_1")
                    .putString("sub_id", "10124_1_7")
                    .putString("1", session.getConnectParams().type.toString())
                    .putString("2", "invitee onOpenReply status: $status, text: $text").report()
            } else {
                session.getStateFlow().emit(ConnectionState.WaitingState(301))
                session.getWebSocketService().sendReady(
                    clientId = session.getConnectParams().inviter.phoneNumber,
                    wsCallId = session.getConnectParams().connectionCode,
                    needVerify = session.mNeedVerify
                )
            }
        }
    }

    override fun onCloseReply(status: SipErrorCode.ErrorCodes?, text: String?) {
        CoreLogger.info.debug("invitee onCloseReply status: $status, text: $text")
        session.getSessionScope().launch {
            session.finish()
        }
    }

    override fun onCallIncomingCanceledEvent(code: Int, reason: String?) {
        session.getSessionScope().launch {
            CoreLogger.info.debug("onCallIncomingCanceledEvent: $code, reason: $reason")
            if (code != 480) {
                session.getStateFlow().emit(ConnectionState.WaitingState(400))
            } else {
                session.getStateFlow().emit(ConnectionState.WaitingState(252))
                ErrorReporter.reportInviteeAcceptChoice(
                    3,
                    System.currentTimeMillis() - session.startTime,
                    session.getSessionType()
                )
                RtcManager.hangUp(480)
            }
            delay(50)
            session.finish()
        }
    }

    override fun onCallArrivedEvent(msg: String?, data: String?, extra: HashMap<String, String>?) {
        session.getSessionScope().launch {
            CoreLogger.info.notice("onCallArrivedEvent: need verify: ${session.mNeedVerify}")
            session.getStateFlow().emit(ConnectionState.WaitingState(201))
            delay(20)
            if (session.mNeedVerify) {
                // 等待验证中
                session.getStateFlow().emit(ConnectionState.VerifyState(session.mVerifyCode))
            }
        }
    }
}
