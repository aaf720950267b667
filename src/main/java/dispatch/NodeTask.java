/*
 * Runnable that calls a node's run on the executor thread when the node is asynchronous.
 */
package dispatch;

public final class NodeTask implements Runnable {
    public final MessageNode node;

    public NodeTask(MessageNode node) {
        this.node = node;
    }

    @Override
    public final void run() {
        MessageNode.executeNode(node);
    }
}
