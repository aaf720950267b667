package com.vivo.librtcsdk.siphelper.siphandler;

import android.content.Context;
import android.os.Message;

import app.sollatia.SipHandlerThread;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.librtcsdk.SipErrorCode.ErrorCodes;
import com.vivo.librtcsdk.api.RTCConfig;
import com.vivo.librtcsdk.siphelper.sipInterface.IRCDeviceListener.RCConnectivityStatus;
import com.vivo.librtcsdk.sollatia.MySipException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import rtc.SipEvents;
import rtc.report.MainThreadReportListener;

/**
 * Stand-in for the SIP SDK's signalling client: registers the account and carries one call's
 * signalling (call, ringing, accept, ack, cancel, re-invite) as JSON over a websocket to the stand-in
 * server's /sip at the proxy it is given; SDPs travel sealed with the account's AES-GCM key. Each SIP
 * event it handles goes to the app's MainThreadReportListener, with RTCConfig's connection code and
 * the call's from and to.
 */
public class SignalingClient extends WebSocketListener {

    public interface SignalingClientListener {
        SignalingCallListener getConnectionByJobId(String jobId);

        void onRegisteringEvent(String jobId);

        void onOpenReply(String jobId, RCConnectivityStatus status, ErrorCodes error, String message);

        void onCloseReply(String jobId, ErrorCodes error, String message);

        void onConnectivityEvent(String jobId, RCConnectivityStatus status);

        void onErrorEvent(String jobId, RCConnectivityStatus status, ErrorCodes error, String message);

        void onCallArrivedEvent(String jobId, String peer, String message, HashMap<String, String> customHeaders);

        void onMessageArrivedEvent(String jobId, String peer, String message);

        void onMessageReply(String jobId, ErrorCodes error, String message);

        void onReconfigureReply(String jobId, RCConnectivityStatus status, ErrorCodes error, String message);
    }

    public interface SignalingCallListener {
        void onCallOutgoingPeerRingingEvent(String jobId);

        void onCallOutgoingConnectedEvent(String jobId, String message, HashMap<String, String> customHeaders,
                                          HashMap<String, Object> extraSipMsgMap);

        void onCallIncomingConnectedEvent(String jobId, HashMap<String, Object> extraSipMsgMap);

        void onCallIncomingCanceledEvent(String jobId, int code, String reason);

        void onCallPeerDisconnectEvent(String jobId, int code, String reason);

        void onCallLocalDisconnectedEvent(String jobId);

        void onCallErrorEvent(String jobId, ErrorCodes error, String message);

        void onCallSentDigitsEvent(String jobId, ErrorCodes error, String message);
    }

    private static final int IDLE = 0, OUTGOING = 1, INCOMING = 2, CONNECTED = 3;

    private SignalingClientListener listener;
    private SipHandlerThread thread;
    private WebSocket socket;
    private HashMap<String, Object> config;
    private final SipEvents report = MainThreadReportListener.getInstance();
    private String jobId, peer, from, to;
    private int state = IDLE;
    private boolean registered, closing;

    public SignalingClient() throws MySipException {
    }

    /** Registers the account of config at its pref_domain_proxy; the reply comes as onOpenReply. */
    public void open(SignalingClientListener listener, Context context, HashMap<String, Object> config) {
        this.listener = listener;
        this.config = config;
        thread = new SipHandlerThread(this);
        post(event("registering"));
        socket = new OkHttpClient().newWebSocket(
                new Request.Builder().url("ws://" + config.get("pref_domain_proxy") + "/sip").build(), this);
    }

    public synchronized void call(String jobId, HashMap<String, Object> config) {
        String user = String.valueOf(config.get("username"));
        this.jobId = jobId;
        peer = user.substring(user.indexOf(':') + 1, user.indexOf('@'));
        from = uri(String.valueOf(this.config.get("pref_sip_user")));
        to = uri(peer);
        state = OUTGOING;
        send(event("call"), config);
        report.onInvite(RTCConfig.INSTANCE.getConnectionCode());
    }

    public synchronized void reInvite(String jobId, HashMap<String, Object> config) {
        send(event("call"), config);
    }

    public synchronized void accept(String jobId, HashMap<String, Object> config) {
        send(event("accept"), config);
    }

    public synchronized void cancel(String jobId, int code, String reason) {
        if (state == IDLE) return;
        JsonObject e = event("cancel");
        e.addProperty("code", code);
        e.addProperty("reason", reason);
        send(e, null);
        reportEnd(state, state == OUTGOING);
        state = IDLE;
        post(event("local"));
    }

    /** Ends a call in progress (as a BYE, code 200), unregisters, and replies with onCloseReply. */
    public synchronized void close() {
        cancel(jobId, 200, "OK");
        closing = true;
        socket.close(1000, null);
        post(event("closed"));
    }

    public synchronized void updateAES(String jobId, String key, String iv, String aad) {
        config.put("aes-gcm-key", key);
        config.put("aes-gcm-iv", iv);
        config.put("aes-gcm-aad", aad);
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        JsonObject e = event("register");
        e.addProperty("user", String.valueOf(config.get("pref_sip_user")));
        e.addProperty("password", String.valueOf(config.get("pref_sip_password")));
        webSocket.send(e.toString());
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        post(JsonParser.parseString(text).getAsJsonObject());
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        JsonObject e = event("failure");
        e.addProperty("reason", String.valueOf(t));
        post(e);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(1000, null);
        JsonObject e = event("failure");
        e.addProperty("reason", reason);
        post(e);
    }

