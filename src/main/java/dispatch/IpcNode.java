/*
 * Pass-through first node whose process returns 0. At construction it records how many
 * milliseconds the request is already past its deadline, and it reports that figure as its cost.
 */
package dispatch;

import android.os.SystemClock;

import request.Request2;

/**
 * IPC意图的node分支
 */
public final class IpcNode extends MessageNode<Request2> {

    /**
     * Stays 0 when no deadline is set or it has not passed yet. For example, a deadline of 1000
     * with now at 1250 gives 250.
     */
    public long elapsedMillis = 0;

    public IpcNode(Request2 msg, NodeCallback callback) {
        super("IPCNode", msg, callback);

        long now = SystemClock.elapsedRealtime();
        long deadline = msg.getDeadline();
        if (deadline > 0 && now > deadline) {
            elapsedMillis = now - deadline;
        }
    }

    @Override
    public final int process(Request2 request2) {
        return 0;
    }

    @Override
    public final synchronized String toJsonString() {
        setCost(elapsedMillis);
        return super.toJsonString();
    }
}
