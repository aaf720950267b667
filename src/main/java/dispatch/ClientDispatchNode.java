/*
 * Last node of the dispatch chain. It resolves a handler for the request's intent, lets timer
 * requests end early, and checks the target for types 3 and 4 before handing the intent to the
 * push client. A non-zero return makes the chain report failure through its callback, and a failed
 * target check also queues a matching client command.
 */
package dispatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.components.AppComponents;
import client.PushClient;
import handler.MessageHandler;
import request.Request2;
import app.timer.RequestTimer;
import com.vivo.remoteassistant.utils.LogUtil;
import util.TaskExecutor;

public final class ClientDispatchNode extends MessageNode<Request2> {

    public ClientDispatchNode(Request2 msg, NodeCallback callback) {
        super("ClientDispatchNode", msg, callback);
    }

    @Override
    public final int process(Request2 msg) {
        return handleMessage(msg);
    }

    private int handleMessage(Request2 msg) {
        MessageHandler handler = createHandler(msg);
        // createHandler returns null on any failure, a null msg included, so getting past here
        // means msg was non-null.
        if (handler == null) {
            return 2804;
        }
        // A timer request only cancels its pending timeout and counts as success; nothing is sent.
        if (msg != null && msg.isTimerRequest()) {
            RequestTimer.getInstance().cancelTimeout(msg);
            return 0;
        }
        if (msg != null) {
            int msgType = msg.getType();
            String targetName = msg.getTargetName();
            int err = 0;
            // Checks that the target is permitted for this message type
            switch (msgType) {
                case 3:
                    String expect = PushClient.getInstance().getRegId();
                    if (TextUtils.isEmpty(expect) || !TextUtils.equals(expect, targetName)) {
                        err = 2810;
                    }
                    break;
                case 4:
                    PushClient.getInstance();
                    if (!PushClient.getAllowedPackages().contains(targetName)) {
                        err = 2811;
                    }
                    break;
            }

            if (err != 0) {
                // The message type is reused as the task's action, so a rejected type 3 leads to
                // an open command and a rejected type 4 to a close command for the same target.
                TaskExecutor.getInstance().execute(new ClientCommandTask(this, msgType, targetName));
                return err;
            }
        }
        // 2808 stays the result if sendIntent throws.
        int ret = 2808;
        try {
            ret = PushClient.getInstance().sendIntent(msg.getIntent(), handler);
        } catch (Exception e) {
            // ignore
        }
        return ret;
    }

    /**
     * Maps the intent action to a class name through the image cache component and builds that
     * class with its public no-argument constructor. Any exception (null msg or intent, unknown
     * class, wrong type) is logged and yields null.
     */
    public static MessageHandler createHandler(Request2 msg) {
        MessageHandler result = null;
        try {
            Context context = AppComponents.getInstance().getContext();
            Intent intent = msg.getIntent();
            String handlerClzName = AppComponents.getInstance().getImageCache().resolveClassName(context, intent.getAction());
            result = (MessageHandler) Class.forName(handlerClzName).getConstructor().newInstance();
        } catch (Exception e) {
            LogUtil.logWarning("DispatchNode", "reflect e: ", e);
        }
        return result;
    }
}
