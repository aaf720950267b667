package app.lorbefen.message

/**
 * Register info.
 *
 * @param pushCode Push result code.
 * @param pushMsg Push result msg.
 */
data class RegisterInfo(
    val activeCode: String = "",
    val smsActiveCode: String = "",
    val pushCode: Int,
    val pushMsg: String
)
