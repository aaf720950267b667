/*
 * Answers two lookups for the tips bridge: which server environment the tips.env property names,
 * and an installed app's display label.
 */
package app.tips.jsbridge;

import android.content.Context;
import android.content.pm.PackageManager;

import com.vivo.tipshelper.data.NetEnv;

public class AppInfoUtils {

    /** The tips server environment: the system property tips.env (ENV_USER, ENV_PRE, ENV_TEST). */
    public static NetEnv getNetEnv() {
        try {
            // An unset property reads as ENV_USER. A value that names no NetEnv constant, such as
            // lower-case env_test, also ends in ENV_USER through the catch.
            return NetEnv.valueOf(System.getProperty("tips.env", "ENV_USER"));
        } catch (IllegalArgumentException e) {
            return NetEnv.ENV_USER;
        }
    }

    /** The app's label, or "" when it is not installed. */
    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
        } catch (Exception e) {
            return "";
        }
    }
}
