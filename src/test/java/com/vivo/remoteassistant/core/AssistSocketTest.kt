package com.vivo.remoteassistant.core

import android.app.Application
import android.provider.Settings
import app.lorbefen.message.DeliverSipAccount
import app.lorbefen.message.ReceivedMessage
import app.lorbefen.message.RefuseAssistInfo
import app.lorbefen.message.RegisterInfo
import app.lorbefen.message.VerifyData
import app.lorbefen.message.WsResponseBody
import app.webrtc.AppGlobals
import com.vivo.remoteassistant.core.message.Message
import com.vivo.remoteassistant.core.network.NetworkService
import com.vivo.remoteassistant.core.network.WebSocketService
import com.vivo.remoteassistant.core.network.WebSocketService.WebSocketEvent
import com.vivo.remoteassistant.utils.DeviceUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import com.vivo.librtcsdk.SipErrorCode
import com.vivo.librtcsdk.api.MediaConfig
import com.vivo.librtcsdk.siphelper.sipInterface.IRCDeviceListener
import com.vivo.librtcsdk.siphelper.siphandler.SignalingClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import rtc.RtcManager
import rtc.WebrtcCallback
import sip.SipCallbackAdapter
import standin.AssistServer
import java.lang.reflect.Proxy

/** Both sides' websockets through the stand-in server, which the setting assist.server points at. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AssistSocketTest {
    private val server = AssistServer("stubs/server/assist-data.json")
    private val scope = CoroutineScope(Dispatchers.IO)

    init {
        System.setProperty("assist.server", "127.0.0.1:" + server.start(0))
        AppGlobals.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun stop() {
        scope.cancel()
        server.stop()
    }

    /** A side as device [id]: its socket and the server's replies. */
    private fun side(id: String, code: String): Pair<WebSocketService, Channel<WsResponseBody>> {
        Settings.Secure.putString(AppGlobals.context.contentResolver, Settings.Secure.ANDROID_ID, id)
        val ws = WebSocketService(scope, NetworkService.okHttpClient)
        val flow = ws.connect(NetworkService.getToken(AppGlobals.context)!!, code)
        val replies = Channel<WsResponseBody>(Channel.UNLIMITED)
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            flow.collect { if (it is WebSocketEvent.MessageEvent) replies.send(it.response) }
        }
        return ws to replies
    }

    private suspend fun Channel<WsResponseBody>.next(action: String): WsResponseBody {
        while (true) receive().let { if (it.receivedAction == action) return it }
    }

    private fun inviter(): Triple<WebSocketService, Channel<WsResponseBody>, String> = runBlocking {
        val (ws, replies) = side("dev-inviter", "")
        replies.next("open")
        ws.requestConnectionCode("13800000002", VerifyData("13800000001", "", "", 0), 1, null)
        val info = replies.next("assistRegisterv2").data
        Triple(ws, replies, AssistSession.gson.fromJson(info, RegisterInfo::class.java).activeCode)
    }

    @Test
    fun registeredSidesGetSipAccountsAndExchangeMessages() = runBlocking {
        withTimeout(10000) {
            val (inviter, toInviter, code) = inviter()
            val (invitee, toInvitee) = side("dev-invitee", code)
            toInvitee.next("open")
            invitee.requestSipAccount("13800000001", code)
            assertTrue(toInvitee.next("beAssistedRegister").isSuccess())
            val accounts = AssistSession.gson.fromJson(toInviter.next("notifyAssist").data, DeliverSipAccount::class.java)
            assertEquals("assist$code", accounts.createInviterSipAccount().sipUserName)
            invitee.notifyInviterRegister("13800000001", code, true)
            assertEquals(1, toInviter.next("invite").data!!.asJsonObject["secondCheck"].asInt)
            inviter.sendChatMessage(Message.Cmd(3).also { it.params("color", 5) })
            val received = AssistSession.gson.fromJson(toInvitee.next("receiveMessage").data, ReceivedMessage::class.java)
            val cmd = received.message as Message.Cmd
            assertEquals(3, cmd.subType)
            assertEquals(5.0, cmd.params!!["color"])
        }
    }

    @Test
    fun refusalReachesTheInviterWithItsCode() = runBlocking {
        withTimeout(10000) {
            val (_, toInviter, code) = inviter()
            val token = NetworkService.getToken(AppGlobals.context)
            NetworkService.getHttpApi().refuseReceipt(token, RefuseAssistInfo(DeviceUtil.getVaid(), code, 2000, "range set to none!")).execute()
            assertEquals(2000, toInviter.next("notifyAssisterRefuse").code)
        }
    }

    @Test
    fun inviterCallReachesSipAndMediaConnected() = runBlocking {
        withTimeout(15000) {
            val (_, toInviter, code) = inviter()
            val (invitee, _) = side("dev-invitee", code)
            invitee.requestSipAccount("13800000001", code)
            val accounts = AssistSession.gson.fromJson(toInviter.next("notifyAssist").data, DeliverSipAccount::class.java)
            // the invitee's SIP side: a bare signalling client that answers the offer with one candidate
            val calleeConfig = hashMapOf<String, Any>()
            val callee = SignalingClient()
            val events = Channel<String>(Channel.UNLIMITED)
            val calleeListener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SignalingClient.SignalingClientListener::class.java)) { _, m, args ->
                when (m.name) {
                    "onCallArrivedEvent" -> callee.accept(args[0] as String, hashMapOf<String, Any>("signaling-sdp" to
                            "v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=rtcp:9 IN IP4 0.0.0.0\r\na=candidate:1 1 udp 1 127.0.0.1 5000 typ host\r\n"))
                    "onOpenReply" -> events.trySend("callee " + args[2])
                    "getConnectionByJobId" -> return@newProxyInstance Proxy.newProxyInstance(javaClass.classLoader,
                            arrayOf(SignalingClient.SignalingCallListener::class.java)) { _, _, _ -> null }
                }
                null
            } as SignalingClient.SignalingClientListener
            accounts.createInviteeSipAccount().let {
                calleeConfig.putAll(mapOf("pref_sip_user" to it.sipUserName, "pref_sip_password" to it.sipPasswd, "pref_proxy_domain" to it.sipDomain,
                    "pref_domain_proxy" to it.sipDomainProxy, "aes-gcm-key" to it.cipherKey, "aes-gcm-iv" to it.iv, "aes-gcm-aad" to it.aad))
            }
            callee.open(calleeListener, AppGlobals.context, calleeConfig)
            assertEquals("callee SUCCESS", events.receive())
            RtcManager.init(RuntimeEnvironment.getApplication())
            RtcManager.setWebrtc(MediaConfig(MediaConfig.VideoConfig().apply { source = MediaConfig.VideoSource.VIDEO_SOURCE_NULL }, MediaConfig.AudioConfig()), null, null, false)
            RtcManager.webrtcRegisterCallback(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebrtcCallback::class.java)) { _, m, _ ->
                events.trySend(m.name)
            } as WebrtcCallback)
            RtcManager.sipRegisterCallback(object : SipCallbackAdapter() {
                override fun onOpenReply(status: IRCDeviceListener.RCConnectivityStatus?, codes: SipErrorCode.ErrorCodes?, s: String?) {
                    events.trySend("caller $codes")
                }

                override fun onCallOutgoingConnectedEvent() {
                    events.trySend("connected")
                }
            })
            RtcManager.sipRegister(accounts.createInviterSipAccount())
            assertEquals("caller SUCCESS", events.receive())
            scope.launch { RtcManager.sipStartInvite(accounts.createInviteeSipAccount()) }
            assertEquals(setOf("connected", "onIceConnected"), setOf(events.receive(), events.receive()))
            RtcManager.sipUnRegister()
        }
    }
}
