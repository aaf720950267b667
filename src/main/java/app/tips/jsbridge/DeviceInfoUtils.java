/*
 * Answers from a PackageInfo cached by init, which must run before either getter. While
 * packageInfo is still null, both getters land in their catch and return an empty string.
 */
package app.tips.jsbridge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.vivo.tipshelper.TipsHelperSdk;

import org.json.JSONObject;

/** The host app's facts for the tips page, as JSON strings. */
public class DeviceInfoUtils {
    private static PackageInfo packageInfo;

    /** Takes the host app the tips SDK was set up for. */
    public static void init() {
        packageInfo = TipsHelperSdk.getInstance().getCurPackageInfo();
    }

    public static String getAppInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            json.put("packageName", packageInfo.packageName);
            json.put("versionName", packageInfo.versionName);
            // getLongVersionCode joins versionCode and versionCodeMajor into one long.
            json.put("versionCode", packageInfo.getLongVersionCode());
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMetaDataInfo(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(packageInfo.packageName,
                    PackageManager.GET_META_DATA).metaData;
            JSONObject json = new JSONObject();
            if (metaData != null) {
                for (String key : metaData.keySet()) {
                    // Every value is turned into a string, so numbers and booleans from the
                    // manifest arrive as strings; an app with no meta-data gives {}.
                    json.put(key, String.valueOf(metaData.get(key)));
                }
            }
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
