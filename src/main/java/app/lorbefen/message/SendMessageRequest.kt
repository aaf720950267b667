package app.lorbefen.message

/**
 * Send message request.
 *
 * @param beAssistedPhone Assisted phone number.
 * @param data Payload.
 */
class SendMessageRequest(
    val verificationCode: String,
    val beAssistedPhone: String,
    val data: Any,
    msgId: String,
    deviceId: String,
    version: String,
    val connectionId: String
) : BaseMessage("sendmessage", msgId, deviceId, version)
