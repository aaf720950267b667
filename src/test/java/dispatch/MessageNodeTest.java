package dispatch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import request.Request2;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageNodeTest {

    /** A node answering non-zero stops the chain and is the one reported; later nodes never run. */
    @Test
    public void failingNodeStopsChain() {
        Request2 msg = new Request2("m1", 1, 0);
        List<String> events = new ArrayList<>();
        NodeCallback<Request2> callback = new NodeCallback<Request2>() {
            public void start(MessageNode node) {
            }

            public void onSuccess(Request2 input) {
                events.add("success");
            }

            public void onFailure(MessageNode node, Request2 input, int code) {
                events.add(node.name + " " + code);
            }
        };
        MessageNode<Request2> ipc = new IpcNode(msg, callback);
        MessageNode<Request2> failing = new MessageNode<Request2>("Dispatch", msg, callback) {
            public int process(Request2 message) {
                return 2804;
            }
        };
        MessageNode<Request2> last = new IpcNode(msg, callback);
        ipc.setNext(failing);
        failing.setNext(last);

        ipc.execute2();
        assertEquals(List.of("Dispatch 2804"), events);
        assertEquals(-1, last.code);
        assertEquals(3, ipc.toJsonChain().length());
    }
}
