/*
 * Sets up the device state the app reads: a contacts provider, the call state, a validated
 * internet connection, granted permissions and one active SIM. readyFrontPage combines these and
 * returns a front page already past the consent dialog, with a number typed in. Tests that start
 * an assist close the inviter session and wait until the manager stops assisting, since
 * RemoteAssistantManager is shared by all tests. Work that finishes on other threads is awaited
 * with until, which advances the main looper in small steps under a 15-second cap.
 */
package com.vivo.remoteassistant

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.ContactsContract
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.contacts2.ContactUtils
import com.vivo.librtcsdk.api.RTCConfig
import com.torviria.widget.dialog.ViewDialog
import com.vivo.remoteassistant.core.RemoteAssistantManager
import com.vivo.remoteassistant.core.contact.FamilyContact
import com.vivo.remoteassistant.core.contact.IContactInfo
import com.vivo.remoteassistant.ui.contact.RecentContactAdapter
import com.vivo.remoteassistant.utils.PrivacyUtils
import com.vivo.remoteassistant.utils.TelephonyUtils
import com.vivo.remoteassistant.utils.contact.ContactInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSubscriptionManager
import org.robolectric.shadows.ShadowToast
import standin.AssistServer
import java.util.concurrent.TimeUnit

/** The app as a phone starts it: MainApplication, the launcher's MainActivity, then the front page. */
@RunWith(RobolectricTestRunner::class)
class FrontPageTest {
    /**
     * The Robolectric application, used for system services, permissions and broadcasts
     * throughout.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** The phone's contacts: the filter query answers with contact 7, whose one number is asked for by contact id. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        // The filter URI is matched by prefix because the search text is appended to it. Every
        // other URI is answered with the name, number and pinyin sort key row.
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            if (uri.toString().startsWith(ContactsContract.Contacts.CONTENT_FILTER_URI.toString()))
                // Only an _id column comes back, so the contact id of 7 is all the filter query
                // gives.
                MatrixCursor(arrayOf("_id")).apply { addRow(arrayOf("7")) }
            else MatrixCursor(arrayOf("display_name", "data1", ContactsContract.CommonDataKinds.Phone.SORT_KEY_ALTERNATIVE))
                .apply { addRow(arrayOf("张三", "13812345678", "ZHANG SAN")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, v: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /** The phone's call state, as the app's telephony helper (which keeps the first context) sees it. */
    private fun callState(state: Int) =
        shadowOf(TelephonyUtils.mContext.getSystemService(TelephonyManager::class.java)).setCallState(state)

    /**
     * Marks the active network as having internet and validated capabilities, so a check through
     * ConnectivityManager sees a working connection.
     */
    private fun online() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** A first run agreed to, the assist permissions granted and one SIM in: the front page types [number]. */
    private fun readyFrontPage(number: String): FrontPageActivity {
        // Consent is cleared so that the consent dialog shows on launch and can be accepted with
        // its positive button.
        PrivacyUtils.setPrivacyAgreed(false)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS,
            Manifest.permission.RECORD_AUDIO)
        // One SIM, id 1 in slot 0, is reported as the only active subscription.
        val sim = SubscriptionInfoBuilderHolder.one()
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfoList(listOf(sim))
        // setup runs create, start and resume, after which the latest dialog is the consent dialog
        // clicked on the next line.
        val page = Robolectric.buildActivity(FrontPageActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as ViewDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The SIM state broadcast is sent after the SIM list is in place; idling delivers it and
        // any work it posts.
        app.sendBroadcast(Intent("android.intent.action.SIM_STATE_CHANGED"))
        ShadowLooper.idleMainLooper()
        page.findViewById<EditText>(R.id.searchView).setText(number)
        return page
    }

