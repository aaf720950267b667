package app.ixvanex;

import android.content.pm.ApplicationInfo;

import com.vivo.car.annotations.AndroidVersion;
import com.vivo.car.annotations.ApiVersion;

import app.util.ContextUtil;
import fallback.ApiFallbackCallback;

/**
 *用来区分版本差异
 *
 */
public class VersionGate {
    /** api version. */
    public static int apiVersion = ApiVersion.API_NULL.getApiVersion();
    /** sdk version. */
    public static int sdkVersion = AndroidVersion.ANDROID_NULL.getSdkInt();
    /**
     * Both debug flags take effect only in debuggable builds.
     */
    public static boolean debugApiEnabled = false;
    public static boolean debugDisplayEnabled = false;

    /**
     * 获取手机平台SDK版本
     * @return sdk版本号。
     */
    public static int getSdkVersion(ApiFallbackCallback... callbacks) {
        // The callbacks are ignored. The stored value is returned, which is the ANDROID_NULL value
        // until something assigns it.
        return sdkVersion;
    }

    /**
     * 获取当前VIVOCAST_API版本
     *
     * @return API版本号。
     */
    public static int getApiVersion(ApiFallbackCallback... callbacks) {
        // The callbacks are ignored. The value is the API_NULL value until something assigns it.
        return apiVersion;
    }

    /**
     * to indicate if debug api enabled.
     *
     * @return true if enabled.
     */
    public static boolean isDebugApiEnabled(ApiFallbackCallback... callbacks) {
        // A non-debuggable app always gets false, whatever the flag holds.
        if ((ContextUtil.getApplication().getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            return false;
        }
        return debugApiEnabled;
    }

    /**
     * to indicate if debug display enabled.
     *
     * @return true if enabled.
     */
    public static boolean isDebugDisplayEnabled(ApiFallbackCallback... callbacks) {
        if ((ContextUtil.getApplication().getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            return false;
        }
        return debugDisplayEnabled;
    }
}
