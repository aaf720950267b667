/*
 * Carries assistPhone, appVersion, verificationCode and an optional data payload under the fixed
 * action "beAssistedRegister".
 */
package app.lorbefen.message

class BeAssistedRegisterRequest(
    val assistPhone: String,
    val appVersion: String,
    val verificationCode: String,
    val data: Any?,
    msgId: String,
    deviceId: String,
    version: String
) : BaseMessage(
    action = "beAssistedRegister",
    msgId = msgId,
    deviceId = deviceId,
    version = version
)
