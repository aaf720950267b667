package com.vivo.remoteassistant.awake.sms

import androidx.annotation.Keep

/**
 * 短信关键词配置列表
 */
@Keep
data class SmsRules(
    val rules: List<SmsRule>
) {
}
