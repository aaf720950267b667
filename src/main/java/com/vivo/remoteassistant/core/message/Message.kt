/*
 * Defines the closed set of messages handed to the web socket, each tagged with a fixed type
 * number, a subType and an optional parameter map. Subclasses that carry data create the map, and
 * the others leave it null, so the params helpers drop values for them. Touch and Draw take their
 * subType and x/y values from a MotionEvent and can be refreshed in place.
 */
package com.vivo.remoteassistant.core.message

import android.os.SystemClock
import android.view.MotionEvent
import androidx.annotation.Keep
import java.util.HashMap


/**
 * The default id is the milliseconds since boot as text, so messages built in the same millisecond
 * share an id.
 */
@Keep
sealed class Message(
    var id: String = SystemClock.elapsedRealtime().toString(),
    val type: Int,
    var subType: Int = 0,
    val params: MutableMap<String, Any>? = null
) {

    fun params(key: String, value: String) {
        params?.put(key, value)
    }

    fun params(key: String, value: Int) {
        params?.put(key, value)
    }

    fun params(key: String, value: Long) {
        params?.put(key, value)
    }

    fun params(key: String, value: Boolean) {
        params?.put(key, value)
    }

    override fun toString(): String {
        return "${this::class.java.simpleName}: [id: $id, type: $type, subType: $subType, params: $params]"
    }


    // region 设备信息
    @Keep
    class Info : Message(type = 1, params = HashMap()) {

    }
    // endregion 设备信息

    // region 触屏信息
    @Keep
    open class Touch(
        motionEvent: MotionEvent,
        type: Int = 2
    ) : Message(type = type, params = HashMap(2)) {

        init {
            updateMotionEvent(motionEvent)
        }

        /**
         * Maps DOWN to 1, MOVE to 2 and UP to 3, and turns any other action into action plus one;
         * for example ACTION_CANCEL (3) gives 4.
         */
        private fun extractMotionEventType(event: MotionEvent): Int {
            return when (event.action) {
                MotionEvent.ACTION_DOWN -> 1
                MotionEvent.ACTION_UP -> 3
                MotionEvent.ACTION_MOVE -> 2
                else -> event.action + 1
            }
        }

        fun updateMotionEvent(motionEvent: MotionEvent) {
            subType = extractMotionEventType(motionEvent)
            // Coordinates are stored as strings under fixed keys, so a refreshed instance
            // overwrites its two entries instead of adding new ones.
            params("x", motionEvent.x.toString())
            params("y", motionEvent.y.toString())
        }
    }
    // endregion 触屏信息

    // region 按键信息
    @Keep
    class KeyEvent(action: Int) : Message(type = 3, subType = action)
    // endregion 按键信息

    // region 画笔信息
    @Keep
    class Draw(motionEvent: MotionEvent) : Touch(motionEvent, 4)
    // endregion 画笔信息

    // region 控制信息
    @Keep
    class Cmd(subType: Int) : Message(type = 5, subType = subType, params = HashMap())
    // endregion 控制信息

    // region 通知信息
    @Keep
    class Notify : Message(type = 6)
    // endregion 通知信息

    // region 解码能力
    @Keep
    class DecodeAbility : Message(type = 8, params = HashMap())
    // endregion 解码能力

    // region 协助中断
    @Keep
    class Interrupt(subType: Int) : Message(type = 9, subType = subType)
    // endregion 协助中断

    @Keep
    class Verify(subType: Int) : Message(type = 100, subType = subType) {

        /**
         * These values are fields of Verify itself rather than entries in params, which stays null
         * for this type.
         */
        var assistCode: String? = null
        var verifySuccess: Boolean = false
    }
}
