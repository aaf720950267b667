/*
 * Runs the inviter's waiting screen for a remote-assistance invitation. It shows the invitee's
 * name, number and avatar, turns connection-state callbacks into status text and spoken
 * announcements, and collects a four-digit verification code. onCreate registers the activity with
 * RemoteAssistantManager, which then feeds the @MethodAnnotation state methods. Final states post
 * MSG_FINISH so the screen closes five seconds later. Tapping the fourth digit shows a loading
 * mask and sends the code through the InviterSession, and the verify reply either keeps the digits
 * or clears them. A connected state opens LocalControlActivity, immediately if resumed and
 * otherwise from onResume, and onDestroy undoes the registration, receiver and pending handler
 * messages.
 */
package com.vivo.remoteassistant

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import app.contacts2.ContactUtils
import com.vivo.remoteassistant.core.ConnectionState
import com.vivo.remoteassistant.core.InviterSession
import com.vivo.remoteassistant.core.MethodAnnotation
import com.vivo.remoteassistant.core.MultiMediaManager
import com.vivo.remoteassistant.core.RemoteAssistantManager
import com.vivo.remoteassistant.core.contact.IContactInfo
import com.vivo.remoteassistant.core.message.Message.Verify
import com.vivo.remoteassistant.core.network.body.FamilyGroupData
import com.vivo.remoteassistant.receiver.NetworkChangeReceiver
import com.vivo.remoteassistant.ui.BaseActivity
import com.vivo.remoteassistant.ui.loadImageUrl
import com.vivo.remoteassistant.ui.utils.DensityUtils
import com.vivo.remoteassistant.ui.utils.DimenUtils
import com.vivo.remoteassistant.ui.utils.NightModeCompatTarget
import com.vivo.remoteassistant.ui.utils.ToastUtil
import com.vivo.remoteassistant.ui.widget.ShiningTextView
import com.vivo.remoteassistant.utils.ClickGuard
import com.vivo.remoteassistant.utils.DeviceInfoManager
import com.vivo.remoteassistant.utils.DeviceUtil
import com.vivo.remoteassistant.utils.LogUtil
import com.vivo.remoteassistant.utils.NotificationHelper
import com.vivo.remoteassistant.utils.TimeUtil
import com.vivo.remoteassistant.utils.contact.ContactInfo
import com.vivo.widget.common.AnimLinearLayout
import com.vivo.widget.common.AnimStrokeButton
import app.datareport.ErrorReporter
import app.datareport.EventTracker
import java.io.InputStream
import org.joor.Reflect

/**
 * Every findViewById call assumes the ids of the layout returned by getLayoutId. Views are looked
 * up again on each use; only the digit slots and keypad keys are cached, as lists built in
 * initViews.
 */
class WaitingActivity : BaseActivity() {

    /**
     * The four slots that display entered digits, in entry order. Index inputCount is the next
     * slot to fill. It is assigned in initViews, so any method that reads it before initViews has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var verifyNumbers: List<TextView>
    /**
     * The ten keypad keys, ordered number0 to number9. Each key's own text is the digit passed to
     * appendDigit.
     */
    private lateinit var inputNumbers: List<TextView>
    /**
     * Number of filled slots, kept between 0 and 4 by appendDigit and deleteDigit. A failed verify
     * reply resets it to 0, and a restore sets it to the saved code length. getInputCode reads
     * exactly this many slots.
     */
    private var inputCount = 0
    /**
     * Set by loadInviteeInfo. It stays null when the intent extra is missing or is neither
     * FamilyGroupData nor ContactInfo. It is shown in partyNumber, put into the back-to-front
     * notification (as empty text when null) and passed on to LocalControlActivity.
     */
    private var inviteeNumber: String? = null
    /**
     * Display name built by loadInviteeInfo. When it is empty, initViews hides the name view,
     * which changes the branch updateLayoutMargins takes.
     */
    private var inviteeName: String? = null
    private var inviteeInfo: IContactInfo? = null
    /**
     * Blocks repeated taps on the cancel button after the first one. onResume clears it again.
     */
    private var rejectClicked = false
    companion object {
        private const val TAG = "WaitingActivity"
        /**
         * Posted with a 5000 ms delay by error, finish, reject, busy and timeout states. Its
         * handler simply calls finish.
         */
        private const val MSG_FINISH = 10
        // ticks the voice time counter once per second
        private const val MSG_UPDATE_TIME = 11
        /**
         * Intent extra key holding the Serializable invitee entry read in loadInviteeInfo.
         */
        private const val INVITEE_INFO = "invitee_info"
        /**
         * This key and INPUT_STR are Bundle keys. They are written only while the session is in
         * VerifyState, so a restore outside that state finds neither.
         */
        private const val START_TIME = "startTime"
        private const val INPUT_STR = "inputStr"
    }

    /**
     * Wall-clock milliseconds when the verification timer started. Every tick shows now minus this
     * value.
     */
    private var startTime: Long = 0

    /**
     * Taken from RemoteAssistantManager in onCreate. If it is null there, the activity finishes
     * before registering or building views.
     */
    private var inviterSession: InviterSession? = null

