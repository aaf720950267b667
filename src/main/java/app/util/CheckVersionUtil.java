/*
 * Decides whether an API may be called by comparing a required API version and Android SDK level
 * with the device's own, and caches each outcome per pair. checkVersion looks in
 * cachedVersionResults through getCachedResult. On a miss it reads SDK_INT and the cast manager's
 * SDK version, or VersionGate debug overrides, then caches and returns the result. The codes are 0
 * for supported, 1 for an API version that is too old and 2 for an Android version that is too
 * old. isVersionSupported turns code 0 into true, and 3 is used only as the not-cached marker.
 */
package app.util;

import android.os.Build;
import android.text.TextUtils;

import app.ixvanex.ApiFactory;
import app.ixvanex.VersionGate;

import com.google.gson.Gson;
import com.vivo.car.annotations.AndroidVersion;
import com.vivo.car.annotations.ApiVersion;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fallback.ApiFallbackCallback;

/**
 * desc ：对接口进行版本校验
 */
public class CheckVersionUtil {

    /**
     * Results last for the life of the process and may be read and written from several threads.
     */
    public static final Map<String, Integer> cachedVersionResults = new ConcurrentHashMap<>();

    public static void cacheVersion(String key, int value) {
        // The first stored value for a key wins, later values are ignored, and an empty key is
        // never stored.
        if (!TextUtils.isEmpty(key) && !cachedVersionResults.containsKey(key)) {
            cachedVersionResults.put(key, value);
        }
        try {
            VCastLog.verboseLog("CheckUtil", "cache version " + new Gson().toJson(cachedVersionResults));
        } catch (Exception e) {
            VCastLog.logException("CheckUtil", "cache version error", e);
        }
    }

    public static final int checkVersion(
            int targetApiV,
            int targetAndroidV,
            String apiName,
            ApiFallbackCallback... fallbackCallback) {
        VCastLog.debugLog("CheckUtil", apiName + " start checkVersion ");
        // Example key: targetApiV 5 and targetAndroidV 29 give "5and29". apiName is not part of
        // the key, so different APIs with the same requirements share one cached result.
        String curApiAndroidV = targetApiV + "and" + targetAndroidV;
        int cachedResult = getCachedResult(curApiAndroidV);
        if (cachedResult != 0x3)
        {
            VCastLog.verboseLog("CheckUtil", " return cache result:" + cachedResult);
            return cachedResult;
        }

        int curApiV;
        int curAndroidV = Build.VERSION.SDK_INT;
        curApiV = ApiFactory.getCastManager().getSDKVersion();
        boolean isDebug = VersionGate.isDebugApiEnabled();
        boolean throwException = VersionGate.isDebugDisplayEnabled();
        if (isDebug) {
            // In debug mode both current versions come from VersionGate instead of the device,
            // which allows testing against other versions.
            curAndroidV = VersionGate.getSdkVersion();
            curApiV = VersionGate.getApiVersion();
        }
        VCastLog.verboseLog("CheckUtil", apiName + " check curApiV = " + curApiV + ",targetApiV = " + targetApiV + ",curAndroidV =" + curAndroidV + ",targetAndroidV =" + targetAndroidV);
        VCastLog.debugLog("CheckUtil", "isDebug = "+ isDebug + ",throwException = "+ throwException);
        // The Android level is checked first. With curAndroidV 28 and targetAndroidV 29 the result
        // is 2, even if the API version is also too low.
        if (curAndroidV < targetAndroidV) {
            String errMsg = String.format(
                    "call %s() error :The current android_SDK_version:%s is less than the min supported android_SDK_version:%s",
                    apiName, curAndroidV, targetAndroidV);
            VCastLog.logError("CheckUtil", errMsg);
            if (fallbackCallback != null && fallbackCallback.length > 0) {
                ApiFallbackCallback callback = fallbackCallback[0];
            }
            // The exception is thrown only when both debug flags are on; in that case nothing is
            // cached, so the next call checks again.
            if (isDebug && throwException) {
                throw new RuntimeException(errMsg);
            }
            cacheVersion(curApiAndroidV, 0x2);
            VCastLog.verboseLog("CheckUtil", apiName + " need call on android version:" + targetAndroidV);
            return 0x2;
        }
        if (curApiV < targetApiV) {
            String errMsg = String.format(
                    "call %s() error :The current api_version:%s is less than the min supported api_version:%s",
                    apiName, curApiV, targetApiV);
            VCastLog.logError("CheckUtil", errMsg);
            if (fallbackCallback != null && fallbackCallback.length > 0) {
                ApiFallbackCallback callback = fallbackCallback[0];
            }
            if (isDebug && throwException) {
                throw new RuntimeException(errMsg);
            }
            cacheVersion(curApiAndroidV, 0x1);
            VCastLog.verboseLog("CheckUtil", apiName + " need call on api version:" + targetApiV);
            return 0x1;
        }
        cacheVersion(curApiAndroidV, 0x0);
        VCastLog.verboseLog("CheckUtil", apiName + " is OK");
        return 0;
    }

    public static final boolean isVersionSupported(ApiVersion unSupportedApiV, AndroidVersion androidV) {

        // The null passed here arrives as a null fallbackCallback array, which the checks in
        // checkVersion allow for.
        return checkVersion(unSupportedApiV.getApiVersion(), androidV.getSdkInt(), null) == 0;
    }

    public static int getCachedResult(String key) {
        if (!cachedVersionResults.containsKey(key)) {
            // 3 signals a miss because real results are only 0, 1 or 2.
            return 0x3;
        }
        return cachedVersionResults.get(key);
    }
}
