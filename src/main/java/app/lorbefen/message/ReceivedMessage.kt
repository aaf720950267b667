/*
 * Wraps one Message object, which ReceivedMessageAdapter builds from JSON.
 */
package app.lorbefen.message

import com.vivo.remoteassistant.core.message.Message

data class ReceivedMessage(
    val message: Message
)
