/*
 * Handles the SCENE_MESSAGE_RECEIVED broadcast by taking the message's content URI from the v_data
 * extra and passing an SmsAwakeHandler built on it to AwakeHelper.awake. Other actions and a null
 * intent are ignored without any report. A missing URI, or any exception during dispatch, is
 * reported as the same error event the handler uses, so onReceive never throws.
 */
package com.vivo.remoteassistant.awake.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.vivo.remoteassistant.awake.AwakeHelper
import app.datareport.EventTracker
import com.vivo.remoteassistant.utils.LogUtil
import app.datareport.ErrorReporter

/**
 * 短信关键词唤醒广播接收类
 */
class SmsReceiver : BroadcastReceiver() {
    val tag = "SmsReceiver"

    override fun onReceive(context: Context, intent: Intent?) {
        // 只处理收到短信的场景
        if (null != intent && TextUtils.equals(
                intent.action,
                "com.vivo.mms.SCENE_MESSAGE_RECEIVED"
            )
        ) {
            // 上报短信场景
            ErrorReporter.reportChannelType(2)
            // The channel type is reported before this point, so it is counted even when the URI
            // turns out to be missing.
            try {
                // 消息场景扩展字段，值是uri
                val vData = intent.getParcelableExtra<Uri>("v_data")
                if (null != vData) {
                    val uri = vData.toString()
                    LogUtil.logDebug(tag, "uri string: $uri")
                    // The receiver never reads the message itself; the query and code extraction
                    // happen later in the handler's generateConnectParams.
                    val smsAwakeHandler = SmsAwakeHandler(uri)
                    AwakeHelper.awake(smsAwakeHandler)
                } else {
                    EventTracker.newSingleEvent("10124_2")
                        .putString("sub_id", "10124_2_2")
                        .putString("1", "2")
                        .putString("2", "sms awake failed: uri is null")
                        .report()
                }
            } catch (e: Exception) {
                LogUtil.logError(tag, "sms awake failed: ${e.message}", e)
                EventTracker.newSingleEvent("10124_2")
                    .putString("sub_id", "10124_2_2")
                    .putString("1", "2")
                    .putString("2", "sms awake failed: ${e.message}")
                    .report()
            }
        }
    }
}
