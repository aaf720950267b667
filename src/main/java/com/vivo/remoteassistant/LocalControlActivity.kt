/*
 * Runs the assisting side of a remote-assist session. It shows the peer's screen on an inviter
 * surface and forwards local touches, key presses and drawing commands through the InviterSession.
 * It also reacts to command, info, notify, interrupt and connection-state messages. onCreate must
 * get a session from RemoteAssistantManager; it then builds the views, wires the listeners, starts
 * the timer and receivers and registers with the manager before starting the session. Incoming
 * messages drive surface sizing and a secure-mode cover, which blurs a captured bitmap through a
 * RenderScript blur on a BlurRenderView. A single Handler and secureModeToken tie the delayed mask
 * and cover hides together, and onDestroy clears the handler and releases the blur, receivers and
 * dialog.
 */
package com.vivo.remoteassistant

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.vivo.common.widget.BlurRenderView
import com.vivo.remoteassistant.core.InviterSession
import com.vivo.remoteassistant.core.RemoteAssistantManager
import com.vivo.remoteassistant.core.MultiMediaManager
import com.vivo.remoteassistant.core.ConnectionState
import com.vivo.remoteassistant.core.MethodAnnotation
import com.vivo.remoteassistant.core.message.Message
import com.vivo.remoteassistant.receiver.NetworkChangeReceiver
import com.vivo.remoteassistant.receiver.TrafficWarningReceiver
import com.vivo.remoteassistant.ui.disableWindowSlide
import com.vivo.remoteassistant.ui.setButtonAccessibility
import com.vivo.remoteassistant.ui.BaseActivity
import com.vivo.remoteassistant.ui.utils.AnimUtil
import com.vivo.remoteassistant.ui.utils.BlurSourceUtil
import com.vivo.remoteassistant.ui.utils.DisplayUtil
import com.vivo.remoteassistant.ui.utils.NightModeCompatTarget
import com.vivo.remoteassistant.ui.utils.ToastUtil
import com.vivo.remoteassistant.ui.widget.CircleView
import com.vivo.remoteassistant.ui.widget.SurfaceView_Inviter
import com.vivo.remoteassistant.utils.NotificationHelper
import com.vivo.remoteassistant.utils.ClickGuard
import com.vivo.remoteassistant.utils.LogUtil
import com.vivo.remoteassistant.utils.DeviceUtil

import dialog.DialogBuilder

import app.datareport.EventTracker
import app.datareport.ErrorReporter

class LocalControlActivity : BaseActivity(), BlurRenderView.OnRenderListener, SurfaceView_Inviter.TouchEventListener {
    /**
     * Handler for the long-session timeout, the mask hides and the delayed secure-mode hide;
     * onDestroy removes everything still queued on it.
     */
    private val handler = Handler()

    // Groups the delayed mask and secure-mode hides so they can be dropped together.
    private val secureModeToken = Any()

    /**
     * Microphone state, true at start. The mike button flips it, onSaveInstanceState saves it and
     * onCreate reads it back before updateMikeState applies it to the media layer.
     */
    private var isVoiceEnable = true

    /**
     * Set when the activity object is built; every reportAssistEnd call sends the milliseconds
     * elapsed since this value.
     */
    private val startTime = System.currentTimeMillis()

    /**
     * Taken from RemoteAssistantManager in onCreate; when it is null, onCreate finishes the
     * activity before any listener is bound.
     */
    private var inviterSession: InviterSession? = null

    /**
     * Stays null unless registerTrafficReceiver ran; onDestroy unregisters it only when it is set.
     */
    private var trafficWarningReceiver: TrafficWarningReceiver? = null

    /**
     * Stays null unless registerNetworkReceiver ran; onDestroy unregisters it only when it is set.
     */
    private var networkChangeReceiver: NetworkChangeReceiver? = null

    /**
     * True while the secure cover is shown; while it is set, the tagging button shows a toast
     * instead of opening the drawing bar.
     */
    private var isInSecretMode = false

    // 当前手机，开启模糊后的背景图
    private var blurBitmap: Bitmap? = null

    /**
     * Value of the "1" entry of the last Info message; refreshDisplay hides the navigation keys
     * when it equals "1".
     */
    private var sessionMode: String? = null

    /**
     * Created in setupViews and handed to secureShelterView; releaseBlur destroys both scripts
     * from onDestroy.
     */
    private var mRenderScript: RenderScript? = null
    private var mBlurScript: ScriptIntrinsicBlur? = null

    /**
     * Wall-clock marks of the first cover setup: start when the bitmap is captured, resume after
     * the view resumes, finish when the view reports its first frame. They are used only for the
     * timing log.
     */
    private var secureShelterStartTime: Long = 0L
    private var blurResumeTime: Long = 0
    private var blurFinishTime: Long = 0

