// Stand-in for the tips helper SDK: opens the system tips app's page when one answers its intent.
package com.vivo.tipshelper;

import android.content.Context;
import android.content.Intent;

public class TipsHelperSdk {
    private static final TipsHelperSdk INSTANCE = new TipsHelperSdk();
    private static final String ACTION = "com.vivo.tips.action.JUMP";
    private Context context;

    public static TipsHelperSdk getInstance() { return INSTANCE; }

    public void init(Context ctx) { context = ctx.getApplicationContext(); }

    public boolean isTipsAvailable() {
        return context != null && new Intent(ACTION).resolveActivity(context.getPackageManager()) != null;
    }

    public boolean jumpToTips(Context ctx, int pageType, boolean fromSetting, boolean newTask) {
        Intent intent = new Intent(ACTION).putExtra("page_type", pageType).putExtra("from_setting", fromSetting);
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(ctx.getPackageManager()) == null) return false;
        ctx.startActivity(intent);
        return true;
    }
}
