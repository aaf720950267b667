package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import org.junit.After;
import org.junit.Test;

public class AssistServerTest {
    private final AssistServer server;
    private final int port;
    private final OkHttpClient http = new OkHttpClient();

    public AssistServerTest() throws Exception {
        server = new AssistServer("stubs/server/assist-data.json");
        port = server.start(0);
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /** A raw websocket whose messages land in the returned queue. */
    private BlockingQueue<JsonObject> connect(String path, WebSocket[] out) {
        BlockingQueue<JsonObject> queue = new LinkedBlockingQueue<>();
        out[0] = http.newWebSocket(new Request.Builder().url("ws://127.0.0.1:" + port + path).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                queue.add(JsonParser.parseString(text).getAsJsonObject());
            }
        });
        return queue;
    }

    private static JsonObject next(BlockingQueue<JsonObject> queue, String action) throws InterruptedException {
        JsonObject m = queue.poll(5, TimeUnit.SECONDS);
        assertEquals(action, m.has("type") ? m.get("type").getAsString() : m.get("receivedAction").getAsString());
        return m;
    }

    @Test
    public void routesRegistrationInviteAndMessagesBetweenBothSides() throws Exception {
        WebSocket[] a = new WebSocket[1], b = new WebSocket[1];
        BlockingQueue<JsonObject> inviter = connect("/ws/v1/servicename/admin-cooperation/id/devA?type=0&code=", a);
        next(inviter, "open");
        a[0].send("{\"action\":\"assistRegisterv2\",\"msgId\":\"1\",\"beAssistedPhone\":\"13800000001\","
                + "\"data\":{\"assistPhone\":\"13800000002\",\"isCheck\":1}}");
        JsonObject info = next(inviter, "assistRegisterv2").getAsJsonObject("data");
        String code = info.get("activeCode").getAsString();
        assertEquals(code, Long.toString(Long.parseLong(info.get("smsActiveCode").getAsString(), 36)));

        BlockingQueue<JsonObject> invitee = connect("/ws/v1/servicename/admin-cooperation/id/devB?type=0&code=" + code, b);
        next(invitee, "open");
        b[0].send("{\"action\":\"beAssistedRegister\",\"verificationCode\":\"1\"}");
        assertNotEquals(0, next(invitee, "beAssistedRegister").get("code").getAsInt());
        b[0].send("{\"action\":\"beAssistedRegister\",\"verificationCode\":\"" + code + "\"}");
        JsonObject sip = next(invitee, "beAssistedRegister").getAsJsonObject("data");
        assertEquals(sip, next(inviter, "notifyAssist").getAsJsonObject("data"));
        assertEquals("127.0.0.1:" + port, sip.get("sipDomainProxy").getAsString());

        b[0].send("{\"action\":\"invite\",\"data\":{\"secondCheck\":1}}");
        assertEquals(1, next(inviter, "invite").getAsJsonObject("data").get("secondCheck").getAsInt());
        a[0].send("{\"action\":\"sendmessage\",\"data\":{\"id\":7,\"type\":5}}");
        assertEquals(7, next(invitee, "receiveMessage").getAsJsonObject("data").getAsJsonObject("data").get("id").getAsInt());

        // SIP: a wrong password is refused; a call reaches the session's other account
        WebSocket[] sa = new WebSocket[1], sb = new WebSocket[1];
        BlockingQueue<JsonObject> sipA = connect("/sip", sa), sipB = connect("/sip", sb);
        String userA = sip.get("assistAccount").getAsString(), userB = sip.get("beAssistedAccount").getAsString();
        sa[0].send("{\"type\":\"register\",\"user\":\"" + userA + "\",\"password\":\"x\"}");
        assertEquals(403, next(sipA, "register").get("code").getAsInt());
        sa[0].send("{\"type\":\"register\",\"user\":\"" + userA + "\",\"password\":\"" + sip.get("assistPassword").getAsString() + "\"}");
        sb[0].send("{\"type\":\"register\",\"user\":\"" + userB + "\",\"password\":\"" + sip.get("beAssistedPassword").getAsString() + "\"}");
        assertEquals(200, next(sipA, "register").get("code").getAsInt());
        assertEquals(200, next(sipB, "register").get("code").getAsInt());
        sa[0].send("{\"type\":\"call\",\"to\":\"" + userB + "\",\"sdp\":\"v=0\"}");
        assertEquals(userA, next(sipB, "call").get("from").getAsString());

        b[0].cancel();
        next(inviter, "otherSideDropped");
    }
}
