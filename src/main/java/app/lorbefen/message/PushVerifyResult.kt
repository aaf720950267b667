/*
 * Carries a device id, verification code, numeric event code and event message; the companion
 * constants name four event codes, 1001 through 1004.
 */
package app.lorbefen.message

/**
 * Push verification result.
 */
data class PushVerifyResult(
    val deviceId: String,
    val verificationCode: String,
    val eventCode: Int,
    val eventMsg: String
) {
    companion object {
        const val CODE_VERIFY_FAILED = 1001
        const val CODE_VERIFY_SUCCESS = 1002
        const val CODE_VERIFY_TIMEOUT = 1003
        const val CODE_OLD_VERSION = 1004
    }
}
