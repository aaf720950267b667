// Stands for the sps SDK's builder of one service (rms, ams, pms): the service is looked up on use, so init only marks it ready.
package com.sp.sdk;

import android.app.Application;

public class DefaultBuilder extends Buildable {
    @Override
    public int doInit(boolean onSuperProcess, Application application) {
        isInited = true;
        return 0;
    }

    @Override
    public boolean needInitAsync() {
        return false;
    }
}
