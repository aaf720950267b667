/*
 * Manages the overlay windows and the close-confirmation dialog that a remote-assistance invitee
 * sees. There are three windows: a draggable floating control bar (operationView), a reminder bar
 * (toastView) and a full-screen drawing layer (taggingView). Each is created lazily and added to
 * or removed from the WindowManager. The class also keeps the voice button's text, icon and
 * accessibility label in step with MultiMediaManager's state. It reports popup, voice and
 * session-end events, and ends the InviteeSession when the user confirms closing. The constructor
 * time serves as the session start for the duration it reports.
 */
package com.vivo.remoteassistant.ui.window

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.torviria.widget.dividerline.VDivider
import com.vivo.remoteassistant.R
import com.vivo.remoteassistant.awake.push.PushIntentInfo
import com.vivo.remoteassistant.core.InviteeSession
import com.vivo.remoteassistant.core.MultiMediaManager
import com.vivo.remoteassistant.ui.buildPushIntent
import com.vivo.remoteassistant.ui.disableWindowSlide
import com.vivo.remoteassistant.ui.setButtonAccessibility
import com.vivo.remoteassistant.ui.utils.NightModeCompatTarget
import com.vivo.remoteassistant.ui.widget.FloatDragViewGroup
import com.vivo.remoteassistant.ui.widget.TaggingView
import com.vivo.remoteassistant.utils.AlertDialogHelper
import com.vivo.remoteassistant.utils.LogUtil
import com.vivo.widget.common.AnimLinearLayout
import dialog.DialogBuilder
import app.welmetia.WelmeTiaManager
import org.joor.Reflect
import app.datareport.ErrorReporter
import app.datareport.EventTracker

/**
 * Owns every window and dialog it creates. Callers must remove them through closeDrawBoardWindow,
 * removeToastView and dismissAll.
 */
