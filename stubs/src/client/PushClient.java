// Stands for the push SDK's in-app client: no push server registers this app (no registration id); delivers intents to the app's handler and keeps offline records.
package client;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import handler.MessageHandler;
import offline.ConvertedMessage;

public class PushClient {
    private static final PushClient INSTANCE = new PushClient();
    private static final Set<String> ALLOWED = new CopyOnWriteArraySet<>();
    private Context context;
    private String regId;
    public final List<ConvertedMessage> offlineMessages = new CopyOnWriteArrayList<>();

    public static PushClient getInstance() {
        return INSTANCE;
    }

    /** The packages this client delivers for: the app's own, once init has run. */
    public static Set<String> getAllowedPackages() {
        return ALLOWED;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        ALLOWED.add(context.getPackageName());
    }

    public String getRegId() {
        return regId;
    }

    /** Hands the intent to the handler; 0 when delivered. */
    public int sendIntent(Intent intent, MessageHandler handler) {
        handler.onReceive(context, intent);
        return 0;
    }

    public void saveOfflineMessage(ConvertedMessage message) {
        offlineMessages.add(message);
    }
}
