/*
 * Builds and shows the app's dialogs: a push prompt whose text is chosen by the device language, a
 * permission request that is returned unshown, and a privacy-consent dialog whose HTML text
 * carries custom tags. Agreeing to privacy stores consent first and then starts DNS, event
 * tracking, the assistant core and push, in that order, before the caller's callback runs.
 * Refusing only stores the refusal. Tracking events are reported when the push and privacy dialogs
 * are shown and when the push prompt is confirmed.
 */
package com.vivo.remoteassistant.utils

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.WindowManager
import com.vivo.remoteassistant.MainApplication
import com.vivo.remoteassistant.R
import com.vivo.remoteassistant.awake.push.PushIntentInfo
import com.vivo.remoteassistant.core.RemoteAssistantManager
import com.vivo.remoteassistant.core.network.DnsManager
import com.vivo.remoteassistant.ui.disableWindowSlide
import com.vivo.remoteassistant.ui.spanned.PermissionStatementTagHandler
import com.vivo.remoteassistant.ui.spanned.PrivacyTermsTagHandler
import com.vivo.remoteassistant.ui.spanned.TagHandlerDispatcher
import com.vivo.remoteassistant.ui.spanned.UserAgreementTagHandler
import com.vivo.remoteassistant.utils.LogUtil.logDebug
import dialog.DialogBuilder
import kotlinx.coroutines.CoroutineScope
import privacy.dialog.PrivacyDialog
import privacy.dialog.PrivacyDialogListener
import push.PushManager
import push.PushSettings
import app.datareport.EventTracker

object AlertDialogHelper {

    private const val TAG = "AlertDialogHelper"

    /**
     * Nothing is shown unless a message resolves: the text for the current language is used if
     * that key exists, otherwise the "en" entry. For example, a missing "fr" with an "en" entry
     * present gives English. A null descr or a missing "en" gives null and skips the dialog.
     */
    fun showPushDialog(context: Context, extraInfo: PushIntentInfo, intent: Intent) {
        val language = LanguageUtil.getLanguage()
        logDebug(TAG, "language:$language")
        // Any exception while reading the descr map is logged and treated as having no message, so
        // the dialog is skipped instead of crashing.
        val message: String? = try {
            extraInfo.descr?.let {
                if (it.containsKey(language)) it[language] else it["en"]
            }
        } catch (e: Exception) {
            logDebug(TAG, "Parase message err:${e.message}")
            null
        }
        if (message != null) {
            val alertDialog = DialogBuilder(context, -2)
            alertDialog.setTitle(R.string.push_dialog_title)
            alertDialog.setMessage(message)
            // On confirm, the click event is reported only if key is non-null, and then the given
            // intent is started from the given context.
            alertDialog.setPositiveButton(R.string.ok_guide) { dialog, _ ->
                extraInfo.key?.let {
                    EventTracker.newSingleEvent("A676|10067")//点击提示弹窗确认触发
                        .putString("from", it)
                        .report()
                }

                context.startActivity(intent)

            }
            alertDialog.setNegativeButton(R.string.think_again) { _, _ ->
                //用户点击取消操作
            }
            val dialog = alertDialog.create()
            dialog.disableWindowSlide()
            val window = dialog.window
            // The application-overlay window type lets the dialog appear over other apps. On
            // Android this type needs the draw-over-other-apps permission.
            if (window != null) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            }
            dialog.show()

            // The shown event is reported after show(), and only when key is non-null.
            extraInfo.key?.let {
                EventTracker.newSingleEvent("A676|10066")//展示提示弹窗
                    .putString("from", it)
                    .report()
            }

        }
    }

    /**
     * Returns the dialog without showing it, so the caller must call show(). Outside touches and
     * back are both disabled, so only the two buttons close it, and each runs its callback.
     * onDisagreed defaults to a no-op.
     */
    fun createPermissionReqDialog(
        context: Context,
        message: String,
        onDisagreed: () -> Unit = {},
        onAgreed: () -> Unit
    ): Dialog {
        val alertDialog = DialogBuilder(context, -2)
        alertDialog.setTitle(R.string.permission_dialog_title)
        alertDialog.setMessage(message)
        alertDialog.setPositiveButton(R.string.grant) { _, _ -> onAgreed() }
        alertDialog.setNegativeButton(R.string.think_again) { _, _ -> onDisagreed() }
        val dialog = alertDialog.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.disableWindowSlide()
        return dialog
    }

    fun showPrivacyDialog(
        context: Context,
        scope: CoroutineScope,
        onDisagreed: () -> Unit = {},
        onAgreed: () -> Unit
    ): PrivacyDialog {
        logDebug(TAG, "showPrivacyDialog!")
        val PermissionStatementTagHandler = PermissionStatementTagHandler(scope)
        val message = context.resources.getString(R.string.privacy_dialog_content)
        // Routes the custom tags in the privacy HTML to the three handlers when fromHtml parses
        // the text.
        val tagHandlerDispatcher = TagHandlerDispatcher.Builder()
            .addHandler(UserAgreementTagHandler())
            .addHandler(PermissionStatementTagHandler)
            .addHandler(PrivacyTermsTagHandler())
            .build()
        val privacyDialog = PrivacyDialog.Builder(context)
            .setPositiveText(context.resources.getString(R.string.agree))
            .setNegativeText(context.resources.getString(R.string.disagree))
            .setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY, null, tagHandlerDispatcher))
            .setIcon(R.drawable.ic_launcher)
            .create()
        // This handler needs the dialog, which exists only after create(), so it is attached here,
        // before show().
        PermissionStatementTagHandler.dialog = privacyDialog
        privacyDialog.dialog.setCancelable(false)
        privacyDialog.dialog.setCanceledOnTouchOutside(false)
        privacyDialog.dialog.disableWindowSlide()
        privacyDialog.setListener(object : PrivacyDialogListener {
            // A result of 0 is logged as success. Any other value is logged as a failure code.
            private fun logPushResult(result: Int) {
                if (result == 0) {
                    logDebug(TAG, "turnOnPush success")
                } else {
                    logDebug(TAG, "turnOnPush fail: $result")
                }
            }

            // Consent is saved before any service starts. onAgreed runs right after turnOnPush is
            // called and does not wait for its result, which is only logged.
            override fun onBeforePositiveClick() {
                logDebug(TAG, "agree privacy!")
                PrivacyUtils.setPrivacyAgreed(true)
                DnsManager.initialize()
                EventTracker.init(MainApplication.applicationInstance)
                RemoteAssistantManager.initialize(
                    MainApplication.applicationInstance
                )
                val pushSettings = PushSettings.Builder().agreePrivacyStatement(true).build()
                PushManager.getInstance(context).initialize(pushSettings)
                PushManager.getInstance(context).turnOnPush { result ->
                    logPushResult(result)
                }
                onAgreed()
            }

            // None of the services are initialised on this path.
            override fun onBeforeNegativeClick() {
                logDebug(TAG, "disagree privacy!")
                PrivacyUtils.setPrivacyAgreed(false)
                onDisagreed()
            }
        })
        privacyDialog.show()
        // Reported after show(). The dialog is returned so the caller can keep or dismiss it.
        EventTracker.newSingleEvent("A676|10022")//展示隐私弹窗
            .report()
        return privacyDialog
    }
}
