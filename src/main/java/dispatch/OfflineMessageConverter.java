/*
 * Pairs a request's message id with a node debug string for offline storage. convert logs both
 * values and returns null when either is missing or empty, which includes the case where the
 * request itself was null.
 */
package dispatch;

import android.text.TextUtils;

import offline.ConvertedMessage;
import request.Request2;
import com.vivo.remoteassistant.utils.LogUtil;

/**
 * 将request转换为转换待存储的离线消息
 */
public final class OfflineMessageConverter {
    public String messageId;
    public String nodeArrayInfo;

    public OfflineMessageConverter(Request2 msg, String arrayInfo) {
        if (msg != null) {
            // A null msg leaves messageId null, which convert then rejects.
            messageId = msg.getMessageId();
        }
        nodeArrayInfo = arrayInfo;
    }

    /**
     * 将request2信息转换为存储离线用的node信息
     */
    public final ConvertedMessage convert() {
        if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(nodeArrayInfo)) {
            LogUtil.logWarning("OfflineMessageConverter", "convertOffLineMsg() error, mMessageID = " + messageId + ", " +
                    "mNodeArrayInfo = " + nodeArrayInfo);
            return null;
        }
        return new ConvertedMessage(messageId, nodeArrayInfo);
    }
}
