// Stands for the vivo VMCS SDK's environment: keeps the app context; no VMCS service here.
package vmcs;

import android.content.Context;

public class AppEnv {
    /** Result code given when no VMCS service can be reached. */
    public static final int CODE_NO_SERVICE = -1;
    private static final AppEnv INSTANCE = new AppEnv();
    private Context context;

    /** Hears a VMCS result: code and message. */
    public interface InitCallback {
        void onResult(int code, String result);
    }

    public static AppEnv getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void init(Context context, int appId, String appKey, InitCallback callback) {
        this.context = context.getApplicationContext();
        callback.onResult(CODE_NO_SERVICE, "no vmcs service");
    }
}
