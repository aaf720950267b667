// Stands for the vivo account SDK: no account service here, so nobody is logged in.
package com.bbk.account.base;

import android.content.Context;

public class BBKAccountManager {
    private static final BBKAccountManager INSTANCE = new BBKAccountManager();

    public static BBKAccountManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public String getOpenid() {
        return null;
    }

    public String getPhonenum() {
        return null;
    }

    public String getvivoToken() {
        return null;
    }
}
