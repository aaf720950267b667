/*
 * Turns the SMS row named by a content URI into an InviteSession for the awake flow, or returns
 * null when no session should start. generateConnectParams reads the row's address and body and
 * normalizes the number. It asks SmsExtractor for a pair of rule version and code, then decides
 * using doCheckShouldInterceptAwake, whether the sender is a contact, and
 * PersistRepository.assistantRange. Every failure path ends in null, and only the accept branch
 * returns a session.
 */
package com.vivo.remoteassistant.awake.sms

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.Telephony.Sms
import androidx.annotation.WorkerThread
import com.vivo.remoteassistant.R
import com.vivo.remoteassistant.awake.IAwakeHandler
import com.vivo.remoteassistant.core.InviteSession
import com.vivo.remoteassistant.repository.PersistRepository
import app.datareport.EventTracker
import com.vivo.remoteassistant.utils.LogUtil
import com.vivo.remoteassistant.utils.NotificationHelper
import app.contacts2.ContactUtils

/**
 * 短信唤醒处理器
 */
class SmsAwakeHandler(private val mSmsUriString: String) : IAwakeHandler {
    private val TAG = "SmsAwakeHandler"

    /**
     * Sends the single error event used for every failure in this handler, with the message as
     * field 2; SmsExtractor and SmsReceiver build the same event shape.
     */
    private fun reportSmsError(message: String) {
        EventTracker.newSingleEvent("10124_2")
            .putString("sub_id", "10124_2_2")
            .putString("1", "2")
            .putString("2", message)
            .report()
    }

    @WorkerThread
    override fun generateConnectParams(context: Context): InviteSession? {
        // Declared outside the inner try so the finally block can close it whether the query, the
        // extraction or the decision step threw or returned.
        var cursor: Cursor? = null
        // The outer try catches whatever escapes the inner catch or finally, such as an exception
        // while reporting or closing, so the method still returns null instead of throwing.
        try {
            try {
                val uri = Uri.parse(mSmsUriString)
                // The column order here fixes the indexes read below: 0 is the sender address and
                // 1 is the body.
                val projection = arrayOf(
                    Sms.ADDRESS,  // 来源手机号
                    Sms.BODY, // 短信内容
                )
                cursor = context.contentResolver.query(uri, projection, null, null, null)
                // A null cursor and an empty result both land here, because the safe call yields
                // null and null is not true.
                if (cursor?.moveToFirst() != true) {
                    reportSmsError("cursor?.moveToFirst() return false")
                    return null
                }
                val phoneNumber = ContactUtils.normalizePhoneNumber(cursor?.getString(0))
                val body = cursor?.getString(1)
                val smsExtractor = SmsExtractor()
                // A null body makes the assertion throw, which the inner catch logs and reports;
                // the result's first value is the matching rule's version and its second is the
                // code as a decimal string.
                val connectCode = smsExtractor.extractCode(body!!) // 提取连接码！
                if (null == connectCode) {
                    LogUtil.logInfo(TAG, "result is null")
                    return null
                }
                // 查看其他互斥条件，是否需要拦截
                if (doCheckShouldInterceptAwake(context, phoneNumber, connectCode.second)) {
                    LogUtil.logInfo(TAG, "intercept awake!")
                    return null
                }
                // 是否为联系人，优先于规则版本判断
                val isContactNumber = ContactUtils.isContactNumber(context, phoneNumber)
                // 获取开关
                val assistantRange = PersistRepository.assistantRange
                LogUtil.logInfo(
                    TAG,
                    "is contact number: $isContactNumber, range: $assistantRange, sms rule version: ${connectCode.first}"
                )
                // && binds tighter than ||, so this reads as isContactNumber || (version > 1 &&
                // assistantRange == 0). A contact always gets a session. Example: a non-contact
                // with version 2 and range 1 falls to the else branch, and because 2 > 1 it gets
                // no notification either.
                if (isContactNumber || connectCode.first > 1
                    && assistantRange == 0
                ) {
                    return InviteSession.newBuilder()
                        .setConnectionCode(connectCode.second)
                        .setType(2)
                        .setPhoneNumber(false, phoneNumber)
                        .build()
                } else {
                    // Only rules of version 1 or lower notify. Non-contacts with newer rules and a
                    // nonzero range are dropped silently, and both cases return null.
                    if (connectCode.first <= 1) {
                        // 不是联系人，且规则版本不大于1，弹出提醒，不启动
                        NotificationHelper.showNotification(
                            phoneNumber = phoneNumber,
                            contentResId = R.string.notify_text_sms
                        )
                    }
                }
            } catch (e: Exception) {
                val msg = "parseIntent failed inner: ${e.message}"
                LogUtil.logError(TAG, msg, e)
                reportSmsError(msg)
            } finally {
                cursor?.close()
            }
        } catch (e: Exception) {
            val msg = "parseIntent failed outer: ${e.message}"
            LogUtil.logError(TAG, msg, e)
            reportSmsError(msg)
        }
        // Reached by the notification path, the silent drop and every caught exception.
        return null
    }
}
