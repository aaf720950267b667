/*
 * Response body keeping data as a raw Gson JsonElement, possibly null; isSuccess is true only when
 * code is 0.
 */
package app.lorbefen.message

import com.google.gson.JsonElement

data class WsResponseBody(
    val code: Int,
    val message: String,
    val receivedAction: String,
    val version: String,
    val msgId: String?,
    val data: JsonElement?,
    val connectionId: String?
) {
    fun isSuccess(): Boolean {
        return code == 0
    }
}