    /**
     * Contact photo stream opened when the invitee number matches a device contact. initViews
     * decodes it into the avatar, but only for non-family entries.
     */
    private var avatarStream: InputStream? = null
    private var networkReceiver: NetworkChangeReceiver? = null
    /**
     * Set to true once the verification UI appears, either from the callback or from a restore. It
     * decides which event the cancel button reports and the is_assid value sent on navigation.
     */
    private var verifyShown = false

    /**
     * Runs on the main looper, so finish and view updates from delayed messages happen on the UI
     * thread. onDestroy removes all of its messages.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_FINISH -> {
                    finish()
                }

                // Elapsed time is always recomputed from startTime, so delivery delays do not
                // build up in the display. For example, with startTime at T and the tick handled
                // at T+65000 ms, the text shows 65 seconds. The tick re-posts itself every 1000 ms
                // until onDestroy clears the queue.
                MSG_UPDATE_TIME -> {
                    findViewById<TextView>(R.id.voiceTimeCount).contentDescription =
                        TimeUtil.formatDurationText(
                            this@WaitingActivity,
                            System.currentTimeMillis() - startTime
                        )
                    findViewById<TextView>(R.id.voiceTimeCount).text =
                        TimeUtil.formatDuration(System.currentTimeMillis() - startTime)
                    sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000)
                }
            }
        }
    }

    /**
     * While the mask is visible, deleteDigit does nothing and the first back press only hides the
     * mask. This keeps the code fixed while its verification is pending.
     */
    private fun showLoading() {
        LogUtil.logError(TAG, "showLoading")
        findViewById<LinearLayout>(R.id.maskView).visibility = View.VISIBLE
        setInputEnabled(false)
    }

