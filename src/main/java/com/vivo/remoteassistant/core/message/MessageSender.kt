/*
 * Builds each message type and passes it to the WebSocketService through sendMessage, the single
 * exit point. Callers shape Cmd, Info and Verify messages with a config lambda that runs on the
 * new instance before it is sent, so any parameters set there are included.
 */
package com.vivo.remoteassistant.core.message

import com.vivo.remoteassistant.core.message.Message.Cmd
import com.vivo.remoteassistant.core.message.Message.Info
import com.vivo.remoteassistant.core.message.Message.Interrupt
import com.vivo.remoteassistant.core.message.Message.Notify
import com.vivo.remoteassistant.core.message.Message.Verify
import com.vivo.remoteassistant.core.network.WebSocketService

open class MessageSender(val webSocketService: WebSocketService) {

    fun sendMessage(message: Message) {
        webSocketService.sendChatMessage(message)
    }

    fun sendCmdMessage(subType: Int, config: (cmd: Cmd) -> Unit = {}) {
        sendMessage(Cmd(subType).also { config.invoke(it) })
    }

    /**
     * 发送设备信息
     */
    fun sendInfoMessage(config: (info: Info) -> Unit) {
        sendMessage(Info().also { config.invoke(it) })
    }

    fun sendInterruptMessage(subType: Int) {
        sendMessage(Interrupt(subType))
    }

    fun sendNotifyMessage() {
        sendMessage(Notify())
    }

    /**
     * With the default lambda, Verify is sent with only its subType, and assistCode and
     * verifySuccess stay null and false.
     */
    fun sendVerifyMessage(subType: Int, verifyConfig: ((verify: Verify) -> Unit) = {}) {
        sendMessage(Verify(subType).also { verifyConfig.invoke(it) })
    }
}
