// Stands for the sps SDK's access to the platform's hidden ServiceManager, by reflection.
package com.sp.sdk.reflect;

import android.os.IBinder;

public class ServiceManagerDelegate {
    private static final ServiceManagerDelegate INSTANCE = new ServiceManagerDelegate();

    public static ServiceManagerDelegate getInstance() {
        return INSTANCE;
    }

    /** The named system service's binder, or null when it is not running or cannot be reached. */
    public IBinder checkService(String name) {
        try {
            return (IBinder) Class.forName("android.os.ServiceManager").getMethod("checkService", String.class).invoke(null, name);
        } catch (Exception e) {
            return null;
        }
    }
}
