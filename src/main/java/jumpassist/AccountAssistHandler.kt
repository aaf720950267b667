/*
 * Handles a link that names another account's openId and pushId by starting an invite session
 * toward that device and opening the waiting page. canHandle must run first and return true,
 * because it stores the two values that start reads with !!; start would throw without them.
 */
package jumpassist

import android.Manifest
import android.content.Context
import android.content.Intent
import app.plugin.IntentHandler
import com.bbk.account.base.BBKAccountManager
import com.vivo.remoteassistant.core.InviteSession
import com.vivo.remoteassistant.core.RemoteAssistantManager

/** /account_assist?openId=..&pushId=..: assists a family account's device, as the front page's family path does. */
class AccountAssistHandler : IntentHandler() {
    private var openId: String? = null
    private var pushId: String? = null

    override fun canHandle(intent: Intent): Boolean {
        openId = intent.data?.getQueryParameter("openId")
        pushId = intent.data?.getQueryParameter("pushId")
        // Both values must be present and non-empty, or the handler declines the intent.
        return !openId.isNullOrEmpty() && !pushId.isNullOrEmpty()
    }

    override fun start(context: Context) {
        val builder = InviteSession.AssistedInviteBuilder().setBeAssistedOpenId(openId!!).setBeAssistedPushId(pushId!!)
        // The signed-in user's openId, when there is one, is set as the inviter's; without it the
        // builder keeps its default.
        BBKAccountManager.getInstance().openid?.let { builder.setInviterOpenId(it) }
        // When no session is created, start returns before the waiting page opens.
        val session = RemoteAssistantManager.createInviterSession(builder.build()) ?: return
        // The waiting page is opened by class name before the invite is sent.
        context.startActivity(Intent().setClassName(context, "com.vivo.remoteassistant.WaitingActivity"))
        session.invite()
    }

    override fun getPermissions() = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS)
}
