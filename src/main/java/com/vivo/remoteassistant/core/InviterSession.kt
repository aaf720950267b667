/*
 * Runs the inviting side of a remote-assistance session: a WebSocket carries signalling actions,
 * and a SIP call with media follows once the server hands over SIP accounts. invite() opens the
 * socket and arms an 80-second timeout. SocketStateCollector feeds socket events back into
 * onWebSocketOpened and onReceiveAction. "notifyAssist" stores both SIP accounts, and a later
 * "invite" registers the inviter account and attaches sipConnectCallback, whose successful
 * onOpenReply starts media and calls the invitee account, so "notifyAssist" must arrive first or
 * registration is skipped. Push results decide whether an SMS fallback is tried, progress and
 * failures go out through stateFlow and finishWithError, and release() tears everything down.
 */
package com.vivo.remoteassistant.core

import android.content.Context
import android.view.MotionEvent
import app.lorbefen.message.DeliverSipAccount
import app.lorbefen.message.PushVerifyResult
import app.lorbefen.message.ReceivedMessage
import app.lorbefen.message.RegisterInfo
import app.lorbefen.message.WsResponseBody
import com.google.gson.JsonObject
import com.vivo.librtcsdk.SipErrorCode
import com.vivo.librtcsdk.siphelper.sipInterface.IRCDeviceListener
import com.vivo.remoteassistant.core.message.InviterMessageSender
import com.vivo.remoteassistant.core.message.Message
import com.vivo.remoteassistant.core.message.MessageSender
import com.vivo.remoteassistant.core.utils.SmsSendUtil
import com.vivo.remoteassistant.ui.utils.DisplayUtil
import com.vivo.remoteassistant.utils.TelephonyUtils
import sip.SipConnectCallback
import app.datareport.EventTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import rtc.RtcManager
import rtc.SipAccountConfig
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class InviterSession(params: InviteSession) : AssistSession(params) {

    companion object;

    /**
     * Holds the 80-second invite timeout started in invite(). It is cancelled once the outgoing
     * call connects and on release.
     */
    private var inviteJob: Job? = null
    /**
     * Both accounts stay null until "notifyAssist" is parsed. The inviter account is registered on
     * "invite", and the invitee account is the call target in onOpenReply. While either is null,
     * its step is silently skipped.
     */
    private var inviteeSipAccount: SipAccountConfig? = null
    private var inviterSipAccount: SipAccountConfig? = null
    private var registerInfo: RegisterInfo? = null
    /**
     * Set from the "invite" payload. When true, a connected call enters VerifyState instead of
     * ConnectedState, and it moves on only after a successful Verify message.
     */
    private var secondCheck = false
    /**
     * Pending wait for a push result that was armed in "assistRegisterv2". A push result
     * notification cancels it and sets it to null.
     */
    private var pushTimeoutJob: Job? = null

    val inviterMessageSender by lazy { InviterMessageSender(webSocketService) }
    /**
     * 0 means no push result is known yet. It is set from the registration info and from
     * "notifyAssisterPushResult", and it is read by the push timeout, by checkInviteFallback and
     * by the connected-call handler.
     */
    private val pushCode = AtomicInteger(0)
    /**
     * Guards SIP registration so it happens at most once, even if "invite" arrives repeatedly. It
     * also tells release() whether to unregister and tells the invite timeout whether the call
     * stage was reached.
     */
    private val sipListenerAttached = AtomicBoolean(false)
    /**
     * Taken when the session object is built; a successful push reports the time elapsed since
     * then.
     */
    private var startTimeMillis = System.currentTimeMillis()
    /**
     * SIP events arrive here only after "invite" has registered this callback. Failure codes are
     * built as 5000 plus the error enum's ordinal, so an ordinal of 3 gives 5003. The fixed codes
     * 5997, 5998 and 5999 mark a null code in onErrorEvent, onOpenReply and onInviteeErrorEvent
     * respectively.
     */
    private val sipConnectCallback = object : SipConnectCallback {
        override fun onOpenReply(
            status: IRCDeviceListener.RCConnectivityStatus?,
            codes: SipErrorCode.ErrorCodes?,
            s: String?
        ) {
            CoreLogger.notice("onOpenReply status: $codes, text: $s")
            if (codes == SipErrorCode.ErrorCodes.SUCCESS) {
                CoreLogger.notice("invitee sip account is not null: ${inviteeSipAccount != null}")
                // With no invitee account yet, a successful open only logs and no call is placed.
                inviteeSipAccount?.let { sipAccountConfig ->
                    CoreLogger.verbose("sip account: $inviteeSipAccount")
                    scope.launch {
                        // The waiting state is emitted before media and the outgoing call start,
                        // inside one coroutine, so observers see 201 first.
                        stateFlow.emit(ConnectionState.WaitingState(201))
                        // Media is set up afresh (receiving only) before the SIP call is started.
                        MultiMediaManager.startMedia()
                        RtcManager.sipStartInvite(sipAccountConfig)
                    }
                }
            } else {
                if (codes != null) {
                    finishWithError(5000 + codes.ordinal)
                } else {
                    finishWithError(5998)
                }
                EventTracker.newSingleEvent("10124_1")
                    .putString("sub_id", "10124_1_9")
                    .putString("1", params.type.toString())
                    .putString("2", "onOpenReply status: $codes, text: $s")
                    .report()
            }
        }

        override fun onErrorEvent(
            status: IRCDeviceListener.RCConnectivityStatus?, codes: SipErrorCode.ErrorCodes?, s: String?
        ) {
            CoreLogger.notice("onErrorEvent status: $codes, text: $s")
            if (codes != null) {
                finishWithError(5000 + codes.ordinal)
            } else {
                finishWithError(5997)
            }
        }

        override fun onCloseReply(codes: SipErrorCode.ErrorCodes?, s: String?) {
            CoreLogger.notice("onCloseReply status: $codes, text: $s")
            closeSession()
        }

        // The peer's ringing is reported as WaitingState(200).
        override fun onCallOutgoingPeerRingingEvent() {
            CoreLogger.notice("onCallOutgoingPeerRingingEvent")
            scope.launch {
                stateFlow.emit(ConnectionState.WaitingState(200))
            }
        }

        override fun onCallOutgoingConnectedEvent() {
            scope.launch {
                // The call is up, so the invite timeout must not fire and close it.
                inviteJob?.cancel()
                // Call state 1 is used only when the push was verified. Every other pushCode gives
                // 2, including 0 when no push result ever arrived.
                if (pushCode.get() == PushVerifyResult.CODE_VERIFY_SUCCESS) {
                    setCallState(1)
                    EventTracker.newSingleEvent("A676|10032").report()
                } else {
                    setCallState(2)
                }
                // With second check on, the UI stays in VerifyState until a Verify message with
                // verifySuccess arrives in "receiveMessage".
                if (secondCheck) {
                    stateFlow.emit(ConnectionState.VerifyState())
                } else {
                    stateFlow.emit(ConnectionState.ConnectedState)
                }
                // Attaches the session's surface so the incoming screen is rendered once
                // connected.
                RtcManager.updateSurfaceView(null, surfaceView)
            }
        }

        override fun onCallPeerDisconnectedEvent(code: Int, reason: String?) {
            CoreLogger.notice("onCallPeerDisconnectedEvent, code: $code, reason: $reason")
            // These are SIP status codes. On 200 (normal hang-up) while still in VerifyState,
            // ErrorState(2400) is emitted first so the unfinished verification is reported. 603
            // (decline), 480 (unavailable) and 486 (busy) become waiting states 250, 252 and 251
            // before closing. Any other code ends with error 1200.
            when (code) {
                200 -> {
                    scope.launch {
                        if (stateFlow.value is ConnectionState.VerifyState) {
                            stateFlow.emit(ConnectionState.ErrorState(2400))
                        }
                        closeSession()
                    }
                }
                603 -> {
                    scope.launch {
                        stateFlow.emit(ConnectionState.WaitingState(250))
                        closeSession()
                    }
                }
                480 -> {
                    scope.launch {
                        stateFlow.emit(ConnectionState.WaitingState(252))
                        closeSession()
                    }
                }
                486 -> {
                    scope.launch {
                        stateFlow.emit(ConnectionState.WaitingState(251))
                        closeSession()
                    }
                }
                else -> {
                    finishWithError(1200)
                }
            }
        }

        override fun onInviteeErrorEvent(codes: SipErrorCode.ErrorCodes?, s: String?) {
            CoreLogger.notice("invitee error event: $codes, $s")
            if (codes != null) {
                finishWithError(5000 + codes.ordinal)
            } else {
                finishWithError(5999)
            }
        }
    }

    /**
     * Runs super.release() first, then stops timers, the surface and media. It unregisters SIP
     * only when registration happened. The socket disconnect is pushed onto the IO dispatcher and
     * launched last.
     */
    override fun release() {
        CoreLogger.notice("inviter session release resources!")
        super.release()
        inviteJob?.cancel()
        RtcManager.updateSurfaceView(null, null)
        if (sipListenerAttached.get()) {
            RtcManager.sipUnRegister()
        }
        if (null != pushTimeoutJob) {
            pushTimeoutJob?.cancel()
        }
        if (MultiMediaManager.isStarted()) {
            MultiMediaManager.releaseMedia()
        }
        scope.launch(Dispatchers.IO) {
            webSocketService.disconnect()
        }
    }

    fun invite() {
        CoreLogger.notice("inviter session start invite!")
        scope.launch {
            // Collecting the socket flow keeps this coroutine alive for the session. Every event,
            // including each server action, is handled through SocketStateCollector.
            connectWebSocket()?.collect(SocketStateCollector(this@InviterSession))
        }
        // Gives up on the invitation when no call is set up within 80 seconds
        inviteJob = scope.launch {
            delay(80000L)
            // If SIP was registered and the state is still waiting, the peer is treated as not
            // answering (252, the same as a 480 hang-up). Otherwise the session never reached the
            // call stage and fails with 1300.
            if (sipListenerAttached.get() && stateFlow.value is ConnectionState.WaitingState) {
                CoreLogger.notice("invite call timeout!")
                stateFlow.emit(ConnectionState.WaitingState(252))
                closeSession()
            } else {
                CoreLogger.notice("invite timeout!")
                finishWithError(1300)
                EventTracker.newSingleEvent("10124_1")
                    .putString("sub_id", "10124_1_5")
                    .putString("1", params.type.toString())
                    .putString("2", "inviter local time count timeout")
                    .report()
            }
        }
    }

    /**
     * The cancel, start-tagging and withdraw commands differ only in the integer passed to
     * sendCmdMessage.
     */
    fun sendCancelMessage() {
        inviterMessageSender.sendCmdMessage(3)
    }

    fun sendStartTaggingMessage() {
        inviterMessageSender.sendCmdMessage(1)
    }

    fun notifyDrawUpdateColor(color: Int) {
        inviterMessageSender.sendDrawCmdMessage(2) { it.params("color", color) }
    }

    fun sendWithdrawMessage() {
        inviterMessageSender.sendCmdMessage(4)
    }

    /** The control screen is up: the peer's screen is asked for afresh, then [onStarted] runs on the main thread. */
    fun start(context: Context, onStarted: () -> Unit) {
        scope.launch(Dispatchers.Main) {
            MultiMediaManager.requestKeyFrame()
            onStarted()
        }
    }

    /** Decoding of the peer's screen restarts from its next key frame; unless [attached], the surface is let go until the peer's next Info attaches it again. */
    fun resetVideoDecoder(attached: Boolean) {
        if (!attached) {
            RtcManager.updateSurfaceView(null, null)
        }
        MultiMediaManager.requestKeyFrame()
    }

    /**
     * Called from SocketStateCollector for each message event. It dispatches on the action string,
     * and unknown actions are only logged.
     */
    suspend fun onReceiveAction(wsResponseBody: WsResponseBody) {
        when (wsResponseBody.receivedAction) {
            "invite" -> {
                CoreLogger.info("inviter sip account is not null: ${inviterSipAccount != null}")
                inviterSipAccount?.let {
                    // compareAndSet lets only the first "invite" with a known inviter account
                    // register. Later ones skip straight to the second-check and decode steps.
                    if (sipListenerAttached.compareAndSet(false, true)) {
                        RtcManager.sipRegisterCallback(sipConnectCallback)
                        RtcManager.sipRegister(it)
                    }
                }
                val data = wsResponseBody.data
                if (data is JsonObject) {
                    try {
                        // A missing key or non-numeric value throws and is only logged, so
                        // secondCheck keeps its previous value (false initially).
                        secondCheck = data["secondCheck"].asInt == 1
                    } catch (e: Exception) {
                        CoreLogger.error("retrieve second check info failed: ${e.message}", e)
                    }
                }
                // The decode capability is sent on every "invite", registered or not.
                sendDecodeMessage()
            }

            "assistRegisterv2" -> {
                if (wsResponseBody.isSuccess() && wsResponseBody.data != null) {
                    try {
                        val info = gson.fromJson(wsResponseBody.data, RegisterInfo::class.java)
                        registerInfo = info
                        pushCode.set(info.pushCode)
                        CoreLogger.verbose("register info: $info")
                        // A non-zero pushCode in the registration reply counts as a result already
                        // in hand, so the fallback check runs at once instead of waiting.
                        if (info.pushCode != 0) {
                            checkInviteFallback()
                        } else {
                            // Falls back when no push result arrives in time
                            pushTimeoutJob = scope.launch {
                                // AssistedInvite waits 12 s and the others wait 5 s. The fallback
                                // then runs only if no push result arrived in the meantime,
                                // meaning pushCode is still 0.
                                if (params is InviteSession.AssistedInvite) {
                                    delay(12000L)
                                } else {
                                    delay(5000L)
                                }
                                if (pushCode.get() == 0) {
                                    CoreLogger.info("wait push timeout, start sms invite!")
                                    checkInviteFallback()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        CoreLogger.error("handle register message failed: ${e.message}", e)
                        finishWithError(1100)
                        EventTracker.newSingleEvent("10124_1")
                            .putString("sub_id", "10124_1_6")
                            .putString("1", params.type.toString())
                            .putString("2", "inviter assistRegisterv2 handle register message failed: ${e.message}")
                            .report()
                    }
                } else {
                    finishWithError(1100)
                    EventTracker.newSingleEvent("10124_1")
                        .putString("sub_id", "10124_1_6")
                        .putString("1", params.type.toString())
                        .putString(
                            "2",
                            "inviter assistRegisterv2 handle register message " +
                                    "wsResponseBody.isSuccess() ${wsResponseBody.isSuccess()} wsResponseBody.data != null ${wsResponseBody.data != null}"
                        )
                        .report()
                }
            }

            "otherSideDropped" -> {
                CoreLogger.info("peer offline, retry count: $peerRetryCount")
                // The log shows the count before the increment. Drops one and two are tolerated,
                // and the third (count 3) ends with error 7000.
                peerRetryCount++
                if (peerRetryCount > 2) {
                    finishWithError(7000)
                }
            }

            "abnormalNotify" -> {
                CoreLogger.notice("notify abnormal assist!")
                // Only code 1008 ends the session, with error 1400; other abnormal notices are
                // just logged.
                if (wsResponseBody.code == 1008) {
                    finishWithError(1400)
                }
            }

            "receiveMessage" -> {
                if (wsResponseBody.isSuccess() && wsResponseBody.data != null) {
                    try {
                        val receivedMessage = gson.fromJson(wsResponseBody.data, ReceivedMessage::class.java)
                        // Every parsed message goes to eventFlow first. A successful Verify
                        // additionally promotes VerifyState to ConnectedState. Parse failures are
                        // only logged and do not end the session.
                        eventFlow.emit(receivedMessage.message)
                        if (receivedMessage.message is Message.Verify) {
                            if (stateFlow.value is ConnectionState.VerifyState &&
                                (receivedMessage.message as Message.Verify).verifySuccess
                            ) {
                                CoreLogger.notice("verify success, change state to connected!")
                                stateFlow.emit(ConnectionState.ConnectedState)
                            }
                        }
                    } catch (e: Exception) {
                        CoreLogger.error("parse message failed: ${e.message}", e)
                    }
                }
            }

            "notifyAssisterPushResult" -> {
                CoreLogger.notice("push result, code: ${wsResponseBody.code}, message: ${wsResponseBody.message}")
                pushCode.set(wsResponseBody.code)
                // Cancelling and clearing the pending timeout stops it from running a second
                // fallback after this result.
                pushTimeoutJob?.cancel()
                pushTimeoutJob = null
                // Any non-success code, such as an old-version code, goes to the fallback check.
                // Success only reports the time since the session was built.
                if (wsResponseBody.code != PushVerifyResult.CODE_VERIFY_SUCCESS) {
                    checkInviteFallback()
                } else {
                    EventTracker.newSingleEvent("A676|10033")
                        .putLong("time", System.currentTimeMillis() - startTimeMillis)
                        .report()
                }
            }

            "notifyAssisterRefuse" -> {
                CoreLogger.notice("invitee refuse, code: ${wsResponseBody.code}, message: ${wsResponseBody.message}")
                // The server's refusal code is passed on unchanged as the session's error code.
                finishWithError(wsResponseBody.code)
            }

            "notifyAssist" -> {
                if (wsResponseBody.isSuccess() && wsResponseBody.data != null) {
                    try {
                        val deliverSipAccount =
                            gson.fromJson(wsResponseBody.data, DeliverSipAccount::class.java)
                        // Both accounts come from one payload. A parse failure or an unsuccessful
                        // or empty reply ends the session with 2100.
                        inviterSipAccount = deliverSipAccount.createInviterSipAccount()
                        inviteeSipAccount = deliverSipAccount.createInviteeSipAccount()
                    } catch (e: Exception) {
                        CoreLogger.error("parse sip account failed: ${e.message}", e)
                        finishWithError(2100)
                        EventTracker.newSingleEvent("10124_1")
                            .putString("sub_id", "10124_1_10")
                            .putString("1", params.type.toString())
                            .putString("2", "notifyAssist parse sip account failed: ${e.message}")
                            .report()
                    }
                } else {
                    finishWithError(2100)
                    EventTracker.newSingleEvent("10124_1")
                        .putString("sub_id", "10124_1_9")
                        .putString("1", params.type.toString())
                        .putString(
                            "2",
                            "notifyAssist wsResponseBody.isSuccess() " +
                                    "${wsResponseBody.isSuccess()} wsResponseBody.data != null ${wsResponseBody.data != null}"
                        )
                        .report()
                }
            }

            else -> {
                CoreLogger.info("ignore this message: $wsResponseBody")
            }
        }
    }

    fun onWebSocketOpened() {
        // Only an OpenIdInvite asks for a connection code when the socket opens; other invite
        // types send nothing here.
        if (params is InviteSession.OpenIdInvite) {
            webSocketService.requestConnectionCode(
                params.mInviteeInfo.phoneNumber, (params as InviteSession.OpenIdInvite).toRequest(),
                (params as InviteSession.OpenIdInvite).version,
                (params as InviteSession.OpenIdInvite).extra
            )
            CoreLogger.notice("onWebSocketOpened :" + (params as InviteSession.OpenIdInvite).version)
        }
    }

    fun sendDecodeMessage() {
        inviterMessageSender.sendDecodeAbilityMessage {
            // The decode height is the largest the local decoder supports at the screen width, capped to 1080.
            it.params("decodeHeight", DisplayUtil.getSupportDecodeHeight(DisplayUtil.getMaxWidth(1080)))
        }
    }

    fun sendTouchDown(motionEvent: MotionEvent) {
        inviterMessageSender.sendDrawMessage(motionEvent)
    }

    fun sendKeyCode(keyCode: Int) {
        inviterMessageSender.sendKeyEventMessage(keyCode)
    }

    fun sendTouchUp(motionEvent: MotionEvent) {
        inviterMessageSender.sendTouchMessage(motionEvent)
    }

    fun sendVerifyMessage(assistCode: String) {
        inviterMessageSender.sendVerifyMessage(1) { it.assistCode = assistCode }
    }

    fun trySmsInvite() {
        CoreLogger.info("try sms invite!")
        // Nothing is sent unless registration info arrived with a non-empty SMS activation code.
        if (registerInfo != null && registerInfo!!.smsActiveCode.isNotEmpty()) {
            SmsSendUtil.sendSms(
                context,
                params.mInviteeInfo.phoneNumber,
                registerInfo!!.smsActiveCode,
                (params as InviteSession.OpenIdInvite).mode
            )
        }
    }

    /**
     * AssistedInvite never falls back to SMS: CODE_OLD_VERSION ends with 2600 and any other code
     * ends with 1300. Other invites send an SMS only when at least one active subscription exists.
     * Without a SIM the session just waits for the invite timeout.
     */
    fun checkInviteFallback() {
        if (params is InviteSession.AssistedInvite) {
            CoreLogger.notice("family inviter only allow push")
            if (pushCode.get() == PushVerifyResult.CODE_OLD_VERSION) {
                finishWithError(2600)
            } else {
                EventTracker.newSingleEvent("10124_1")
                    .putString("sub_id", "10124_1_5")
                    .putString("1", params.type.toString())
                    .putString("2", "family inviter timeout")
                    .report()
                finishWithError(1300)
            }
        } else {
            if (TelephonyUtils.getActiveSubCount(context) <= 0) {
                CoreLogger.notice("There is no sim card!")
            } else {
                trySmsInvite()
            }
        }
    }

    /**
     * The base session sends its own messages through the same inviter sender.
     */
    override fun getMessageSender(): MessageSender {
        return inviterMessageSender
    }
}
