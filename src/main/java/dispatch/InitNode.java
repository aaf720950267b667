/*
 * Chain node that initialises the push client with the application context and logs the package
 * name and request id. Its only return value is 0, so the chain goes on to the next node.
 */
package dispatch;

import android.content.Context;

import app.components.AppComponents;
import client.PushClient;
import request.Request2;
import com.vivo.remoteassistant.utils.LogUtil;

public final class InitNode extends MessageNode<Request2> {

    public InitNode(Request2 msg, NodeCallback callback) {
        super("InitNode", msg, callback);
    }

    @Override
    public final int process(Request2 msg) {
        Context context = AppComponents.getInstance().getContext();
        PushClient.getInstance().init(context);
        String requestId = msg.getRequestId();
        LogUtil.logInfo("InitNode", "PushMessageReceiver " + context.getPackageName() + " ; requestId = " + requestId);
        return 0;
    }
}
