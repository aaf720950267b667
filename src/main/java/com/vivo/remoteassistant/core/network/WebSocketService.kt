/*
 * Keeps one OkHttp WebSocket session to an assistance server, sends Gson-serialized requests over
 * it, and republishes connection state and server replies as a replayed SharedFlow of
 * WebSocketEvent values. connect builds the URL and opens the socket. The listener parses each
 * text frame into WsResponseBody and passes it to handleReceivedData, which updates the shared
 * ConnectionInfo and emits events. A server "open" action starts a 4-second ping loop that runs
 * while isConnected stays true. IO or timeout failures reconnect after 2 seconds unless disconnect
 * has set isReleased, and every request reads code, id and version from ConnectionInfo.
 */
package com.vivo.remoteassistant.core.network

import android.text.TextUtils
import app.lorbefen.message.AssistRegisterRequest
import app.lorbefen.message.BaseMessage
import app.lorbefen.message.BeAssistedRegisterRequest
import app.lorbefen.message.CloseRequest
import app.lorbefen.message.InviteRequest
import app.lorbefen.message.PingRequest
import app.lorbefen.message.RegisterInfo
import app.lorbefen.message.SendMessageRequest
import app.lorbefen.message.VerifyData
import app.lorbefen.message.WsResponseBody
import com.google.gson.Gson
import com.vivo.librtcsdk.api.RTCConfig
import com.vivo.remoteassistant.core.CoreLogger
import com.vivo.remoteassistant.core.message.Message
import com.vivo.remoteassistant.utils.DeviceUtil
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * mScope runs all event emission, the heartbeat and delayed reconnects; mOkHttpClient creates each
 * socket.
 */
class WebSocketService(private val mScope: CoroutineScope, private val mOkHttpClient: OkHttpClient) {

    /**
     * Reassigned by every connect, including reconnects launched from onFailure; send and
     * disconnect act on the latest one.
     */
    private var webSocket: WebSocket? = null
    /**
     * Heartbeat coroutine; cancelled before a new one starts and on disconnect.
     */
    private var job: Job? = null
    /**
     * Only disconnect sets this and nothing in the class clears it, so once released, onFailure
     * stops scheduling reconnects.
     */
    private var isReleased = false
    /**
     * Bumped by each buildUrl call, so the first connect sends retry=0 and leaves it at 1. A value
     * above 1 means at least one reconnect has happened.
     */
    private var retryCount = 0
    /**
     * Every outgoing request takes incrementAndGet, so ids start at "1" and do not repeat within
     * one instance.
     */
    private val requestIdCounter = AtomicLong(0L)
    private val gson = Gson()

    /**
     * Set in onOpen and cleared by onClosing or a server "close"; the heartbeat loop checks it
     * before each ping.
     */
    private val isConnected = AtomicBoolean(false)

    /**
     * Every connect returns this same flow, so collectors keep receiving across reconnects. With
     * the default overflow policy, emit suspends while a slow collector holds the buffer.
     */
    private val events: MutableSharedFlow<WebSocketEvent> = MutableSharedFlow(replay = 2)

    private val connectionInfo: ConnectionInfo = ConnectionInfo()

    sealed class WebSocketEvent {
        object OpenedEvent : WebSocketEvent() {
            override fun toString(): String {
                return "OPENED"
            }
        }

        object ReconnectedEvent : WebSocketEvent() {
            override fun toString(): String {
                return "RECONNECTED"
            }
        }

        data class MessageEvent(val response: WsResponseBody) : WebSocketEvent() {
            override fun toString(): String {
                return "ACTION(response=$response)"
            }
        }

        data class ClosingEvent(val code: Int, val reason: String) : WebSocketEvent() {
            override fun toString(): String {
                return "CLOSING(code=$code, reason=$reason)"
            }
        }

        object ClosedEvent : WebSocketEvent() {
            override fun toString(): String {
                return "CLOSED"
            }
        }

