// Stands for the vivo account SDK: no account service here. The setting account.openid (a system
// property, else the key of that name in the app's "assist" preferences) names the signed-in
// account's open id; unset, nobody is logged in.
package com.bbk.account.base;

import android.content.Context;

public class BBKAccountManager {
    private static final BBKAccountManager INSTANCE = new BBKAccountManager();
    private Context context;

    public static BBKAccountManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public String getOpenid() {
        String openId = System.getProperty("account.openid");
        return openId != null || context == null ? openId
                : context.getSharedPreferences("assist", Context.MODE_PRIVATE).getString("account.openid", null);
    }

    public String getPhonenum() {
        return null;
    }

    public String getvivoToken() {
        return null;
    }
}
