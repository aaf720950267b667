package dispatch;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import request.Request2;
import util.Logger;

public final class ConcurrentMessageCache implements MessageCache {

    public Map<String, OfflineMessageConverter> cache;

    public ConcurrentMessageCache() {
        cache = new ConcurrentHashMap();
    }

    @Override
    public final void add(Request2 msg, MessageNode firstNode) {
        if (msg == null) {
            Logger.warn("addToCache error. msg is null");
        } else {
            String messageID = msg.getMessageId();
            if (TextUtils.isEmpty(messageID)) {
                Logger.warn("addToCache error. messageID is null");
            } else {
                if (firstNode == null) {
                    Logger.warn("addToCache error. firstNode is null");
                }
            }
        }
    }

}
