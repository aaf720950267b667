package app.lorbefen.message

/**
 * Inviter number check response.
 */
data class InviterNumberResponse(
    val code: Int,
    val msg: String,
    val data: NumberInfo
)
