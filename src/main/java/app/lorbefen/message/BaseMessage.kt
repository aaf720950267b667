/*
 * Header fields shared by message subclasses; timeStamp defaults to construction time in epoch
 * milliseconds.
 */
package app.lorbefen.message

abstract class BaseMessage(
    val action: String,
    var msgId: String,
    val deviceId: String,
    val version: String,
    val extraKey: String? = null,
    val timeStamp: String = System.currentTimeMillis().toString()
) {
}
