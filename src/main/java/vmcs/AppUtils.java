/*
 * Lazily caches identity facts about the running app in public static fields, using the Context
 * held by AppEnv and the PackageManager. Each getter treats -1 or an empty string as not yet
 * known, so a lookup that fails or finds no Context leaves that value in place and is retried on
 * the next call. getUid needs getPackageName, getUserId derives from getUid, and getSdkVersion
 * reads this package's manifest meta-data through getMetaData. The fields have no locking, so
 * concurrent first calls may each run the lookup and write the same value.
 */
package vmcs;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import java.lang.reflect.Method;

public final class AppUtils {

    public static String packageName;
    public static int versionCode = -1;
    public static int sdkVersion = -1;
    public static String processName;
    public static int uid = -1;
    public static int userId = -1;
    public static int pid = -1;

    public static int getUid() {
        // uid stays -1 when the package name is empty, no Context exists yet or the lookup throws,
        // for example when the PackageManager does not know the name.
        if (uid == -1) {
            String pkg = getPackageName();
            if (!TextUtils.isEmpty(pkg)) {
                Context context = AppEnv.getInstance().getContext();
                if (context == null) return uid;

                try {
                    ApplicationInfo info;
                    if ((info = context.getApplicationContext().getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA)) != null) {
                        uid = info.uid;
                    }
                } catch (Exception e) {
                    LogUtils.error("AppUtils", "getUid err!!!");
                }
            }
        }
        return uid;
    }

    // The user id is the uid without its last five digits (100000 uids per user).
    public static int uidToUserId(int uid) {
        if (uid < 0) return -1;

        try {
            // True exactly for uids 0 to 99999, which all belong to user 0; e.g. 10123 % 100000 is
            // 10123, so the result is 0.
            if (uid == uid % 100000) {
                return 0;
            } else {
                // Example: uid 1010123 becomes "1010123", dropping five digits leaves "10", so the
                // user id is 10.
                String ret = Integer.toString(uid);
                return Integer.parseInt(ret.substring(0, ret.length() - 5));
            }
        } catch (Exception e) {
            LogUtils.error("AppUtils", "uidToUserId err!!!");
            return -1;
        }
    }

    public static int getUserId() {
        // A -1 from getUid passes through uidToUserId as -1, so userId stays unset and is computed
        // again later.
        if (userId == -1) {
            userId = uidToUserId(getUid());
        }

        return userId;
    }

    public static int getPid() {
        if (pid == -1) {
            pid = Process.myPid();
        }
        return pid;
    }

    public static String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            Context context = AppEnv.getInstance().getContext();
            // Without a Context the field is returned as it is, null or empty, and nothing is
            // cached.
            if (context == null) return packageName;

            packageName = context.getApplicationContext().getPackageName();
        }
        return packageName;
    }

    public static int getVersionCode() {
        if (versionCode == -1) {
            String pkg = getPackageName();
            if (!TextUtils.isEmpty(pkg)) {
                Context context = AppEnv.getInstance().getContext();
                if (context == null) return versionCode;

                try {
                    PackageInfo info;
                    if ((info = context.getApplicationContext().getPackageManager().getPackageInfo(pkg, 0)) != null) {
                        // Cached only after a successful lookup; a thrown exception is logged and
                        // -1 is returned.
                        versionCode = info.versionCode;
                    }
                } catch (Exception e) {
                    LogUtils.error("AppUtils", "getVersionCode err!!!");
                }
            }
        }
        return versionCode;
    }

    public static int getSdkVersion() {
        if (sdkVersion == -1) {
            Bundle bundle = getMetaData(getPackageName());
            if (bundle != null) {
                // A missing "vmcs_sdk_version" entry yields -1, which leaves the value unset so
                // the meta-data is read again next time.
                sdkVersion = bundle.getInt("vmcs_sdk_version", -1);
            }
        }
        return sdkVersion;
    }

    public static String getProcessName() {
        if (TextUtils.isEmpty(processName)) {
            // Application.getProcessName exists only from API 28 (P), hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            } else {
                // Before Android P the process name is only reachable through ActivityThread.
                try {
                    Class<?> activityThread = Class.forName("android.app.ActivityThread");
                    Method method = activityThread.getDeclaredMethod("currentProcessName", (Class<?>[]) null);
                    method.setAccessible(true);
                    Object result = method.invoke((Object) null);
                    if (result != null) {
                        processName = (String) result;
                    } else {
                        // An empty string still counts as unset for the check above, so the
                        // reflective call is repeated on the next request.
                        processName = "";
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
        }

        // Stays null if reflection throws, since the exception is swallowed.
        return processName;
    }

    public static long getAppLastUpdateTime(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            Context context = AppEnv.getInstance().getContext();
            // Unlike the getters above, nothing is cached here; each call queries the
            // PackageManager, and -1 marks an empty name, no Context or a failed lookup.
            if (context == null) return -1;

            try {
                PackageInfo packageInfo;
                if ((packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0)) != null) {
                    return packageInfo.lastUpdateTime;
                }
            } catch (Exception e) {
                LogUtils.error("AppUtils", "getAppLastUpdateTime err!!!");
            }
        }
        return -1;
    }

    public static Bundle getMetaData(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            Context context = AppEnv.getInstance().getContext();
            if (context == null) return null;
            try {
                ApplicationInfo applicationInfo;
                if ((applicationInfo = context.getApplicationContext().getPackageManager()
                        .getApplicationInfo(packageName, PackageManager.GET_META_DATA)) != null) {
                    // May be null when the package declares no meta-data, so callers get null both
                    // for that and for any failure below.
                    return applicationInfo.metaData;
                }
            } catch (Exception e) {
                LogUtils.error("AppUtils", "getMetaData err!!!");
            }
        }
        return null;
    }
}
