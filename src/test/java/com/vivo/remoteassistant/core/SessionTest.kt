/*
 * Runs the app's own inviter and invitee sessions against a local AssistServer, with the test
 * playing the other side through a bare WebSocketService and SignalingClient. The class registers
 * itself with RemoteAssistantManager. Its @MethodAnnotation methods add each delivered state or
 * Cmd to seen, which until() polls while pumping the main looper. Each test starts with no session
 * running: the constructor and stop() both call end(), and stop() unregisters the class before
 * that.
 */
package com.vivo.remoteassistant.core

import android.os.Looper
import android.view.MotionEvent
import app.lorbefen.message.DeliverSipAccount
import app.lorbefen.message.ReceivedMessage
import app.lorbefen.message.WsResponseBody
import app.eventreport.EventReportCallback
import app.webrtc.AppGlobals
import com.vivo.librtcsdk.api.RTCConfig
import com.vivo.librtcsdk.siphelper.siphandler.SignalingClient
import com.vivo.remoteassistant.core.message.Message
import com.vivo.remoteassistant.core.network.NetworkService
import com.vivo.remoteassistant.core.network.WebSocketService
import com.vivo.remoteassistant.utils.PrivacyUtils
import com.vivo.vcode.Tracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rtc.SipAccountConfig
import rtc.report.MainThreadReportListener
import standin.AssistServer
import java.lang.reflect.Proxy

