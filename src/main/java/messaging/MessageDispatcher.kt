/*
 * Delivers pass-through message text to a Target with a direct call on the caller's thread. One
 * shared instance is exposed to Java through a static field, and defaultTarget turns the text into
 * a wake-up of the assisted side.
 */
package messaging

import com.google.gson.Gson
import com.vivo.remoteassistant.awake.AwakeHelper
import com.vivo.remoteassistant.awake.push.PushAwakeHandler
import com.vivo.remoteassistant.awake.push.PushInfo
import com.vivo.remoteassistant.utils.LogUtil

/**
 * Hands a push pass-through message to a target. The default target reads the message as the
 * server's PushInfo and wakes the assisted side with it.
 */
class MessageDispatcher {

    fun interface Target {
        fun onMessage(content: String)
    }

    val defaultTarget = Target { content ->
        // content that isn't the server's push JSON is logged and dropped, as the SMS and link wake-ups do
        try {
            // A new Gson is made for each message, and any exception from parsing or from the
            // wake-up is caught below.
            AwakeHelper.awake(PushAwakeHandler(Gson().fromJson(content, PushInfo::class.java)))
        } catch (e: Exception) {
            LogUtil.logError("MessageDispatcher", "push awake failed: ${e.message}", e)
        }
    }

    /**
     * Calls straight through to the target, so exceptions from targets other than the default one
     * reach the caller.
     */
    fun dispatch(target: Target, content: String) = target.onMessage(content)

    companion object {
        @JvmField
        val instance = MessageDispatcher()
    }
}