        data class FailureEvent(val reason: String) : WebSocketEvent() {
            override fun toString(): String {
                return "FAILED(reason=$reason)"
            }
        }

        // OpenedEvent, ReconnectedEvent and ClosedEvent are singletons, so their flag holds the
        // value set at their latest emission.
        var retry = false
    }

    /**
     * Session state shared between the request builders and the reply handler; the code and id
     * setters mirror each value into RTCConfig.INSTANCE before storing it.
     */
    class ConnectionInfo {

        var token: String = ""
        var connectionCode: String = ""
            set(value) {
                //这里需同步给rtcsdk模块
                RTCConfig.INSTANCE.connectionCode = value
                field = value
            }
        var connectionId: String = ""
            set(value) {
                //这里需同步给rtcsdk模块
                RTCConfig.INSTANCE.connectionId = value
                field = value
            }
        /**
         * Read once on first access, which is the buildUrl call in connect, and copied to
         * RTCConfig's vaid at that moment.
         */
        val deviceId by lazy {
            DeviceUtil.getVaid().apply {
                RTCConfig.INSTANCE.vaid = this
            }
        }
        var peerPhone: String = ""
        /**
         * Replaced by the version the server sends with "open", and sent with every request.
         */
        var version: String = "v1"
    }

    /**
     * Example: token "abc", code "123", first call gives path ws/v2/… and query
     * type=1&code=123&retry=0&token=abc. An empty token gives type 0, path v1 and a device
     * parameter, which stays "" because connect never passes one.
     */
    private fun buildUrl(deviceId: String, token: String?, device: String = "", code: String): HttpUrl {
        val type = if (token?.isNotEmpty() == true) 1 else 0
        val version = if (type == 1) "v2" else "v1"
        // The setting "assist.server" (host:port) replaces the placeholder host, over plain ws.
        val server = NetworkService.server()
        val urlBuilder = HttpUrl.Builder()
            .scheme(if (server == null) "https" else "http")
            .host(server?.substringBefore(':') ?: "service.example")
        // The setting needs a numeric port after the colon; otherwise toInt throws
        // NumberFormatException.
        server?.let { urlBuilder.port(it.substringAfter(':').toInt()) }
        urlBuilder
            .addPathSegments("ws/${version}/servicename/admin-cooperation/id/${deviceId}")
            .addQueryParameter("type", type.toString())
            .addQueryParameter("code", code)
            .addQueryParameter("retry", retryCount++.toString())
        if (type == 1) {
            urlBuilder.addQueryParameter("token", token)
        } else {
            urlBuilder.addQueryParameter("device", device)
        }
        return urlBuilder.build()
    }