/** Each session against the stand-in server, the other side played by a bare socket and SIP client. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {
    private val server = AssistServer("stubs/server/assist-data.json")
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * A copy-on-write list, so until() can read it while states are being added.
     */
    private val seen = java.util.concurrent.CopyOnWriteArrayList<Any>()

    init {
        System.setProperty("assist.server", "127.0.0.1:" + server.start(0))
        RemoteAssistantManager.initialize(RuntimeEnvironment.getApplication())
        // Cleared, so the "code" waits in the tests see only the code their own invite produces.
        RTCConfig.INSTANCE.connectionCode = null
        // a session an earlier test class left running (e.g. the front page's) must end first
        end()
    }

    /** Ends whatever session is running, so the next test (or test class) can start one. */
    private fun end() {
        (RemoteAssistantManager.getInviterSession() ?: RemoteAssistantManager.getInviteeSession())?.closeSession()
        // Closes just one session, the inviter's if there is one, else the invitee's, then waits
        // until none is assisting.
        until("no running session") { !RemoteAssistantManager.isAssisting() }
    }

    @After
    fun stop() {
        // Unregisters first, so states from the session being closed are not added to seen.
        RemoteAssistantManager.unregister(this)
        end()
        server.stop()
    }

    /**
     * The parameter type of each handler is what the tests later search seen for.
     */
    @MethodAnnotation
    fun onConnected(state: ConnectionState.ConnectedState) { seen.add(state) }

    @MethodAnnotation
    fun onWaiting(state: ConnectionState.WaitingState) { seen.add(state) }

    @MethodAnnotation
    fun onError(state: ConnectionState.ErrorState) { seen.add(state) }

    @MethodAnnotation
    fun onCmd(message: Message.Cmd) { seen.add(message) }

    /**
     * A timeout shorter than the default lets the retry loop in the inviter test try again. The
     * failure message lists everything seen so far.
     */
    private fun until(what: String, ms: Long = 15000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!cond()) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
            check(System.currentTimeMillis() < end) { "no $what; seen $seen" }
        }
    }

    private fun device(id: String) = AppGlobals.context.getSharedPreferences("vivo_identifier", 0).edit().putString("vaid", id).commit()

    @Test
    fun inviterSessionConnectsAndMessagesCross() {
        device("dev-inviter")
        PrivacyUtils.setPrivacyAgreed(true)
        // The SIP report events checked at the end of this test are looked for in Tracker.KEPT.
        MainThreadReportListener.getInstance().setDelegate(EventReportCallback())
        RemoteAssistantManager.register(this)
        val session = RemoteAssistantManager.createInviterSession(InviteSession.OpenIdInviteBuilder()
            .setEnabled(false).setPhoneNumber(false, "13800000001").setPhoneNumber(true, "13800000002").build())!!
        session.invite()
        // The code shows up in RTCConfig once the invite has registered.
        until("code") { !RTCConfig.INSTANCE.connectionCode.isNullOrEmpty() }
        val code = RTCConfig.INSTANCE.connectionCode
        // The peer's socket and token are taken under the invitee id.
        device("dev-invitee")
        val ws = WebSocketService(scope, NetworkService.okHttpClient)
        val replies = Channel<WsResponseBody>(Channel.UNLIMITED)
        val flow = ws.connect(NetworkService.getToken(AppGlobals.context)!!, code)
        scope.launch(start = CoroutineStart.UNDISPATCHED) { flow.collect { if (it is WebSocketService.WebSocketEvent.MessageEvent) replies.send(it.response) } }
        suspend fun next(a: String): WsResponseBody { while (true) replies.receive().let { if (it.receivedAction == a) return it } }
        // The accounts come from the beAssistedRegister reply to the peer's own request.
        val accounts = runBlocking { ws.requestSipAccount("13800000001", code); next("beAssistedRegister") }
            .let { AssistSession.gson.fromJson(it.data, DeliverSipAccount::class.java) }
        val peer = SignalingClient()
        val acc = accounts.createInviteeSipAccount()
        val call = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SignalingClient.SignalingCallListener::class.java)) { _, _, _ -> null }
        val open = Channel<Any?>(1)
        // Accepts the session's arriving call with the single-candidate SDP. The call listener
        // ignores all its events.
        peer.open(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SignalingClient.SignalingClientListener::class.java)) { _, m, a ->
            when (m.name) {
                "onOpenReply" -> open.trySend(a[2])
                "onCallArrivedEvent" -> peer.accept(a[0] as String, hashMapOf<String, Any>("signaling-sdp" to
                    "v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=rtcp:9 IN IP4 0.0.0.0\r\na=candidate:1 1 udp 1 127.0.0.1 5000 typ host\r\n"))
                "getConnectionByJobId" -> return@newProxyInstance call
            }
            null
        } as SignalingClient.SignalingClientListener, AppGlobals.context, hashMapOf("pref_sip_user" to acc.sipUserName,
            "pref_sip_password" to acc.sipPasswd, "pref_proxy_domain" to acc.sipDomain, "pref_domain_proxy" to acc.sipDomainProxy,
            "aes-gcm-key" to acc.cipherKey, "aes-gcm-iv" to acc.iv, "aes-gcm-aad" to acc.aad))
        runBlocking { open.receive() }
        // "invite" may overtake "notifyAssist" in the session, which then takes a repeated one (see InviterScreensTest)
        for (i in 1..4) if (ConnectionState.ConnectedState !in seen) runCatching { ws.notifyInviterRegister("13800000001", code, false); until("connected", 4000) { ConnectionState.ConnectedState in seen } }
        until("connected") { seen.contains(ConnectionState.ConnectedState) }
        session.sendKeyCode(2)
        // Skips received messages until the key code sent by the session arrives as a KeyEvent.
        runBlocking { while (AssistSession.gson.fromJson(next("receiveMessage").data, ReceivedMessage::class.java).message !is Message.KeyEvent) Unit }
        ws.sendChatMessage(Message.Cmd(7))
        until("cmd") { seen.any { it is Message.Cmd && it.subType == 7 } }
        // the invitee's socket drops three times (reconnecting in between): the third ends the session
        ws.disconnect(true)
        // With it = 0 it waits for retry count 1, then reconnects and drops again; with it = 1 it
        // waits for 2. The drop after that is the third.
        repeat(2) {
            until("drop") { session.peerRetryCount == it + 1 }
            val again = WebSocketService(scope, NetworkService.okHttpClient)
            // first() waits for the new connection's first event before that connection is
            // dropped.
            runBlocking { again.connect(NetworkService.getToken(AppGlobals.context)!!, code).first() }
            again.disconnect(true)
        }
        // ErrorState is matched by equality with code 7000.
        until("error") { seen.contains(ConnectionState.ErrorState(7000)) }
        // the SIP events of the placed, rung, answered and hung-up call went out as EventReportCallback's
        val ids = listOf("A676|10072", "A676|10084", "A676|10078", "A676|10087")
        // Each id needs a kept event whose params include this session's code.
        until("SIP events") { ids.all { id -> Tracker.KEPT.any { it.eventId == id && code in it.params.values } } }
    }

    @MethodAnnotation
    fun onVerify(state: ConnectionState.VerifyState) { seen.add(state) }

    @Test
    fun inviteeSessionRefusesAWrongVerifyCodeThenConnects() {
        device("dev-inviter")
        val ws = WebSocketService(scope, NetworkService.okHttpClient)
        val replies = Channel<WsResponseBody>(Channel.UNLIMITED)
        // An empty code registers this socket as the inviter, asking for a new code.
        val flow = ws.connect(NetworkService.getToken(AppGlobals.context)!!, "")
        scope.launch(start = CoroutineStart.UNDISPATCHED) { flow.collect { if (it is WebSocketService.WebSocketEvent.MessageEvent) replies.send(it.response) } }
        suspend fun next(a: String): WsResponseBody { while (true) replies.receive().let { if (it.receivedAction == a) return it } }
        val code = runBlocking {
            ws.requestConnectionCode("13800000002", app.lorbefen.message.VerifyData("13800000001", "", "", 1), 1, null)
            AssistSession.gson.fromJson(next("assistRegisterv2").data, app.lorbefen.message.RegisterInfo::class.java).activeCode
        }
        device("dev-invitee")
        RemoteAssistantManager.register(this)
        // The session joins the code obtained by the bare socket, as the number the socket asked
        // to invite.
        val session = RemoteAssistantManager.createInviteeSession(InviteSession.CodeInviteBuilder().setType(1).setConnectionCode(code)
            .setPhoneNumber(false, "13800000001").setPhoneNumber(true, "13800000002").build())!!
        assertTrue(session.shouldVerify())
        // onInvited leads the server to send notifyAssist and invite to the bare socket, as
        // awaited next.
        session.onInvited()
        val accounts = runBlocking { AssistSession.gson.fromJson(next("notifyAssist").data, DeliverSipAccount::class.java) }
        assertEquals(1, runBlocking { next("invite") }.data!!.asJsonObject["secondCheck"].asInt)
        val caller = SignalingClient()
        val acc = accounts.createInviterSipAccount()
        val call = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SignalingClient.SignalingCallListener::class.java)) { _, _, _ -> null }
        val open = Channel<Any?>(1)
        caller.open(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SignalingClient.SignalingClientListener::class.java)) { _, m, a ->
            if (m.name == "onOpenReply") open.trySend(a[2])
            if (m.name == "getConnectionByJobId") call else null
        } as SignalingClient.SignalingClientListener, AppGlobals.context, hashMapOf("pref_sip_user" to acc.sipUserName,
            "pref_sip_password" to acc.sipPasswd, "pref_proxy_domain" to acc.sipDomain, "pref_domain_proxy" to acc.sipDomainProxy,
            "aes-gcm-key" to acc.cipherKey, "aes-gcm-iv" to acc.iv, "aes-gcm-aad" to acc.aad))
        runBlocking { open.receive() }
        caller.call("job", hashMapOf("username" to "sip:${accounts.beAssistedAccount}@127.0.0.1", "signaling-sdp" to
            "v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=rtcp:9 IN IP4 0.0.0.0\r\na=candidate:1 1 udp 1 127.0.0.1 5000 typ host\r\n"))
        until("verify") { seen.any { it is ConnectionState.VerifyState } }
        // Media is started before acceptCall, and a second VerifyState must follow the accept.
        MultiMediaManager.startMedia(true)
        session.acceptCall()
        until("verify after accept") { seen.count { it is ConnectionState.VerifyState } >= 2 }
        // Prefixing "x" makes the code wrong, so the first verdict must report failure.
        ws.sendChatMessage(Message.Verify(1).also { it.assistCode = "x" + session.mVerifyCode })
        // Reads the next received message as a Verify; any other message type fails the cast.
        suspend fun verdict() = AssistSession.gson.fromJson(next("receiveMessage").data, ReceivedMessage::class.java).message as Message.Verify
        assertTrue(!runBlocking { verdict() }.verifySuccess)
        ws.sendChatMessage(Message.Verify(1).also { it.assistCode = session.mVerifyCode })
        assertTrue(runBlocking { verdict() }.verifySuccess)
        until("connected") { seen.contains(ConnectionState.ConnectedState) }
    }

    @Test
    fun refusalEndsTheInviterSessionWithItsCode() {
        device("dev-inviter")
        RemoteAssistantManager.register(this)
        RemoteAssistantManager.createInviterSession(InviteSession.OpenIdInviteBuilder()
            .setPhoneNumber(false, "13800000001").setPhoneNumber(true, "13800000002").build())!!.invite()
        until("code") { !RTCConfig.INSTANCE.connectionCode.isNullOrEmpty() }
        device("dev-invitee")
        // The refusal is sent under the invitee id with code 2000, and the inviter session must
        // end in ErrorState(2000).
        NetworkService.getHttpApi().refuseReceipt(NetworkService.getToken(AppGlobals.context),
            app.lorbefen.message.RefuseAssistInfo("dev-invitee", RTCConfig.INSTANCE.connectionCode, 2000, "range set to none!")).execute()
        until("refusal") { seen.contains(ConnectionState.ErrorState(2000)) }
    }
}
