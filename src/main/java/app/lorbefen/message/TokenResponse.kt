/*
 * Holds a numeric code, an optional message and a string payload.
 */
package app.lorbefen.message

data class TokenResponse(
    val code: Int,
    val msg: String?,
    val data: String
)
