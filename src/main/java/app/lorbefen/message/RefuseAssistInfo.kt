package app.lorbefen.message

/**
 * Refuse assist request info.
 */
data class RefuseAssistInfo(
    val deviceId: String,
    val verificationCode: String,
    val refuseCode: Int,
    val refuseMsg: String
)
