/*
 * Drives the assisted phone end to end under Robolectric. A local AssistServer, started in the
 * constructor, serves every socket. The test's own WebSocketService plays the helper's socket, and
 * a bare SignalingClient places the helper's SIP call. Each test first wakes the phone in one of
 * three ways: an SMS read back through the Sms provider, a deep link into DirectAssistActivity, or
 * a push message. Then ring() waits for the started service and the answer screen, and connect()
 * agrees, returns the shown code and waits for the floating bar. helperCode() must open the
 * helper's socket before ring() or connect(), since both read its replies through next(). until()
 * pumps the main looper while polling.
 */
package com.vivo.remoteassistant.awake

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.telephony.SmsManager
import android.telephony.SubscriptionManager
import android.view.InputEvent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.ixvanex.DisplayHelper
import app.lorbefen.message.DeliverSipAccount
import app.model.PassThroughMessage
import app.lorbefen.message.RegisterInfo
import app.lorbefen.message.VerifyData
import app.lorbefen.message.WsResponseBody
import app.webrtc.AppGlobals
import com.vivo.librtcsdk.api.RTCConfig
import com.vivo.librtcsdk.siphelper.siphandler.SignalingClient
import com.vivo.remoteassistant.DirectAssistActivity
import com.vivo.remoteassistant.FrontPageTest
import com.vivo.remoteassistant.InviteeActivity
import com.vivo.remoteassistant.R
import com.vivo.remoteassistant.RemoteAssistantService
import com.vivo.remoteassistant.awake.deeplink.DeeplinkAwakeHandler
import com.vivo.remoteassistant.awake.push.PushAwakeHandler
import com.vivo.remoteassistant.awake.push.vpush.VPushReceiver
import com.vivo.remoteassistant.awake.sms.SmsReceiver
import com.vivo.remoteassistant.core.AssistSession
import com.vivo.remoteassistant.core.ConnectionState
import com.vivo.remoteassistant.core.InviteSession
import com.vivo.remoteassistant.core.RemoteAssistantManager
import com.vivo.remoteassistant.core.message.Message
import com.vivo.remoteassistant.core.network.NetworkService
import com.vivo.remoteassistant.core.network.WebSocketService
import com.vivo.remoteassistant.repository.PersistRepository
import com.vivo.remoteassistant.ui.widget.TaggingView
import com.vivo.remoteassistant.utils.PrivacyUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import standin.AssistServer
import vivoapi.VivoDisplayApi
import java.lang.reflect.Proxy
import java.util.LinkedList

/** The helped phone woken by SMS or link against the stand-in server, the helper played by a bare socket and SIP client. */
@RunWith(RobolectricTestRunner::class)
class AssistedSideTest {
    /**
     * Reads its data from the JSON file under stubs/server; the port is chosen only when init
     * calls start(0).
     */
    private val server = AssistServer("stubs/server/assist-data.json")
    private val app = RuntimeEnvironment.getApplication()
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Unlimited, so the collector's send() never suspends. Replies of every action pile up here,
     * and next() throws away those it skips.
     */
    private val replies = Channel<WsResponseBody>(Channel.UNLIMITED)
    private val ws = WebSocketService(scope, NetworkService.okHttpClient)
    /**
     * Holds copies made with MotionEvent.obtain, so later checks read their own instance rather
     * than the one that was dispatched.
     */
    private val touches = ArrayList<MotionEvent>()
    /**
     * Set only by ring(). It stays null in tests that never ring, and then stop() has nothing to
     * destroy.
     */
    private var service: RemoteAssistantService? = null
    /** The codes the helper's SIP client got when the phone ended its call. */
    private val hangUps = java.util.concurrent.CopyOnWriteArrayList<Int>()

