/*
 * Defines how an awake source turns a request into an InviteSession and supplies a shared default
 * gate that decides whether a request must be dropped. The gate first rejects anything arriving
 * while an assist is active, then applies the user's stored assistant range according to the
 * request type. Every rejection except a repeat of the current session's code is also reported to
 * the server through refuseAssist with a numeric reason. A true result from the gate means the
 * caller should produce no session, as DeeplinkAwakeHandler does.
 */
package com.vivo.remoteassistant.awake

import android.content.Context
import com.vivo.remoteassistant.core.InviteSession
import com.vivo.remoteassistant.core.RemoteAssistantManager
import com.vivo.remoteassistant.core.network.NetworkService
import com.vivo.remoteassistant.repository.PersistRepository
import com.vivo.remoteassistant.utils.DeviceUtil
import com.vivo.remoteassistant.utils.LogUtil
import app.contacts2.ContactUtils
import app.lorbefen.message.RefuseAssistInfo
import app.datareport.ErrorReporter
import java.io.Serializable

interface IAwakeHandler : Serializable {

    /**
     * Null means no session should be created; AwakeHelper then only logs the failure.
     */
    fun generateConnectParams(context: Context): InviteSession?

    fun doCheckShouldInterceptAwake(
        context: Context,
        inviterPhone: String,
        connectionCode: String,
        type: Int = 1
    ): Boolean {
        // While assisting this always returns true, but only a request with a different connection
        // code is reported and refused with 2300, so a repeat of the current session's code is
        // dropped silently.
        if (RemoteAssistantManager.isAssisting()) { // 当前正在辅助中，不再处理后续请求
            LogUtil.logInfo("AwakeHelper", "doCheckShouldInterceptAwake isAssistGoingOn true")
            if (RemoteAssistantManager.getCurrentSessionId() != connectionCode) {
                LogUtil.logInfo("AwakeHelper", "doCheckShouldInterceptAwake isAssistGoingOn connectCode  not equal")
                ErrorReporter.reportError(60020, "Drop new message for RemoteAssistantService is running.")
                // 优先只处理第一个唤起请求,上报此错误
                refuseAssist(context, connectionCode, 2300, "assist is goingOn")
            }
            return true
        }
        // 获取用户设置的协助范围
        val range = PersistRepository.assistantRange
        LogUtil.logInfo("AwakeHelper", "assist range: $range")
        // Type 2 is blocked only when range is 3; every other range lets it through.
        if (2 == type) {
            if (range == 3) {
                LogUtil.logInfo("AwakeHelper", "assistance can't be established because user close switch!")
                ErrorReporter.reportError(60019, "Switch is disable!!")
                refuseAssist(context, connectionCode, 2000, "range set to none!")
                return true
            }
            return false
        } else if (1 == type) {
            if (range == 3) {
                LogUtil.logInfo("AwakeHelper", "assistance can't be established because user close switch!")
                ErrorReporter.reportError(60019, "Switch is disable!!")
                refuseAssist(context, connectionCode, 2000, "range set to none!")
                return true
            } else if (range == 1) {
                if (!ContactUtils.isContactNumber(context, inviterPhone)) {
                    LogUtil.logInfo("AwakeHelper", "This is not contact user!")
                    refuseAssist(context, connectionCode, 2200, "not contact user!")
                    return true
                }
            } else {
                if (range == 2) {
                    LogUtil.logInfo("AwakeHelper", "only allowed family!")
                    refuseAssist(context, connectionCode, 2500, "not family connect type!")
                    return true
                }
            }
            return false
        }
        // Types other than 1 and 2 are never intercepted.
        return false
    }

    /**
     * The refusal is sent only when a token exists; a null token means nothing is sent. execute()
     * is synchronous, so the caller's thread blocks on it, and any exception is logged and
     * swallowed rather than passed up.
     */
    private fun refuseAssist(context: Context, connectionCode: String, type: Int, reason: String) {
        val token = NetworkService.getToken(context)
        token?.let {
            val vaid: String = DeviceUtil.getVaid()
            val refuseReceiptInfo = RefuseAssistInfo(vaid, connectionCode, type, reason)
            LogUtil.logInfo("AwakeHelper", "refuse assist: $type, reason: $reason")
            try {
                NetworkService.getHttpApi().refuseReceipt(it, refuseReceiptInfo).execute()
            } catch (e: Exception) {
                LogUtil.logError("AwakeHelper", "post refuse assist request failed: ", e)
            }
        }
    }
}
