package com.vivo.remoteassistant

import android.app.ActivityOptions
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import app.ixvanex.DisplayHelper
import com.vivo.remoteassistant.core.ConnectionState
import com.vivo.remoteassistant.core.InviteeSession
import com.vivo.remoteassistant.core.MethodAnnotation
import com.vivo.remoteassistant.core.RemoteAssistantManager
import com.vivo.remoteassistant.core.message.Message
import com.vivo.remoteassistant.ui.window.AssistWindowHelper
import com.vivo.remoteassistant.utils.DeviceInfoManager
import com.vivo.remoteassistant.utils.LogUtil
import com.vivo.remoteassistant.utils.NotificationHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The foreground service a wake-up starts: runs the invitee session, opens the answer screen when
 * the call arrives, shows the floating bar once connected, carries out the helper's touches, keys,
 * drawing and commands, and stops when the session ends.
 */
class RemoteAssistantService : Service() {
    private val tag = "RemoteAssistantService"
    private val scope = MainScope()
    private var session: InviteeSession? = null
    private var windowHelper: AssistWindowHelper? = null
    private var downTime = 0L

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        val session = RemoteAssistantManager.getInviteeSession()
        startForeground(NOTIFICATION_ID, NotificationHelper.createForegroundServiceNotification(
            session?.getInviter()?.nickName, session?.getInviter()?.phoneNumber ?: ""))
        if (session == null) {
            LogUtil.logInfo(tag, "no invitee session")
            stopSelf()
            return
        }
        this.session = session
        windowHelper = AssistWindowHelper(this, session)
        RemoteAssistantManager.register(this)
        session.onInvited()
    }

    @MethodAnnotation
    private fun onWaiting(state: ConnectionState.WaitingState) {
        if (state.type != 201) return
        // the call arrived: answered on the main screen; a folded flip phone tells on its outer one
        val inviter = session?.getInviter() ?: return
        startActivity(Intent(this, InviteeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            ActivityOptions.makeBasic().setLaunchDisplayId(0).toBundle())
        if (DeviceInfoManager.isFlipFolded()) {
            startActivity(Intent(this, FlipInviteeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("inviter_phone", inviter.phoneNumber).putExtra("inviter_name", inviter.nickName),
                ActivityOptions.makeBasic().setLaunchDisplayId(1).toBundle())
        }
    }

    @MethodAnnotation
    private fun onConnected(state: ConnectionState.ConnectedState) {
        val helper = windowHelper ?: return
        if (helper.operationView.isAttachedToWindow) return
        helper.refreshOperationView()
        helper.showFloatingControlBar()
        helper.showFloatingRemindBar()
        scope.launch {
            delay(3000)
            helper.removeToastView()
        }
    }

    @MethodAnnotation
    private fun onFinished(state: ConnectionState.FinishState) {
        stopSelf()
    }

    @MethodAnnotation
    private fun onTouch(message: Message.Touch) {
        val event = motionEvent(message)
        DisplayHelper.dispatchTouchEvent(0, event)
        event.recycle()
    }

    @MethodAnnotation
    private fun onDraw(message: Message.Draw) {
        windowHelper?.dispatchMotionEvent(motionEvent(message))
    }

    /** 0 back, 1 home, 2 the recent-apps (menu) key; pressed and released. */
    @MethodAnnotation
    private fun onKeyEvent(message: Message.KeyEvent) {
        val code = when (message.subType) {
            0 -> KeyEvent.KEYCODE_BACK
            1 -> KeyEvent.KEYCODE_HOME
            2 -> KeyEvent.KEYCODE_APP_SWITCH
            else -> return
        }
        val now = SystemClock.uptimeMillis()
        DisplayHelper.dispatchInputEvent(0, KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0))
        DisplayHelper.dispatchInputEvent(0, KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0))
    }

    /** The helper's drawing: 1 opens the board, 2 sets the pen colour, 3 closes it, 4 takes back a stroke. */
    @MethodAnnotation
    private fun onCmd(message: Message.Cmd) {
        val helper = windowHelper ?: return
        when (message.subType) {
            1 -> helper.showDrawBoardWindow()
            2 -> (message.params?.get("color") as? Number)?.let { helper.setTaggingPathColor(it.toInt()) }
            3 -> helper.closeDrawBoardWindow()
            4 -> helper.clearTaggingView()
        }
    }

    /** Touch subtypes 1 down, 2 move, 3 up, others the action plus one; x and y on this screen. */
    private fun motionEvent(message: Message.Touch): MotionEvent {
        val action = when (message.subType) {
            1 -> MotionEvent.ACTION_DOWN
            2 -> MotionEvent.ACTION_MOVE
            3 -> MotionEvent.ACTION_UP
            else -> message.subType - 1
        }
        val now = SystemClock.uptimeMillis()
        if (action == MotionEvent.ACTION_DOWN) downTime = now
        return MotionEvent.obtain(downTime, now, action,
            message.params?.get("x").toString().toFloat(), message.params?.get("y").toString().toFloat(), 0)
    }

    override fun onDestroy() {
        RemoteAssistantManager.unregister(this)
        windowHelper?.run {
            closeDrawBoardWindow()
            removeToastView()
            dismissAll()
        }
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        const val NOTIFICATION_ID = 1001
    }
}
