// Stands for the vivo VMCS SDK's entry: keeps the app context and hands init to the SDK's VMCS client
// (app.fenralor.request.VmcsRequestClient), which binds the VMCS service and reports the result.
// No first-commit file gives the init request's message code (INIT_WHAT here), how request codes are
// drawn (a counter here) or the app info's value (appId_appKey here, as its key is named).
package vmcs;

import android.content.Context;

import java.util.concurrent.atomic.AtomicLong;

import app.fenralor.request.VmcsRequestClient;
import model.VmcsRequest;

public class AppEnv {
    /** The init request's message code. */
    public static final int INIT_WHAT = 1;
    private static final AppEnv INSTANCE = new AppEnv();
    private static final AtomicLong requestCodes = new AtomicLong();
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
        SharedPreferencesUtils.getInstance().preferences = this.context.getSharedPreferences("VMCSSdkSP", Context.MODE_PRIVATE);
        VmcsSdkUtils.setAppInfo(StringUtils.concat(appId, "_", appKey));
        VmcsRequest request = new VmcsRequest();
        request.requestCode = requestCodes.incrementAndGet();
        request.what = INIT_WHAT;
        request.appId = String.valueOf(appId);
        request.appKey = appKey;
        request.pkgName = AppUtils.getPackageName();
        request.pkgVersion = AppUtils.getVersionCode();
        request.sdkVersion = AppUtils.getSdkVersion();
        request.userId = AppUtils.getUserId();
        request.pid = AppUtils.getPid();
        request.uid = AppUtils.getUid();
        request.vmcsPkg = VmcsSdkUtils.getVmcsServicePkg();
        request.clientUpdateTime = AppUtils.getAppLastUpdateTime(request.vmcsPkg);
        request.syncSubDetailTime = VmcsSdkUtils.getSyncSubDetailTime();
        request.callback = callback;
        VmcsRequestClient.sendRequest(request);
    }
}
