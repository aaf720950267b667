/*
 * Storage contract that receives a request together with the first node of its chain.
 */
package dispatch;

import request.Request2;

public interface MessageCache {
    void add(Request2 msg, MessageNode firstNode);
}
