package com.vivo.remoteassistant.awake.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.vivo.remoteassistant.awake.AwakeHelper
import com.vivo.remoteassistant.utils.EventReporter
import com.vivo.remoteassistant.utils.LogUtil2
import report.ErrorReporter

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
            ErrorReporter.reportScene(2)
            try {
                // 消息场景扩展字段，值是uri
                val vData = intent.getParcelableExtra<Uri>("v_data")
                if (null != vData) {
                    val uri = vData.toString()
                    LogUtil2.logDebug(tag, "uri string: $uri")
                    val smsAwakeHandler = SmsAwakeHandler(uri)
                    AwakeHelper.awake(smsAwakeHandler)
                } else {
                    EventReporter.builder()
                        .setEventId("10124_2")
                        .setEventCode("10124_2_2")
                        .addParam(1, "2")
                        .addParam(2, "sms awake failed: uri is null")
                        .report()
                }
            } catch (e: Exception) {
                LogUtil2.logError(tag, "sms awake failed: ${e.message}", e)
                EventReporter.builder()
                    .setEventId("10124_2")
                    .setEventCode("10124_2_2")
                    .addParam(1, "2")
                    .addParam(2, "sms awake failed: ${e.message}")
                    .report()
            }
        }
    }
}
