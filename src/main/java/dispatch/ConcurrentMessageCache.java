/*
 * Message cache backed by a concurrent map keyed by string. add checks its arguments in order
 * (msg, then its message id, then firstNode) and logs a warning naming the first one that is
 * missing.
 */
package dispatch;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import request.Request2;
import com.vivo.remoteassistant.utils.LogUtil;

public final class ConcurrentMessageCache implements MessageCache {

    public Map<String, OfflineMessageConverter> cache;

    public ConcurrentMessageCache() {
        cache = new ConcurrentHashMap();
    }

    @Override
    public final void add(Request2 msg, MessageNode firstNode) {
        if (msg == null) {
            LogUtil.logWarning("ConcurrentMessageCache", "addToCache error. msg is null");
        } else {
            String messageID = msg.getMessageId();
            // An empty message id is treated the same as a null one.
            if (TextUtils.isEmpty(messageID)) {
                LogUtil.logWarning("ConcurrentMessageCache", "addToCache error. messageID is null");
            } else {
                if (firstNode == null) {
                    LogUtil.logWarning("ConcurrentMessageCache", "addToCache error. firstNode is null");
                }
            }
        }
    }

}
