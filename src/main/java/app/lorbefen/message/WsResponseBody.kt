package app.lorbefen.message

import com.google.gson.j_2

data class WsResponseBody(
    val code: Int,
    val message: String,
    val receivedAction: String,
    val version: String,
    val msgId: String?,
    val data: j_2?,
    val connectionId: String?
) {
    /**
     * Only code 0 counts as success; message is not consulted.
     */
    fun isSuccess(): Boolean {
        return code == 0
    }
}
