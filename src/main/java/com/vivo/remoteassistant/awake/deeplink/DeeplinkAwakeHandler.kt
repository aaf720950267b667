/*
 * Builds an invitee session from a connection code by asking the server for the inviter's phone
 * number. On a worker thread it gets a token, queries getAssistPhone with the code and the device
 * VAID, decrypts the returned number with SecurityKeyCipher, runs the shared interception gate,
 * and builds a type-3 session. Failures other than a missing token or an interception are logged
 * and reported as an H5 event before null is returned.
 */
package com.vivo.remoteassistant.awake.deeplink

import android.content.Context
import androidx.annotation.WorkerThread
import com.vivo.remoteassistant.awake.IAwakeHandler
import com.vivo.remoteassistant.core.InviteSession
import com.vivo.remoteassistant.core.network.NetworkService
import com.vivo.remoteassistant.utils.DeviceUtil
import app.datareport.EventTracker
import com.vivo.remoteassistant.utils.LogUtil
import com.vivo.seckeysdk.SecurityKeyCipher
import app.lorbefen.message.InviterNumberResponse

/**
 * mConnectionCode is sent in the server lookup, passed to the interception gate and stored in the
 * built session.
 */
class DeeplinkAwakeHandler(private val mConnectionCode: String) : IAwakeHandler {

    private val TAG = "DeeplinkAwakeHandler"

    /**
     * Field "2" carries the failure text, under event 10124_2 with sub id 10124_2_1.
     */
    private fun reportH5Error(message: String) {
        EventTracker.newSingleEvent("10124_2")
            .putString("sub_id", "10124_2_1")
            .putString("1", "3") // h5拉起通道
            .putString("2", message)
            .report()
    }

    @WorkerThread
    override fun generateConnectParams(context: Context): InviteSession? {
        var errMsg: String
        try {
            // A missing token returns null at once and skips the H5 error report.
            val token: String = NetworkService.getToken(context) ?: return null

            LogUtil.logDebug(TAG, "connect code: $mConnectionCode")
            val inviterNumberResponse: InviterNumberResponse? = NetworkService.getHttpApi()
                .getAssistPhone(token, mConnectionCode, DeviceUtil.getVaid()).execute().body()

            LogUtil.logDebug(TAG, "deeplink query result: " + (inviterNumberResponse?.code ?: -1) + ", msg: " + inviterNumberResponse?.msg)
            // Only response code 0 counts as success; a null body or any other code falls through
            // to the error report, which shows -1 for a null body.
            if (inviterNumberResponse != null && inviterNumberResponse.code == 0) {
                val inviterNumber = SecurityKeyCipher.getInstance(context, "AAAAhAAAAABZ1ILFAAEAAAAEDmZvckNvbnN0cnVjdG9yGGNvbS52aXZvLnJlbW90ZWFzc2lzdGFudBBGQzRseVpHWTlTU1d0QnZWCUVuZm9yY2luZy17InByb3RlY3Rpb25UaHJlYWRNb2RlIjoxLCJzZWN1cml0eU1vZGUiOjE5NX0A").aesDecryptData(
                    inviterNumberResponse.data.assistPhone
                ).toString(Charsets.UTF_8)

                // A checkResult of 0 or 1 sets auto-accept; any other value passes false.
                val checkResult = (inviterNumberResponse.data.checkResult == 0
                        || inviterNumberResponse.data.checkResult == 1)
                // Uses the default type 1, so the contact and family range rules apply to the
                // decrypted number; an interception returns null without an H5 report.
                if (doCheckShouldInterceptAwake(context, inviterNumber, mConnectionCode)) {
                    LogUtil.logInfo(TAG, "intercept awake!")
                    return null
                }
                LogUtil.logDebug(TAG, "is this trusted: " + inviterNumberResponse.data.checkResult)
                return InviteSession.newBuilder()
                    .setType(3)
                    .setConnectionCode(mConnectionCode)
                    .setAutoAccept(checkResult)
                    .setPhoneNumber(false, inviterNumber)
                    .build()
            }
            errMsg = "get inviter number failed: " + (inviterNumberResponse?.code ?: -1)
            LogUtil.logError(TAG, errMsg)
        } catch (e: Exception) {
            errMsg = "query number failed: " + e.message
            LogUtil.logError(TAG, errMsg, e)
        }
        // Reached only after a non-success response or a caught exception.
        reportH5Error(errMsg)
        return null
    }
}