    /**
     * Six colour swatches in layout order, filled in setupViews. bindListeners and selectTagColour
     * index into it, so setupViews must run first or the lateinit access throws.
     */
    private lateinit var mTagList: List<CircleView>
    /**
     * Layout params of the invitee panel, kept so its bottom margin can be raised by the
     * navigation bar height on gesture-navigation devices.
     */
    private lateinit var mInviteeParams: RelativeLayout.LayoutParams

    /**
     * Only one closure dialog is kept; showClosure dismisses a showing one before replacing it.
     */
    private var closureDialog: Dialog? = null

    /**
     * The views are looked up lazily on first use, so none of them may be touched before the
     * layout is inflated.
     */
    private val inviterSurface by lazy { findViewById<SurfaceView_Inviter>(R.id.inviterSurface) }
    private val secureShelterView by lazy { findViewById<BlurRenderView>(R.id.secureShelterView) }
    private val closeAssistant by lazy { findViewById<View>(R.id.closeAssistant) }
    private val floatingBarMike by lazy { findViewById<View>(R.id.floatingBarMike) }
    private val floatingBarTagging by lazy { findViewById<View>(R.id.floatingBarTagging) }
    private val floatingBarOne by lazy { findViewById<View>(R.id.floatingBarOne) }
    private val floatingBarTwo by lazy { findViewById<View>(R.id.floatingBarTwo) }
    private val taggingReturn by lazy { findViewById<View>(R.id.taggingReturn) }
    private val taggingWithdraw by lazy { findViewById<View>(R.id.taggingWithdraw) }
    private val ivBack by lazy { findViewById<View>(R.id.ivBack) }
    private val ivMenu by lazy { findViewById<View>(R.id.ivMenu) }
    private val ivHome by lazy { findViewById<View>(R.id.ivHome) }
    private val llInvitee by lazy { findViewById<View>(R.id.llInvitee) }
    private val taggingColour1 by lazy { findViewById<CircleView>(R.id.taggingColour1) }
    private val taggingColour2 by lazy { findViewById<CircleView>(R.id.taggingColour2) }
    private val taggingColour3 by lazy { findViewById<CircleView>(R.id.taggingColour3) }
    private val taggingColour4 by lazy { findViewById<CircleView>(R.id.taggingColour4) }
    private val taggingColour5 by lazy { findViewById<CircleView>(R.id.taggingColour5) }
    private val taggingColour6 by lazy { findViewById<CircleView>(R.id.taggingColour6) }
    private val rootView by lazy { findViewById<View>(R.id.rootView) }
    private val mikeText by lazy { findViewById<TextView>(R.id.mikeText) }
    private val mikeImage by lazy { findViewById<View>(R.id.mikeImage) }
    private val container by lazy { findViewById<View>(R.id.container) }
    private val maskView by lazy { findViewById<View>(R.id.maskView) }
    private val secureModeTips by lazy { findViewById<TextView>(R.id.secureModeTips) }
    private val secureModeView by lazy { findViewById<View>(R.id.secureModeView) }
    private val navigation by lazy { findViewById<View>(R.id.navigation) }

    /**
     * Wires the controls: close opens the confirmation, the mike toggles audio, tagging swaps bar
     * one for bar two and starts drawing, and the navigation icons send key codes. It relies on
     * mTagList from setupViews.
     */
    private fun bindListeners() {
        inviterSurface.setTouchEventListener(this) // 设置（接收）对端触摸屏消息
        secureShelterView.setRenderListener(this)
        closeAssistant.setOnClickListener {
            // The dialog text mentions voice when the microphone is on.
            showClosure(if (isVoiceEnable) R.string.remote_assistant_close_assistant_dialog_message_voice else R.string.remote_assistant_close_assistant_message)
        }
        floatingBarMike.setOnClickListener {
            isVoiceEnable = !isVoiceEnable
            updateMikeState()
        }

        floatingBarTagging.setOnClickListener {
            // The drawing bar does not open while the secure cover is up; the toast uses the same
            // safeguard text as the cover.
            if (isInSecretMode) {
                ToastUtil.showShort(resources.getString(R.string.in_safeguard))
                return@setOnClickListener
            }
            // Both bars fade over 200 ms. The visibility of floatingBarTwo later decides how
            // touches are sent in onControlViewTouchEvent.
            AnimUtil.fadeOut(floatingBarOne, 200)
            AnimUtil.fadeIn(floatingBarTwo, 200)
            inviterSession?.sendStartTaggingMessage()
            // Index 2, the third swatch, becomes the selected colour each time tagging starts, and
            // its colour is sent to the session.
            selectTagColour(2)
            EventTracker.newSingleEvent("A676|10003")
                    .putInt("click", 1)
                    .putString("role", "assist")
                    .report()
        }
        // Leaving tagging swaps the bars back, so later touches take the non-tagging path in
        // onControlViewTouchEvent.
        taggingReturn.setOnClickListener {
            AnimUtil.fadeOut(floatingBarTwo, 200)
            AnimUtil.fadeIn(floatingBarOne, 200)
            inviterSession?.sendCancelMessage() // 取消绘点
        }
        taggingWithdraw.setOnClickListener {
            inviterSession?.sendWithdrawMessage() // 撤回操作
        }
        // Each swatch selects itself by its list position.
        mTagList.forEachIndexed { index, view ->
            view.setOnClickListener {
                selectTagColour(index)
            }
        }
        // 按键码：0 返回，1 主页，2 菜单
        ivBack.setOnClickListener {
            inviterSession?.sendKeyCode(0)
        }
        ivMenu.setOnClickListener {
            inviterSession?.sendKeyCode(2)
        }
        ivHome.setOnClickListener {
            inviterSession?.sendKeyCode(1)
        }
    }

