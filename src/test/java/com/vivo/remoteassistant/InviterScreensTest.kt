/*
 * Runs the helper's side of remote assistance end to end against a local AssistServer. The invitee
 * side is played by a WebSocketService plus a SignalingClient, whose listeners are reflection
 * proxies that record method names in peerEvents and socket messages in received. The helpers
 * build on each other. invite() makes the session and the waiting screen and waits for a
 * connection code. join() uses that code to get SIP accounts, register the peer and make the
 * helper's call ring. answer() accepts the call, and control() follows the waiting screen into the
 * control screen. State shared across steps lives in RTCConfig.INSTANCE, the manager's global
 * sessions and callId, and @After clears it.
 */
package com.vivo.remoteassistant

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.lorbefen.message.DeliverSipAccount
import app.lorbefen.message.ReceivedMessage
import app.webrtc.AppGlobals
import com.vivo.librtcsdk.api.RTCConfig
import com.vivo.librtcsdk.siphelper.siphandler.SignalingClient
import com.vivo.remoteassistant.core.AssistSession
import com.vivo.remoteassistant.core.InviteSession
import com.vivo.remoteassistant.core.RemoteAssistantManager
import com.vivo.remoteassistant.core.message.Message
import com.vivo.remoteassistant.core.network.NetworkService
import com.vivo.remoteassistant.core.network.WebSocketService
import com.vivo.remoteassistant.core.network.body.FamilyGroupData
import com.vivo.remoteassistant.ui.widget.CircleView
import com.vivo.remoteassistant.ui.widget.WallpaperBackgroundView
import com.vivo.remoteassistant.utils.contact.ContactInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.AssistServer
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList

/** The helper's screens from the front page's invitation to the end, the invitee played by a bare socket and SIP client. */
@RunWith(RobolectricTestRunner::class)
class InviterScreensTest {
    /**
     * Serves the data in the named JSON file; it is started in init before the manager reads its
     * address.
     */
    private val server = AssistServer("stubs/server/assist-data.json")
    /**
     * The socket collector runs on IO threads, so the main looper only moves when `until` idles
     * it.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Written from coroutine and SIP threads while `until` reads it on the test thread, hence a
     * copy-on-write list.
     */
    private val received = CopyOnWriteArrayList<Message>()
    private val peerEvents = CopyOnWriteArrayList<String>()
    private val peer = SignalingClient()
    /**
     * Set by onCallArrivedEvent; it stays null until the helper's call reaches the peer.
     */
    private var callId: String? = null
    private lateinit var ws: WebSocketService

    init {
        // start(0) lets the server choose its port, and its result becomes the port in the
        // host:port value of assist.server.
        System.setProperty("assist.server", "127.0.0.1:" + server.start(0))
        RemoteAssistantManager.initialize(RuntimeEnvironment.getApplication())
        // RTCConfig.INSTANCE outlives each test, so the code is cleared here; otherwise invite()
        // could accept a code left over from an earlier test.
        RTCConfig.INSTANCE.connectionCode = null
    }

    /**
     * Closes whichever session is open and waits for the manager to stop assisting before stopping
     * the server, so the close can still reach it.
     */
    @After
    fun stop() {
        (RemoteAssistantManager.getInviterSession() ?: RemoteAssistantManager.getInviteeSession())?.closeSession()
        until("idle") { !RemoteAssistantManager.isAssisting() }
        server.stop()
    }

