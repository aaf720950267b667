/*
 * onCreate picks one of two flows from the intent. The wake-up flow hides the invitation, gates on
 * privacy consent, asks for three permissions on lifecycleScope and finishes either way. The call
 * flow reads the current invitee session, fills in the inviter and routes agree through the
 * screen-capture consent into onProjectionResult. Methods marked with MethodAnnotation react to
 * verification, connection and the end of the session.
 */
package com.vivo.remoteassistant

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.vivo.librtcsdk.webrtchelper.ScreenCapturerService
import com.vivo.remoteassistant.awake.AwakeHelper
import com.vivo.remoteassistant.awake.IAwakeHandler
import com.vivo.remoteassistant.core.ConnectionState
import com.vivo.remoteassistant.core.MethodAnnotation
import com.vivo.remoteassistant.core.MultiMediaManager
import com.vivo.remoteassistant.core.RemoteAssistantManager
import com.vivo.remoteassistant.permissions.PermissionRequester
import com.vivo.remoteassistant.ui.BaseActivity
import com.vivo.remoteassistant.utils.AlertDialogHelper
import com.vivo.remoteassistant.utils.LogUtil
import com.vivo.remoteassistant.utils.NetworkUtil
import com.vivo.remoteassistant.utils.NotificationHelper
import com.vivo.remoteassistant.utils.PrivacyUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The helped phone's screen. With request_agreement it asks for the privacy consent and the
 * permissions a wake-up needs, then carries on the wake-up (awake_handler); declining ends it.
 * Otherwise it answers the arrived call: agree asks to share the screen and accepts, refuse
 * declines; while the helper must verify, it shows the code to tell them.
 */
class InviteeActivity : BaseActivity() {
    private val tag = "InviteeActivity"
    /**
     * Registered while the activity is being constructed, because the activity result API needs
     * registration before the activity starts.
     */
    private val projection = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onProjectionResult(it)
    }

    override fun getLayoutId(): Int = R.layout.activity_invitee

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val handler = intent.getSerializableExtra("awake_handler") as? IAwakeHandler
        // Both the flag and a handler of the right type are needed; otherwise the intent falls
        // through to the call flow.
        if (intent.getBooleanExtra("request_agreement", false) && handler != null) {
            findViewById<View>(R.id.llInvitee).visibility = View.GONE
            if (PrivacyUtils.isPrivacyAgreed()) {
                requestPermissions(handler)
            } else {
                AlertDialogHelper.showPrivacyDialog(this, lifecycleScope, { finish() }) { requestPermissions(handler) }
            }
            return
        }
        // With no invitee session there is nothing to answer, so the screen closes at once.
        val session = RemoteAssistantManager.getInviteeSession() ?: return finish()
        val inviter = session.getInviter()
        // An empty nickname falls back to the phone number.
        findViewById<TextView>(R.id.inviterName).text = inviter.nickName.ifEmpty { inviter.phoneNumber }
        findViewById<TextView>(R.id.inviterPhone).text = inviter.phoneNumber
        findViewById<View>(R.id.inviteeAgree).setOnClickListener {
            projection.launch(getSystemService(MediaProjectionManager::class.java).createScreenCaptureIntent())
        }
        findViewById<View>(R.id.inviteeRefuse).setOnClickListener { session.endSession() }
        // A session already in VerifyState shows its code straight away.
        RemoteAssistantManager.register(this)
        (session.state as? ConnectionState.VerifyState)?.let { onVerify(it) }
    }

    private fun requestPermissions(handler: IAwakeHandler) {
        lifecycleScope.launch {
            val granted = PermissionRequester.request(this@InviteeActivity,
                Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS)
            LogUtil.logInfo(tag, "permissions granted: $granted")
            // Wakes up only with the permissions granted and a network available; the screen
            // finishes in every case, refusal included.
            if (granted && NetworkUtil.isNetworkAvailable(this@InviteeActivity)) {
                AwakeHelper.awake(handler)
            }
            finish()
        }
    }

    /** The screen may be shared: capture starts, then the call is taken; no leave declines it. */
    private fun onProjectionResult(result: ActivityResult) {
        // The session is looked up again because it may have ended while the consent dialog was
        // up; if so, the result is dropped.
        val session = RemoteAssistantManager.getInviteeSession() ?: return
        // Dismissing the system dialog gives RESULT_CANCELED and lands here.
        if (result.resultCode != Activity.RESULT_OK) {
            session.endSession()
            return
        }
        val inviter = session.getInviter()
        // The capture service gets the consent data as EXTRA_INTENT, plus a ready notification and
        // its id so it can run in the foreground.
        startForegroundService(Intent(this, ScreenCapturerService::class.java)
            .putExtra(Intent.EXTRA_INTENT, result.data)
            .putExtra("notifyid", RemoteAssistantService.NOTIFICATION_ID)
            .putExtra("notification", NotificationHelper.createForegroundServiceNotification(inviter.nickName, inviter.phoneNumber)))
        // Launched in the session's scope rather than lifecycleScope, so starting media and
        // accepting the call go on after this screen finishes; media starts before the call is
        // taken.
        session.scope.launch(Dispatchers.IO) {
            MultiMediaManager.startMedia(true)
            session.acceptCall()
        }
        // Hiding the buttons stops a second agree or refuse while the call is being accepted.
        findViewById<View>(R.id.llButton).visibility = View.GONE
    }

    @MethodAnnotation
    private fun onVerify(state: ConnectionState.VerifyState) {
        findViewById<View>(R.id.llVerify).visibility = View.VISIBLE
        findViewById<TextView>(R.id.verifyDesc).text = state.verifyCode
    }

    /**
     * Connection and the end of the session both close the screen.
     */
    @MethodAnnotation
    private fun onConnected(state: ConnectionState.ConnectedState) {
        finish()
    }

    @MethodAnnotation
    private fun onFinished(state: ConnectionState.FinishState) {
        finish()
    }

    override fun onDestroy() {
        // Pairs with the register call in onCreate.
        RemoteAssistantManager.unregister(this)
        super.onDestroy()
    }
}