    /**
     * Callbacks run on OkHttp's threads, so each emission is launched into mScope rather than
     * suspending here.
     */
    private val mWebSocketListener: WebSocketListener = object : WebSocketListener() {
        // Only marks the socket connected; OpenedEvent waits for the server's "open" message.
        override fun onOpen(webSocket: WebSocket, response: Response) {
            CoreLogger.info("websocket is open!")
            isConnected.set(true)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            try {
                if (!text.startsWith("ping")) {
                    CoreLogger.verbose("onMessage: $text")
                }
                // A frame that fails to parse or handle is logged and dropped; the socket stays
                // open.
                val body = gson.fromJson(text, WsResponseBody::class.java)
                handleReceivedData(body)
            } catch (e: Exception) {
                CoreLogger.error("parse message failed: ${e.message}", e)
            }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            CoreLogger.info("websocket is closed: $code, reason: $reason")
            mScope.launch {
                emitEvent(WebSocketEvent.ClosedEvent)
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            CoreLogger.info("websocket is closing: $code, reason: $reason")
            // Clearing the flag ends the heartbeat loop at its next check.
            isConnected.compareAndSet(true, false)
            mScope.launch {
                emitEvent(WebSocketEvent.ClosingEvent(code, reason))
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            CoreLogger.error("websocket called onFailure: $response, isReleased: $isReleased", t)
            if (isReleased) {
                return
            }
            // Only IO and timeout failures reconnect, reusing the stored token and code. Any other
            // throwable becomes a FailureEvent and ends reconnecting.
            if (t is IOException || t is TimeoutException) {
                mScope.launch {
                    // If an attempt fails again with IO, it schedules another one 2 s later.
                    delay(2000)
                    CoreLogger.notice("reconnect to websocket: $retryCount")
                    connect(connectionInfo.token, connectionInfo.connectionCode)
                }
            } else {
                mScope.launch {
                    emitEvent(WebSocketEvent.FailureEvent(t.message ?: ""))
                }
            }
        }
    }

    private suspend fun emitEvent(event: WebSocketEvent) {
        // After the initial connect the count is 1, so retry is false. After one reconnect it is
        // 2, so retry is true.
        event.retry = retryCount > 1
        if (event !is WebSocketEvent.MessageEvent) {
            CoreLogger.info("emit websocket state: $event, retry: ${event.retry}")
        }
        // The last two events are replayed, so a collector that starts after connect still sees the
        // server's "open" (OpenedEvent and its MessageEvent).
        events.emit(event)
    }

    /**
     * Marks the service released so later failures do not reconnect. Unless skipped, it queues a
     * CloseRequest and blocks the calling thread for 100 ms before cancel. cancel discards frames
     * OkHttp has not yet written.
     */
    fun disconnect(skipCloseRequest: Boolean = false) {
        job?.cancel()
        isReleased = true
        if (!skipCloseRequest) {
            send(
                CloseRequest(
                    connectionInfo.connectionCode,
                    connectionInfo.connectionId,
                    requestIdCounter.incrementAndGet().toString(),
                    connectionInfo.deviceId,
                    connectionInfo.version
                )
            )
            try {
                Thread.sleep(100)
            } catch (e: Exception) {
            }
        }

        webSocket?.cancel()
    }

    private fun handleReceivedData(data: WsResponseBody) {
        if (data.receivedAction != "ping") {
            CoreLogger.verbose("on message arrived: $data")
        }
        when (data.receivedAction) {
            "open" -> {
                // Stored before the heartbeat starts, so pings already carry the server's version.
                connectionInfo.version = data.version
                // The heartbeat starts on the server's "open" reply, not in onOpen.
                startHeartbeat()
                mScope.launch {
                    if (retryCount > 1) {
                        emitEvent(WebSocketEvent.ReconnectedEvent)
                    } else {
                        emitEvent(WebSocketEvent.OpenedEvent)
                    }
                }
            }

            "close" -> {
                isConnected.set(false)
                mScope.launch {
                    emitEvent(WebSocketEvent.ClosedEvent)
                    // Passes true because the server ended the session itself, so no CloseRequest
                    // is sent back.
                    disconnect(true)
                }
            }

            "beAssistedRegister" -> {
                data.connectionId?.let {
                    // The setter also pushes the id to the RTC config.
                    connectionInfo.connectionId = it
                }
            }
            "assistRegisterv2" -> {
                data.connectionId?.let {
                    connectionInfo.connectionId = it
                }
                // data holds a JSON RegisterInfo; its activeCode becomes the connectionCode that
                // later ping, chat and close requests send.
                data.data?.let {
                    val arr = gson.fromJson(it, RegisterInfo::class.java)
                    connectionInfo.connectionCode = arr.activeCode
                }
            }
        }

        // Every other action, including "open", "close" and unknown ones, is also forwarded as a
        // MessageEvent.
        if (TextUtils.equals(data.receivedAction, "ping")) return
        mScope.launch {
            emitEvent(WebSocketEvent.MessageEvent(data))
        }
    }


    fun connect(token: String, connectionCode: String): SharedFlow<WebSocketEvent> {
        // buildUrl uses the token argument; the stored token and code are only what onFailure
        // reconnects with.
        val url = buildUrl(connectionInfo.deviceId, token = token, code = connectionCode)
        connectionInfo.token = token
        connectionInfo.connectionCode = connectionCode
        val request: Request = Request.Builder()
            .url(url)
            .build()
        // newWebSocket returns at once and connects in the background; results arrive through
        // mWebSocketListener.
        webSocket = mOkHttpClient.newWebSocket(request, mWebSocketListener)
        return events
    }

    //inviter ->
    fun requestConnectionCode(
        inviteePhoneNum: String,
        data: VerifyData,
        codeType: Int,
        extra: String?
    ) {
        CoreLogger.info("inviter start request connection code!")
        // The stored peer is the recipient that sendChatMessage uses later.
        connectionInfo.peerPhone = inviteePhoneNum
        send(
            AssistRegisterRequest(
                inviteePhoneNum,
                data,
                requestIdCounter.incrementAndGet().toString(),
                connectionInfo.deviceId,
                connectionInfo.version,
                "2050101",
                codeType,
                extra
            )
        )
    }

    //invitee ->
    fun requestSipAccount(inviterPhoneNum: String, connectionCode: String) {
        CoreLogger.info("invitee start request sip account, connectionCode: $connectionCode")
        // Stored before sending, so later chat and ping requests carry this code and peer.
        connectionInfo.connectionCode = connectionCode
        connectionInfo.peerPhone = inviterPhoneNum
        send(
            BeAssistedRegisterRequest(
                inviterPhoneNum,
                "2050101",
                connectionCode,
                null,
                requestIdCounter.incrementAndGet().toString(),
                connectionInfo.deviceId,
                connectionInfo.version
            )
        )
    }

    //invitee ->
    fun notifyInviterRegister(inviterPhoneNum: String, connectionCode: String, needVerify: Boolean) {
        CoreLogger.info("invitee start notify inviter sip register: $connectionCode, need verify: $needVerify")
        val extra = HashMap<String, Any>()
        // Sent to the server as secondCheck 1 or 0.
        extra["secondCheck"] = if (needVerify) 1 else 0
        send(
            InviteRequest(
                inviterPhoneNum,
                connectionInfo.connectionId,
                connectionCode,
                requestIdCounter.incrementAndGet().toString(),
                connectionInfo.deviceId,
                connectionInfo.version,
                extra
            )
        )
    }

    fun sendChatMessage(message: Message) {
        CoreLogger.info("message: $message")
        // Built entirely from the stored session state, so it targets the peer and code set by the
        // last register call or reply.
        send(
            SendMessageRequest(
                connectionInfo.connectionCode,
                connectionInfo.peerPhone,
                message,
                requestIdCounter.incrementAndGet().toString(),
                connectionInfo.deviceId,
                connectionInfo.version,
                connectionInfo.connectionId
            )
        )
    }

    /**
     * If webSocket is null the message is dropped, and the Boolean that OkHttp's send returns is
     * not checked.
     */
    private fun <T : BaseMessage> send(message: T) {
        val msg = gson.toJson(message)
        if (message !is PingRequest) {
            CoreLogger.verbose("send message: ${msg}")
        }
        webSocket?.send(msg)
    }

    private fun startHeartbeat() {
        job?.cancel()
        // Cancelling the previous job first keeps only one ping loop, even when "open" arrives
        // again after a reconnect.
        job = mScope.launch(Dispatchers.Default) {
            CoreLogger.info("startHeartbeat")
            while (isConnected.get()) {
                send(
                    PingRequest(
                        connectionInfo.connectionCode,
                        requestIdCounter.incrementAndGet().toString(),
                        connectionInfo.deviceId,
                        connectionInfo.version
                    )
                )
                // After the flag clears, the loop can wait up to 4 s more before it exits.
                delay(4000L)
            }
        }
    }

    companion object

}
