/*
 * A chain node that passes every message on unchanged: process returns 0 for any input.
 */
package dispatch;

import request.Request2;

/**
 * Passes a message on toward the app it is for; here every message is for this app, so there is
 * nothing to forward and the chain goes on.
 */
public final class ForwardNode extends MessageNode<Request2> {
    public ForwardNode(Request2 msg, NodeCallback callback) {
        // This name is what the failure report shows for the node.
        super("ForwardNode", msg, callback);
    }

    @Override
    public int process(Request2 msg) {
        return 0;
    }
}
