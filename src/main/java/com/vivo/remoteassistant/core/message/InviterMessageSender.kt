/*
 * Adds the inviter-side messages (decode ability, draw commands, key events, and touch and draw
 * strokes taken from MotionEvents) to the shared sender. Each call ends in the inherited
 * sendMessage, and touch and draw messages pass through small object pools.
 */
package com.vivo.remoteassistant.core.message

import android.view.MotionEvent
import androidx.core.util.Pools
import com.vivo.remoteassistant.core.network.WebSocketService

class InviterMessageSender(webSocketService: WebSocketService) : MessageSender(webSocketService) {

    private val touchPool = Pools.SimplePool<Message.Touch>(10)
    private val drawPool = Pools.SimplePool<Message.Draw>(10)



    fun sendDecodeAbilityMessage(config: (decodeAbility: Message.DecodeAbility) -> Unit) {
        sendMessage(Message.DecodeAbility().let {
            config.invoke(it)
            it
        })
    }

    fun sendDrawCmdMessage(subType: Int, config: (cmd: Message.Cmd) -> Unit = {}) {
        sendCmdMessage(subType, config)
    }

    fun sendDrawMessage(motionEvent: MotionEvent) {
        // Reuses a pooled Draw when acquire returns one, overwriting its subType and coordinates;
        // otherwise it creates one and releases it into the pool for a later call.
        sendMessage(drawPool.acquire()?.apply {
            updateMotionEvent(motionEvent)
        } ?: Message.Draw(motionEvent).also {
            drawPool.release(it)
        })
    }

    fun sendKeyEventMessage(action: Int) {
        sendMessage(Message.KeyEvent(action))
    }

    fun sendTouchMessage(motionEvent: MotionEvent) {
        // Same pooling pattern as drawing, applied to Touch instances.
        sendMessage(touchPool.acquire()?.apply {
            updateMotionEvent(motionEvent)
        } ?: Message.Touch(motionEvent).also {
            touchPool.release(it)
        })
    }
}
