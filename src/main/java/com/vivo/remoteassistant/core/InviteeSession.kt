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
    params: ConnectParams
):AssistSession(params) {

    private val mMessageSender: MessageSender by lazy {
        MessageSender(getWebSocketService())
    }
    internal val mNeedVerify: Boolean by lazy {
        if (hasSpecialParams()) {
            false
        } else {
            PersistRepository.getAssistantRange() == 0
                    && !ContactUtils.isContactNumber(
                getContext(), getConnectParams().inviter.phoneNumber
            )
        }
    }
    internal val mVerifyCode: String by lazy {
        generateVerifyCode()
    }

    internal var registered = AtomicBoolean(false)

    internal var startTime: Long = System.currentTimeMillis()

    internal var sipAccount: SipAccountConfig? = null

    private val mSipConnectCallback = InviteeSipCallback(this)

    override fun release() {
        CoreLogger.info.notice("invitee start release resources!")
        super.release()
        RtcManager.setSessionListener(null)
        if (registered.get()) {
            RtcManager.unregister()
            RtcManager.setSipCallback(null)
        }
        if (MultiMediaManager.isStarted()) {
            val context = getContext()
            val stopIntent = Intent(context, ScreenCapturerService::class.java)
            stopIntent.action = ScreenCapturerService.ACTION_FORCE_STOP_NAME
            context.startService(stopIntent)
            MultiMediaManager.releaseMedia()
        }
        getSessionScope().launch(Dispatchers.IO) {
            getWebSocketService().close()
        }
    }

    fun acceptCall() {
        getSessionScope().launch {
            getStateFlow().emit(ConnectionState.WaitingState(299))
            delay(50)
            CoreLogger.info.notice("accept call!")
            RtcManager.acceptCall()
        }
    }

    fun generateVerifyCode(): String = with(ArrayList<Int>(4)) {
        val random = SecureRandom()
        for (j in 0..3) {
            add(random.nextInt(10))
        }
        joinToString("")
    }

    fun getInviteeCode(): String? = when (getConnectParams()) {
        is ConnectParams.AccountInvite -> {
            (getConnectParams() as ConnectParams.AccountInvite).pushToken
        }
        else -> {
            null
        }
    }

    fun getInviter() = getConnectParams().inviter

    fun shouldVerify(): Boolean = mNeedVerify

    fun getSessionType(): Int = when {
        hasSpecialParams() -> 4
        mNeedVerify -> 2
        else -> 1
    }

    fun hasSpecialParams(): Boolean = getConnectParams() is ConnectParams.AccountInvite

    fun onInvited(): Job = getSessionScope().launch {

        val wsCallId = (getConnectParams() as ConnectParams.InviteeConnectParams).wsCallId

        CoreLogger.info.notice("on invited: $wsCallId")

        connectWebSocket(wsCallId)?.collect {
            when (it) {
                is WebSocketService.WebSocketEvent.MessageEvent -> {
                    when (it.response.receivedAction) {
                        "receiveMessage" -> {
                            val message = it.response
                            if (message.isSuccess) {
                                message.data?.let {

                                    try {
                                        val receiveMessage = getJsonParser().fromJson(
                                            data = it,
                                            classOfT = ReceivedMessage::class.java
                                        )

                                        when (val receivedMessage = receiveMessage.message) {
                                            is Message.Verify -> {
                                                if (receivedMessage.subType == 1) {
                                                    val verifyResult = TextUtils.equals(
                                                        receivedMessage.assistCode,
                                                        mVerifyCode
                                                    )
                                                    CoreLogger.info.notice("verify successful: $verifyResult")
                                                    sendVerifyResult(verifyResult)

                                                    if (verifyResult) {
                                                        getStateFlow().emit(ConnectionState.ConnectedState)
                                                    }
                                                }
                                            }
                                            else -> {
                                                getMessageFlow().emit(receivedMessage)
                                            }
                                        }
                                    } catch (e: Exception) {
                                        CoreLogger.info.error("invitee parse message json failed", e)
                                    }
                                }
                            }
                        }
                        "open" -> {
                            CoreLogger.info.debug("invitee on websocket opened, retry: ${it.isRetry}")
                            if (!it.isRetry) {
                                getWebSocketService().registerInvitee(
                                    clientId = getConnectParams().inviter.phoneNumber,
                                    wsCallId = wsCallId,
                                )
                            }
                        }
                        "otherSideDropped" -> {
                            CoreLogger.info.notice("invitee peer offline: ${peerOfflineCount}")
                            peerOfflineCount = peerOfflineCount + 1
                            if (peerOfflineCount > 2) {
                                notifyError(7000)
                            }
                        }
                        "beAssistedRegister" -> {
                            val message = it.response
                            if (message.isSuccess && message.data != null) {
                                try {
                                    val sipModel = getJsonParser().fromJson(
                                        data = message.data,
                                        classOfT = DeliverSipAccount::class.java
                                    )
                                    val inviteeSipAccount = sipModel
                                        .createInviteeSipAccount()
                                    sipAccount = inviteeSipAccount
                                    if (registered.compareAndSet(false, true)) {
                                        getStateFlow().emit(ConnectionState.WaitingState(300))
                                        RtcManager.setSipCallback(mSipConnectCallback)
                                        RtcManager.register(inviteeSipAccount)
                                    }
                                } catch (e: Exception) {
                                    CoreLogger.info.error("invitee parse sip account failed", e)
                                    notifyError(2100)
                                    EventTracker.newSingleEvent("10124_1")
                                        .putString("sub_id", "10124_1_8")
                                        .putString("1", getConnectParams().type.toString())
                                        .putString("2", "invitee parse sip account failed ${e.message}").report()
                                }
                            } else {
                                CoreLogger.info.notice("invitee register failed: ${message.code}, ${message.message}")
                                notifyError(2100)
                                EventTracker.newSingleEvent("10124_1")
                                    .putString("sub_id", "10124_1_7")
                                    .putString("1", getConnectParams().type.toString())
                                    .putString("2", "invitee register failed: ${message.code}, ${message.message}").report()
                            }
                        }
                    }
                }
                is WebSocketService.WebSocketEvent.FailureEvent -> {
                    notifyError(8000)
                    EventTracker.newSingleEvent("10124_1")
                        .putString("sub_id", "10124_1_3")
                        .putString("1", getConnectParams().type.toString())
                        .putString("2", "invitee websocket failure ${it.error}").report()
                }
            }
        }
    }

    override fun getSessionSender(): MessageSender = mMessageSender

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
            cmd = 6
        ) {
            it.params(
                key = "screenBarrierMode",
                value = screenBarrierType
            )
        }
    }

    fun sendSecureModeCmd(isSecureMode: Boolean) {
        mMessageSender.sendCmdMessage(
            cmd = 5
        ) {
            it.params(
                key = "secureMode",
                value = isSecureMode
            )
            it.params(
                key = "LockMode",
                value = DisplayUtil.getLockMode()
            )

        }
    }

    fun sendVerifyResult(success: Boolean) {
        mMessageSender.sendVerifyMessage(2) {
            it.setVerifySuccess(success)
        }
    }

    companion object
}
