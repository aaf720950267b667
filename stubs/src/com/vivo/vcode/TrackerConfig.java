// Stands for the vivo VCode analytics SDK's configuration (com.vivo.vcode.TrackerConfig).
package com.vivo.vcode;

import android.content.Context;

import com.vivo.vcodeimpl.identifier.IIdentifier;

public final class TrackerConfig {
    static volatile boolean sEnabled = true;
    static volatile IIdentifier sIdentifier;

    private TrackerConfig() {
    }

    public static void init(Context context, boolean isDebug, IIdentifier identifier) {
        sIdentifier = identifier;
    }

    /** Registers a component (an SDK inside the app) as its own module; events then go out as before. */
    public static void initByComponent(Context context, boolean isDebug, com.vivo.vcode.bean.ModuleInfo moduleInfo) {
    }

    public static void setTrackerEnable(boolean enable) {
        sEnabled = enable;
    }

    public static boolean isTrackerEnabled() {
        return sEnabled;
    }
}