    /** Runs on the SIP handler thread (SessionEvent). */
    synchronized void onEvent(JsonObject e) {
        String type = e.get("type").getAsString();
        SignalingCallListener call = listener.getConnectionByJobId(jobId);
        int code = e.has("code") ? e.get("code").getAsInt() : 0;
        String reason = e.has("reason") ? e.get("reason").getAsString() : null;
        String connectionCode = RTCConfig.INSTANCE.getConnectionCode();
        switch (type) {
            case "registering":
                listener.onRegisteringEvent(null);
                break;
            case "register":
                registered = code == 200;
                if (!registered) report.onSipError(connectionCode, String.valueOf(code), null);
                listener.onOpenReply(null, registered ? RCConnectivityStatus.RCConnectivityStatusWiFi
                        : RCConnectivityStatus.RCConnectivityStatusNone,
                        registered ? ErrorCodes.SUCCESS : ErrorCodes.ERROR_SIGNALING_REGISTER_FORBIDDEN, reason);
                break;
            case "failure":
                if (closing) break;
                report.onSipError(connectionCode, ErrorCodes.ERROR_SIGNALING_NETWORK.name(), null);
                if (!registered) {
                    listener.onOpenReply(null, RCConnectivityStatus.RCConnectivityStatusNone, ErrorCodes.ERROR_SIGNALING_NETWORK, reason);
                    break;
                }
                listener.onConnectivityEvent(jobId, RCConnectivityStatus.RCConnectivityStatusNone);
                listener.onErrorEvent(jobId, RCConnectivityStatus.RCConnectivityStatusNone, ErrorCodes.ERROR_SIGNALING_NETWORK, reason);
                break;
            case "closed":
                listener.onCloseReply(null, ErrorCodes.SUCCESS, "OK");
                report.onClose(connectionCode);
                thread.quitSafely();
                break;
            case "local":
                call.onCallLocalDisconnectedEvent(jobId);
                break;
            case "call":
                if (state == IDLE) {
                    state = INCOMING;
                    jobId = e.get("jobId").getAsString();
                    peer = e.get("from").getAsString();
                    from = uri(peer);
                    to = uri(String.valueOf(config.get("pref_sip_user")));
                    send(event("ringing"), null);
                    report.onInvite(connectionCode);
                } else if (state != CONNECTED || !peer.equals(e.get("from").getAsString())) {
                    break;
                }
                listener.onCallArrivedEvent(jobId, "sip:" + peer + "@" + config.get("pref_proxy_domain"),
                        sdp(e, Cipher.DECRYPT_MODE), new HashMap<>());
                break;
            case "ringing":
                call.onCallOutgoingPeerRingingEvent(jobId);
                report.onRinging(connectionCode, from, to);
                break;
            case "accept":
                if (state != CONNECTED) report.onAnswer(connectionCode, from, to);
                state = CONNECTED;
                send(event("ack"), null);
                call.onCallOutgoingConnectedEvent(jobId, sdp(e, Cipher.DECRYPT_MODE), new HashMap<>(), null);
                break;
            case "ack":
                state = CONNECTED;
                call.onCallIncomingConnectedEvent(jobId, null);
                break;
            case "cancel":
                int was = state;
                state = IDLE;
                if (was == INCOMING) call.onCallIncomingCanceledEvent(jobId, code, reason);
                else if (was != IDLE) call.onCallPeerDisconnectEvent(jobId, code, reason);
                if (was != IDLE) reportEnd(was, was == INCOMING);
                break;
            default:
        }
    }

    /** Reports a call's end: a hang-up once connected, else the caller's cancel or the callee's refusal. */
    private void reportEnd(int was, boolean byCaller) {
        String connectionCode = RTCConfig.INSTANCE.getConnectionCode();
        if (was == CONNECTED) report.onHangup(connectionCode);
        else if (byCaller) report.onCancel(connectionCode);
        else if (was == INCOMING) report.onDecline(connectionCode);
        else report.onReject(connectionCode, from, to);
    }

    private String uri(String user) {
        return "sip:" + user + "@" + config.get("pref_proxy_domain");
    }

    private JsonObject event(String type) {
        JsonObject e = new JsonObject();
        e.addProperty("type", type);
        e.addProperty("jobId", jobId);
        return e;
    }

    private void post(JsonObject e) {
        thread.getHandler().sendMessage(Message.obtain(thread.getHandler(), 0, e));
    }

    /** Sends e to the call's peer, with config's signaling-sdp sealed in when config is given. */
    private void send(JsonObject e, HashMap<String, Object> config) {
        e.addProperty("to", peer);
        Object sdp = config == null ? null : config.get("signaling-sdp");
        if (sdp != null) {
            e.addProperty("sdp", (String) sdp);
            e.addProperty("sdp", sdp(e, Cipher.ENCRYPT_MODE));
        }
        socket.send(e.toString());
    }

    /** The SDP of e, sealed or opened with AES-GCM when the account has a key. */
    private String sdp(JsonObject e, int mode) {
        if (!e.has("sdp")) return null;
        String sdp = e.get("sdp").getAsString();
        if (config.get("aes-gcm-key") == null) return sdp;
        try {
            Base64.Decoder b64 = Base64.getDecoder();
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, new SecretKeySpec(b64.decode((String) config.get("aes-gcm-key")), "AES"),
                    new GCMParameterSpec(128, b64.decode((String) config.get("aes-gcm-iv"))));
            cipher.updateAAD(((String) config.get("aes-gcm-aad")).getBytes(StandardCharsets.UTF_8));
            return mode == Cipher.ENCRYPT_MODE
                    ? Base64.getEncoder().encodeToString(cipher.doFinal(sdp.getBytes(StandardCharsets.UTF_8)))
                    : new String(cipher.doFinal(b64.decode(sdp)), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            throw new IllegalStateException("SDP could not be " + (mode == Cipher.ENCRYPT_MODE ? "sealed" : "opened"), ex);
        }
    }
}
