/*
 * Starts a remote-assistance invitee connection when privacy consent, three read permissions and a
 * network are all present, and otherwise opens InviteeActivity to ask for them, carrying the
 * handler in the intent. On the ready path the work moves to a temporary thread pool, where the
 * handler builds an InviteSession. A non-null session is handed to RemoteAssistantManager before
 * the foreground service is started, while a null session only logs and stops.
 */
package com.vivo.remoteassistant.awake

import android.Manifest
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import com.vivo.remoteassistant.InviteeActivity
import com.vivo.remoteassistant.MainApplication
import com.vivo.remoteassistant.RemoteAssistantService
import com.vivo.remoteassistant.core.RemoteAssistantManager
import com.vivo.remoteassistant.utils.DeviceInfoManager
import com.vivo.remoteassistant.utils.LogUtil
import com.vivo.remoteassistant.utils.NetworkUtil
import com.vivo.remoteassistant.utils.PermissionUtil
import com.vivo.remoteassistant.utils.PrivacyUtils
import com.vivo.remoteassistant.utils.ThreadPoolUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object AwakeHelper {

    fun awake(awakeHandler: IAwakeHandler) {
        val context = MainApplication.appContext
        // All three checks must pass; if any single one fails, the request goes to the activity
        // instead and nothing is connected here.
        if (PrivacyUtils.isPrivacyAgreed() && hasRequiredPermissions() && NetworkUtil.isNetworkAvailable(context)) {
            // generateConnectParams may make blocking network calls, so it runs off the caller's
            // thread.
            ThreadPoolUtil.getTempThreadPool().execute { startAwakeConnection(awakeHandler, context) }
        } else { // 需要隐私授权，申请权限
            LogUtil.logInfo("AwakeHelper", "request permission or privacy agreed!")
            // GlobalScope ties this launch to no caller lifecycle; the main dispatcher is used
            // because an activity is started.
            GlobalScope.launch(Dispatchers.Main) {
                if (DeviceInfoManager.isFlipDevice()) {
                    // Flip devices wait 2000 ms before the activity is launched; other devices
                    // launch at once.
                    delay(2000)
                }
                val options = ActivityOptions.makeBasic()
                options.launchDisplayId = 0
                val activityIntent = Intent(context, InviteeActivity::class.java)
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activityIntent.putExtra("request_agreement", true)
                // IAwakeHandler extends Serializable, which is what lets the handler be put into
                // the intent as an extra.
                activityIntent.putExtra("awake_handler", awakeHandler)
                context.startActivity(activityIntent, options.toBundle())
            }
        }
    }

    private fun startAwakeConnection(awakeHandler: IAwakeHandler, context: Context) {
        val session = awakeHandler.generateConnectParams(context)
        if (session != null) {
            LogUtil.logInfo("AwakeHelper", "connect params generate successful: " + session.type)
            // The session is created in the manager before the service start below, keeping that
            // order.
            RemoteAssistantManager.createInviteeSession(session)
            // 拉起服务
            context.startForegroundService(Intent(context, RemoteAssistantService::class.java))
        } else {
            LogUtil.logInfo("AwakeHelper", "connect params generate failed!")
        }
    }

    /**
     * Returns true only when the SMS, phone-state and contacts read permissions are all granted
     * according to PermissionUtil.
     */
    fun hasRequiredPermissions(): Boolean {
        return PermissionUtil.hasAllPermissions(
            Manifest.permission.READ_SMS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS
        )
    }
}
