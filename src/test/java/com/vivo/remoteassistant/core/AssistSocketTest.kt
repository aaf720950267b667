/*
 * Checks the socket and SIP layers without any session running. Each side is a WebSocketService
 * connected to a local AssistServer, with its device id written just before its token is fetched,
 * and the server's replies stream into a channel of their own. inviter() opens the helper's socket
 * and registers for a code, and the invitee then joins with that code. Tests follow the server's
 * actions on those channels: notifyAssist, invite, receiveMessage and notifyAssisterRefuse. The
 * SIP tests pair RtcManager with a bare SignalingClient; both report into the shared events
 * channel, which expect() drains until every name has been seen.
 */
package com.vivo.remoteassistant.core

import android.app.Application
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
import com.vivo.librtcsdk.RTCImpl
import com.vivo.librtcsdk.SipErrorCode
import com.vivo.librtcsdk.api.MediaConfig
import com.vivo.librtcsdk.api.SipConnectionState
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
import rtc.SipAccountConfig
import rtc.WebrtcCallback
import sip.SipCallbackAdapter
import standin.AssistServer
import java.lang.reflect.Proxy

/** Both sides' websockets through the stand-in server, which the setting assist.server points at. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AssistSocketTest {
    private val server = AssistServer("stubs/server/assist-data.json")
    /**
     * Cancelled after each test, which ends the reply collectors of every side opened in it.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    init {
        // The port from start(0) is written to assist.server before any side connects.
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
        // The id must be in place before getToken, so each side's token belongs to its own device.
        AppGlobals.context.getSharedPreferences("vivo_identifier", 0).edit().putString("vaid", id).commit()
        val ws = WebSocketService(scope, NetworkService.okHttpClient)
        val flow = ws.connect(NetworkService.getToken(AppGlobals.context)!!, code)
        val replies = Channel<WsResponseBody>(Channel.UNLIMITED)
        // UNDISPATCHED attaches the collector before connect's first message can be missed.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            flow.collect { if (it is WebSocketEvent.MessageEvent) replies.send(it.response) }
        }
        return ws to replies
    }

    /**
     * Has no timeout of its own; each test wraps its steps in withTimeout. Replies with other
     * actions are discarded.
     */
    private suspend fun Channel<WsResponseBody>.next(action: String): WsResponseBody {
        while (true) receive().let { if (it.receivedAction == action) return it }
    }

    private fun inviter(): Triple<WebSocketService, Channel<WsResponseBody>, String> = runBlocking {
        val (ws, replies) = side("dev-inviter", "")
        // The code is requested only once the socket has opened.
        replies.next("open")
        ws.requestConnectionCode("13800000002", VerifyData("13800000001", "", "", 0), 1, null)
        // activeCode is taken from the assistRegisterv2 reply parsed as RegisterInfo.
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
            // The inviter's SIP user name is "assist" followed by the code; for example, code
            // "1000" gives "assist1000".
            assertEquals("assist$code", accounts.createInviterSipAccount().sipUserName)
            invitee.notifyInviterRegister("13800000001", code, true)
            // The invite pushed to the inviter carries secondCheck = 1.
            assertEquals(1, toInviter.next("invite").data!!.asJsonObject["secondCheck"].asInt)
            inviter.sendChatMessage(Message.Cmd(3).also { it.params("color", 5) })
            val received = AssistSession.gson.fromJson(toInvitee.next("receiveMessage").data, ReceivedMessage::class.java)
            val cmd = received.message as Message.Cmd
            assertEquals(3, cmd.subType)
            // The Int 5 comes back as 5.0 after the JSON round trip, because Gson reads numbers
            // with no declared type as Double.
            assertEquals(5.0, cmd.params!!["color"])
        }
    }

    @Test
    fun receivedMessageSkipsFieldsOfAnyKindAroundItsData() {
        // Fields of other kinds around data (null, object, boolean) must not stop data from being
        // read as a Cmd.
        val received = AssistSession.gson.fromJson("{\"connectionId\":null,\"data\":{\"type\":5,\"subType\":3},\"retry\":false}", ReceivedMessage::class.java)
        assertEquals(3, (received.message as Message.Cmd).subType)
    }

    @Test
    fun refusalReachesTheInviterWithItsCode() = runBlocking {
        withTimeout(10000) {
            val (_, toInviter, code) = inviter()
            val token = NetworkService.getToken(AppGlobals.context)
            // The refusal goes over HTTP with the current device id, the code and 2000. The
            // inviter's socket must get that same code back.
            NetworkService.getHttpApi().refuseReceipt(token, RefuseAssistInfo(DeviceUtil.getVaid(), code, 2000, "range set to none!")).execute()
            assertEquals(2000, toInviter.next("notifyAssisterRefuse").code)
        }
    }

    /**
     * Shared by both SIP parties. Entries from the bare client start with "peer ", this app's SIP
     * callbacks with "app ", and WebRTC callback names are sent bare.
     */
    private val events = Channel<String>(Channel.UNLIMITED)
    private val sdp = "v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=rtcp:9 IN IP4 0.0.0.0\r\na=candidate:1 1 udp 1 127.0.0.1 5000 typ host\r\n"

    /** The two SIP accounts the server hands out once both sides registered. */
    private fun accounts(): DeliverSipAccount = runBlocking {
        // The invitee's socket is used only to request the accounts; its replies are never read.
        val (_, toInviter, code) = inviter()
        side("dev-invitee", code).first.requestSipAccount("13800000001", code)
        AssistSession.gson.fromJson(toInviter.next("notifyAssist").data, DeliverSipAccount::class.java)
    }

    /**
     * Every method of the interface forwards its name and arguments to on, whose result becomes
     * the method's return value.
     */
    private inline fun <reified T> listener(crossinline on: (String, Array<Any?>?) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, args -> on(m.name, args) } as T

    /** A bare signalling client for the other side: it answers offers with one candidate and reports the rest. */
    private suspend fun peer(account: SipAccountConfig): SignalingClient {
        val client = SignalingClient()
        val call = listener<SignalingClient.SignalingCallListener> { name, _ -> events.trySend("peer $name"); null }
        client.open(listener<SignalingClient.SignalingClientListener> { name, args ->
            when (name) {
                "onCallArrivedEvent" -> client.accept(args!![0] as String, hashMapOf<String, Any>("signaling-sdp" to sdp))
                "onOpenReply" -> events.trySend("peer " + args!![2])
                "getConnectionByJobId" -> return@listener call
            }
            null
        }, AppGlobals.context, hashMapOf("pref_sip_user" to account.sipUserName, "pref_sip_password" to account.sipPasswd,
            "pref_proxy_domain" to account.sipDomain, "pref_domain_proxy" to account.sipDomainProxy,
            "aes-gcm-key" to account.cipherKey, "aes-gcm-iv" to account.iv, "aes-gcm-aad" to account.aad))
        // Assumes the open reply is the first event queued; it must report SUCCESS.
        assertEquals("peer SUCCESS", events.receive())
        return client
    }

    /**
     * Order does not matter, and events not asked for or seen twice are simply passed over. Waits
     * with no limit of its own.
     */
    private suspend fun expect(vararg names: String) {
        val seen = mutableSetOf<String>()
        while (!seen.containsAll(names.toList())) seen.add(events.receive())
    }

    /** This app's RTC side, registered with the account; its callbacks land in events. */
    private suspend fun rtc(account: SipAccountConfig) {
        RtcManager.init(RuntimeEnvironment.getApplication())
        // No video source, so only the signalling and ICE paths are exercised.
        RtcManager.setWebrtc(MediaConfig(MediaConfig.VideoConfig().apply { source = MediaConfig.VideoSource.VIDEO_SOURCE_NULL }, MediaConfig.AudioConfig()), null, null, false)
        RtcManager.webrtcRegisterCallback(listener<WebrtcCallback> { name, _ -> events.trySend(name) })
        RtcManager.sipRegisterCallback(object : SipCallbackAdapter() {
            override fun onOpenReply(status: IRCDeviceListener.RCConnectivityStatus?, codes: SipErrorCode.ErrorCodes?, s: String?) {
                events.trySend("app $codes")
            }

            override fun onCallOutgoingConnectedEvent() {
                events.trySend("app outgoing connected")
            }

            override fun onCallArrivedEvent(msg: String?, data: String?, extra: HashMap<String, String>?) {
                // The accept runs on the test scope rather than inside the callback.
                scope.launch { RtcManager.sipAccept() }
            }

            override fun onCallIncomingConnectedEvent() {
                events.trySend("app incoming connected")
            }
        })
        RtcManager.sipRegister(account)
        // Registration must succeed before any call is placed or awaited.
        assertEquals("app SUCCESS", events.receive())
    }

    @Test
    fun inviterCallReachesSipAndMediaConnected() = runBlocking {
        withTimeout(15000) {
            val accounts = accounts()
            peer(accounts.createInviteeSipAccount())
            rtc(accounts.createInviterSipAccount())
            // The invite runs on the test scope, so expect() can gather both sides' events at the
            // same time.
            scope.launch { RtcManager.sipStartInvite(accounts.createInviteeSipAccount()) }
            expect("app outgoing connected", "onIceConnected", "peer onCallIncomingConnectedEvent")
            RtcManager.sipUnRegister()
        }
    }

    @Test
    fun inviteeAcceptsAnArrivingCall() = runBlocking {
        withTimeout(15000) {
            val accounts = accounts()
            rtc(accounts.createInviteeSipAccount())
            // an earlier call ended, then a network change: the next call is a new one, not a re-invite
            RTCImpl.INSTANCE.setSipConnectionState(SipConnectionState.DISCONNECTED)
            RTCImpl.INSTANCE.onConnectivityEvent(null, IRCDeviceListener.RCConnectivityStatus.RCConnectivityStatusWiFi)
            val caller = peer(accounts.createInviterSipAccount())
            caller.call("job", hashMapOf("username" to "sip:${accounts.beAssistedAccount}@127.0.0.1", "signaling-sdp" to sdp))
            // Both ends must report connected, and ICE must complete on this app's side.
            expect("onIceConnected", "peer onCallOutgoingConnectedEvent", "app incoming connected")
            RtcManager.sipUnRegister()
        }
    }
}
