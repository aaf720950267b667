/*
 * Stores a failed request as an offline message. The converter pairs its message id with the node
 * debug text, and nothing is saved when either one is empty.
 */
package dispatch;

import client.PushClient;
import offline.ConvertedMessage;
import request.Request2;

public final class DefaultMessageSender implements MessageSender2<Request2> {

    @Override
    public final void send(Request2 msg, String nodeDebugInfo) {
        OfflineMessageConverter converter = new OfflineMessageConverter(msg, nodeDebugInfo);
        ConvertedMessage pair = converter.convert();
        if (pair != null) {
            PushClient.getInstance().saveOfflineMessage(pair);
        }
    }
}
