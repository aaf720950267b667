package com.vivo.remoteassistant.core

import com.vivo.remoteassistant.core.network.WebSocketService.WebSocketEvent
import com.vivo.remoteassistant.utils.EventReporter
import tracker.EventTracker
import kotlinx.coroutines.flow.FlowCollector

/**
 * Routes web-socket events for one InviterSession. Only a failure ends the session; a normal close
 * or closing is just logged.
 */
class SocketStateCollector(private val session: InviterSession) : FlowCollector<WebSocketEvent> {

    override suspend fun emit(value: WebSocketEvent) {
        when (value) {
            WebSocketEvent.OpenedEvent -> {
                session.onWebSocketOpened()
                EventTracker.event("A676|10031").report()
            }
            WebSocketEvent.ClosedEvent -> {
                CoreLogger.info("websocket is closed")
            }
            is WebSocketEvent.ClosingEvent -> {
                CoreLogger.info("websocket is closing")
            }
            is WebSocketEvent.FailureEvent -> {
                session.finishWithError(8000)
                EventReporter.instance()
                    .category("10124_1")
                    .action("10124_1_3")
                    .param(1, session.params.type.toString())
                    .param(2, "inviter websocket failure: ${value.reason}")
                    .report()
            }
            is WebSocketEvent.MessageEvent -> {
                // emit suspends until onReceiveAction returns, so messages are handled one at a
                // time, in order.
                session.onReceiveAction(value.response)
            }
            WebSocketEvent.ReconnectedEvent -> {}
        }
    }

}
