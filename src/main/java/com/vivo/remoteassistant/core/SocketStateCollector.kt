/*
 * Relays each WebSocket event from the flow collected in InviterSession.invite() back to that
 * session. An open triggers the connection-code request and a tracking event, a failure ends the
 * session with 8000, and messages go to onReceiveAction. Close and closing are only logged, and a
 * reconnect is ignored.
 */
package com.vivo.remoteassistant.core

import com.vivo.remoteassistant.core.network.WebSocketService.WebSocketEvent
import app.datareport.EventTracker
import kotlinx.coroutines.flow.FlowCollector

class SocketStateCollector(private val session: InviterSession) : FlowCollector<WebSocketEvent> {

    override suspend fun emit(value: WebSocketEvent) {
        when (value) {
            WebSocketEvent.OpenedEvent -> {
                session.onWebSocketOpened()
                EventTracker.newSingleEvent("A676|10031").report()
            }
            WebSocketEvent.ClosedEvent -> {
                CoreLogger.info("websocket is closed")
            }
            is WebSocketEvent.ClosingEvent -> {
                CoreLogger.info("websocket is closing")
            }
            is WebSocketEvent.FailureEvent -> {
                session.finishWithError(8000)
                EventTracker.newSingleEvent("10124_1")
                    .putString("sub_id", "10124_1_3")
                    .putString("1", session.params.type.toString())
                    .putString("2", "inviter websocket failure: ${value.reason}")
                    .report()
            }
            is WebSocketEvent.MessageEvent -> {
                // emit suspends until onReceiveAction returns, so server actions are handled one
                // at a time in arrival order.
                session.onReceiveAction(value.response)
            }
            WebSocketEvent.ReconnectedEvent -> {}
        }
    }

}
