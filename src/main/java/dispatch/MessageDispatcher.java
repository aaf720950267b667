/*
 * Builds a fresh four-node chain for each request: IPC, forward, init, then client dispatch. All
 * four nodes share one fallback callback, which holds the dispatcher's long-lived cache, sender
 * and network client.
 */
package dispatch;

import app.components.AppComponents;
import request.Request2;

/**
 * 提供消息进入和分发
 */
public final class MessageDispatcher {

    public MessageCache cache;
    public MessageSender2 sender;

    public MessageDispatcher() {
        cache = new ConcurrentMessageCache();
        sender = new DefaultMessageSender();
    }

    public final void dispatch(Request2 msg) {
        NodeCallback callback = new FallbackCallback(cache, sender, AppComponents.getInstance().getNetworkClient());

        MessageNode<Request2> node1 = new IpcNode(msg, callback);
        MessageNode<Request2> node2 = new ForwardNode(msg, callback);
        MessageNode<Request2> node3 = new InitNode(msg, callback);
        MessageNode<Request2> node4 = new ClientDispatchNode(msg, callback);
        node1.setNext(node2);
        node2.setNext(node3);
        node3.setNext(node4);

        // start receives the chain head before any node runs; execution then moves node by node
        // from node1.
        callback.start(node1);
        node1.execute();
    }
}
