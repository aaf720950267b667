/*
 * Pulls a numeric connection code out of SMS text by trying regex rules in order. It first tries a
 * rule list parsed from a bundled asset, then a list fetched synchronously from the remote
 * template endpoint. The first rule whose pattern matches and whose named group code parses in
 * that rule's radix wins, and its version is returned with the code. When both stages fail, one
 * error event is reported with the last failure reason; the blocking network call keeps
 * extractCode off the main thread.
 */
package com.vivo.remoteassistant.awake.sms

import androidx.annotation.WorkerThread
import com.google.gson.Gson
import com.vivo.remoteassistant.MainApplication
import com.vivo.remoteassistant.core.network.NetworkService
import app.datareport.EventTracker
import com.vivo.remoteassistant.utils.LogUtil
import java.util.regex.Matcher
import java.util.regex.Pattern
import com.google.gson.reflect.TypeToken

/**
 * 短信提取类
 */
class SmsExtractor {
    val tag = "SmsExtractor"

    /**
     * Loaded on first access and cached per instance; SmsAwakeHandler creates a new instance per
     * message, so the asset is read once per message. A missing or malformed asset yields an empty
     * list, and extraction goes straight to the remote rules.
     */
    val mLocalSmsRules by lazy {
        try {
            val inputStream = MainApplication.appContext.assets.open("sms_extract_rules.json")
            val smsExtractRules = Gson().fromJson<List<SmsRule>>(
                inputStream.bufferedReader(),
                SmsRuleListType().type
            )
            smsExtractRules
        } catch (e: Exception) {
            LogUtil.logError(tag, "get local sms rules failed: ", e)
            emptyList<SmsRule>()
        }
    }

    /**
     * Subclassing TypeToken keeps the generic List<SmsRule> type at runtime, so Gson builds
     * SmsRule elements and not untyped maps.
     */
    private class SmsRuleListType : TypeToken<List<SmsRule>>() {}

    /**
     * 短信内容中提取连接码
     * 返回值 Pair：Pair.first 为生效的规则版本号，Pair.second 为对应规则提取出的连接码；提取失败返回 null
     */
    @WorkerThread
    fun extractCode(smsContent: String): Pair<Int, String>? {
        // List order is priority: the first nonempty result returns, so earlier rules shadow later
        // ones that would also match.
        for (rule in mLocalSmsRules) {
            val extractCodeByRule = extractCodeByRule(smsContent, rule)
            if (extractCodeByRule?.isNotEmpty() == true) {
                LogUtil.logInfo(
                    tag,
                    "extract code by local rules successful, version: ${rule.version}"
                )
                return Pair(rule.version, extractCodeByRule)
            }
        }
        LogUtil.logInfo(tag, "extract code by local rules failed!")

        // 本地规则不生效，请求远程规则
        var eventFailedInfo = ""
        try {
            val smsRules =
                NetworkService.getHttpApi().getSmsTemplate().execute().body()
            // A null response body and a null rules field both take the failure branch.
            val remoteRules = smsRules?.rules
            if (remoteRules == null) {
                eventFailedInfo = "extract code request remote rules failed!"
                LogUtil.logInfo(tag, eventFailedInfo)
            } else { // 远程规则已获取
                for (rule in remoteRules) {
                    val extractCodeByRule = extractCodeByRule(smsContent, rule)
                    LogUtil.logDebug(
                        tag,
                        "rule: $rule"
                    )
                    if (extractCodeByRule?.isNotEmpty() == true) { // 根据远程规则提取成功
                        LogUtil.logInfo(
                            tag,
                            "extract code by remote rules successful, version: ${rule.version}"
                        )
                        return Pair(rule.version, extractCodeByRule)
                    }
                }
                // 远程规则均提取失败
                eventFailedInfo = "extract code by remoteRules failed!"
                LogUtil.logInfo(tag, eventFailedInfo)
            }
        } catch (e: Exception) {
            // Network, parsing and I/O errors end here; rule-level errors never do, because
            // extractCodeByRule catches its own.
            eventFailedInfo = "extract code from remote rules failed: ${e.message}"
            LogUtil.logError(tag, eventFailedInfo, e)
        }

        // 最终仍是从短信提取失败，上报
        EventTracker.newSingleEvent("10124_2")
            .putString("sub_id", "10124_2_2")
            .putString("1", "2")
            .putString("2", eventFailedInfo)
            .report()
        return null
    }

    /**
     * Returns the decimal string of the named group code, read in the rule's radix. For example,
     * radix 16 and a captured 1f give 31, and radix 10 with 0012 gives 12. No match or a null
     * group gives null. An invalid regex, a missing group named code, a digit invalid for the
     * radix or a value beyond Long range throws, and the exception is logged and turned into null.
     */
    fun extractCodeByRule(smsContent: String, smsRule: SmsRule): String? {
        return try {
            val pattern: Pattern = Pattern.compile(smsRule.regex)
            val matcher: Matcher = pattern.matcher(smsContent)
            // find looks for the first match anywhere in the text, so the pattern need not cover
            // the whole message.
            if (matcher.find()) {
                val group = matcher.group("code")
                if (group != null) { // 按规则的进制解析为长整型
                    val longCode = group.toLong(smsRule.radix)
                    return longCode.toString() // 返回提取成功的验证码
                }
            }
            return null
        } catch (e: Exception) {
            LogUtil.logError(tag, "extract code failed: ${e.message}", e)
            return null
        }
    }

}
