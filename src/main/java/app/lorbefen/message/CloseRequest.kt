/*
 * A request with the fixed action "close" that names a connectionId and a verificationCode; the
 * other fields pass to BaseMessage.
 */
package app.lorbefen.message

class CloseRequest(
    val verificationCode: String,
    val connectionId: String, msgId: String,
    deviceId: String,
    version: String
) : BaseMessage(
    action = "close",
    msgId = msgId,
    deviceId = deviceId,
    version = version
)