    /**
     * Polls `cond` until it holds. Each round idles the main looper so posted UI work runs, then
     * sleeps 10 ms. After `ms` it fails with everything the peer has seen; for example, 4000 ms
     * allows about 400 rounds.
     */
    private fun until(what: String, ms: Long = 15000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!cond()) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
            check(System.currentTimeMillis() < end) { "no $what; peer got $received, $peerEvents" }
        }
    }

    /**
     * Writes the vaid with commit(), which is synchronous, so the inviter and the invitee each
     * present their own device id before their next network call.
     */
    private fun device(id: String) = AppGlobals.context.getSharedPreferences("vivo_identifier", 0).edit().putString("vaid", id).commit()

    /** As the front page does: a session for Ann, the waiting screen, then the invitation. */
    private fun invite() = RemoteAssistantManager.createInviterSession(InviteSession.OpenIdInviteBuilder()
        .setPhoneNumber(false, "13800000002").setPhoneNumber(true, "13800000001").build())!!.let { session ->
        device("dev-inviter")
        // The waiting screen gets Ann's contact, as the front page would pass it. The invitation
        // is sent only once the screen exists, and the helper waits until a non-empty code is
        // published.
        Robolectric.buildActivity(WaitingActivity::class.java, Intent().putExtra("invitee_info", ContactInfo("Ann", "13800000001"))).setup()
            .also { session.invite(); until("code") { !RTCConfig.INSTANCE.connectionCode.isNullOrEmpty() } }
    }

    /** The invitee joins with the code, [verify] asking for the second check, and its phone rings with the helper's call. */
    private fun join(verify: Boolean = false) {
        // The code that invite() left in RTCConfig; join() must therefore follow invite().
        val code = RTCConfig.INSTANCE.connectionCode
        device("dev-invitee")
        // A fresh socket for each join, so the invitee's connection is independent of the
        // helper's.
        ws = WebSocketService(scope, NetworkService.okHttpClient)
        val flow = ws.connect(NetworkService.getToken(AppGlobals.context)!!, code)
        var accounts: DeliverSipAccount? = null
        // UNDISPATCHED runs the coroutine at once up to its first suspension, so collection has
        // begun before requestSipAccount is sent below and no reply is lost.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            flow.collect {
                // Only message events carry a response; every other socket event is skipped.
                val r = (it as? WebSocketService.WebSocketEvent.MessageEvent)?.response ?: return@collect
                // beAssistedRegister supplies the SIP accounts and receiveMessage supplies what
                // the helper sends; other actions are ignored.
                when (r.receivedAction) {
                    "beAssistedRegister" -> accounts = AssistSession.gson.fromJson(r.data, DeliverSipAccount::class.java)
                    "receiveMessage" -> received.add(AssistSession.gson.fromJson(r.data, ReceivedMessage::class.java).message)
                }
            }
        }
        // The reply arrives through the collector above as beAssistedRegister.
        ws.requestSipAccount("13800000002", code)
        until("accounts") { accounts != null }
        val acc = accounts!!.createInviteeSipAccount()
        // Records every call-level callback by name and answers null, since the test never uses
        // the return values.
        val call = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SignalingClient.SignalingCallListener::class.java)) { _, m, _ -> peerEvents.add(m.name); null }
        // Captures the call id from the arriving call, records the open reply's third argument,
        // and hands the call listener back whenever the client asks for a connection by job id.
        peer.open(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SignalingClient.SignalingClientListener::class.java)) { _, m, a ->
            if (m.name == "onCallArrivedEvent") callId = a[0] as String
            if (m.name == "onOpenReply") peerEvents.add("open " + a[2])
            if (m.name == "getConnectionByJobId") call else null
        } as SignalingClient.SignalingClientListener, AppGlobals.context, hashMapOf("pref_sip_user" to acc.sipUserName,
            "pref_sip_password" to acc.sipPasswd, "pref_proxy_domain" to acc.sipDomain, "pref_domain_proxy" to acc.sipDomainProxy,
            "aes-gcm-key" to acc.cipherKey, "aes-gcm-iv" to acc.iv, "aes-gcm-aad" to acc.aad))
        // The open reply is the first event the peer records, so this waits for registration to
        // finish.
        until("peer registered") { peerEvents.isNotEmpty() }
        // socket events reach the session in separate coroutines, so "invite" may overtake "notifyAssist" and
        // register nothing; the session takes a repeated "invite", as a resending invitee gives it
        for (i in 1..4) if (callId == null) runCatching { ws.notifyInviterRegister("13800000002", code, verify); until("call", 4000) { callId != null } }
        // Final wait with the full 15 s, in case all four short tries ran out.
        until("call") { callId != null }
    }

    /**
     * Accepts with a bare SDP: one audio line and a single loopback host candidate, just enough
     * for the helper's side to treat the call as answered.
     */
    private fun answer() = peer.accept(callId, hashMapOf<String, Any>("signaling-sdp" to
        "v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=rtcp:9 IN IP4 0.0.0.0\r\na=candidate:1 1 udp 1 127.0.0.1 5000 typ host\r\n"))

    /** Invited, rung, answered: the control screen the waiting screen opens. */
    private fun control(): LocalControlActivity {
        // The helpers run in the only order that works: invite, then join, then answer.
        val waiting = invite().get()
        join()
        answer()
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity on the next
        // line can still take it and build the screen with its extras.
        until("control screen") { shadowOf(waiting).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(LocalControlActivity::class.java, shadowOf(waiting).nextStartedActivity).setup().get()
    }

    /**
     * A single pointer event at (10, 20) with down time 0.
     */
    private fun touch(view: View, action: Int) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10f, 20f, 0))

    @Test
    fun ringingThenConnectedOpensTheControlScreen() {
        val waiting = invite().get()
        join()
        // R.string.coming is what the party line shows while the peer's phone rings.
        until("ringing") { waiting.findViewById<TextView>(R.id.partyText).text == waiting.getString(R.string.coming) }
        // the state line shines white, so it stands on the wallpaper view's dark fill
        val fill = (waiting.findViewById<View>(R.id.rootView) as WallpaperBackgroundView).background as ColorDrawable
        // Luminance below 0.1 means the fill is near black.
        assertTrue(Color.luminance(fill.color) < 0.1f)
        answer()
        until("control screen") { shadowOf(waiting).peekNextStartedActivity() != null }
        val next = shadowOf(waiting).nextStartedActivity
        assertEquals(LocalControlActivity::class.java.name, next.component!!.className)
        assertEquals("Ann", next.getStringExtra("invitee_name"))
        assertEquals("13800000001", next.getStringExtra("invitee_phone"))
        // Opening the control screen must also finish the waiting screen.
        assertTrue(waiting.isFinishing)
    }

    /** A family member with no account number: leaving the waiting screen still posts its way back. */
    @Test
    fun waitingForAMemberWithoutNumberSurvivesLeaving() {
        // Passes if setting up and pausing the screen throws nothing; the member has a null
        // number, and no invitation is sent.
        RemoteAssistantManager.createInviterSession(InviteSession.OpenIdInviteBuilder()
            .setPhoneNumber(false, "13800000002").setPhoneNumber(true, "13800000001").build())!!
        Robolectric.buildActivity(WaitingActivity::class.java, Intent().putExtra("invitee_info", FamilyGroupData("open-1", null, "Dad", "Sam", null)))
            .setup().pause()
    }

    @Test
    fun refusalShowsItsMessageAndFinishes() {
        val waiting = invite().get()
        join()
        // 603 Decline is the SIP refusal the helper must turn into its reject message.
        peer.cancel(callId, 603, "Decline")
        val shown = waiting.findViewById<TextView>(R.id.partyTextTwo)
        until("refusal") { shown.text == waiting.getString(R.string.reject) }
        // Advances the main looper's clock by five seconds so the delayed finish after the message
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(waiting.isFinishing)
    }

    @Test
    fun verifyKeypadSendsFourDigits() {
        val waiting = invite().get()
        join(verify = true)
        answer()
        val keypad = waiting.findViewById<View>(R.id.llInput)
        until("keypad") { keypad.visibility == View.VISIBLE }
        // The call timer counts from the keypad, also in a zone half an hour off the hour.
        val zone = TimeZone.getDefault()
        // Asia/Kolkata is UTC+05:30. The timer must still read 00:0x after two seconds rather than
        // being shifted by the zone, and the default zone is restored right after.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        TimeZone.setDefault(zone)
        assertTrue(waiting.findViewById<TextView>(R.id.voiceTimeCount).text.startsWith("00:0"))
        // Digits 1, 9, 9, 0 in that order should arrive as the assist code "1990".
        for (id in intArrayOf(R.id.number1, R.id.number9, R.id.number9, R.id.number0)) waiting.findViewById<View>(id).performClick()
        until("code") { received.any { it is Message.Verify } }
        assertEquals("1990", (received.first { it is Message.Verify } as Message.Verify).assistCode)
    }

    @Test
    fun touchesAndKeysReachThePeer() {
        val control = control()
        touch(control.findViewById(R.id.inviterSurface), MotionEvent.ACTION_DOWN)
        control.findViewById<View>(R.id.ivBack).performClick()
        // The touch on the surface and the Back button must each reach the peer, as a Touch and as
        // a KeyEvent.
        until("touch and key") { received.any { it is Message.Touch && it.subType == 1 } && received.any { it is Message.KeyEvent && it.subType == 0 } }
    }

    @Test
    fun colourThenDrawingSendsDraw() {
        val control = control()
        control.findViewById<View>(R.id.floatingBarTagging).performClick()
        control.findViewById<CircleView>(R.id.taggingColour5).performClick()
        touch(control.findViewById(R.id.inviterSurface), MotionEvent.ACTION_DOWN)
        val colour = control.findViewById<CircleView>(R.id.taggingColour5).getRectColor()
        // The colour comes back as an untyped number, so it is cut to int before being compared
        // with the circle's ARGB value.
        until("draw") { received.any { it is Message.Draw } && received.any { it is Message.Cmd && it.subType == 2 && (it.params!!["color"] as Number).toInt() == colour } }
    }

    @Test
    fun closingEndsTheSessionOnBothSides() {
        val control = control()
        control.findViewById<View>(R.id.closeAssistant).performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The end counts only when the screen is finishing, the manager has stopped assisting and
        // the peer has seen the disconnect.
        until("end") { control.isFinishing && !RemoteAssistantManager.isAssisting() && "onCallPeerDisconnectEvent" in peerEvents }
    }
}
