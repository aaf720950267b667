// Stands for the sps SDK's initialisable part (one per service the module uses).
package com.sp.sdk;

import android.app.Application;

public abstract class Buildable {
    protected boolean isInited;

    public boolean isInited() {
        return isInited;
    }

    /** 0 on success; SuperSdk lists the other codes. */
    public abstract int doInit(boolean onSuperProcess, Application application);

    public abstract boolean needInitAsync();
}