    /**
     * Polls cond, advancing the main looper 20ms per round so posted and delayed work runs. check
     * throws IllegalStateException once 15 seconds of real time have passed.
     */
    private fun until(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!cond()) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            check(System.currentTimeMillis() < end)
        }
    }

    object SubscriptionInfoBuilderHolder {
        /**
         * Builds the single SubscriptionInfo that readyFrontPage reports, with id 1 in slot 0.
         */
        fun one(): SubscriptionInfo = ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
            .setId(1).setSimSlotIndex(0).buildSubscriptionInfo()
    }

    @Test
    fun launcherStartLandsOnFrontPage() {
        // The connection is marked online before launch, so anything the start path checks sees a
        // validated network.
        online()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity::class.java)
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // MainActivity does not show the page itself: it starts FrontPageActivity and finishes.
        val next = shadowOf(main).nextStartedActivity
        assertEquals(FrontPageActivity::class.java.name, next.component!!.className)
        assertTrue(main.isFinishing)
        // The started intent is replayed into a new activity, as the system would launch it.
        val front = Robolectric.buildActivity(FrontPageActivity::class.java, next).setup().get()
        assertTrue(front.findViewById<EditText>(R.id.searchView).isShown)
        // MainApplication ran its setup in the app's process: the layout effects inflate the page.
        assertTrue(front.layoutInflater.factory2 is app.welmetia.EffectLayoutFactory)
    }

    @Test
    fun settingsSearchFromAccountReportsLaunchSource5() {
        // Consent is given beforehand, so MainActivity passes straight through and the launch
        // event is kept.
        PrivacyUtils.setPrivacyAgreed(true)
        // The settings search action, with come_from naming the account app, is the source that
        // must map to is_from 5.
        val search = Intent("com.vivo.remoteassistant.SETTING_SEARCH").putExtra("come_from", "com.bbk.account")
            .setClass(app, MainActivity::class.java)
        Robolectric.buildActivity(MainActivity::class.java, search).setup()
        // last picks the most recent launch event, since Tracker.KEPT also holds events from
        // earlier tests.
        val launch = com.vivo.vcode.Tracker.KEPT.last { it.eventId == "A676|10001" }
        assertEquals("5", launch.params["is_from"])
    }

    @Test
    fun pinyinSearchFindsContactAndHighlightsIt() {
        // The Contacts provider above is registered under the contacts authority, so ContactUtils
        // reads its rows.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        // "san" matches through the pinyin sort key ZHANG SAN rather than through the display
        // name.
        val found = ContactUtils.searchContacts("san")
        assertEquals("13812345678", found.single().number.toString())
        val name = found.single().name as Spanned
        val span = name.getSpans(0, name.length, ForegroundColorSpan::class.java).single()
        // Only the character whose pinyin matched is coloured: 三 for "san", not 张.
        assertEquals("三", name.subSequence(name.getSpanStart(span), name.getSpanEnd(span)).toString())
    }

    @Test
    fun decliningConsentFinishes() {
        PrivacyUtils.setPrivacyAgreed(false)
        val page = Robolectric.buildActivity(FrontPageActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as ViewDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Idling lets the dialog's click handling finish the activity.
        ShadowLooper.idleMainLooper()
        assertTrue(page.isFinishing)
        // Declining leaves consent unrecorded.
        assertTrue(!PrivacyUtils.isPrivacyAgreed())
    }

    @Test
    fun startDuringCallIsBlockedWithToast() {
        online()
        // Off-hook means a call is in progress.
        callState(TelephonyManager.CALL_STATE_OFFHOOK)
        val page = readyFrontPage("13812345678")
        // The page must refuse to start, show the call-blocking toast and start no activity.
        page.findViewById<android.view.View>(R.id.startAssist).performClick()
        assertEquals(app.getString(R.string.translate_status_call_blockTips), ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(page).nextStartedActivity)
    }

    @Test
    fun startAssistWithContactOpensWaiting() {
        online()
        callState(TelephonyManager.CALL_STATE_IDLE)
        val page = readyFrontPage("13812345678")
        page.findViewById<android.view.View>(R.id.startAssist).performClick()
        // The waiting screen receives the invitee as a serializable IContactInfo whose
        // displayNumber is the typed number.
        val waiting = shadowOf(page).nextStartedActivity
        assertEquals(WaitingActivity::class.java.name, waiting.component!!.className)
        assertEquals("13812345678", (waiting.getSerializableExtra("invitee_info") as IContactInfo).displayNumber)
        // The session ends here, so the manager is free for later tests.
        RemoteAssistantManager.getInviterSession()!!.closeSession()
        // Idling lets the session's closing run before the assisting check.
        ShadowLooper.idleMainLooper()
        assertTrue(!RemoteAssistantManager.isAssisting())
    }

    @Test
    fun recentContactsAddDeleteOneAndDeleteAll() {
        online()
        callState(TelephonyManager.CALL_STATE_IDLE)
        val page = readyFrontPage("13812345678")
        val recent = page.findViewById<RecyclerView>(R.id.recentContact)
        val button = page.findViewById<TextView>(R.id.deleteContact)
        val noData = page.findViewById<TextView>(R.id.tvNoData)
        // The button shows its icon from the start, enabled only while contacts are listed.
        assertTrue(button.compoundDrawables[0] != null && button.width > 0)
        // The enabled state must match whether the view model already holds contacts, which
        // earlier tests may have left behind.
        assertEquals(page.mViewModel.contactInfos.isNotEmpty(), button.isEnabled)
        // Each assist adds its number to the recent contacts.
        for (number in listOf("13812345678", "13812345677")) {
            page.findViewById<EditText>(R.id.searchView).setText(number)
            page.findViewById<View>(R.id.startAssist).performClick()
            // The session is closed at once; the row needs only the assist to have started.
            RemoteAssistantManager.getInviterSession()!!.closeSession()
            // Waits both for the manager to be free for the next round and for a row showing this
            // number.
            until { !RemoteAssistantManager.isAssisting() && (0 until recent.childCount).any {
                recent.getChildAt(it).findViewById<TextView>(R.id.tvNumber).text.toString() == number } }
        }
        // The row count before one row is deleted, used to check that exactly one goes.
        val count = recent.adapter!!.itemCount
        assertTrue(button.isEnabled)
        // With contacts listed, this first tap enters delete mode and shows each row's delete
        // icon.
        button.performClick()
        until { recent.getChildAt(0).findViewById<View>(R.id.delete).isShown }
        // The delete icon must carry a drawable, not merely be visible.
        assertTrue(recent.getChildAt(0).findViewById<ImageView>(R.id.delete).drawable != null)
        recent.getChildAt(0).findViewById<View>(R.id.delete).performClick()
        // The row goes from the list on the IO dispatcher; the next frame comes after that, as on a phone.
        for (i in 1..1500) if (page.mViewModel.contactInfos.size == count) Thread.sleep(10)
        // Both the adapter and the laid-out rows must drop by exactly one.
        until { recent.adapter!!.itemCount == count - 1 && recent.childCount == count - 1 }
        // "Delete all" empties the list.
        button.performClick()
        // The empty-state text shows once the list is empty.
        until { noData.isShown }
        assertEquals(app.getString(R.string.no_recent_contacts), noData.text.toString())
        assertEquals(0, recent.adapter!!.itemCount)
        // Delete mode is left: the button shows only its icon and is disabled.
        assertEquals("", button.text.toString())
        assertTrue(!button.isEnabled)
        // A row that showed a nameless contact shows the family member bound to it next.
        val mixed = RecentContactAdapter(listOf(ContactInfo("", "13812345676"), FamilyContact("open-child", null, "child", "Lin", "lin")))
        val row = mixed.onCreateViewHolder(recent, 0)
        mixed.onBindViewHolder(row, 0)
        mixed.onBindViewHolder(row, 1)
        // Binding position 0 first leaves the holder in its nameless state; the check is on the
        // state after rebinding it to position 1.
        assertEquals(View.VISIBLE, row.nameView.visibility)
    }

    @Test
    fun signedInAccountStartsFamilyAssistFromItsGroup() {
        // AssistServer is started from the stubs JSON file; start(0) returns the port it bound,
        // which goes into the assist.server property.
        val server = AssistServer("stubs/server/assist-data.json")
        System.setProperty("assist.server", "127.0.0.1:" + server.start(0))
        // account.openid set to open-parent gives the app a signed-in account; it is cleared in
        // finally.
        System.setProperty("account.openid", "open-parent")
        // The connection code is cleared, so the later wait can only end on a code handed out in
        // this test.
        RTCConfig.INSTANCE.connectionCode = null
        try {
            online()
            callState(TelephonyManager.CALL_STATE_IDLE)
            // The number is left empty, so the assist starts from the family group, not the search
            // box.
            val page = readyFrontPage("")
            val family = page.findViewById<RecyclerView>(R.id.rvFamilyGroup)
            // Waits for the group list loaded from the server to show, with its one member.
            until { family.isShown && family.childCount == 1 }
            assertEquals("child(Lin)", family.getChildAt(0).findViewById<TextView>(R.id.tvName).text.toString())
            family.getChildAt(0).performClick()
            // Tapping the member opens a confirmation dialog naming it; the wait is for that
            // dialog, since it appears asynchronously.
            until { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvName)?.text?.toString() == "child(Lin)" }
            (ShadowDialog.getLatestDialog() as ViewDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            ShadowLooper.idleMainLooper()
            // Confirming starts the waiting screen, as a typed number does.
            assertEquals(WaitingActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
            // The server takes the family invite and hands out its code.
            until { !RTCConfig.INSTANCE.connectionCode.isNullOrEmpty() }
            // The session is closed only after the code arrives, and the wait leaves the manager
            // free for later tests.
            RemoteAssistantManager.getInviterSession()!!.closeSession()
            until { !RemoteAssistantManager.isAssisting() }
        } finally {
            // Cleanup runs in finally, so a failed assertion does not leave the account property
            // set or the server running.
            System.clearProperty("account.openid")
            server.stop()
        }
    }
}
