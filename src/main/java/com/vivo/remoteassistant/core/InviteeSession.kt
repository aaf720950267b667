/*
 * Runs the receiving side of an assist session, from the first websocket contact to SIP
 * registration and the verify exchange. onInvited opens the websocket for the connection code and
 * asks for a SIP account on the first open. When the account arrives, it registers it once, with
 * InviteeSipCallback taking the SIP events that follow. Verify messages are checked against a
 * four-digit code; every other message goes out on eventFlow. Commands go out through a
 * MessageSender over the same websocket. release undoes the registration, stops screen capture and
 * disconnects the socket.
 */
package com.vivo.remoteassistant.core

import android.content.Intent
import android.text.TextUtils
import app.contacts2.ContactUtils
import app.lorbefen.message.DeliverSipAccount
import app.lorbefen.message.ReceivedMessage
import com.vivo.librtcsdk.webrtchelper.ScreenCapturerService
import com.vivo.remoteassistant.core.message.Message
import com.vivo.remoteassistant.core.message.MessageSender
import com.vivo.remoteassistant.core.network.WebSocketService
import com.vivo.remoteassistant.repository.PersistRepository
import com.vivo.remoteassistant.ui.utils.DisplayUtil
import app.datareport.EventTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import rtc.RtcManager
import rtc.SipAccountConfig
import java.security.SecureRandom
import java.util.concurrent.atomic.AtomicBoolean

