package app.lorbefen.message

/**
 * Register request (v2).
 */
class AssistRegisterRequest(
    val beAssistedPhone: String,
    val data: VerifyData?,
    msgId: String,
    deviceId: String,
    version: String,
    val appVersion: String,
    val assistType: Int,
    token: String?
) : BaseMessage("assistRegisterv2", msgId, deviceId, version, token)
