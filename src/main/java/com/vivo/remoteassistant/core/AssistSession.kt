package com.vivo.remoteassistant.core

import android.content.Context
import app.lorbefen.message.ReceivedMessage
import app.lorbefen.message.ReceivedMessageAdapter
import app.webrtc.AppGlobals
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonParseException
import com.vivo.librtcsdk.api.RtcSurfaceView
import com.vivo.remoteassistant.core.message.Message
import com.vivo.remoteassistant.core.message.MessageSender
import com.vivo.remoteassistant.core.network.NetworkService
import com.vivo.remoteassistant.core.network.WebSocketService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Base of both sides of an assistance: the connect params, the state and message flows, the
 * session scope (one worker thread at a time, so socket events reach the session in the order they
 * came) and its websocket. It starts Connecting; an error shows as ErrorState, then
 * Finish, then Idle, which frees the manager for the next session.
 */
abstract class AssistSession(val params: InviteSession) {

    val context: Context = AppGlobals.context
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))
    val stateFlow = MutableStateFlow<ConnectionState>(ConnectionState.ConnectingState)
    val eventFlow = MutableSharedFlow<Message>()
    val webSocketService = WebSocketService(scope, NetworkService.okHttpClient)
    var surfaceView: RtcSurfaceView? = null
    var peerRetryCount = 0
    private var callState = 0

    val sessionId get() = params.mConnectionCode
    val state get() = stateFlow.value

    abstract fun getMessageSender(): MessageSender

    fun setCallState(state: Int) {
        callState = state
    }

    fun connectType() = callState

    /** The websocket events, or null when no token could be had (the session then ends, 8000). */
    suspend fun connectWebSocket(code: String = ""): SharedFlow<WebSocketService.WebSocketEvent>? =
        try {
            webSocketService.connect(withContext(Dispatchers.IO) { openWebSocketToken() }, code)
        } catch (e: Exception) {
            CoreLogger.error("get websocket token failed: ${e.message}", e)
            finishWithError(8000)
            null
        }

    private val closed = AtomicBoolean(false)

    /** Shows the error, then closes; an already closed session stays as it is. */
    fun finishWithError(code: Int) {
        scope.launch(Dispatchers.Main) {
            if (closed.get()) return@launch
            stateFlow.emit(ConnectionState.ErrorState(code))
            yield()
            closeSession()
        }
    }

    /**
     * Releases the session once, then goes Finish and Idle on the main thread, where the manager's
     * collectors run, letting each state through to them before the next one replaces it.
     */
    fun closeSession() {
        if (!closed.compareAndSet(false, true)) return
        release()
        scope.launch(Dispatchers.Main) {
            yield()
            stateFlow.emit(ConnectionState.FinishState)
            yield()
            stateFlow.emit(ConnectionState.IdleState)
        }
    }

    open fun release() {
    }

    /** The user gives the session up: it closes, which ends the call on the other side too. */
    fun cancel() = closeSession()

    companion object {
        private val messageGson: Gson = GsonBuilder().registerTypeAdapter(Message::class.java,
            JsonDeserializer { json, _, ctx ->
                ctx.deserialize<Message>(json, when (json.asJsonObject["type"].asInt) {
                    1 -> Message.Info::class.java
                    2 -> Message.Touch::class.java
                    3 -> Message.KeyEvent::class.java
                    4 -> Message.Draw::class.java
                    5 -> Message.Cmd::class.java
                    6 -> Message.Notify::class.java
                    8 -> Message.DecodeAbility::class.java
                    9 -> Message.Interrupt::class.java
                    100 -> Message.Verify::class.java
                    else -> throw JsonParseException("unknown message: $json")
                })
            }).create()
        val gson: Gson = messageGson.newBuilder()
            .registerTypeAdapter(ReceivedMessage::class.java, ReceivedMessageAdapter(messageGson)).create()
    }
}
