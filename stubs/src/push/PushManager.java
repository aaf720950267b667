// Stands for the vivo push SDK's client: no push server here, so turning push on fails.
package push;

import android.content.Context;

public class PushManager {
    /** State code given when no push server can be reached. */
    public static final int STATE_NO_SERVER = 1;
    /** State code given before the privacy statement is agreed. */
    public static final int STATE_NO_PRIVACY = 2;
    private static PushManager instance;
    private PushSettings settings;

    public interface IPushActionListener {
        void onStateChanged(int state);
    }

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(PushSettings settings) {
        this.settings = settings;
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(settings != null && settings.privacyAgreed ? STATE_NO_SERVER : STATE_NO_PRIVACY);
    }
}
