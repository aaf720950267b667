// Stands for the vivo tips SDK entry: it knows the host app and opens the tips page.
package com.vivo.tipshelper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class TipsHelperSdk {
    private static final TipsHelperSdk INSTANCE = new TipsHelperSdk();
    private PackageInfo curPackageInfo;

    public static TipsHelperSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        try {
            curPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            curPackageInfo = new PackageInfo();
            curPackageInfo.packageName = context.getPackageName();
        }
    }

    public PackageInfo getCurPackageInfo() {
        return curPackageInfo;
    }

    public void jumpToTips(Context context, int jumpId, boolean needFilter, boolean newTask) {
        Intent intent = new Intent().setClassName(context, "com.vivo.tipshelper.ui.TipsJumperActivity")
                .putExtra("jumpId", jumpId)
                .putExtra("needFilter", needFilter);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
