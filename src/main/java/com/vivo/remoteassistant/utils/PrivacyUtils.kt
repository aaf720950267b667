/*
 * Tracks whether the user has agreed to the current privacy statement, and records agreement.
 * Agreement is stored as a version number in PersistRepository and cached in privacyAgreedState as
 * -1 (not yet read), 0 or 1. isPrivacyAgreed reads storage only while the cache is -1.
 * setPrivacyAgreed updates storage, the cache and ErrorReporter together, and on agreement queues
 * two background inserts into a content provider.
 */
package com.vivo.remoteassistant.utils

import android.content.ContentValues
import android.icu.util.TimeZone
import android.net.Uri
import app.datareport.ErrorReporter
import com.vivo.remoteassistant.MainApplication
import com.vivo.remoteassistant.repository.PersistRepository

object PrivacyUtils {
    private const val TAG = "PrivacyUtils"
    private val ABE_URI = Uri.parse("content://com.vivo.abe.user.conset.record.provider")
    private var privacyAgreedState: Int = -1
    fun isPrivacyAgreed(): Boolean {
        if (privacyAgreedState == -1) {
            // Agreement counts only when the stored version equals the current one exactly. A
            // stored older or newer version reads as not agreed.
            privacyAgreedState = if (PersistRepository.getPrivacyAgreedVersion() == getPrivacyVersion()) 1 else 0
        }
        return privacyAgreedState == 1
    }

    private fun getPrivacyVersion(): Int {
        return 20230727
    }

    private fun reportAgreementAsync(type: Int, version: Int) {
        ThreadPoolUtil.getTempThreadPool().execute {
            reportAgreement(version, type)
        }
    }

    /**
     * If the first insert throws, it retries once without the state column. An exception from the
     * retry is caught by the outer handler and only logged, so the caller never sees it.
     */
    private fun reportAgreement(versionCode: Int, reason: Int) {
        try {
            val map = ContentValues()
            map.put("package_name", "com.vivo.remoteassistant")
            map.put("version", versionCode)
            map.put("timestamp", System.currentTimeMillis())
            map.put("type", reason)
            map.put("timezone", getCurrentTimeZone())
            map.put("agree", 1)
            map.put("state", 1)
            try {
                MainApplication.appContext.contentResolver.insert(ABE_URI, map)
            } catch (e: Exception) {
                LogUtil.logError(TAG, "reportAgreePrivacyStatement2Abe first try: ", e)
                // 插入失败时去掉 state 字段后重试
                map.remove("state")
                MainApplication.appContext.contentResolver.insert(ABE_URI, map)
            }
        } catch (e: Exception) {
            LogUtil.logError(TAG, "reportAgreePrivacyStatement2Abe: ", e)
        }
    }

    private fun getCurrentTimeZone(): String {
        var timeZoneName: String
        try {
            val tz: TimeZone = TimeZone.getDefault()
            // Uses the short, non-daylight display name of the default time zone. An empty string
            // is sent if this throws.
            timeZoneName = tz.getDisplayName(false, TimeZone.SHORT)
        } catch (e: Exception) {
            LogUtil.logError(TAG, "getCurrentTimeZone: " + e.message)
            timeZoneName = ""
        }
        return timeZoneName

    }

    /**
     * A version at or above the current one marks agreement. A lower version leaves the current
     * state untouched rather than revoking it.
     */
    fun checkAgreedVersion(version: Int) {
        if (version >= getPrivacyVersion()) {
            setPrivacyAgreed(true)
        }
    }

    fun setPrivacyAgreed(isAgreed: Boolean) {
        if (isAgreed) {
            PersistRepository.setPrivacyAgreedVersion(getPrivacyVersion())
            // Two separate records are queued with different type and version values. They run
            // asynchronously on the temp pool, so their outcome does not affect the stored state
            // or this method's completion.
            reportAgreementAsync(26100, getPrivacyVersion())
            reportAgreementAsync(26180, 20230117)
            privacyAgreedState = 1
        } else {
            PersistRepository.setPrivacyAgreedVersion(0)
            privacyAgreedState = 0
        }
        ErrorReporter.setPrivacyState(if (isAgreed) 1 else 0)
    }

}