class InviteeSession(
    params: InviteSession
):AssistSession(params) {

    /**
     * Built on first use over the same webSocketService that onInvited reads from, so outgoing
     * commands and incoming events share one connection.
     */
    private val mMessageSender: MessageSender by lazy {
        MessageSender(webSocketService)
    }
    /**
     * Evaluated once per session. AccountInvite never verifies. Other invites verify only when
     * assistantRange is 0 and the inviter's number is not a contact, so a stranger at range 0
     * gives true and a known contact gives false. Later changes to the range or the contacts do
     * not affect a running session.
     */
    internal val mNeedVerify: Boolean by lazy {
        if (hasSpecialParams()) {
            false
        } else {
            PersistRepository.assistantRange == 0
                    && !ContactUtils.isContactNumber(
                context, params.mInviterInfo.phoneNumber
            )
        }
    }
    /**
     * Fixed on first access, so the code shown in VerifyState and the code compared in onInvited
     * are always the same string.
     */
    internal val mVerifyCode: String by lazy {
        generateVerifyCode()
    }

    /**
     * Flipped by compareAndSet when SIP registration starts; release unregisters only if it is
     * true.
     */
    internal var registered = AtomicBoolean(false)

    /**
     * Taken at construction; the SIP callback subtracts it to report how many milliseconds passed
     * before the accept choice.
     */
    internal var startTime: Long = System.currentTimeMillis()

    internal var sipAccount: SipAccountConfig? = null

    /**
     * A single callback instance is handed to sipRegisterCallback and cleared again in release.
     */
    private val mSipConnectCallback = InviteeSipCallback(this)

    /**
     * Lazy, so the listener registered on connect is the same object for the whole session.
     */
    internal val sessionListener by lazy { AssistSessionWebrtcListener(this) }

    /**
     * The SIP callback is cleared only after a registration took place. The socket disconnect is
     * launched on IO rather than awaited.
     */
    override fun release() {
        CoreLogger.notice("invitee start release resources!")
        super.release()
        RtcManager.webrtcRegisterCallback(null)
        if (registered.get()) {
            RtcManager.sipUnRegister()
            RtcManager.sipRegisterCallback(null)
        }
        // Screen capture is stopped through a force-stop intent to its service before the media is
        // released.
        if (MultiMediaManager.isStarted()) {
            val context = this.context
            val stopIntent = Intent(context, ScreenCapturerService::class.java)
            stopIntent.action = ScreenCapturerService.ACTION_FORCE_STOP_NAME
            context.startService(stopIntent)
            MultiMediaManager.releaseMedia()
        }
        scope.launch(Dispatchers.IO) {
            webSocketService.disconnect()
        }
    }

    /**
     * Emits WaitingState(299), then pauses 50 ms before sipAccept, so the state change is emitted
     * ahead of the SIP accept.
     */
    fun acceptCall() {
        scope.launch {
            stateFlow.emit(ConnectionState.WaitingState(299))
            delay(50)
            CoreLogger.notice("accept call!")
            RtcManager.sipAccept()
        }
    }

    /**
     * Four digits, each drawn independently from 0–9 and joined with no separator. Leading zeros
     * are kept, so [0,4,7,1] gives "0471", out of 10,000 possible codes.
     */
    fun generateVerifyCode(): String = with(ArrayList<Int>(4)) {
        val random = SecureRandom()
        for (j in 0..3) {
            add(random.nextInt(10))
        }
        joinToString("")
    }

    /**
     * Only an AccountInvite carries a push token; every other invite type yields null.
     */
    fun getInviteeCode(): String? = when (params) {
        is InviteSession.AccountInvite -> {
            (params as InviteSession.AccountInvite).pushToken
        }
        else -> {
            null
        }
    }

    fun getInviter() = params.mInviterInfo

    fun shouldVerify(): Boolean = mNeedVerify

    /**
     * AccountInvite is checked first, so it gives 4 even though it never needs verifying.
     * Otherwise the result is 2 when verification is needed and 1 when it is not.
     */
    fun getSessionType(): Int = when {
        hasSpecialParams() -> 4
        mNeedVerify -> 2
        else -> 1
    }

    fun hasSpecialParams(): Boolean = params is InviteSession.AccountInvite

    /**
     * The returned job lives as long as the event flow is collected; if connectWebSocket returns
     * null, nothing is collected and the job ends at once.
     */
    fun onInvited(): Job = scope.launch {

        val wsCallId = params.mConnectionCode

        CoreLogger.notice("on invited: $wsCallId")

        connectWebSocket(wsCallId)?.collect {
            when (it) {
                is WebSocketService.WebSocketEvent.MessageEvent -> {
                    // Actions not named below are ignored.
                    when (it.response.receivedAction) {
                        "receiveMessage" -> {
                            val message = it.response
                            if (message.isSuccess()) {
                                message.data?.let {

                                    try {
                                        val receiveMessage = gson.fromJson(
                                            it,
                                            ReceivedMessage::class.java
                                        )

                                        // Only Verify with subType 1 is answered here; other
                                        // Verify subtypes are dropped, and any non-Verify message
                                        // is re-emitted to eventFlow for other consumers.
                                        when (val receivedMessage = receiveMessage.message) {
                                            is Message.Verify -> {
                                                if (receivedMessage.subType == 1) {
                                                    // The result is sent to the inviter before
                                                    // ConnectedState is emitted; a wrong code sends
                                                    // false and leaves the state unchanged, so another
                                                    // attempt can follow.
                                                    val verifyResult = TextUtils.equals(
                                                        receivedMessage.assistCode,
                                                        mVerifyCode
                                                    )
                                                    CoreLogger.notice("verify successful: $verifyResult")
                                                    sendVerifyResult(verifyResult)

                                                    if (verifyResult) {
                                                        stateFlow.emit(ConnectionState.ConnectedState)
                                                    }
                                                }
                                            }
                                            else -> {
                                                eventFlow.emit(receivedMessage)
                                            }
                                        }
                                    } catch (e: Exception) {
                                        // A malformed payload is only logged; the session keeps
                                        // running.
                                        CoreLogger.error("invitee parse message json failed", e)
                                    }
                                }
                            }
                        }
                        "open" -> {
                            CoreLogger.info("invitee on websocket opened, retry: ${it.retry}")
                            // A reconnect (retry true) does not request a second SIP account.
                            if (!it.retry) {
                                webSocketService.requestSipAccount(
                                    inviterPhoneNum = params.mInviterInfo.phoneNumber,
                                    connectionCode = wsCallId,
                                )
                            }
                        }
                        "otherSideDropped" -> {
                            CoreLogger.notice("invitee peer offline: ${peerRetryCount}")
                            // The count survives between drops: the first two are tolerated and
                            // the third ends the session. The SIP callback also reads this count
                            // when the peer disconnects.
                            peerRetryCount = peerRetryCount + 1
                            if (peerRetryCount > 2) {
                                finishWithError(7000)
                            }
                        }
                        "beAssistedRegister" -> {
                            val message = it.response
                            if (message.isSuccess() && message.data != null) {
                                try {
                                    val sipModel = gson.fromJson(
                                        message.data,
                                        DeliverSipAccount::class.java
                                    )
                                    val inviteeSipAccount = sipModel
                                        .createInviteeSipAccount()
                                    sipAccount = inviteeSipAccount
                                    // Only the first delivered account registers; a later one
                                    // overwrites sipAccount without registering again. The
                                    // callback is set before sipRegister so that its replies reach
                                    // it.
                                    if (registered.compareAndSet(false, true)) {
                                        stateFlow.emit(ConnectionState.WaitingState(300))
                                        RtcManager.sipRegisterCallback(mSipConnectCallback)
                                        RtcManager.sipRegister(inviteeSipAccount)
                                    }
                                } catch (e: Exception) {
                                    CoreLogger.error("invitee parse sip account failed", e)
                                    // A parse failure and a server-side failure both end with
                                    // 2100; the sub_id in the report tells them apart.
                                    finishWithError(2100)
                                    EventTracker.newSingleEvent("10124_1")
                                        .putString("sub_id", "10124_1_8")
                                        .putString("1", params.type.toString())
                                        .putString("2", "invitee parse sip account failed ${e.message}").report()
                                }
                            } else {
                                CoreLogger.notice("invitee register failed: ${message.code}, ${message.message}")
                                finishWithError(2100)
                                EventTracker.newSingleEvent("10124_1")
                                    .putString("sub_id", "10124_1_7")
                                    .putString("1", params.type.toString())
                                    .putString("2", "invitee register failed: ${message.code}, ${message.message}").report()
                            }
                        }
                    }
                }
                is WebSocketService.WebSocketEvent.FailureEvent -> {
                    finishWithError(8000)
                    EventTracker.newSingleEvent("10124_1")
                        .putString("sub_id", "10124_1_3")
                        .putString("1", params.type.toString())
                        .putString("2", "invitee websocket failure ${it.reason}").report()
                }
                else -> {}
            }
        }
    }

    override fun getMessageSender(): MessageSender = mMessageSender

    fun sendPrepareCmd() {
        mMessageSender.sendCmdMessage(3)
    }

    fun sendStopCmd() {
        mMessageSender.sendCmdMessage(7)
    }

    fun sendScreenBarrierCmd(
        screenBarrierType: Int
    ) {
        mMessageSender.sendCmdMessage(
            subType = 6
        ) {
            it.params(
                key = "screenBarrierMode",
                value = screenBarrierType
            )
        }
    }

    /**
     * Two params are sent: the requested secure mode and whether the keyguard is secure and locked
     * at the moment of sending.
     */
    fun sendSecureModeCmd(isSecureMode: Boolean) {
        mMessageSender.sendCmdMessage(
            subType = 5
        ) {
            it.params(
                key = "secureMode",
                value = isSecureMode
            )
            it.params(
                key = "LockMode",
                value = DisplayUtil.isKeyguardSecureAndLocked()
            )

        }
    }

    /** The invitee ends it: a call not yet taken is declined (603, the inviter shows a refusal), a taken one hung up (200). */
    fun endSession() {
        CoreLogger.notice("invitee end session in state: $state")
        // the ringing phone already shows the verify code, without a start time: that call is not taken yet
        RtcManager.sipCancelCall(if (state is ConnectionState.ConnectedState || (state as? ConnectionState.VerifyState)?.verifyStartTime ?: 0L > 0L) 200 else 603)
        closeSession()
    }

    /**
     * Carries only the success flag; called after each subType 1 verify attempt.
     */
    fun sendVerifyResult(success: Boolean) {
        mMessageSender.sendVerifyMessage(2) {
            it.verifySuccess = success
        }
    }

    companion object
}