    /**
     * Must run before bindListeners. It builds the RenderScript blur pipeline for the secure
     * cover, adjusts the invitee panel for gesture navigation, applies the current mike state and
     * collects the swatches.
     */
    private fun setupViews() {
        mRenderScript = RenderScript.create(applicationContext)
        mBlurScript = ScriptIntrinsicBlur.create(
                mRenderScript, Element.U8_4(mRenderScript)
        )
        secureShelterView.setRenderScript(mRenderScript, mBlurScript)
        secureShelterView.create()
        mInviteeParams = llInvitee.layoutParams as RelativeLayout.LayoutParams
        if (DeviceUtil.isGestureNavigation()) { // 在手势导航的手机上适配底部边距
            // Only gesture-navigation devices change the bottom margin; on other devices the
            // layout's own margin stays.
            mInviteeParams.bottomMargin = DisplayUtil.getNavigationBarHeight()
        }
        // Pushes the restored or default microphone state to MultiMediaManager as well as to the
        // button.
        updateMikeState()
        closeAssistant.setButtonAccessibility()
        floatingBarTagging.setButtonAccessibility()
        floatingBarMike.setButtonAccessibility()
        mTagList = listOf(
                taggingColour1,
                taggingColour2,
                taggingColour3,
                taggingColour4,
                taggingColour5,
                taggingColour6
        )

        NightModeCompatTarget.disableNightMode(rootView)
    }

    /**
     * Marks only the swatch at position as selected and sends its colour to the peer; position
     * must be 0 to 5 or the list access throws.
     */
    private fun selectTagColour(position: Int) {
        mTagList.forEachIndexed { index, circleView -> circleView.setSelect(index == position) }
        inviterSession?.notifyDrawUpdateColor(mTagList[position].getRectColor())
    }

    /**
     * Applies isVoiceEnable to the media layer and to the mike button's text, icon and
     * accessibility description; turning audio off also reports the shutdown.
     */
    private fun updateMikeState() {
        if (isVoiceEnable) {
            MultiMediaManager.enableAudio()
            mikeText.setText(R.string.remote_assistant_audio_enable)
            mikeImage.setBackgroundResource(R.drawable.remote_assistant_float_bar_mike_selector)
            floatingBarMike.setContentDescription(getString(R.string.remote_assistant_audio_enable))
        } else {
            ErrorReporter.reportShutdownVoice(true)
            MultiMediaManager.disableAudio()
            mikeText.setText(R.string.remote_assistant_audio_disable)
            mikeImage.setBackgroundResource(R.drawable.remote_assistant_float_bar_mike_close)
            floatingBarMike.setContentDescription(getString(R.string.remote_assistant_audio_disable))
        }
    }