class AssistWindowHelper(
    private val mContext: Context,
    private val mInviteeSession: InviteeSession,
) {

    /**
     * Holds the most recent close-confirmation dialog so dismissAll can dismiss it. Each call to
     * onClickCloseAssistant replaces it.
     */
    private var dialog: Dialog? = null

    val windowManager: WindowManager by lazy {
        mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    /**
     * The inflater has WelmeTiaManager's factory installed before it inflates the layout.
     * dismissAll later calls removeContext for the same context.
     */
    val operationView: View by lazy {
        LayoutInflater.from(mContext).apply {
            WelmeTiaManager.getInstance().installFactory(this)
        }.inflate(R.layout.remote_assistant_float_layout, null)
    }

    val toastView: View by lazy {
        LayoutInflater.from(mContext).inflate(R.layout.remote_assistant_guide_float_layout, null)
    }

    /**
     * taggingView提供的是涂鸦功能，其显示是覆盖到整个屏幕，挂载到WindowManager里。
     * 需要触发开启涂鸦功能时，走 showDrawBoardWindow方法，把taggingView挂到windowManager上。
     */
    val taggingView: TaggingView by lazy {
        TaggingView(mContext)
    }

    /**
     * Captured when the helper is constructed. onCloseAssistantConfirm subtracts it to report the
     * session length in milliseconds.
     */
    private val startTime: Long = System.currentTimeMillis()

    /**
     * Parsing errors are swallowed and give null, so malformed JSON simply shows no dialog.
     */
    fun handleExtraInfo(extraInfo: String?) {
        val pushIntentInfo = try {
            Gson().fromJson(extraInfo, PushIntentInfo::class.java)
        } catch (e: Exception) {
            null
        }

        if (pushIntentInfo != null) {
            LogUtil.logDebug("RemoteAssistantService", "extraInfo: $pushIntentInfo")
            // No dialog is shown when buildPushIntent returns null.
            mContext.buildPushIntent(pushIntentInfo)?.let { pushIntent ->
                AlertDialogHelper.showPushDialog(mContext, pushIntentInfo, pushIntent)
            }
        }
    }

    fun clearTaggingView() {
        taggingView.undo()
    }

    /**
     * Safe to call when the board was never shown. The attach check avoids removing a view that is
     * not in the WindowManager, and clearPaths still runs, so the next showDrawBoardWindow starts
     * with an empty board.
     */
    fun closeDrawBoardWindow() {
        LogUtil.logInfo(TAG, "closeDrawBoardWindow")
        taggingView.keepScreenOn = false
        if (taggingView.isAttachedToWindow) {
            windowManager.removeView(taggingView)
        }
        taggingView.clearPaths()
    }

    /**
     * Removes only the dialog and the control bar. The reminder bar and drawing board have their
     * own removal methods.
     */
    fun dismissAll() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }

        if (operationView.isAttachedToWindow) {
            windowManager.removeView(operationView)
        }
        WelmeTiaManager.getInstance().removeContext(mContext)
    }

    fun removeToastView() {
        if (toastView.isAttachedToWindow) {
            windowManager.removeView(toastView)
        }
    }

    /**
     * Must run before addView. FloatDragViewGroup receives the same LayoutParams instance that
     * showFloatingControlBar then passes to addView.
     */
    private fun setupOperationView(lp: WindowManager.LayoutParams) {
        operationView.keepScreenOn = true
        NightModeCompatTarget.disableNightMode(operationView)
        val floatDragView: FloatDragViewGroup =
            operationView.findViewById<FloatDragViewGroup>(R.id.floatDragView)
        floatDragView.setWindowParams(lp)

        val toggleVoice = operationView.findViewById<AnimLinearLayout>(R.id.toggleVoice)
        toggleVoice.setButtonAccessibility()
        val closeAssistant = operationView.findViewById<AnimLinearLayout>(R.id.closeAssistant)
        closeAssistant.setButtonAccessibility()
        // The click listeners route to the public onClick methods, so the same actions can also be
        // triggered without a tap.
        operationView.findViewById<AnimLinearLayout>(R.id.toggleVoice)
            .setOnClickListener { onToggleVoiceClick(it) }
        operationView.findViewById<AnimLinearLayout>(R.id.closeAssistant)
            .setOnClickListener { onCloseAssistantClick(it) }
    }

    private fun onToggleVoiceClick(view: View) {
        onClickToggleVoice()
    }

    private fun onCloseAssistantClick(view: View) {
        onClickCloseAssistant()
    }

    /**
     * The message text depends on MultiMediaManager.isVideoEnabled() at the moment of the click.
     * The dialog window is typed as an application overlay so it can appear above other apps
     * without an activity.
     */
    fun onClickCloseAssistant() {
        LogUtil.logInfo(TAG, "onClickCloseAssistant")
        EventTracker.newSingleEvent("A676|10053")
            .putInt("is_click", 0).report()
        val builder = DialogBuilder(mContext, -3)
        builder.setTitle(R.string.remote_assistant)
        builder.setMessage(
            if (MultiMediaManager.isVideoEnabled()) {
                R.string.remote_assistant_close_dialog_video
            } else {
                R.string.remote_assistant_close_dialog_audio
            }
        )

        builder.setPositiveButton(R.string.remote_assistant_confirm_close) { dialogInterface: DialogInterface, which: Int ->
            onCloseAssistantConfirm(dialogInterface, which)
        }
        builder.setNegativeButton(R.string.remote_assistant_cancel) { dialogInterface: DialogInterface, which: Int ->
            onCloseAssistantCancel(dialogInterface, which)
        }
        val alertDialog = builder.create()
        alertDialog.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        // The window title prefix depends on whether the SDK is above 33. setPrivateFlags applies
        // the same SDK threshold.
        alertDialog.window?.attributes?.setTitle(
            if (Build.VERSION.SDK_INT > 33) {
                "VIVORAT_CloseAssistantDialog"
            } else {
                "RAT_CloseAssistantDialog"
            },
        )
        alertDialog.window?.attributes?.let { setPrivateFlags(it) }
        // Stored before show() so dismissAll can reach the dialog while it is visible.
        dialog = alertDialog
        ErrorReporter.reportPopupShow(false, MultiMediaManager.isVideoEnabled())
        alertDialog.show()
        alertDialog.disableWindowSlide()
    }

    /**
     * Reports click index 0, then the session length, then ends the session. For example, a helper
     * built at 1,000 ms and confirmed at 61,000 ms reports 60,000.
     */
    private fun onCloseAssistantConfirm(dialogInterface: DialogInterface?, which: Int) {
        ErrorReporter.reportPopupClick(
            false, MultiMediaManager.isVideoEnabled(), 0
        )
        ErrorReporter.reportAssistEnd(
            1,
            System.currentTimeMillis() - startTime,
            false,
        )
        mInviteeSession.endSession()
    }

    /**
     * The cancel path only reports click index 1 and leaves the session running.
     */
    private fun onCloseAssistantCancel(dialogInterface: DialogInterface?, which: Int) {
        ErrorReporter.reportPopupClick(
            false,
            MultiMediaManager.isVideoEnabled(),
            1,
        )
    }

    /**
     * Branches on isVideoEnabled(). When it is true, audio is disabled, the bar shows the
     * closed-voice text, label and icon, and a shutdown-voice event is reported. Otherwise audio
     * is enabled and the open state is shown, with no event reported.
     */
    fun onClickToggleVoice() {
        LogUtil.logInfo(
            TAG, "onClickToggleVoice, audio enable: ${MultiMediaManager.isVideoEnabled()}"
        )
        if (MultiMediaManager.isVideoEnabled()) {
            MultiMediaManager.disableAudio()
            operationView.findViewById<TextView>(R.id.floatingBarVoiceText)
                .setText(R.string.remote_assistant_voice_close)
            operationView.findViewById<AnimLinearLayout>(R.id.toggleVoice)
                .contentDescription = mContext.getString(R.string.remote_assistant_voice_close)
            operationView.findViewById<ImageView>(R.id.floatingBarVoiceImage)
                .setImageResource(R.drawable.ra_float_bar_close_voice_icon)
            ErrorReporter.reportShutdownVoice(false)
        } else {
            MultiMediaManager.enableAudio()
            operationView.findViewById<TextView>(R.id.floatingBarVoiceText)
                .setText(R.string.remote_assistant_voice_open)
            operationView.findViewById<AnimLinearLayout>(R.id.toggleVoice)
                .contentDescription = mContext.getString(R.string.remote_assistant_voice_open)
            operationView.findViewById<ImageView>(R.id.floatingBarVoiceImage)
                .setImageResource(R.drawable.ra_float_bar_open_voice_icon)
        }
    }

    /**
     * Re-applies the voice button's text, label and icon from the same isVideoEnabled() check
     * without changing audio state. It also resets the close button, text colours, container
     * background, tint and divider colour.
     */
    fun refreshOperationView() {
        val operationView = this.operationView
        if (MultiMediaManager.isVideoEnabled()) {
            operationView.findViewById<TextView>(R.id.floatingBarVoiceText)
                .setText(R.string.remote_assistant_voice_open)
            operationView.findViewById<AnimLinearLayout>(R.id.toggleVoice)
                .contentDescription = mContext.getString(R.string.remote_assistant_voice_open)
            operationView.findViewById<ImageView>(R.id.floatingBarVoiceImage)
                .setImageResource(R.drawable.ra_float_bar_open_voice_icon)
        } else {
            operationView.findViewById<TextView>(R.id.floatingBarVoiceText)
                .setText(R.string.remote_assistant_voice_close)
            operationView.findViewById<AnimLinearLayout>(R.id.toggleVoice)
                .contentDescription = mContext.getString(R.string.remote_assistant_voice_close)
            operationView.findViewById<ImageView>(R.id.floatingBarVoiceImage)
                .setImageResource(R.drawable.ra_float_bar_close_voice_icon)
        }
        operationView.findViewById<ImageView>(R.id.floatingBarCloseImage)
            .setImageResource(R.drawable.ra_float_bar_close_icon)
        val resources = mContext.resources
        // This one color resource is applied to both the close text and the voice text.
        val whiteColor = resources.getColor(R.color.black)
        operationView.findViewById<TextView>(R.id.floatingBarCloseText).setTextColor(whiteColor)
        operationView.findViewById<TextView>(R.id.floatingBarCloseText)
            .setText(R.string.remote_assistant_close_assistant_button)
        operationView.findViewById<TextView>(R.id.floatingBarVoiceText).setTextColor(whiteColor)
        operationView.findViewById<RelativeLayout>(R.id.float_container)
            .setBackgroundResource(R.drawable.float_bar_operation_background)
        operationView.findViewById<RelativeLayout>(R.id.float_container).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.white_background))
        operationView.findViewById<VDivider>(R.id.line)
            .setDividerColor(ContextCompat.getColor(mContext, R.color.divder))
    }

    /**
     * Recycles the event after handing it to taggingView. Callers must pass an event they own and
     * must not use it afterwards.
     */
    fun dispatchMotionEvent(motionEvent: MotionEvent) {
        taggingView.handleTouchEvent(motionEvent)
        motionEvent.recycle()
    }

    fun setTaggingPathColor(colorIndex: Int) {
        taggingView.setPathColor(colorIndex)
    }

    /**
     * Acts only when the SDK is above 33. It reads the current privateFlags by reflection, ORs in
     * bit 0x20000000 and writes the result back, keeping the other bits. For example, 0x40 becomes
     * 0x20000040. A reflection failure is logged and the window is still shown without the bit.
     */
    private fun setPrivateFlags(layoutParams: WindowManager.LayoutParams) {
        val sdk = Build.VERSION.SDK_INT
        LogUtil.logDebug(TAG, "setPrivateFlags start  $sdk")
        if (sdk > 33) {
            try {
                val activityWindowParams = Reflect.on(layoutParams)
                activityWindowParams.set(
                    "privateFlags",
                    Reflect.on(layoutParams).field("privateFlags").get<Int>() or 0x20000000,
                )
            } catch (e: Exception) {
                LogUtil.logError(TAG, "setPrivateFlags error: ${e.message}")
            }
        }
    }

    /**
     * Returns early when the board is already attached, so repeated calls never add the same view
     * twice.
     */
    fun showDrawBoardWindow() {
        LogUtil.logInfo(TAG, "showDrawBoardWindow")
        if (taggingView.isAttachedToWindow) {
            LogUtil.logInfo(TAG, "showDrawBoardWindow mTaggingView isAttachedToWindow")
            return
        }
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        layoutParams.format = PixelFormat.TRANSLUCENT
        if (Build.VERSION.SDK_INT >= 28) {
            WindowParamsUtil.setDisplayMode(layoutParams, 1)
        }
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        // FLAG_NOT_TOUCHABLE makes the full-screen layer pass all touches to the windows beneath.
        // Strokes therefore arrive only through dispatchMotionEvent.
        layoutParams.flags = (WindowManager.LayoutParams.FLAG_FULLSCREEN
                or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        // On API 31 and above, the window is marked as a trusted overlay by reflection. A failure
        // is only logged, and the view is still added.
        if (Build.VERSION.SDK_INT >= 31) {
            try {
                val activityWindowParams: Reflect = Reflect.on(layoutParams)
                activityWindowParams.call("setTrustedOverlay")
            } catch (e: Exception) {
                LogUtil.logDebug(TAG, "setTrustedOverlay failed: ${e.message}")
            }
        }
        // The screen stays on while the board is attached. closeDrawBoardWindow turns this off
        // again.
        taggingView.keepScreenOn = true
        windowManager.addView(taggingView, layoutParams)
    }

    /**
     * The bar wraps its content (-2 is WRAP_CONTENT) at the top centre. FLAG_NOT_TOUCH_MODAL lets
     * touches outside the bar reach other windows, and FLAG_NOT_FOCUSABLE keeps input focus
     * elsewhere.
     */
    fun showFloatingControlBar() {
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        layoutParams.flags = (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        layoutParams.width = -2
        layoutParams.height = -2
        layoutParams.gravity = Gravity.TOP or Gravity.CENTER
        layoutParams.format = PixelFormat.TRANSLUCENT
        layoutParams.setTitle(
            if (Build.VERSION.SDK_INT > 33) {
                "VIVORAT_FloatingControlBar"
            } else {
                "RAT_FloatingControlBar"
            },
        )
        setupOperationView(layoutParams)
        setPrivateFlags(layoutParams)
        windowManager.addView(operationView, layoutParams)
        // After the bar is shown, audio is enabled whenever isVideoEnabled() is false.
        if (!MultiMediaManager.isVideoEnabled()) {
            MultiMediaManager.enableAudio()
        }
    }

    /**
     * Uses the same layout flags as the control bar but sets no private flags. Keep-screen-on and
     * the night-mode opt-out are applied after the view is added. removeToastView detaches it
     * again.
     */
    fun showFloatingRemindBar() {
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        layoutParams.flags = (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        layoutParams.width = -2
        layoutParams.height = -2
        layoutParams.gravity = Gravity.TOP or Gravity.CENTER
        layoutParams.format = PixelFormat.TRANSLUCENT
        layoutParams.setTitle(
            if (Build.VERSION.SDK_INT > 33) {
                "VIVORAT_FloatingRemindBar"
            } else {
                "RAT_FloatingRemindBar"
            },
        )
        windowManager.addView(toastView, layoutParams)
        toastView.keepScreenOn = true
        NightModeCompatTarget.disableNightMode(toastView)
    }


    companion object {
        const val TAG = "AssistWindowHelper"
    }
}
