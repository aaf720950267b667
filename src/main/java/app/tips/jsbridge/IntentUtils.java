/*
 * Turns an IntentInfo from the page into an Intent, always through toIntent. Both the check and
 * the jump use that same intent, so they agree on the target. The jump type string chooses
 * services, broadcasts or activities in both places.
 */
package app.tips.jsbridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.tipshelper.data.bean.IntentInfo;
import com.vivo.tipshelper.util.common.SLog;

/** Opens what an "openapp" link of the tips page names. jumpType "2" is a service, "3" a broadcast, else an activity. */
public class IntentUtils {
    private static final String TAG = "IntentUtils";

    private static Intent toIntent(IntentInfo info) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(info.action)) {
            intent.setAction(info.action);
        }
        if (!TextUtils.isEmpty(info.category)) {
            intent.addCategory(info.category);
        }
        if (!TextUtils.isEmpty(info.packageName)) {
            intent.setPackage(info.packageName);
            // A component is set only together with a package, since ComponentName needs both; a
            // component name without a package is dropped.
            if (!TextUtils.isEmpty(info.componentName)) {
                intent.setComponent(new ComponentName(info.packageName, info.componentName));
            }
        }
        if (!TextUtils.isEmpty(info.intentUri)) {
            intent.setData(Uri.parse(Uri.decode(info.intentUri)));
        }
        return intent;
    }

    /** Whether the target exists; with checkPermission, also whether this app holds the link's permission. */
    public static boolean isJumpAvailable(Context context, IntentInfo info, String jumpType, boolean checkPermission) {
        if (context == null || info == null || !info.available) {
            return false;
        }
        // The permission test runs before any package query, and only when a permission is named.
        if (checkPermission && !TextUtils.isEmpty(info.permission)
                && context.checkSelfPermission(info.permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        Intent intent = toIntent(info);
        if ("2".equals(jumpType)) {
            return !pm.queryIntentServices(intent, 0).isEmpty();
        }
        if ("3".equals(jumpType)) {
            return !pm.queryBroadcastReceivers(intent, 0).isEmpty();
        }
        return !pm.queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean jump(Context context, IntentInfo info, String jumpType) {
        try {
            Intent intent = toIntent(info);
            if ("2".equals(jumpType)) {
                // startService returns null when no service matches, which reports false.
                return context.startService(intent) != null;
            }
            if ("3".equals(jumpType)) {
                context.sendBroadcast(intent);
                // A broadcast counts as sent even if nobody receives it.
                return true;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            SLog.e(TAG, "jump: " + e.getMessage());
            return false;
        }
    }
}