    /**
     * Builds and shows the end-assist confirmation with the given message resource. Confirming
     * reports the click and the session end with the elapsed time, then releases the session and
     * finishes.
     */
    private fun showClosure(message: Int) {
        LogUtil.logDebug(TAG, "showClosure")
        if (closureDialog != null && closureDialog!!.isShowing) {
            closureDialog!!.dismiss()
        }
        closureDialog = DialogBuilder(this, -3)
                .setTitle(R.string.remote_assistant_close_assistant_title)
                .setMessage(message)
                .setPositiveButton(R.string.remote_assistant_close_assistant_submit_button) { _, _ ->
                    ErrorReporter.reportPopupClick(true, isVoiceEnable, 0)
                    // Each end path passes its own code to reportAssistEnd; this one belongs to
                    // the confirm button.
                    ErrorReporter.reportAssistEnd(1, System.currentTimeMillis() - startTime, true)
                    closeAssistantActively()
                }
                .setNegativeButton(R.string.remote_assistant_close_assistant_cancel_button_new) { _, _ ->
                    ErrorReporter.reportPopupClick(true, isVoiceEnable, 1)
                }
                .create()
        closureDialog?.show()
        ErrorReporter.reportPopupShow(true, isVoiceEnable)
        // Slide handling on the dialog window is turned off after the dialog is shown.
        if (closureDialog != null) {
            closureDialog!!.disableWindowSlide()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.remote_assistant_activity_control_local
    }

    /**
     * The saved mike state is read before super.onCreate, so it is in place when setupViews
     * applies it. Without a session the activity finishes before any listener, receiver or timer
     * is set up.
     */
    @SuppressLint("ObsoleteSdkInt")
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            LogUtil.logDebug(TAG, "onCreate restore data...")
            isVoiceEnable = savedInstanceState.getBoolean("isVoiceEnable")
        }
        super.onCreate(savedInstanceState)
        LogUtil.logDebug(TAG, "onCreate")
        val sysVer = Build.VERSION.SDK_INT
        // Content is laid out behind a transparent status bar; with gesture navigation it also
        // extends behind the navigation bar.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        if (DeviceUtil.isGestureNavigation()) {
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            if (sysVer >= 30) {
                // Android 11+: the window no longer fits the navigation bar insets.
                window.attributes.setFitInsetsTypes(
                        window.attributes.fitInsetsTypes and WindowInsets.Type.navigationBars().inv()
                )
            }
            window.navigationBarColor = Color.TRANSPARENT
        }
        inviterSession = RemoteAssistantManager.getInviterSession()
        if (inviterSession == null) {
            LogUtil.logInfo(TAG, "InviterSession is null")
            finish()
            return
        }
        setupViews()
        bindListeners()
        // After the session check the order is: views, listeners, long-session timer, receivers,
        // manager registration, then session start.
        showNotificationTimeout()
        registerTrafficReceiver()
        registerNetworkReceiver()

        val assistRouter = RemoteAssistantManager
        assistRouter.register(this)

        inviterSession?.start(this) { }
        // The mask is shown with no timed hide; it stays until onFirstFrameRendered hides it.
        showMaskLoading(false)
        LogUtil.logDebug(TAG, "onCreate end")
    }

    /**
     * Posts a one-shot task that shows the long-assist notification after 7,160,000 ms. The lambda
     * passed with it reports the session end and finishes the activity. The task is not tagged
     * with secureModeToken, so only onDestroy's full clear removes it.
     */
    private fun showNotificationTimeout() {
        handler.postDelayed(
                {
                    NotificationHelper.showAssistTooLongNotification(true, lifecycleScope) {
                        ErrorReporter.reportAssistEnd(
                                10,
                                System.currentTimeMillis() - startTime,
                                true
                        )
                        finish()
                    }
                },
                7160000L
        )
    }

    /**
     * Only the mike flag survives recreation; the session is fetched again from
     * RemoteAssistantManager.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        LogUtil.logDebug(TAG, "onSaveInstanceState")
        savedInstanceState.putBoolean("isVoiceEnable", isVoiceEnable)
        super.onSaveInstanceState(savedInstanceState)
    }

    /**
     * Covers the screen with the mask for 1 s and reapplies the bar margins from resources for the
     * new configuration. After 50 ms it resizes the surface from the container's current size.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogUtil.logDebug(TAG, " onConfigurationChanged")
        showMaskLoading(true)
        val floatingBarOneParams = floatingBarOne.layoutParams as LinearLayout.LayoutParams
        val marginHorizontal = resources
                .getDimension(R.dimen.remote_assistant_float_bar_margin_horizontal)
                .toInt()
        floatingBarOneParams.marginStart = marginHorizontal
        floatingBarOneParams.marginEnd = marginHorizontal
        floatingBarOne.layoutParams = floatingBarOneParams
        val diaryControlParams = closeAssistant.layoutParams as LinearLayout.LayoutParams
        val marginEnd = resources
                .getDimension(R.dimen.remote_assistant_float_bar_item_margin_end)
                .toInt()
        diaryControlParams.marginEnd = marginEnd
        closeAssistant.layoutParams = diaryControlParams

        val params = floatingBarTagging.layoutParams as LinearLayout.LayoutParams
        params.marginEnd = marginEnd
        floatingBarTagging.layoutParams = params
        // Posted on the container view, not on handler, so onDestroy's handler clear does not
        // remove it.
        container.postDelayed({ updateInviterSurface() }, 50)
    }

    /**
     * Requests a key frame, sizes the surface to the container and hands it to MultiMediaManager;
     * the steps match updateSurfaceSize.
     */
    private fun updateInviterSurface() {
        MultiMediaManager.requestKeyFrame()
        // 重新设置inviterSurface
        inviterSurface.updateWindowSize(
                Size(container.width, container.height),
                false
        )
        MultiMediaManager.updateSurfaceView(inviterSurface)
    }

    /**
     * Keeps the screen on while in front, requests a key frame and removes notifications, such as
     * the one posted in onPause.
     */
    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        LogUtil.logDebug(TAG, " onResume!!!")
        MultiMediaManager.requestKeyFrame()
        NotificationHelper.cancelAllNotifications()
    }

    /**
     * Leaving the foreground lets the screen sleep and posts a notification that reopens this
     * activity. The invitee phone falls back to an empty string when the extra is missing; the
     * name is passed as it is.
     */
    override fun onPause() {
        LogUtil.logDebug(TAG, " onPause!!!")
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        NotificationHelper.showBackToFrontNotification(
                this,
                intent.getStringExtra("invitee_name"),
                intent.getStringExtra("invitee_phone").orEmpty(),
                R.string.remote_assistant_assistant_quit_content,
                R.string.remote_assistant_assistant_quit_title,
                LocalControlActivity::class.java,
                "A676|10037"
        )
        ErrorReporter.reportEvent("A676|10036")
    }

    /**
     * Unregisters from RemoteAssistantManager before super.onDestroy. The rest runs in one try
     * block, so the first exception skips the remaining cleanup steps and is only logged.
     */
    override fun onDestroy() {
        LogUtil.logDebug(TAG, "onDestroy")
        RemoteAssistantManager.unregister(this)
        super.onDestroy()
        try {
            // Drops all pending handler work, including the long-session timeout and the
            // token-tagged hides.
            handler.removeCallbacksAndMessages(null)
            releaseBlur()
            NotificationHelper.cancelAllNotifications()
            NotificationHelper.cancelAssistTooLongNotification()
            if (trafficWarningReceiver != null) {
                unregisterReceiver(trafficWarningReceiver)
            }
            if (networkChangeReceiver != null) {
                unregisterReceiver(networkChangeReceiver)
            }
            if (closureDialog != null && closureDialog!!.isShowing) {
                closureDialog!!.dismiss()
            }
        } catch (e: Exception) {
            LogUtil.logDebug(TAG, "onDestroy Exception")
        }
    }

    /**
     * The mask is hidden through handler, so the view change runs on the thread of the handler's
     * looper.
     */
    override fun onFirstFrameRendered() {
        LogUtil.logDebug(TAG, "onFirstFrameRendered ")
        handler.post { maskView.visibility = View.GONE }
    }

    /**
     * Back never leaves directly; it asks for confirmation with the same message choice as the
     * close button.
     */
    override fun onBackPressed() {
        showClosure(if (isVoiceEnable) R.string.remote_assistant_close_assistant_dialog_message_voice else R.string.remote_assistant_close_assistant_message)
    }

    override fun onControlViewTouchEvent(event: MotionEvent) {
        // When a second finger goes down, handling of that event stops there; at most a toast is
        // shown, gated by ClickGuard with a 60000 interval under a class-specific key.
        if (event.actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
            LogUtil.logDebug(TAG, "onControlViewTouchEvent  ACTION_POINTER_DOWN")
            // 多指触控时提示，每分钟最多一次
            if (ClickGuard.getInstance().isAllowed(LocalControlActivity::class.java.name + "-ACTION_POINTER_DOWN.", 60000)) {
                ToastUtil.showShort(resources.getString(2131689751))
            }
            return
        }
        // The MotionEvent.obtain copy lets the session keep the event after this call returns,
        // since the framework may reuse the original. While the tagging bar is visible, events go
        // through sendTouchDown; otherwise they go through sendTouchUp.
        if (floatingBarTwo.visibility == View.VISIBLE) {
            inviterSession?.sendTouchDown(MotionEvent.obtain(event))
        } else {
            inviterSession?.sendTouchUp(MotionEvent.obtain(event))
        }
    }

    /**
     * Once the control view exists, the surface is handed to MultiMediaManager and made visible.
     */
    override fun onControlViewCreated() {
        LogUtil.logDebug(
                TAG,
                "onControlViewCreated inviterSurface width ${inviterSurface.width} Height ${inviterSurface.height}"
        )
        MultiMediaManager.updateSurfaceView(inviterSurface)
        inviterSurface.visibility = View.VISIBLE
    }

    /**
     * Handles command messages by subType: 3 closes tagging by showing bar one without a fade, and
     * 5 and 6 update the secure cover. Other subtypes are ignored.
     */
    @MethodAnnotation
    private fun onCmdMessageArrived(cmd: Message.Cmd) {
        LogUtil.logDebug(TAG, "onCmdMessageArrived")
        when (cmd.subType) { // 命令消息
            3 -> { // 画笔close
                LogUtil.logDebug(TAG, " CMD_DRAW_CLOSE ")
                floatingBarTwo.visibility = View.GONE
                floatingBarOne.visibility = View.VISIBLE
            }
            5 -> {
                LogUtil.logDebug(TAG, " CMD_UPDATE_SECURE_MODE!!! ")
                // A missing or non-Boolean value counts as false. For example, secureMode false
                // with LockMode true shows the cover with the waiting-unlocked title. secureMode
                // true shows it with the safeguard title whatever LockMode is. Both false hides
                // it.
                val isShow = if (cmd.params?.get("secureMode") is Boolean) {
                    cmd.params?.get("secureMode") as Boolean
                } else {
                    false
                }
                val isLocked = if (cmd.params?.get("LockMode") is Boolean) {
                    cmd.params?.get("LockMode") as Boolean
                } else {
                    false
                }
                if (!isShow && isLocked) {
                    updateSecureMode(true, getString(R.string.waiting_unlocked))
                } else {
                    updateSecureMode(isShow, getString(R.string.in_safeguard))
                }
            }
            6 -> {
                // The barrier mode must be a Number. 7 and 8 raise the cover, 6 and 9 drop it, and
                // any other value leaves it as it is.
                val mode = cmd.params?.get("screenBarrierMode") as Number
                LogUtil.logDebug(TAG, " mode is $mode")
                when (mode.toInt()) {
                    7 -> {
                        LogUtil.logDebug(TAG, " SCREEN_OFF!!! ")
                        updateSecureMode(true, getString(R.string.assisted_screen_off))
                    }
                    6 -> {
                        LogUtil.logDebug(TAG, " SCREEN_ON!!! ")
                        updateSecureMode(false, getString(R.string.assisted_screen_on))
                    }
                    9 -> {
                        LogUtil.logDebug(TAG, " SCREEN_USER_PRESENT!!! ")
                        updateSecureMode(false, getString(R.string.assisted_screen_on))
                    }
                    8 -> {
                        LogUtil.logDebug(TAG, " SCREEN_LOCKED!!! ")
                        updateSecureMode(true, getString(R.string.waiting_unlocked))
                    }
                }
            }
        }
    }

    /**
     * The peer width and height must be present as Numbers. The version code may be a Number or a
     * numeric String and is 0 otherwise. The method then stores the mode, refreshes the navigation
     * keys and fits the surface to the peer size.
     */
    @MethodAnnotation
    private fun onInfoMessageArrived(info: Message.Info) {
        LogUtil.logDebug(TAG, "onMessage info")
        val width = info?.params?.get("width") as Number
        val height = info?.params?.get("height") as Number
        val peerVersion = when (val value = info?.params?.get("versionCode")) {
            is Number -> value.toLong()
            is String -> value.toLong()
            else -> 0L
        }
        // The "1" entry must be a String here.
        sessionMode = info?.params?.get("1") as String
        refreshDisplay()

        // 根据对端的的宽高，动态改变
        applyPeerSize(width.toInt(), height.toInt(), peerVersion)
        MultiMediaManager.updateSurfaceView(inviterSurface)
        // Only an exact Boolean true raises the cover; a missing entry leaves the secure state
        // unchanged.
        if (info?.params?.get("LockMode") == true) {
            // 对端处于锁屏状态
            updateSecureMode(true, getString(R.string.waiting_unlocked))
        }
    }

    /**
     * Only subtype 0 produces the interrupt notification and an end report; the activity stays
     * open.
     */
    @MethodAnnotation
    private fun onNotifyMessageArrived(notify: Message.Notify) {
        LogUtil.logDebug(TAG, "onNotifyMessageArrived show subtype " + notify.subType + "  ")
        if (notify.subType == 0) {
            NotificationHelper.showConnectionInterruptNotification()
            ErrorReporter.reportAssistEnd(4, System.currentTimeMillis() - startTime, true)
        }
    }

    /**
     * Subtypes 2 and 3 each post a notification and an end report with their own code. Every
     * interrupt, listed or not, resets the video decoder, and the activity stays open.
     */
    @MethodAnnotation
    private fun onInterruptArrived(interrupt: Message.Interrupt) {
        LogUtil.logInfo(TAG, "onInterceptArrived $interrupt")
        when (interrupt.subType) {
            2 -> {
                NotificationHelper.showConnectionInterruptNotification()
                ErrorReporter.reportAssistEnd(6, System.currentTimeMillis() - startTime, true)
            }
            3 -> {
                NotificationHelper.showConnectionInterruptNotification(R.string.remote_assistant_interrupt)
                ErrorReporter.reportAssistEnd(7, System.currentTimeMillis() - startTime, true)
            }
        }
        inviterSession?.resetVideoDecoder(false)
    }

    /**
     * Known error types get a notification and an end report with their own code; every error,
     * known or not, finishes the activity.
     */
    @MethodAnnotation
    private fun onAssistError(error: ConnectionState.ErrorState) {
        LogUtil.logInfo(TAG, "observeAssistState error")
        when (error.errorType) {
            1500, 1600 -> {
                NotificationHelper.showConnectionInterruptNotification()
                ErrorReporter.reportAssistEnd(4, System.currentTimeMillis() - startTime, true)
            }
            1800 -> {
                NotificationHelper.showConnectionInterruptNotification()
                ErrorReporter.reportAssistEnd(5, System.currentTimeMillis() - startTime, true)
            }
        }
        finish()
    }

    @MethodAnnotation
    private fun onAssistFinished(finish: ConnectionState.FinishState) {
        LogUtil.logInfo(TAG, "onAssistFinished")
        finish()
    }

    /**
     * The cover is fully transparent at a radius of 0 or below and fully opaque for any positive
     * radius; updateSecureMode starts it at alpha 0.
     */
    override fun onBlurRadiusChanged(radius: Int) {
        LogUtil.logDebug(TAG, "onBlurRadiusChanged.")
        if (radius <= 0) {
            if (secureShelterView!!.alpha != 0f) {
                secureShelterView!!.alpha = 0f
            }
        } else {
            if (secureShelterView!!.alpha != 1f) {
                secureShelterView!!.alpha = 1f
            }
        }
    }

    /**
     * Sets the cover's blur radius to 16 once its renderer is ready.
     */
    override fun onRenderReady() {
        LogUtil.logDebug(TAG, "onRenderReady.")
        secureShelterView!!.setBlurRadius(16)
    }

    /**
     * Logs the resume delay and the total time from cover start. For example, start 1000, resume
     * 1030 and finish 1200 log 30 and 200.
     */
    override fun onFirstFrameFinished() {
        LogUtil.logDebug(TAG, "onFirstFrameFinished.")
        blurFinishTime = System.currentTimeMillis()
        LogUtil.logDebug(TAG, "Blur take time render resume :" + (blurResumeTime - secureShelterStartTime) + ", total:" + (blurFinishTime - secureShelterStartTime))
    }

    /**
     * Releases the session and finishes; if release throws, finish is skipped and the exception is
     * only logged.
     */
    fun closeAssistantActively() {
        try {
            LogUtil.logDebug(TAG, " closeAssistantActively")
            inviterSession?.release()
            finish()
        } catch (he: Exception) {
            LogUtil.logDebug(TAG, "closeAssistantActively:$he")
        }
    }

    /**
     * Always shows the mask. With true it also schedules a hide 1000 ms later under
     * secureModeToken, which a later secure-mode show cancels. With false the mask waits for
     * onFirstFrameRendered.
     */
    fun showMaskLoading(isHideLoading: Boolean) {
        LogUtil.logDebug(TAG, "maskLoading $isHideLoading")
        maskView.visibility = View.VISIBLE
        if (isHideLoading) {
            handler.postAtTime({ maskView.visibility = View.GONE }, secureModeToken, SystemClock.uptimeMillis() + 1000)
        }
    }

    /**
     * Sets the flag and the cover title, then either shows the cover at once or hides it after 100
     * ms. The blurred background is captured and set up only while blurBitmap is null, so later
     * shows reuse the first capture. The hide path changes only secureModeView.
     */
    private fun updateSecureMode(show: Boolean, secureModeTitle: String?) {
        LogUtil.logDebug(TAG, "updateSecureMode : $show")
        isInSecretMode = show
        secureModeTips.text = secureModeTitle
        var currentModeVisible: Int
        try {
            if (show) {
                // This clears the delayed 100 ms hide below and any pending mask hide. The
                // long-session timeout posted in showNotificationTimeout stays pending.
                handler.removeCallbacksAndMessages(secureModeToken)
                secureModeView.let {
                    currentModeVisible = it.visibility
                }
                LogUtil.logDebug(TAG, " secureModeView.getVisibility is $currentModeVisible")
                secureModeView.visibility = View.VISIBLE
                if (blurBitmap == null) {
                    blurBitmap = BlurSourceUtil.getSourceBitmap()
                    secureShelterStartTime = System.currentTimeMillis()
                    secureShelterView.visibility = View.VISIBLE
                    // The cover starts transparent; onBlurRadiusChanged makes it opaque once a
                    // positive radius is reported.
                    secureShelterView.alpha = 0f
                    val DEFAULT_BRIGHTNESS = 0.125f
                    val DEFAULT_CONTRAST = 0f
                    secureShelterView.setBright(DEFAULT_BRIGHTNESS, DEFAULT_CONTRAST)
                    LogUtil.logDebug(TAG, "inviterSurface width:" + inviterSurface.width)
                    val DEFAULT_SAMPLING_SCALE = 0.115f
                    secureShelterView.setRenderSource(blurBitmap, inviterSurface.width,
                            inviterSurface.height, DEFAULT_SAMPLING_SCALE)
                    secureShelterView.onResume()
                    blurResumeTime = System.currentTimeMillis()
                }
            } else {
                LogUtil.logDebug(TAG, "updateSecureMode is false")
                // 延迟100ms隐藏secureModeView
                handler.postAtTime({
                    LogUtil.logDebug(TAG, "isInSecretMode $isInSecretMode updateSecureMode GONE")
                    secureModeView.visibility = View.GONE
                }, secureModeToken, SystemClock.uptimeMillis() + 100)
            }
        } catch (e: Exception) {
            LogUtil.logError(TAG, "updateSecureMode exception:$e")
        }
    }

    /**
     * Releases the cover view and both scripts, and recycles the captured bitmap unless it is
     * already recycled; blurBitmap keeps its reference afterwards.
     */
    private fun releaseBlur() {
        if (secureShelterView != null) {
            secureShelterView!!.release()
        }
        if (mBlurScript != null) {
            mBlurScript!!.destroy()
        }
        if (mRenderScript != null) {
            mRenderScript!!.destroy()
        }

        if (blurBitmap != null && !blurBitmap!!.isRecycled) {
            blurBitmap!!.recycle()
        }
    }

    fun applyPeerSize(peerWidth: Int, peerHeight: Int, peerVersion: Long) {
        LogUtil.logDebug(TAG, "onReceivePeerInfo peerWidth $peerWidth peerHeight $peerHeight")
        inviterSurface.matchPeerWindowSize(
                Size(container.width, container.height), Size(peerWidth, peerHeight),
                false
        )
    }

    /**
     * The navigation keys are hidden when sessionMode is "1" and shown for any other value, null
     * included. The surface is resized in a container post that runs after the visibility change.
     */
    fun refreshDisplay() {
        LogUtil.logDebug(TAG, "refreshDisplay $sessionMode")
        if ("1" == sessionMode) {
            navigation.visibility = View.GONE
        } else {
            navigation.visibility = View.VISIBLE
        }
        container.post { updateSurfaceSize() }
    }

    /**
     * Takes the same steps as updateInviterSurface: key frame request, resize to the container,
     * then hand the surface to MultiMediaManager.
     */
    private fun updateSurfaceSize() {
        MultiMediaManager.requestKeyFrame()
        // 重新设置inviterSurface
        val size = Size(container.width, container.height)
        inviterSurface.updateWindowSize(
                size,
                false
        )
        MultiMediaManager.updateSurfaceView(inviterSurface)
    }

    /**
     * Listens for Wi-Fi state, network state and connectivity broadcasts with a new
     * NetworkChangeReceiver, which is kept for onDestroy.
     */
    @SuppressLint("VSM_Perf_01")
    fun registerNetworkReceiver() {
        networkChangeReceiver = NetworkChangeReceiver()
        val filter = IntentFilter()
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED")
        filter.addAction("android.net.wifi.STATE_CHANGE")
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(networkChangeReceiver, filter)
    }

    /**
     * Registers for the data-usage broadcast with a sender permission, so only broadcasters
     * holding that permission reach the receiver; the receiver is registered as exported.
     */
    @SuppressLint("VSM_Perf_01")
    fun registerTrafficReceiver() {
        trafficWarningReceiver = TrafficWarningReceiver()
        val intentFilter = IntentFilter("com.iqoo.secure.action.DATA_USAGE_EXCESS")
        registerReceiver(
                trafficWarningReceiver,
                intentFilter,
                "com.iqoo.secure.permission.DATA_USAGE_EXCESS_WARNING",
                null,
                Context.RECEIVER_EXPORTED
        )
    }

    companion object {
        private const val TAG = "LocalControlActivity"
    }
}
