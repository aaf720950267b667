// Stand-in for the push SDK client: push turns on only once initialized with privacy agreement (0 = success).
package push;

import android.content.Context;

public class PushManager {
    public static final int ERROR_NOT_INITIALIZED = 101;
    private static PushManager instance;
    private PushSettings settings;

    public interface IPushActionListener {
        void onStateChanged(int state);
    }

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) instance = new PushManager();
        return instance;
    }

    public void initialize(PushSettings settings) { this.settings = settings; }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(settings != null && settings.privacyAgreed ? 0 : ERROR_NOT_INITIALIZED);
    }
}
