/*
 * Under action "ping", carries only a verificationCode beyond the BaseMessage fields.
 */
package app.lorbefen.message

class PingRequest(
    val verificationCode: String, msgId: String,
    deviceId: String,
    version: String
) : BaseMessage(
    action = "ping",
    msgId = msgId,
    deviceId = deviceId,
    version = version
)
