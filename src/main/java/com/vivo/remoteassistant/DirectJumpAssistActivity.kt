/*
 * Entry activity for a deep link whose URI path selects an IntentHandler; only "/account_assist"
 * is mapped. Once the handler accepts the intent, the flow depends on privacy consent. Without
 * consent, a privacy dialog is shown. With consent, or from the dialog's second callback, the
 * handler's permissions are requested in a coroutine. requestPermission reports the SIM selection
 * and starts the handler when permissions are granted, and it finishes the activity whether or not
 * they are granted.
 */
package com.vivo.remoteassistant

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import jumpassist.AccountAssistHandler
import app.plugin.IntentHandler
import com.vivo.remoteassistant.core.RemoteAssistantManager
import com.vivo.remoteassistant.permissions.PermissionRequester
import com.vivo.remoteassistant.utils.AlertDialogHelper
import com.vivo.remoteassistant.utils.LogUtil
import com.vivo.remoteassistant.utils.PrivacyUtils
import com.vivo.remoteassistant.utils.TelephonyUtils
import app.datareport.ErrorReporter
import kotlinx.coroutines.launch
import privacy.dialog.PrivacyDialog

class DirectJumpAssistActivity : FragmentActivity() {
    private val tag = "DirectJumpAssistActivity"
    private lateinit var mJumpAssistHelper: IntentHandler
    private val jumpType = 6
    private var privacyDialog: PrivacyDialog? = null
    private val context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val uri = intent.data
            LogUtil.logDebug(tag, "uri is: ${uri}, ${uri?.path}")
            // Any other path, or a missing URI, leaves the handler unset, so the canHandle call
            // throws and the catch below finishes the activity.
            when (uri?.path) {
                "/account_assist" -> {
                    mJumpAssistHelper = AccountAssistHandler()
                }
            }
            if (!mJumpAssistHelper.canHandle(intent)) {
                finish()
                return
            }

            // Consent is checked before any permission request, so permissions are asked for only
            // after the privacy terms are agreed.
            if (!PrivacyUtils.isPrivacyAgreed()) {
                LogUtil.logDebug(tag, "showPrivacyDialog")
                showPrivacyDialog()
            } else {
                lifecycleScope.launch {
                    LogUtil.logDebug(tag, "requestPermissionsForResult")
                    val permissions = mJumpAssistHelper.getPermissions()
                    requestPermission(*permissions)
                }
            }
        } catch (e: Exception) {
            LogUtil.logError(tag, "parse parameter failed: ", e)
            finish()
        }
    }

     private  fun showPrivacyDialog() {
        // A dialog that is already showing is dismissed first and then shown again. Only the first
        // call builds it through AlertDialogHelper.
        if (privacyDialog != null && privacyDialog!!.isShowing) {
            privacyDialog!!.dismiss()
        }

        if (privacyDialog == null) {
            privacyDialog = AlertDialogHelper.showPrivacyDialog(
                context,
                lifecycleScope, {
                    // The first callback closes the activity without requesting permissions.
                    finish()
                }, {
                    // The second callback runs the same permission path that onCreate uses when
                    // consent already exists.
                    lifecycleScope.launch {
                        LogUtil.logDebug(tag, "requestPermissionsForResult")
                        val permissions = mJumpAssistHelper.getPermissions()
                        requestPermission(*permissions)
                    }
                }
            )
        } else {
            privacyDialog!!.show()
        }
    }

    /**
     * Suspends until PermissionRequester returns a Boolean for the whole set of permissions.
     */
    private suspend fun requestPermission(vararg permissions: String) {
        val result = PermissionRequester.request(this, *permissions)
        LogUtil.logDebug(tag, "requestPermission result:" + result)
        if (result) {
            // Reporting happens only when permissions are granted. It sends the active
            // subscription count, the fixed jumpType, the current assisting flag and false.
            ErrorReporter.reportSimCardSelect(
                TelephonyUtils.getActiveSubCount(context),
                jumpType,
                RemoteAssistantManager.isAssisting(),
                false
            )
            mJumpAssistHelper.start(this)
        }
        // Reached after both grant and denial, so the activity closes after the handler starts or
        // after the request is refused.
        finish()
    }
}
