/*
 * Initialises the SDK from an Application and writes device details to the log. init stores the
 * application first, because isDebuggable and the device log read it back from ContextUtil. It
 * then starts the heavy worker before logDeviceInfo posts a task to it. Each API holder is filled
 * only while it is empty, so later init calls keep the existing instances. System properties are
 * read by reflection, and the given default is used when the read fails or returns nothing.
 */
package app.ixvanex;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

import app.util.ContextUtil;
import app.util.HeavyWorkerHandler;
import app.util.VCastLog;

/**
 * SDK initialisation and device information helpers.
 */
public class IxvaNexUtils {
    public static void init(Application application) {
        ContextUtil.setApplication(application);
        HeavyWorkerHandler.initHeavyWorker();
        AudioApiHolder.initAudioApi();
        VideoApiHolder.initVideoApi();
        DisplayHelper.initDisplayApi();
        InputApiHolder.initInputApi();
        VCastLog.setDebug(isDebuggable());
        logDeviceInfo();
    }

    public static boolean isDebuggable() {
        return (ContextUtil.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The string building and the package lookup run on the heavy worker, not on the caller's
     * thread. The labels read phone model, software version, APK version and process name.
     */
    public static void logDeviceInfo() {
        //输出手机信息
        HeavyWorkerHandler.postHeavyTask(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                sb.append("手机型号:");
                sb.append(Build.MODEL);
                sb.append(",软件版本号:");
                // A missing property shows up as the literal text "null", which is the default
                // passed here.
                sb.append(getSystemProperty("ro.build.version.bbk", "null"));
                sb.append(",APK版本:");
                sb.append(IxvaNexUtils.getAppVersion());
                sb.append(",SDK_INT:" + Build.VERSION.SDK_INT);
                // Application.getProcessName exists only from API 28 (P), so older devices leave
                // out the process name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    sb.append(",进程名称:");
                    sb.append(Application.getProcessName());
                }
                VCastLog.verboseLog("IxvaNexSDK",sb.toString());
                Log.v("IxvaNexSDK",sb.toString());
            }
        });
    }

    public static String getAppVersion() {
        return getAppVersionName();
    }

    public static String getSystemProperty(String pro, String defaultStr) {
        return readSystemProperty(pro, defaultStr);
    }

    /**
     * Returns null when the package lookup throws or gives no info; the exception is only logged.
     */
    public static String getAppVersionName() {
        String versionName = null;
        String packageName = ContextUtil.getApplication().getPackageName();
        PackageInfo packageInfo = null;

        try {
            packageInfo = ContextUtil.getApplication().getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            VCastLog.logException("IxvaNexSDK","",e);
        }

        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        }

        return versionName;
    }

    /**
     * Reads a system property by reflection, falling back to the default when it is missing or empty.
     * */
    public static String readSystemProperty(String key, String defValue) {
        String value = defValue;
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection;
            // get(String) is static, so the receiver passed to invoke is ignored.
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            value = (String) (get.invoke(c, key));
        } catch (Exception e) {
            VCastLog.logException("IxvaNexSDK","",e);
        }
        // An empty result, as returned for an unset key, is also replaced; e.g.
        // readSystemProperty("x", "d") gives "d" when x is unset.
        if (value == null || value.length() == 0) {
            value = defValue;
        }
        return value;
    }
}
