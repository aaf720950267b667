/*
 * Typed accessors over SharedPreferencesUtils for SDK state: a sync timestamp, a per-package
 * client update stamp, per-key cache times, a package set and app credentials. It also parses
 * underscore-separated keys, maps result codes to messages and finds the service package from
 * another package's manifest meta-data. Every stored value depends on SharedPreferencesUtils being
 * initialized; before that, reads return their defaults and writes are dropped.
 */
package vmcs;

import android.os.BaseBundle;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public final class VmcsSdkUtils {

    public static void setSyncSubDetailTime(long time) {
        SharedPreferencesUtils.getInstance().putLong("syncSubDetailTime", time);
    }

    /**
     * Returns 0 when nothing was stored or preferences are not initialized.
     */
    public static long getSyncSubDetailTime() {
        return SharedPreferencesUtils.getInstance().getLong("syncSubDetailTime", 0L);
    }

    // The stored value has the form "<package>|<time>".
    public static boolean isClientUpdateOutdated(String pkgName, long updateTime) {
        // Answers true (outdated) unless a stored entry names the same package with a time of at
        // least updateTime. Example: with "app|500" stored, updateTime 600 gives true and 500
        // gives false. An empty name, a -1 time, no entry, another package or an unparsable time
        // also give true.
        if (!(TextUtils.isEmpty(pkgName) || updateTime == -1L)) {
            try {
                String result;
                if (!TextUtils.isEmpty(result = SharedPreferencesUtils.getInstance().getString("vmcsClientUpdateTime", ""))) {
                    String savedName = StringUtils.substringBefore(result, "|");
                    if (savedName.equals(pkgName)) {
                        // Only the second piece is read, so "app|500|x" still yields 500; a
                        // missing piece throws and ends in true.
                        long saveTime = Long.parseLong(StringUtils.split(result, "|").get(1));
                        return saveTime < updateTime;
                    }
                }
            } catch (Exception e) {
            }
        }
        return true;
    }

    public static int getIntBeforeUnderscore(String src) {
        try {
            // "12_ab" gives 12, and a string without "_" is parsed whole; null or non-numeric text
            // is logged and gives -1.
            return Integer.parseInt(StringUtils.substringBefore(src, "_"));
        } catch (Exception e) {
            LogUtils.error("VMCSSDKUtils", e.getMessage());
            return -1;
        }
    }

    public static void recordCacheTime(int key, String s) {
        // The key is "<key>_<s>", e.g. 5 and "feed" give "5_feed", holding the current time in
        // milliseconds; getCacheTime reads the same key.
        SharedPreferencesUtils.getInstance().putLong(StringUtils.concat(key, "_", s), System.currentTimeMillis());
    }

    public static int parseKeyTime(String str) {
        try {
            // Takes the second "_"-separated field, e.g. "5_300_a" gives 300; a missing field or
            // non-number is logged and gives -1.
            return Integer.parseInt(StringUtils.split(str, "_").get(1));
        } catch (Exception e) {
            LogUtils.error("VMCSSDKUtils", e.getMessage());
            return -1;
        }
    }

    public static String getKeyPart2(String src) {
        try {
            // Third field, e.g. "5_300_a_b" gives "a", and getKeyPart3 likewise gives the fourth,
            // "b"; a missing field yields "".
            return StringUtils.split(src, "_").get(2);
        } catch (Exception e) {
            LogUtils.error("VMCSSDKUtils", e.getMessage());
            return "";
        }
    }

    public static String getKeyPart3(String src) {
        try {
            return StringUtils.split(src, "_").get(3);
        } catch (Exception e) {
            LogUtils.error("VMCSSDKUtils", e.getMessage());
            return "";
        }
    }

    public static Set<String> getPenetrateList() {
        Set<String> set = SharedPreferencesUtils.getInstance().getStringSet("penetrateList", new HashSet<>(0));
        if (set != null) {
            // A copy is returned so callers cannot change the set held in the cache; an empty
            // stored set equals the default and is never cached.
            return new HashSet<>(set);
        }
        return new HashSet<>(0);
    }

    public static String getErrorMessage(int errorCode, String msg) {
        switch (errorCode) {
            case 0:
                // Only code 0 and unlisted codes use msg; every other listed code returns its
                // fixed text and ignores msg.
                if (!TextUtils.isEmpty(msg)) {
                    return msg;
                }
                return "Success.";


            case 1000:
                return "Unknown err!!!";

            case 1001:
                return "VMCS are not init!!!";

            case 1002:
                return "Device is illegal!!!";

            case 1003:
                return "Params err!!!";

            case 1004:
                return "Is subscriber!!!";

            case 1005:
                return "Is unSubscriber!!!";

            case 1006:
                return "Server or network err!!!";

            case 1007:
                return "This topicType is not support!!!";

            case 1008:
                return "AppId or AppKey err!!!";

            case 2001:
                return "System is support fake notify.";

            case 2002:
                return "System is not support fake notify!!!";

            case 2003:
                return "VMCS function is open.";

            case 2004:
                return "VMCS function are not open!!!";

            case 1:
                return "VMCS SDK is initializing.";

            case 3:
                return "VMCS SDK was initialized.";

            case 10001:
                return "Application is null!!!";

            case 10002:
                return "SDK unSupport multi process!!!";

            case 2:
                return "VMCS SDK are no init!!!";


            case 4:
                return "VMCS SDK init failed!!!";

            case 10200:
                return "Subscriber Failed!!!";

            case 10201:
                return "UnSubscriber Failed!!!";

            case 10009:
                return "Binder VMCS service failed!!!";

            case 10011:
                return "TopicType err!!!";

            case 10012:
                return "Topic err!!!";

            case 10013:
                return "PackageName or caller err!!!";

            case 10014:
                return "AppKey err!!!";

            case 10015:
                return "VersionCode err!!!";

            case 10016:
                return "AppId or RpkId err!!!";

            case 10017:
                return "UserId err!!!";

            default:
                if (TextUtils.isEmpty(msg)) {
                    return "Unknown reason!!!";
                }
                return msg;
        }
    }

    public static void setAppInfo(String info) {
        // The key built here is "appId_appKey", shared with getAppInfo.
        SharedPreferencesUtils.getInstance().putString(StringUtils.concat("appId", "_", "appKey"), info);
    }

    public static String getAppInfo() {
        return SharedPreferencesUtils.getInstance().getString(StringUtils.concat("appId", "_", "appKey"), "");
    }

    public static void setPenetrateList(Set<String> packages) {
        if (packages != null) {
            // The input is copied, so later changes by the caller do not reach the cached set; a
            // null argument stores nothing.
            SharedPreferencesUtils.getInstance().putStringSet("penetrateList", new HashSet<>(packages));
        }
    }

    public static long getCacheTime(int i, String str) {
        // -1 means no time was recorded for this key or preferences are not initialized.
        return SharedPreferencesUtils.getInstance().getLong(StringUtils.concat(i, "_", str), -1);
    }

    public static String getVmcsServicePkg() {
        BaseBundle metaData = AppUtils.getMetaData("com.vivo.abe");
        if (metaData != null) {
            // getInt yields 0 when "vmcs_version" is missing, which fails the version check below.
            int codeVersion = metaData.getInt("vmcs_version");
            LogUtils.info("VMCSSDKUtils", StringUtils.concat("vmcs support code:", codeVersion));
            if (codeVersion >= 2) {
                String pkgName = metaData.getString("new_vmcs");
                LogUtils.info("VMCSSDKUtils", StringUtils.concat("vmcs service target pkg:", pkgName));
                // Both an empty value and the literal text "null" mean no target package, so null
                // is returned.
                if (!TextUtils.isEmpty(pkgName) && !"null".equals(pkgName)) {
                    return pkgName;
                }
            }
        }
        return null;
    }

}
