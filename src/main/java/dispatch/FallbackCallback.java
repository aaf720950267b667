/*
 * Receives the events of one message's node chain. start records the chain's first node and caches
 * the message against it. onFailure sends the failing message along with the JSON of the chain,
 * starting from that first node when start was seen. A success needs no action.
 */
package dispatch;

import network.NetworkClient;
import request.Request2;

/**
 * Watches one message's node chain: the chain is cached when it starts, and a message that fails
 * at any node is kept offline with the report of every node (name, code, cost).
 */
public final class FallbackCallback implements NodeCallback<Request2> {
    public final MessageCache cache;
    public final MessageSender2<Request2> sender;
    public final NetworkClient networkClient;
    public MessageNode first;

    public FallbackCallback(MessageCache cache, MessageSender2<Request2> sender, NetworkClient networkClient) {
        this.cache = cache;
        this.sender = sender;
        this.networkClient = networkClient;
    }

    @Override
    public void start(MessageNode node) {
        first = node;
        // The node's input is untyped here, so it is cast; an input of any other type would throw
        // ClassCastException.
        cache.add((Request2) node.input, node);
    }

    @Override
    public void onSuccess(Request2 input) {
    }

    @Override
    public void onFailure(MessageNode node, Request2 input, int code) {
        // Without a recorded first node, the chain is reported starting at the failing node
        // instead.
        sender.send(input, (first != null ? first : node).toJsonChain().toString());
    }
}
