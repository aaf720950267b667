package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the assist server and its SIP signalling proxy (see shared/PROTOCOL.md), on 127.0.0.1:
 * the assist websocket at /ws/{v1|v2}/servicename/admin-cooperation/id/{deviceId}, its HTTP API, and the
 * SIP stand-in's call signalling at /sip, all on one port. Family data comes from a JSON file.
 */
public final class AssistServer extends Dispatcher {

    private final MockWebServer web = new MockWebServer();
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    /** Sessions by activation code, tokens to device ids, SIP accounts to their session and password. */
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Session> sipSessions = new HashMap<>();
    private final Map<String, String> sipPasswords = new HashMap<>();
    private final Map<String, Peer> sipOnline = new HashMap<>();
    /** The feedback posted to /feedback/commit. */
    private final List<JsonObject> feedback = new ArrayList<>();
    private String host;

    public AssistServer(String dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(Path.of(dataFile))).getAsJsonObject();
        web.setDispatcher(this);
    }

    /** Starts on 127.0.0.1 at the port (0 picks a free one) and returns the port. */
    public int start(int port) throws IOException {
        web.start(InetAddress.getByName("127.0.0.1"), port);
        host = "127.0.0.1:" + web.getPort();
        return web.getPort();
    }

    public void stop() throws IOException {
        web.shutdown();
    }

    /** Arguments, else system properties: port (assist.port, 8480) and data file (assist.data). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("assist.port", 8480);
        String file = args.length > 1 ? args[1] : System.getProperty("assist.data", "stubs/server/assist-data.json");
        System.out.println("assist server on 127.0.0.1:" + new AssistServer(file).start(port));
        Thread.currentThread().join();
    }

    static final class Session {
        String code, sms, id, inviterPhone, inviterDevice, inviteeDevice;
        int check;
        Peer inviter, invitee;
        JsonObject sip;

        Peer other(Peer p) {
            return p == inviter ? invitee : p == invitee ? inviter : null;
        }
    }

    /** One websocket: an app's assist connection, or (device null) a SIP client's. */
    final class Peer extends WebSocketListener {
        final String device, version, type, code, token;
        WebSocket ws;
        Session session;
        String sipUser;
        boolean closed;

        Peer(String device, String version, HttpUrl url) {
            this.device = device;
            this.version = version;
            type = url.queryParameter("type");
            code = url.queryParameter("code");
            token = url.queryParameter("token");
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (AssistServer.this) {
                ws = webSocket;
                if (device != null) opened(this);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            synchronized (AssistServer.this) {
                JsonObject m = JsonParser.parseString(text).getAsJsonObject();
                if (device == null) sip(this, m);
                else assist(this, m);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            onFailure(webSocket, null, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            synchronized (AssistServer.this) {
                if (sipUser != null) sipOnline.remove(sipUser, this);
                if (!closed && session != null && session.other(this) != null) {
                    send(session.other(this), "otherSideDropped", null, 0, "peer dropped", null);
                }
                closed = true;
            }
        }
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> seg = url.pathSegments();
        if (url.encodedPath().equals("/sip")) {
            return new MockResponse().withWebSocketUpgrade(new Peer(null, null, url));
        }
        if (seg.size() == 6 && seg.get(0).equals("ws") && seg.get(1).matches("v[12]")
                && String.join("/", seg.subList(2, 5)).equals("servicename/admin-cooperation/id")) {
            return new MockResponse().withWebSocketUpgrade(new Peer(seg.get(5), seg.get(1), url));
        }
        synchronized (this) {
            JsonElement out = http(url, request);
            log(request.getMethod() + " " + url.encodedPath(), tokens.getOrDefault(request.getHeader("deviceToken"), url.queryParameter("deviceId")),
                    out == null ? "404" : out.getAsJsonObject().has("code") ? str(out.getAsJsonObject(), "code") : "200");
            return out == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setHeader("Content-Type", "application/json").setBody(out.toString());
        }
    }

    private void opened(Peer p) {
        // v2 connections must bring a token that auth/token gave this device
        if ("1".equals(p.type) && !p.device.equals(tokens.get(p.token))) {
            send(p, "close", null, 401, "invalid token", null);
            p.ws.close(1000, null);
            return;
        }
        // a reconnect with the session's code takes its side back
        Session s = sessions.get(p.code);
        if (s != null && p.device.equals(s.inviterDevice)) {
            s.inviter = p;
            p.session = s;
        } else if (s != null && p.device.equals(s.inviteeDevice)) {
            s.invitee = p;
            p.session = s;
        }
        send(p, "open", null, 0, "ok", null);
    }

    private void assist(Peer p, JsonObject m) {
        String action = str(m, "action"), msgId = str(m, "msgId");
        Session s = p.session;
        switch (action) {
            case "ping":
                send(p, "ping", msgId, 0, "ok", null);
                return;
            case "assistRegisterv2": {
                JsonObject verify = m.has("data") && m.get("data").isJsonObject() ? m.getAsJsonObject("data") : new JsonObject();
                // a family invite names the member's open id instead of a phone number
                if (str(m, "beAssistedPhone").isEmpty() && str(verify, "beAssistedOpenId").isEmpty()) {
                    send(p, action, msgId, 1, "beAssistedPhone missing", null);
                    return;
                }
                s = new Session();
                long code;
                do {
                    code = 100_000_000L + random.nextInt(900_000_000);
                } while (sessions.containsKey(Long.toString(code)));
                s.code = Long.toString(code);
                // the invitation SMS carries the same code in base 36 between '#' (SMSTemplate.json's rule reads it back)
                s.sms = "Remote assistance: open #" + Long.toString(code, 36) + "# to let me help";
                s.id = UUID.randomUUID().toString();
                s.inviterPhone = str(verify, "assistPhone");
                s.check = verify.has("isCheck") ? verify.get("isCheck").getAsInt() : 0;
                s.inviter = p;
                s.inviterDevice = p.device;
                p.session = s;
                sessions.put(s.code, s);
                // no push can reach a phone from here: with a push id the inviter waits for the
                // invitee's push receipt, without one it falls back to SMS at once
                boolean push = !str(verify, "beAssistedPushId").isEmpty();
                JsonObject info = new JsonObject();
                info.addProperty("activeCode", s.code);
                info.addProperty("smsActiveCode", s.sms);
                info.addProperty("pushCode", push ? 0 : 1001);
                info.addProperty("pushMsg", push ? "push sent" : "no push id");
                send(p, action, msgId, 0, "ok", info);
                return;
            }
            case "beAssistedRegister": {
                s = sessions.get(str(m, "verificationCode"));
                if (s == null || s.inviteeDevice != null && !s.inviteeDevice.equals(p.device)) {
                    send(p, action, msgId, 1, "invalid verification code", null);
                    return;
                }
                s.invitee = p;
                s.inviteeDevice = p.device;
                p.session = s;
                if (s.sip == null) s.sip = sipAccounts(s);
                send(p, action, msgId, 0, "ok", s.sip);
                send(s.inviter, "notifyAssist", null, 0, "ok", s.sip);
                return;
            }
            default:
        }
        Peer other = s == null ? null : s.other(p);
        if (action.equals("close")) {
            send(p, "close", msgId, 0, "ok", null);
            if (other != null) send(other, "otherSideDropped", null, 0, "peer closed", null);
            p.closed = true;
        } else if (other == null) {
            send(p, action, msgId, 1, "peer offline", null);
        } else if (action.equals("invite")) {
            send(other, "invite", msgId, 0, "ok", m.get("data"));
        } else if (action.equals("sendmessage")) {
            JsonObject wrap = new JsonObject();
            wrap.add("data", m.get("data"));
            send(other, "receiveMessage", msgId, 0, "ok", wrap);
        } else {
            send(p, action, msgId, 1, "unknown action", null);
        }
    }

    /** Both sides' SIP accounts; the proxy, domain and media hosts are this server. */
    private JsonObject sipAccounts(Session s) {
        JsonObject sip = new JsonObject();
        for (String side : new String[] {"assist", "beAssisted"}) {
            String user = side + s.code;
            sip.addProperty(side + "Account", user);
            sip.addProperty(side + "Domain", "127.0.0.1");
            sip.addProperty(side + "Password", randomText(12));
            sipSessions.put(user, s);
            sipPasswords.put(user, sip.get(side + "Password").getAsString());
        }
        sip.addProperty("cipherKey", randomText(16));
        sip.addProperty("iv", randomText(12));
        sip.addProperty("aad", randomText(8));
        sip.addProperty("sipDomainProxy", host);
        sip.addProperty("rtpHost", host);
        sip.addProperty("stunAddress", host);
        sip.addProperty("aesVersion", "1");
        return sip;
    }

    /** SIP signalling: register checks the account; other messages go to the session's other account. */
    private void sip(Peer p, JsonObject m) {
        String type = str(m, "type"), user = str(m, "user"), to = str(m, "to");
        if (type.equals("register")) {
            boolean ok = sipPasswords.containsKey(user) && sipPasswords.get(user).equals(str(m, "password"));
            if (ok) {
                p.sipUser = user;
                sipOnline.put(user, p);
            }
            m.addProperty("code", ok ? 200 : 403);
            m.addProperty("reason", ok ? "OK" : "Forbidden");
            m.remove("password");
            log("sip register", user, m.get("code").getAsString());
            p.ws.send(m.toString());
            return;
        }
        Peer dst = sipOnline.get(to);
        if (p.sipUser == null || dst == null || sipSessions.get(to) != sipSessions.get(p.sipUser)) {
            log("sip " + type, p.sipUser + " to " + to, type.equals("call") ? "480" : "dropped");
            if (type.equals("call")) {
                m.addProperty("type", "cancel");
                m.addProperty("code", 480);
                m.addProperty("reason", "Temporarily Unavailable");
                p.ws.send(m.toString());
            }
            return;
        }
        m.addProperty("from", p.sipUser);
        log("sip " + type, p.sipUser + " to " + to, m.has("code") ? str(m, "code") : "routed");
        dst.ws.send(m.toString());
    }

    private JsonElement http(HttpUrl url, RecordedRequest request) {
        String path = url.encodedPath();
        JsonObject body = request.getBodySize() > 0
                ? JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject() : new JsonObject();
        switch (path) {
            case "/SMSTemplate.json":
                return data.get("smsTemplate");
            case "/admin-cooperation-busi/v1/auth/token": {
                String device = url.queryParameter("deviceId");
                if (device == null || device.isEmpty()) return result(1, "deviceId missing", null);
                String token = UUID.randomUUID().toString();
                tokens.put(token, device);
                return result(0, "ok", new JsonPrimitive(token));
            }
            case "/feedback/commit":
                feedback.add(body);
                System.out.println("feedback: " + body);
                return result(0, "ok", null);
            default:
        }
        if (!tokens.containsKey(request.getHeader("deviceToken"))) return result(401, "invalid token", null);
        Session s;
        switch (path) {
            case "/admin-cooperation-busi/v1/sms/assistPhone": {
                s = sessions.get(url.queryParameter("verificationCode"));
                if (s == null) return result(1, "unknown verification code", null);
                JsonObject info = new JsonObject();
                info.addProperty("assistPhone", seal(s.inviterPhone));
                info.addProperty("checkResult", s.check);
                return result(0, "ok", info);
            }
            case "/api/v1/receipt/refuse":
            case "/api/v1/receipt/push": {
                s = sessions.get(str(body, "verificationCode"));
                if (s == null) return result(1, "unknown verification code", null);
                boolean refuse = path.endsWith("refuse");
                send(s.inviter, refuse ? "notifyAssisterRefuse" : "notifyAssisterPushResult", null,
                        body.get(refuse ? "refuseCode" : "eventCode").getAsInt(), str(body, refuse ? "refuseMsg" : "eventMsg"), null);
                return result(0, "ok", null);
            }
            case "/api/v1/familyGroup/memberList":
                return result(0, "ok", list("memberList", str(body, "openId")));
            case "/api/v1/familyGroup/member/deviceList": {
                String assisted = str(body, "beAssistedOpenId");
                for (JsonElement member : list("memberList", str(body, "assistOpenId"))) {
                    if (assisted.equals(str(member.getAsJsonObject(), "openId"))) {
                        return result(0, "ok", list("deviceList", assisted));
                    }
                }
                return result(1, "not a family member", null);
            }
            default:
                return null;
        }
    }

    private JsonArray list(String table, String openId) {
        JsonElement rows = data.getAsJsonObject(table).get(openId);
        return rows == null ? new JsonArray() : rows.getAsJsonArray();
    }

    private static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    /** A WsResponseBody to one side. */
    private void send(Peer p, String action, String msgId, int code, String message, JsonElement data) {
        if (p == null || p.closed) return;
        if (!action.equals("ping")) log("ws " + action, p.device, String.valueOf(code));
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("receivedAction", action);
        o.addProperty("version", p.version);
        o.addProperty("msgId", msgId);
        o.add("data", data);
        o.addProperty("connectionId", p.session == null ? null : p.session.id);
        p.ws.send(o.toString());
    }

    /** One line per HTTP request, websocket action or SIP message routed: what, whose, result code. */
    private static void log(String what, String who, String code) {
        System.out.println(what + " " + who + " -> " + code);
    }

    private String randomText(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getEncoder().encodeToString(b);
    }

    /** As the app's key cipher reads it: AES-GCM under SHA-256 of DeeplinkAwakeHandler's key token, base64(IV + sealed). */
    private String seal(String text) {
        try {
            byte[] iv = new byte[12];
            random.nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(KEY_TOKEN.getBytes("UTF-8")), "AES"),
                    new GCMParameterSpec(128, iv));
            byte[] sealed = c.doFinal(text.getBytes("UTF-8"));
            byte[] out = java.util.Arrays.copyOf(iv, 12 + sealed.length);
            System.arraycopy(sealed, 0, out, 12, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final String KEY_TOKEN = "AAAAhAAAAABZ1ILFAAEAAAAEDmZvckNvbnN0cnVjdG9yGGNvbS52aXZvLnJlbW90ZWFzc2lzdGFudBBGQzRseVpHWTlTU1d0QnZWCUVuZm9yY2luZy17InByb3RlY3Rpb25UaHJlYWRNb2RlIjoxLCJzZWN1cml0eU1vZGUiOjE5NX0A";

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