    /**
     * Resets startTime, so this suits only the first start of verification. The first tick arrives
     * one second later.
     */
    private fun startVoiceTimer() {
        findViewById<LinearLayout>(R.id.llVoiceTimeCount).visibility = View.VISIBLE
        startTime = System.currentTimeMillis()
        handler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000)
    }

    /**
     * Called when a verify reply arrives or back is pressed during loading. It re-enables the
     * slots and underlines.
     */
    private fun hideLoading() {
        LogUtil.logError(TAG, "hideLoading")
        findViewById<LinearLayout>(R.id.maskView).visibility = View.GONE
        setInputEnabled(true)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_waiting
    }

    /**
     * Every exit path (the handler, cancelInvite, navigateToLocalControl, the null-session case)
     * goes through here, so every exit gets the fade transition.
     */
    override fun finish() {
        LogUtil.logDebug(TAG, " finish!!")
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Once four digits are filled, further taps are ignored. Example: with inputCount at 3,
     * tapping "7" writes "7" into slot index 3 and raises the count to 4. That shows the mask and
     * sends the whole code through the session.
     */
    fun appendDigit(digit: String) {
        if (inputCount > 3) {
            return
        }
        verifyNumbers[inputCount++].text = digit
        findViewById<ImageView>(R.id.delete).isEnabled = true
        if (inputCount == 4) {
            showLoading()
            // If inviterSession is null nothing is sent, and the mask stays up until back is
            // pressed.
            inviterSession?.sendVerifyMessage(getInputCode())
        }
        updateDigitDescriptions()
    }


    /**
     * Removes the most recent digit. With count 2, slot index 1 is cleared and the count becomes
     * 1. At zero the delete key is disabled, and further calls return early.
     */
    fun deleteDigit() {
        if (findViewById<LinearLayout>(R.id.maskView).visibility == View.VISIBLE) {
            LogUtil.logDebug(TAG, "showLoading is run")
            return
        }
        if (inputCount < 1) {
            return
        }

        verifyNumbers[--inputCount].text = ""
        if (inputCount == 0) {
            findViewById<ImageView>(R.id.delete).isEnabled = false
        }
        updateDigitDescriptions()
    }

    /**
     * Joins the trimmed text of the first inputCount slots. Slots "1", "2" and "5" with a count of
     * 3 give "125", and a count of 0 gives an empty string.
     */
    fun getInputCode(): String {
        val code = StringBuilder()
        for (i in 0..<inputCount) {
            code.append(verifyNumbers[i].text.toString().trim())
        }
        return code.toString()
    }

    /**
     * Navigates only while RESUMED. If the state arrives while paused, onResume sees
     * ConnectedState on the session and navigates then, so the new screen is never started from
     * the background.
     */
    @MethodAnnotation
    private fun onAssistConnected(connectedState: ConnectionState.ConnectedState) {
        LogUtil.logDebug(TAG, "onConnected")
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            navigateToLocalControl()
        }
    }

    /**
     * Returns the shining status line to the connecting text and reports click state 1.
     */
    @MethodAnnotation
    private fun onAssistConnecting(connectingState: ConnectionState.ConnectingState) {
        LogUtil.logDebug(TAG, "onConnecting")
        findViewById<ShiningTextView>(R.id.partyText).text = getString(R.string.contact_connecting)
        ErrorReporter.reportClickState(1)
    }


    /**
     * First sets the shining line to the hang-up text. The error type then picks the message.
     * Types 1300, 2000, 2200, 2500, 2300 and 2600 hide the shining line and show their message in
     * partyTextTwo. Type 2400 only picks a message. Type 1400 and any unlisted type show a long
     * toast instead. Every path reports the error and schedules finish after 5000 ms.
     */
    @MethodAnnotation
    private fun onAssistError(errorState: ConnectionState.ErrorState) {
        LogUtil.logDebug(TAG, "onAssistError: $errorState")
        findViewById<ShiningTextView>(R.id.partyText).setText(R.string.voice_call_hang_up_ellips)
        // A val with no initial value: each branch must assign it exactly once, and the else
        // branch guarantees it is set for any type.
        val errorStr: String
        when (errorState.errorType) {
            1300 -> {
                findViewById<ShiningTextView>(R.id.partyText).visibility = View.GONE
                findViewById<TextView>(R.id.partyTextTwo).visibility = View.VISIBLE
                errorStr = getString(R.string.fail_reason_common_tips)
                findViewById<TextView>(R.id.partyTextTwo).text = errorStr
                ErrorReporter.reportClickState(8)
            }

            1400 -> {
                errorStr = getString(R.string.daily_limit_exceeded)
                ToastUtil.showLong(errorStr)
            }

            2000 -> {
                findViewById<ShiningTextView>(R.id.partyText).visibility = View.GONE
                findViewById<TextView>(R.id.partyTextTwo).visibility = View.VISIBLE
                errorStr = getString(R.string.fail_reason_peer_set_no_range)
                findViewById<TextView>(R.id.partyTextTwo).text = errorStr
                ErrorReporter.reportClickState(7)
            }

            2200, 2500 -> {
                findViewById<ShiningTextView>(R.id.partyText).visibility = View.GONE
                findViewById<TextView>(R.id.partyTextTwo).visibility = View.VISIBLE
                errorStr = getString(R.string.fail_reason_peer_set_no_range)
                findViewById<TextView>(R.id.partyTextTwo).text = errorStr
                ErrorReporter.reportClickState(9)
            }

            2300 -> {
                findViewById<ShiningTextView>(R.id.partyText).visibility = View.GONE
                findViewById<TextView>(R.id.partyTextTwo).visibility = View.VISIBLE
                errorStr = getString(R.string.busy_line)
                findViewById<TextView>(R.id.partyTextTwo).text = errorStr
                ErrorReporter.reportClickState(6)
            }

            2400 -> {
                errorStr = getString(R.string.peer_hangup)
                ErrorReporter.reportClickState(4)
            }

            2600 -> {
                findViewById<ShiningTextView>(R.id.partyText).visibility = View.GONE
                findViewById<TextView>(R.id.partyTextTwo).visibility = View.VISIBLE
                errorStr = getString(R.string.fail_reason_family_tips)
                findViewById<TextView>(R.id.partyTextTwo).text = errorStr
                ErrorReporter.reportClickState(10)
            }

            else -> {
                errorStr = getString(R.string.sip_error_tips)
                ToastUtil.showLong(errorStr)
            }
        }
        // Decides how the message is spoken. If partyTextTwo is showing exactly this message, a
        // hover event makes accessibility services read the visible view. Otherwise the text is
        // announced through partyText. Example: 2300 puts the busy text in partyTextTwo, so the
        // hover path runs. For 1400 after verification, partyTextTwo still holds the verify title,
        // so the text is announced.
        if (findViewById<TextView>(R.id.partyTextTwo).visibility == View.VISIBLE
            && TextUtils.equals(
                errorStr,
                findViewById<TextView>(R.id.partyTextTwo).text.toString().trim()
            )
        ) {
            findViewById<TextView>(R.id.partyTextTwo).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
        } else {
            findViewById<ShiningTextView>(R.id.partyText).announceForAccessibility(errorStr)
        }
        ErrorReporter.reportError(errorState.errorType, errorStr)
        handler.sendEmptyMessageDelayed(MSG_FINISH, 5000)
    }


    /**
     * Does no UI work. It only closes the screen five seconds later.
     */
    @MethodAnnotation
    private fun onAssistFinished(finishState: ConnectionState.FinishState) {
        LogUtil.logDebug(TAG, "onAssistFinished")
        handler.sendEmptyMessageDelayed(MSG_FINISH, 5000)
    }

    /**
     * Switches to verification mode: the status line shows the verify title, the digit input and
     * timer appear, and audio is enabled. onRestoreInstanceState repeats these steps, so a change
     * here likely needs the same change there.
     */
    @MethodAnnotation
    private fun onAssistVerify(verifyState: ConnectionState.VerifyState) {
        LogUtil.logDebug(TAG, "showVerify")
        verifyShown = true
        EventTracker.newSingleEvent("A676|10029").report()
        findViewById<ShiningTextView>(R.id.partyText).visibility = View.GONE
        findViewById<TextView>(R.id.partyTextTwo).visibility = View.VISIBLE
        findViewById<TextView>(R.id.partyTextTwo).text = getString(R.string.verify_title)
        findViewById<LinearLayout>(R.id.llInput).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llVoiceTimeCount).visibility = View.VISIBLE
        startVoiceTimer()
        MultiMediaManager.enableAudio()
        updateDigitDescriptions()
        findViewById<ShiningTextView>(R.id.partyText).announceForAccessibility(getString(R.string.verify_title))
    }

    /**
     * Gives every slot the same description. With no digits it is the plain input hint. Otherwise
     * the current code is embedded; with count 2 and slots "4" and "9", each slot's description
     * carries "49".
     */
    fun updateDigitDescriptions() {
        for (i in verifyNumbers.indices) {
            val textView = verifyNumbers[i]
            if (inputCount == 0) {
                textView.contentDescription = getString(R.string.waiting_input_desc)
            } else {
                textView.contentDescription = getString(R.string.waiting_input_desc2, getInputCode())
            }
        }
    }

    /**
     * Type 200 only updates the shining line. Types 250, 251 and 252 swap to partyTextTwo with
     * their message and schedule finish after 5000 ms. Any other type leaves errorStr null, so
     * nothing is announced.
     */
    @MethodAnnotation
    private fun onAssistWaitingChanged(waitingState: ConnectionState.WaitingState) {
        LogUtil.logDebug(TAG, "onAssistWaitingChanged $waitingState")
        var errorStr: String? = null
        when (waitingState.type) {
            200 -> {
                LogUtil.logDebug(TAG, "onRinging")
                errorStr = getString(R.string.coming)
                findViewById<ShiningTextView>(R.id.partyText).text = errorStr
                ErrorReporter.reportClickState(2)
            }

            250 -> {
                LogUtil.logDebug(TAG, "onRefuse llVoiceTimeCount.visibility = " + findViewById<LinearLayout>(R.id.llVoiceTimeCount).visibility)
                findViewById<ShiningTextView>(R.id.partyText).visibility = View.GONE
                findViewById<TextView>(R.id.partyTextTwo).visibility = View.VISIBLE
                errorStr = getString(R.string.reject)
                findViewById<TextView>(R.id.partyTextTwo).text = errorStr
                ErrorReporter.reportClickState(4)
                handler.sendEmptyMessageDelayed(MSG_FINISH, 5000)
            }

            251 -> {
                LogUtil.logDebug(TAG, "onBusy")
                findViewById<ShiningTextView>(R.id.partyText).visibility = View.GONE
                findViewById<TextView>(R.id.partyTextTwo).visibility = View.VISIBLE
                errorStr = getString(R.string.busy)
                findViewById<TextView>(R.id.partyTextTwo).text = errorStr
                ErrorReporter.reportClickState(6)
                handler.sendEmptyMessageDelayed(MSG_FINISH, 5000)
            }

            252 -> {
                LogUtil.logDebug(TAG, "onTimeOut")
                findViewById<ShiningTextView>(R.id.partyText).visibility = View.GONE
                findViewById<TextView>(R.id.partyTextTwo).visibility = View.VISIBLE
                errorStr = getString(R.string.timeout)
                findViewById<TextView>(R.id.partyTextTwo).text = errorStr
                ErrorReporter.reportClickState(5)
                handler.sendEmptyMessageDelayed(MSG_FINISH, 5000)
            }
        }
        // Uses the same announcement rule as onAssistError. For type 200 the ringing text is never
        // in partyTextTwo, so it is always announced through partyText.
        if (errorStr != null) {
            if (findViewById<TextView>(R.id.partyTextTwo).visibility == View.VISIBLE
                && TextUtils.equals(
                    errorStr,
                    findViewById<TextView>(R.id.partyTextTwo).text.toString().trim()
                )
            ) {
                findViewById<TextView>(R.id.partyTextTwo).sendAccessibilityEvent(
                    AccessibilityEvent.TYPE_VIEW_HOVER_ENTER
                )
            } else {
                findViewById<ShiningTextView>(R.id.partyText).announceForAccessibility(errorStr)
            }
        }
    }

    /**
     * Always hides the mask first. On success the entered digits stay in place. On failure a toast
     * appears and every slot is emptied with the count reset to 0, so the next tap starts again at
     * slot index 0.
     */
    @MethodAnnotation
    private fun onVerifyMessageArrived(verify: Verify) {
        LogUtil.logDebug(TAG, "onVerifyMessageArrived")
        hideLoading()
        if (verify.verifySuccess) {
            return
        }
        ToastUtil.showShort(getString(R.string.wrong_code))
        for (textView in verifyNumbers) {
            textView.text = ""
        }
        inputCount = 0
    }

    /**
     * Fills inviteeInfo, inviteeNumber, inviteeName and possibly avatarStream. For
     * FamilyGroupData, the name is nickName when relation is empty; otherwise it is relation
     * followed by nickName in parentheses, so relation "A" and nickName "B" give "A(B)". Any
     * exception is logged, and fields set before the failure are kept.
     */
    private fun loadInviteeInfo() {
        try {
            // A missing extra makes this cast to a non-null type throw. The outer catch then logs
            // it, leaving all invitee fields null.
            inviteeInfo = intent.getSerializableExtra(INVITEE_INFO) as IContactInfo
            if (inviteeInfo is FamilyGroupData) {
                inviteeNumber = (inviteeInfo as FamilyGroupData).account
                inviteeName =
                    if (TextUtils.isEmpty((inviteeInfo as FamilyGroupData).relation)) (inviteeInfo as FamilyGroupData).nickName
                    else StringBuilder().append((inviteeInfo as FamilyGroupData).relation)
                        .append("(")
                        .append((inviteeInfo as FamilyGroupData).nickName).append(")").toString()
            } else if (inviteeInfo is ContactInfo) {
                inviteeNumber = (inviteeInfo as ContactInfo).number
                inviteeName = (inviteeInfo as ContactInfo).name
            }
            // Matches contacts by exact string equality with inviteeNumber, so differently
            // formatted numbers do not match.
            val contacts = ContactUtils.getContacts()
            if (contacts != null) {
                for (i in contacts.indices) {
                    if (inviteeNumber == contacts[i].number) {
                        val contactId = contacts[i].contactId
                        if (contactId != null) {
                            try {
                                avatarStream = ContactUtils.openContactPhoto(contactId)
                            } catch (e: Exception) {
                                LogUtil.logError(TAG, "icon not found , error: $e.message")
                            }
                        }
                        // Stops at the first contact with a matching number, even when that
                        // contact has no id or its photo failed to open.
                        return
                    }
                }
            }

        } catch (e: Exception) {
            LogUtil.logError(TAG, "initData failed. $e")
        }
    }

    /**
     * The order matters. The session check comes first so nothing is registered for a session that
     * does not exist. Invitee data is loaded before initViews because initViews reads the name,
     * number, info type and avatar stream.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val instance: RemoteAssistantManager = RemoteAssistantManager
        inviterSession = instance.getInviterSession()
        if (inviterSession == null) {
            LogUtil.logDebug(TAG, "InviterSession is null")
            finish()
            return
        }

        setupWindowFlags()
        instance.register(this)
        loadInviteeInfo()
        initViews()
        setupListeners()
        registerNetworkReceiver()
        EventTracker.newSingleEvent("A676|10068").report()
    }

    /**
     * Clearing rejectClicked lets the cancel button work again after returning. Cancelling
     * notifications removes the one posted by onPause. The session check catches a connection that
     * completed while the activity was not resumed.
     */
    override fun onResume() {
        LogUtil.logDebug(TAG, "onResume")
        super.onResume()
        rejectClicked = false
        window.decorView.keepScreenOn = true
        NotificationHelper.cancelAllNotifications()
        val session = inviterSession
        if (session != null && session.state is ConnectionState.ConnectedState) {
            navigateToLocalControl()
        }
    }

    /**
     * Posts a notification that leads back to this activity while it is in the background, and
     * lets the screen turn off.
     */
    override fun onPause() {
        LogUtil.logDebug(TAG,"onPause")
        super.onPause()
        window.decorView.keepScreenOn = false
        NotificationHelper.showBackToFrontNotification(
            this,
            inviteeName,
            inviteeNumber.orEmpty(),
            R.string.invite_you_to_waiting,
            R.string.back_to_waiting,
            WaitingActivity::class.java,
            "A676|10028"
        )
        ErrorReporter.reportEvent("A676|10027")
    }

    /**
     * Removing handler messages stops a pending MSG_FINISH or timer tick from running after
     * destruction. The receiver is unregistered only if registration was reached.
     */
    override fun onDestroy() {
        LogUtil.logDebug(TAG, "onDestroy")
        NotificationHelper.cancelAllNotifications()
        RemoteAssistantManager.unregister(this)
        handler.removeCallbacksAndMessages(null)
        if (networkReceiver != null) {
            this.unregisterReceiver(networkReceiver)
        }
        super.onDestroy()
    }

    /**
     * While the mask is visible, back only hides it and leaves the invite running. Otherwise
     * ClickGuard allows one back action per 1000 ms under this activity's key. An allowed press
     * cancels the invite before the default back handling.
     */
    override fun onBackPressed() {
        if (findViewById<LinearLayout>(R.id.maskView).visibility == View.VISIBLE) {
            hideLoading()
            return
        }
        // repeated back presses in quick succession are ignored
        if (!ClickGuard.getInstance().isAllowed("${WaitingActivity::class.java.name}-back.", 1000)) {
            ToastUtil.showShort(getString(R.string.please_click_later))
            return
        }

        cancelInvite()
        super.onBackPressed()
    }

    /**
     * Saves the timer start and the entered code only during verification. In any other state the
     * bundle carries neither key.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val session = inviterSession
        if (session != null && session.state is ConnectionState.VerifyState) {
            outState.putLong(START_TIME, startTime)
            outState.putString(INPUT_STR, getInputCode())
        }
    }

    /**
     * Runs after onCreate, so the views and slot lists exist. It rebuilds the verification UI
     * without calling onAssistVerify.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        LogUtil.logDebug(TAG, "onRestoreInstanceState ${inviterSession?.state}")
        if (inviterSession?.state is ConnectionState.VerifyState) {
            // The saved start time is restored rather than reset, so the elapsed count carries on
            // from when verification first began. Sending MSG_UPDATE_TIME directly, instead of calling
            // startVoiceTimer, keeps startTime from being overwritten.
            startTime = savedInstanceState.getLong(START_TIME)
            val inputStr = savedInstanceState.getString(INPUT_STR)
            verifyShown = true
            findViewById<ShiningTextView>(R.id.partyText).visibility = View.GONE
            findViewById<TextView>(R.id.partyTextTwo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.partyTextTwo).text = getString(R.string.verify_title)
            findViewById<LinearLayout>(R.id.llInput).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llVoiceTimeCount).visibility = View.VISIBLE
            handler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000)
            MultiMediaManager.enableAudio()
            LogUtil.logDebug(TAG, "onRestoreInstanceState $inputStr")
            // Writes each saved character into its slot in order. "38" fills slot indices 0 and 1
            // and sets the count to 2, which enables the delete key.
            if (inputStr != null) {
                for (i in 0..<inputStr.length) {
                    verifyNumbers[i].text = inputStr[i].toString()
                }
                inputCount = inputStr.length
                if (inputCount > 0) {
                    findViewById<ImageView>(R.id.delete).isEnabled = true
                }
            }
            updateDigitDescriptions()
        }
    }


    private fun setupWindowFlags() {
        val apiLevel = Build.VERSION.SDK_INT
        // Below API 30, window flags let content extend under the system bars. From API 30,
        // setDecorFitsSystemWindows(false) is invoked through Reflect by name.
        if (apiLevel < Build.VERSION_CODES.R) {
            this.window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            this.window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN)
            val decorView = this.window.decorView
            decorView.systemUiVisibility =
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION.inv()
        } else if (apiLevel >= Build.VERSION_CODES.R) {
            try {
                val windowProxy: Reflect = Reflect.on(window)
                windowProxy.call("setDecorFitsSystemWindows", false)
            } catch (e: Exception) {
                // failures of the reflective call are ignored
            }
        }
        // This assignment replaces the whole flag set, so only the light-navigation-bar flag
        // remains, whichever branch ran above.
        this.window.navigationBarColor = Color.TRANSPARENT
        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        this.window.statusBarColor = Color.TRANSPARENT
        DeviceUtil.applyWindowStyle(this.window, 1)
    }

    /**
     * Sets the initial waiting state: connecting text on the shining line, partyTextTwo hidden,
     * delete key disabled. For family entries the avatar is loaded from its URL. For other entries
     * it is decoded from avatarStream if one was opened. If neither applies, the card keeps its
     * layout default. updateLayoutMargins runs last because it branches on the card and name
     * visibility set here.
     */
    private fun initViews() {
        verifyNumbers = listOf(
            findViewById<TextView>(R.id.input1),
            findViewById<TextView>(R.id.input2),
            findViewById<TextView>(R.id.input3),
            findViewById<TextView>(R.id.input4)
        )
        inputNumbers = listOf(
            findViewById<TextView>(R.id.number0),
            findViewById<TextView>(R.id.number1),
            findViewById<TextView>(R.id.number2),
            findViewById<TextView>(R.id.number3),
            findViewById<TextView>(R.id.number4),
            findViewById<TextView>(R.id.number5),
            findViewById<TextView>(R.id.number6),
            findViewById<TextView>(R.id.number7),
            findViewById<TextView>(R.id.number8),
            findViewById<TextView>(R.id.number9)
        )
        findViewById<ImageView>(R.id.delete).isEnabled = false
        NightModeCompatTarget.disableNightMode(findViewById<RelativeLayout>(R.id.rootView))
        findViewById<ShiningTextView>(R.id.partyText).visibility = View.VISIBLE
        findViewById<TextView>(R.id.partyTextTwo).visibility = View.GONE
        findViewById<ShiningTextView>(R.id.partyText).text = getString(R.string.contact_connecting)
        findViewById<AnimLinearLayout>(R.id.llCancelInvite).visibility = View.VISIBLE
        if (TextUtils.isEmpty(inviteeName)) {
            findViewById<TextView>(R.id.inviteeName).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.inviteeName).visibility = View.VISIBLE
            findViewById<TextView>(R.id.inviteeName).text = inviteeName
        }
        findViewById<TextView>(R.id.partyNumber).text = inviteeNumber
        if (inviteeInfo is FamilyGroupData) {
            findViewById<CardView>(R.id.cardViewInviteeAvatar).visibility = View.VISIBLE
            val avatarView = findViewById<ImageView>(R.id.inviteeAvatar)
            avatarView.loadImageUrl(avatarView.context, (inviteeInfo as FamilyGroupData).avatar)
        } else if (avatarStream != null) {
            findViewById<CardView>(R.id.cardViewInviteeAvatar).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.inviteeAvatar).setImageBitmap(
                BitmapFactory.decodeStream(
                    avatarStream
                )
            )
        }
        updateLayoutMargins()
    }

    /**
     * The cancel button acts once until the next onResume and reports a different event depending
     * on verifyShown. Each keypad key forwards its own text. Its event is reported even when
     * appendDigit ignores the tap because four digits are already present.
     */
    private fun setupListeners() {
        findViewById<AnimStrokeButton>(R.id.btnCancelInvite).setOnClickListener {
            if (rejectClicked) {
                LogUtil.logDebug(TAG, "btnRejectClicked.")
                return@setOnClickListener
            }
            rejectClicked = true
            if (verifyShown) {
                EventTracker.newSingleEvent("A676|10030")
                    .putInt("is_click", 0).report()
            } else {
                ErrorReporter.reportClickState(0)
            }
            cancelInvite()
        }

        for (i in inputNumbers.indices) {
            val textView: TextView = inputNumbers[i]
            textView.setOnClickListener {
                appendDigit(textView.text.toString())
                EventTracker.newSingleEvent("A676|10030")
                    .putInt("is_click", 1).report()
            }
        }

        findViewById<ImageView>(R.id.delete).setOnClickListener { deleteDigit() }
    }


    /**
     * Toggles the four digit slots and the four underline views together.
     */
    fun setInputEnabled(enabled: Boolean) {
        for (textView in verifyNumbers) {
            textView.isEnabled = enabled
        }
        findViewById<View>(R.id.line1).isEnabled = enabled
        findViewById<View>(R.id.line2).isEnabled = enabled
        findViewById<View>(R.id.line3).isEnabled = enabled
        findViewById<View>(R.id.line4).isEnabled = enabled
    }

    /**
     * Passes the invitee name and phone to the next screen. It reports the session's connect type
     * and whether verification was shown (1 or 0), then finishes so back does not return here.
     */
    private fun navigateToLocalControl() {
        val intent = Intent(this, LocalControlActivity::class.java)
        intent.putExtra("invitee_name", inviteeName)
        intent.putExtra("invitee_phone", inviteeNumber)
        startActivity(intent)
        val session = inviterSession
        if (session != null) {
            LogUtil.logDebug(TAG, "connectType = ${session.connectType()}")
            EventTracker.newSingleEvent("A676|10035")
                .putInt("con_type", session.connectType())
                .putInt("is_assid", if (verifyShown) 1 else 0).report()
        }
        finish()
    }

    /**
     * Cancels the session if one exists, then closes the screen. Both the cancel button and back
     * use it.
     */
    fun cancelInvite() {
        LogUtil.logDebug(TAG, "onCancelClicked ")
        inviterSession?.cancel()
        finish()
    }

    /**
     * Listens for Wi-Fi state, network state and connectivity changes. The reference is kept so
     * onDestroy can unregister the same receiver.
     */
    @SuppressLint("VSM_Perf_01")
    private fun registerNetworkReceiver() {
        networkReceiver = NetworkChangeReceiver()
        val filter = IntentFilter()
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED")
        filter.addAction("android.net.wifi.STATE_CHANGE")
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        this.registerReceiver(networkReceiver, filter)
    }

    /**
     * Chooses text sizes and the top margin of llInvitee from three cases. With the avatar card
     * shown, both sizes use 2 as the last pxToScaledPx argument. With no avatar and a name shown,
     * the small margin and small name size are used. With neither, the big margin and the large
     * number size are used. The chosen text view also takes focus.
     */
    private fun updateLayoutMargins() {
        val context: Context? = DensityUtils.adjustContext(this)
        // The !! throws if adjustContext returns null. This default margin is kept only in the
        // avatar case.
        var inviteMargin = context!!.getResources().getDimension(R.dimen.invite_margin_top_folded)
        val buttonMargin = context.getResources().getDimension(R.dimen.call_button_margin_top)
        // 2 on a foldable that is not in large-screen mode, otherwise 3. It is used only in the
        // two no-avatar branches. Example: an ordinary phone with a name and no avatar scales the
        // small name size with 3.
        val factor =
            if (DeviceInfoManager.isFoldableDevice() && !DeviceInfoManager.isFoldableLargeScreen(this)) 2 else 3

        if (findViewById<CardView>(R.id.cardViewInviteeAvatar).visibility == View.VISIBLE) {
            if (findViewById<TextView>(R.id.inviteeName).visibility == View.VISIBLE) {
                findViewById<TextView>(R.id.inviteeName)
                    .setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        DimenUtils.pxToScaledPx(
                            context,
                            this@WaitingActivity.resources.getDimension(R.dimen.inviter_name_text_size),
                            2
                        )
                    )
                findViewById<TextView>(R.id.partyNumber)
                    .setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        DimenUtils.pxToScaledPx(
                            context,
                            this@WaitingActivity.resources.getDimension(R.dimen.inviter_number_text_size_2),
                            2
                        )
                    )
                findViewById<TextView>(R.id.inviteeName).requestFocus()
            } else {
                findViewById<TextView>(R.id.partyNumber)
                    .setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        DimenUtils.pxToScaledPx(
                            context,
                            this@WaitingActivity.resources.getDimension(R.dimen.inviter_name_text_size),
                            2
                        )
                    )
                findViewById<TextView>(R.id.partyNumber).requestFocus()
            }
        } else if (findViewById<TextView>(R.id.inviteeName).visibility == View.VISIBLE) {
            inviteMargin =
                context.getResources().getDimension(R.dimen.invite_margin_top_folded_small)
            findViewById<TextView>(R.id.inviteeName)
                .setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    DimenUtils.pxToScaledPx(
                        context,
                        this@WaitingActivity.resources.getDimension(R.dimen.inviter_name_text_size_small),
                        factor
                    )
                )
            findViewById<TextView>(R.id.partyNumber)
                .setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    DimenUtils.pxToScaledPx(
                        context,
                        this@WaitingActivity.resources.getDimension(R.dimen.inviter_number_text_size_2),
                        factor
                    )
                )
            findViewById<TextView>(R.id.inviteeName).requestFocus()
        } else {
            inviteMargin =
                context.getResources().getDimension(R.dimen.invite_margin_top_folded_big)
            findViewById<TextView>(R.id.partyNumber)
                .setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    DimenUtils.pxToScaledPx(
                        context,
                        this@WaitingActivity.resources.getDimension(R.dimen.inviter_number_text_size),
                        factor
                    )
                )
            findViewById<TextView>(R.id.partyNumber).requestFocus()
        }

        // These margins do not depend on the branch above. Only inviteMargin and the text sizes
        // vary with it.
        val partyLayoutParams =
            findViewById<LinearLayout>(R.id.llVoiceTimeCount).layoutParams as LinearLayout.LayoutParams
        val partyImgLayoutParams =
            findViewById<CardView>(R.id.cardViewInviteeAvatar).layoutParams as LinearLayout.LayoutParams
        val partyNumberLayoutParams =
            findViewById<TextView>(R.id.partyNumber).layoutParams as LinearLayout.LayoutParams
        val partyInputLayoutParams =
            findViewById<TextView>(R.id.inputHint).layoutParams as LinearLayout.LayoutParams
        partyLayoutParams.setMargins(0, 0, 0, context.getResources().getDimensionPixelOffset(R.dimen.call_number_margin_top))
        partyImgLayoutParams.setMargins(0, context.getResources().getDimensionPixelOffset(R.dimen.invite_photo_margin_top_folded),0,
            resources.getDimensionPixelOffset(R.dimen.invite_photo_margin_bottom_folded)
        )
        partyNumberLayoutParams.setMargins(
            0, 0,
            0, context.getResources().getDimensionPixelOffset(R.dimen.invite_name_margin_bottom_folded)
        )
        partyInputLayoutParams.setMargins(
            0, context.getResources().getDimensionPixelOffset(R.dimen.inputHint_margin_top_invite),
            0,
            context.getResources().getDimensionPixelOffset(R.dimen.inputHint_margin_bottom_invite)
        )
        findViewById<LinearLayout>(R.id.llVoiceTimeCount).setLayoutParams(partyLayoutParams)
        findViewById<CardView>(R.id.cardViewInviteeAvatar).setLayoutParams(partyImgLayoutParams)
        findViewById<TextView>(R.id.partyNumber).setLayoutParams(partyNumberLayoutParams)
        findViewById<TextView>(R.id.inputHint).setLayoutParams(partyInputLayoutParams)

        val layoutParams: RelativeLayout.LayoutParams =
            findViewById<ScrollView>(R.id.llInvitee).layoutParams as RelativeLayout.LayoutParams
        layoutParams.setMargins(0, inviteMargin.toInt(), 0, 0)
        findViewById<ScrollView>(R.id.llInvitee).setLayoutParams(layoutParams)

        val inputLayoutParams: RelativeLayout.LayoutParams =
            findViewById<LinearLayout>(R.id.llInput).layoutParams as RelativeLayout.LayoutParams
        val marginSmall = context.getResources().getDimensionPixelOffset(R.dimen.invitee_input_margin_small)
        inputLayoutParams.setMargins(0, marginSmall, 0, marginSmall)
        findViewById<LinearLayout>(R.id.llInput).setLayoutParams(inputLayoutParams)

        val buttonMarginParams: RelativeLayout.LayoutParams =
            findViewById<LinearLayout>(R.id.llButton).layoutParams as RelativeLayout.LayoutParams
        buttonMarginParams.setMargins(0, 0, 0, buttonMargin.toInt())
        findViewById<LinearLayout>(R.id.llButton).setLayoutParams(buttonMarginParams)
        LogUtil.logDebug(
            TAG,
            " setLlInviteMargin inviteMargin = " + inviteMargin + "  buttonMargin = " + buttonMargin + "  " + factor
        )
        // One params object is shared by all four key rows, so they always get identical side
        // margins.
        val inputframeLayoutParams = findViewById<LinearLayout>(R.id.llInputKey).layoutParams as LinearLayout.LayoutParams
        val inputModMarginSmall = context.getResources().getDimensionPixelOffset(R.dimen.inputMod_margin_small)
        inputframeLayoutParams.setMargins(inputModMarginSmall, 0, inputModMarginSmall, 0)
        findViewById<LinearLayout>(R.id.llInputKey).setLayoutParams(inputframeLayoutParams)
        findViewById<LinearLayout>(R.id.llInputKey2).setLayoutParams(inputframeLayoutParams)
        findViewById<LinearLayout>(R.id.llInputKey3).setLayoutParams(inputframeLayoutParams)
        findViewById<LinearLayout>(R.id.llInputKey4).setLayoutParams(inputframeLayoutParams)
    }


    /**
     * Recomputes text sizes and margins for the new configuration. Densities and foldable screen
     * mode may differ from when initViews ran.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogUtil.logDebug(TAG, "onConfigurationChanged")
        updateLayoutMargins()
    }
}
