// Stand-in for the phone's account service: the signed-in account's open id, phone number and token, kept in the "bbk_account" preferences (absent = not signed in).
package com.bbk.account.base;

import android.content.Context;
import android.content.SharedPreferences;

public class BBKAccountManager {
    private static final BBKAccountManager INSTANCE = new BBKAccountManager();
    private SharedPreferences prefs;

    public static BBKAccountManager getInstance() { return INSTANCE; }

    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("bbk_account", Context.MODE_PRIVATE);
    }

    private String get(String key) { return prefs == null ? null : prefs.getString(key, null); }

    public String getOpenid() { return get("openid"); }

    public String getPhonenum() { return get("phonenum"); }

    public String getvivoToken() { return get("vivotoken"); }
}
