package vmcs;

import android.content.Context;

/**
 * Holds the application context the VMCS SDK works with. init reports its state code (3 =
 * initialized, 10001 = no application, 10002 = called outside the app's main process) with the
 * message VmcsSdkUtils gives for it.
 */
public final class AppEnv {
    private static final AppEnv INSTANCE = new AppEnv();
    private Context context;

    public interface InitCallback {
        void onResult(int code, String result);
    }

    public static AppEnv getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void init(Context ctx, int appId, String appKey, InitCallback callback) {
        int code;
        if (ctx == null) {
            code = 10001;
        } else if (!ctx.getPackageName().equals(AppUtils.getProcessName())) {
            code = 10002;
        } else {
            context = ctx.getApplicationContext();
            code = 3;
        }
        callback.onResult(code, VmcsSdkUtils.getErrorMessage(code, null));
    }
}