    /** The SMS store: one message from the helper's phone. */
    class Sms : ContentProvider() {
        override fun onCreate() = true
        // Ignores the uri, projection and selection. Every query returns exactly one row: the
        // helper's number as address and the current body.
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            MatrixCursor(arrayOf("address", "body")).apply { addRow(arrayOf("13800000001", body)) }
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
        // Kept in the companion because Robolectric creates the provider instance itself. sms()
        // writes it just before the receiver reads the store.
        companion object { var body = "" }
    }

    /**
     * start(0) returns the port the server actually bound. It is written as host:port into
     * assist.server before any other step of the tests runs.
     */
    init {
        System.setProperty("assist.server", "127.0.0.1:" + server.start(0))
        RemoteAssistantManager.initialize(app)
        Robolectric.setupContentProvider(Sms::class.java, "sms")
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS)
        // Gives the active network the INTERNET capability, so code that inspects the connectivity
        // capabilities finds a usable network.
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // Every touch the app injects on a display is copied into touches instead of being
        // dispatched. stop() sets the API back to null.
        DisplayHelper.displayApi = object : VivoDisplayApi() {
            override fun dispatchTouchEvent(displayId: Int, event: MotionEvent, vararg c: fallback.ApiFallbackCallback) =
                touches.add(MotionEvent.obtain(event))
        }
    }

    /** A session another test left behind (its main-thread steps dropped with that test's looper) would refuse the wake-up (2300). */
    @Before
    fun idle() = listOfNotNull(RemoteAssistantManager.getInviteeSession(), RemoteAssistantManager.getInviterSession()).forEach {
        it.closeSession()
        // Writing the state directly makes the session idle at once, instead of waiting for steps
        // that will never run.
        it.stateFlow.value = ConnectionState.IdleState
    }

    @After
    fun stop() {
        // Only the invitee session is closed here. The wait then pumps the looper until the
        // manager reports no assistance running.
        RemoteAssistantManager.getInviteeSession()?.closeSession()
        until("idle") { !RemoteAssistantManager.isAssisting() }
        // as the system does once it stopped itself: else it stays registered and shows its bar on the next test's session
        service?.onDestroy()
        server.stop()
        DisplayHelper.displayApi = null
    }

    /**
     * Checks cond before each turn, then runs everything queued on the main looper and sleeps 10
     * ms. After 15 s it throws IllegalStateException with the message "no <what>".
     */
    private fun until(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!cond()) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
            check(System.currentTimeMillis() < end) { "no $what" }
        }
    }

    /**
     * Changes the device id kept in the vivo_identifier preferences. commit() writes
     * synchronously, so a token fetched right after already sees the new id.
     */
    private fun device(id: String) = AppGlobals.context.getSharedPreferences("vivo_identifier", 0).edit().putString("vaid", id).commit()

    /**
     * Skips replies until one whose receivedAction matches. Skipped replies are lost for good, so
     * the helper side must await actions in the order it needs them. The 15 s timeout ends the
     * wait with a cancellation exception.
     */
    private suspend fun next(action: String): WsResponseBody = withTimeout(15000) {
        var r = replies.receive()
        while (r.receivedAction != action) r = replies.receive()
        r
    }

    /** The helper asks the server for a code to invite 13800000002 with; with a [code], its socket takes that session's side back. */
    private fun helperCode(code: String = ""): String {
        // The helper's socket and token are taken under the inviter id. The .also at the end
        // switches back to the invitee id, so everything after this call runs as the phone.
        device("dev-inviter")
        val flow = ws.connect(NetworkService.getToken(AppGlobals.context)!!, code)
        // UNDISPATCHED starts collecting on the calling thread right away, so the collector is
        // attached before the "open" reply can arrive.
        scope.launch(start = CoroutineStart.UNDISPATCHED) { flow.collect { if (it is WebSocketService.WebSocketEvent.MessageEvent) replies.send(it.response) } }
        return runBlocking {
            // When rejoining with an existing code, the helper only waits for its socket to open
            // and returns that same code.
            if (code.isNotEmpty()) return@runBlocking next("open").let { code }
            ws.requestConnectionCode("13800000002", VerifyData("13800000001", "", "", 1), 1, null)
            // activeCode comes out of the assistRegisterv2 reply parsed as RegisterInfo.
            AssistSession.gson.fromJson(next("assistRegisterv2").data, RegisterInfo::class.java).activeCode
        }.also { device("dev-invitee") }
    }

    /**
     * The default text carries the code as base 36 of its Long value. For example, "1000" becomes
     * "rs", because 27×36+28 = 1000.
     */
    private fun sms(code: String, body: String = "Remote assistance: open #${code.toLong().toString(36)}# to let me help") {
        // Consent is marked before the receiver runs, so this wake-up does not take the consent
        // path tested at the end of the class.
        PrivacyUtils.setPrivacyAgreed(true)
        Sms.body = body
        // The intent's v_data points at inbox/1, which the Sms provider answers with the body set
        // just above.
        SmsReceiver().onReceive(app, Intent("com.vivo.mms.SCENE_MESSAGE_RECEIVED").putExtra("v_data", Uri.parse("content://sms/inbox/1")))
    }

    /** The woken phone starts its service and the helper calls: the phone rings with its answer screen. */
    private fun ring(): InviteeActivity {
        // Robolectric only records a started service; it does not create it. The test therefore
        // checks the recorded intent and builds the service itself.
        until("service") { shadowOf(app).peekNextStartedService() != null }
        assertEquals(RemoteAssistantService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        service = Robolectric.buildService(RemoteAssistantService::class.java).create().get()
        // The SIP accounts arrive with notifyAssist and are awaited before "invite". next() drops
        // replies it passes over.
        val accounts = runBlocking { AssistSession.gson.fromJson(next("notifyAssist").data, DeliverSipAccount::class.java) }
        runBlocking { next("invite") }
        val caller = SignalingClient()
        val acc = accounts.createInviterSipAccount()
        // Records the second argument of every onCallPeerDisconnectEvent into hangUps. Every other
        // call-listener method gets null.
        val call = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SignalingClient.SignalingCallListener::class.java)) { _, m, a ->
            if (m.name == "onCallPeerDisconnectEvent") hangUps.add(a[1] as Int); null }
        // Capacity 1 with trySend, so the SIP callback thread never blocks. The test waits on
        // receive().
        val open = Channel<Any?>(1)
        caller.open(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SignalingClient.SignalingClientListener::class.java)) { _, m, a ->
            if (m.name == "onOpenReply") open.trySend(a[2])
            // Handing back the call listener for any job id routes this call's events, hang-ups
            // included, to the proxy above.
            if (m.name == "getConnectionByJobId") call else null
        } as SignalingClient.SignalingClientListener, AppGlobals.context, hashMapOf("pref_sip_user" to acc.sipUserName,
            "pref_sip_password" to acc.sipPasswd, "pref_proxy_domain" to acc.sipDomain, "pref_domain_proxy" to acc.sipDomainProxy,
            "aes-gcm-key" to acc.cipherKey, "aes-gcm-iv" to acc.iv, "aes-gcm-aad" to acc.aad))
        // The call is placed only after registration has answered.
        runBlocking { open.receive() }
        // Calls the phone's assisted account on the local host. The SDP offers a single audio line
        // with one local host candidate.
        caller.call("job", hashMapOf("username" to "sip:${accounts.beAssistedAccount}@127.0.0.1", "signaling-sdp" to
            "v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=rtcp:9 IN IP4 0.0.0.0\r\na=candidate:1 1 udp 1 127.0.0.1 5000 typ host\r\n"))
        until("answer screen") { shadowOf(app).peekNextStartedActivity() != null }
        // Builds the answer screen from the exact intent that was started. It must show the
        // helper's number as the caller.
        val invitee = Robolectric.buildActivity(InviteeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("13800000001", invitee.findViewById<TextView>(R.id.inviterPhone).text)
        return invitee
    }

    /** The phone agrees, shares its screen and shows the code the helper sends back. */
    private fun connect() {
        val invitee = ring()
        invitee.findViewById<View>(R.id.inviteeAgree).performClick()
        // Answers the activity the answer screen started for a result with RESULT_OK, so sharing
        // goes ahead without real UI.
        shadowOf(invitee).receiveResult(shadowOf(invitee).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        val code = invitee.findViewById<TextView>(R.id.verifyDesc)
        // verifying once the call is taken (the ringing phone shows the code too, without a start time)
        until("verify code") { code.text.length == 4 && (RemoteAssistantManager.getInviteeSession()!!.state as? ConnectionState.VerifyState)?.verifyStartTime ?: 0L > 0L }
        // The helper sends the four characters shown on the phone back as its verify code.
        ws.sendChatMessage(Message.Verify(1).also { it.assistCode = code.text.toString() })
        until("connected") { RemoteAssistantManager.getInviteeSession()!!.state == ConnectionState.ConnectedState }
        until("floating bar") { views().any { it.findViewById<View>(R.id.closeAssistant) != null } }
    }

    /** The windows the service has added: the floating bar, the remind bar, the draw board. */
    private fun views(): List<View> = Shadow.extract<ShadowWindowManagerImpl>(service!!.getSystemService(android.view.WindowManager::class.java)).views

    /**
     * Down time, event time and meta state are all 0; only action and position matter to the
     * checks.
     */
    private fun event(action: Int, x: Float, y: Float) = MotionEvent.obtain(0, 0, action, x, y, 0)

    @Test
    fun smsWakeUpConnectsAndCarriesOutTouchesAndDrawing() {
        sms(helperCode())
        connect()
        // Expected to come back through the display API as a down event at (30, 40), which the
        // "touch" wait looks for.
        ws.sendChatMessage(Message.Touch(event(MotionEvent.ACTION_DOWN, 30f, 40f)))
        ws.sendChatMessage(Message.Cmd(1))
        // The colour sent with Cmd(2) is the value the first stroke must carry.
        ws.sendChatMessage(Message.Cmd(2).also { it.params("color", 0xFF00FF00.toInt()) })
        ws.sendChatMessage(Message.Draw(event(MotionEvent.ACTION_DOWN, 5f, 5f)))
        ws.sendChatMessage(Message.Draw(event(MotionEvent.ACTION_UP, 50f, 50f)))
        until("touch") { touches.any { it.action == MotionEvent.ACTION_DOWN && it.x == 30f && it.y == 40f } }
        // pathStack is private, so it is read by reflection. Each entry is a TaggingView.PathInfo.
        val paths = TaggingView::class.java.getDeclaredField("pathStack").apply { isAccessible = true }
        // Returns null while no TaggingView window has been added yet, so the "stroke" wait keeps
        // polling.
        fun strokes() = views().filterIsInstance<TaggingView>().firstOrNull()?.let { paths.get(it) as LinkedList<*> }
        until("stroke") { strokes()?.isNotEmpty() == true }
        assertEquals(0xFF00FF00.toInt(), (strokes()!![0] as TaggingView.PathInfo).color)
    }

    /** The helper's own session texts the server's invitation (no push id); it then gives its side to the bare socket, as one process holds one session. */
    @Test
    fun smsTheHelpersSessionSendsWakesThePhoneAndJoins() {
        device("dev-inviter")
        // One active subscription gives the helper's session a default SMS subscription to send
        // from.
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(FrontPageTest.SubscriptionInfoBuilderHolder.one())
        val helper = RemoteAssistantManager.createInviterSession(InviteSession.OpenIdInviteBuilder()
            .setPhoneNumber(false, "13800000002").setPhoneNumber(true, "13800000001").build())!!
        helper.invite()
        // The shadow of the SmsManager for the default SMS subscription records what the session
        // sent.
        val sent = shadowOf(app.getSystemService(SmsManager::class.java).createForSubscriptionId(SubscriptionManager.getDefaultSmsSubscriptionId()))
        until("invitation sms") { sent.lastSentMultipartTextMessageParams != null }
        // The invitation's code is read from RTCConfig after the SMS went out, before the helper's
        // session closes.
        val code = RTCConfig.INSTANCE.connectionCode
        helper.closeSession()
        until("helper idle") { !RemoteAssistantManager.isAssisting() }
        // The phone receives the exact text the helper's session sent, joined from its parts.
        // helperCode(code) takes the helper's side back on that code.
        sms(helperCode(code), sent.lastSentMultipartTextMessageParams.parts.joinToString(""))
        connect()
    }

    /** Refusing while the phone rings with a code to check declines the call (603, which the helper shows as a refusal), not a hang-up. */
    @Test
    fun refusingARingingCallThatNeedsACodeDeclinesIt() {
        sms(helperCode())
        val invitee = ring()
        // Waits until the session is checking a code, so the refusal happens while that check is
        // pending.
        until("verify code") { RemoteAssistantManager.getInviteeSession()!!.state is ConnectionState.VerifyState }
        invitee.findViewById<View>(R.id.inviteeRefuse).performClick()
        // Requires exactly one disconnect, with 603, and no other code.
        until("decline") { hangUps == listOf(603) }
    }

    @Test
    fun deepLinkWakeUpConnectsAndClosingOnTheBarEndsIt() {
        val code = helperCode()
        PrivacyUtils.setPrivacyAgreed(true)
        Robolectric.buildActivity(DirectAssistActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("remoteassistant://assist/h5_assist?code=" + code.toLong().toString(36)))).setup()
        connect()
        val bar = views().first { it.findViewById<View>(R.id.closeAssistant) != null }
        bar.findViewById<View>(R.id.closeAssistant).performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until("end") { !RemoteAssistantManager.isAssisting() && shadowOf(service).isStoppedBySelf }
        // The helper's socket must be told that the phone's side dropped.
        runBlocking { next("otherSideDropped") }
    }

    @Test
    fun rangeOffRefusesWith2000AndStartsNothing() {
        // The refusal code and the absence of any service are what this setting must produce.
        PersistRepository.assistantRange = 3
        sms(helperCode())
        assertEquals(2000, runBlocking { next("notifyAssisterRefuse") }.code)
        // Runs anything still queued on the main looper, so a service start posted there would be
        // recorded before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun beforeConsentAwakeOpensInviteeActivity() {
        PrivacyUtils.setPrivacyAgreed(false)
        // The helper's number and code in the second message are what the consent screen carries
        // on.
        VPushReceiver().i(app, PassThroughMessage("{not json")) // unreadable: dropped
        VPushReceiver().i(app, PassThroughMessage("""{"activeCode":"1295","assistPhone":"13800000001"}"""))
        until("consent screen") { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(InviteeActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("request_agreement", false))
        // The awake handler travels in the intent as a Serializable.
        assertTrue(intent.getSerializableExtra("awake_handler") is PushAwakeHandler)
        // Agreed, it asks for a missing permission; a request cancelled without answers ends there.
        shadowOf(app).denyPermissions(Manifest.permission.READ_SMS)
        PrivacyUtils.setPrivacyAgreed(true)
        val screen = Robolectric.buildActivity(InviteeActivity::class.java, intent).setup().get()
        // Clears starts made while the screen was being set up, so the final check sees only what
        // happens after the permission result.
        shadowOf(app).clearNextStartedActivities()
        // Empty permission and result arrays are what a cancelled request delivers.
        screen.onRequestPermissionsResult(shadowOf(screen).lastRequestedPermission.requestCode, arrayOf(), IntArray(0))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
