package com.vivo.remoteassistant.awake.sms

import androidx.annotation.Keep

/**
 * 短信规则配置类
 */
@Keep
data class SmsRule(
    val regex: String, // 正则表达式文本
    val radix: Int, // 提取结果的进制
    val version: Int // 规则版本号
) {
}
