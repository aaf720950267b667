package app.lorbefen.message

import java.util.HashMap

/**
 * Invite request.
 *
 * @param assistedPhone Assisted phone number.
 * @param connectionId Connection id.
 * @param verificationCode Verification code.
 * @param msgId Message id.
 * @param deviceId Device id.
 * @param version Version.
 */
class InviteRequest(
    val assistedPhone: String,
    val connectionId: String,
    val verificationCode: String,
    msgId: String,
    deviceId: String,
    version: String,
    val data: HashMap<String, Any>
) : BaseMessage("invite", msgId, deviceId, version)
