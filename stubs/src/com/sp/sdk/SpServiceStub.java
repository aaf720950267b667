// Stands for the sps SDK's binder stub: only a service in this process (its local interface) can be used; the remote protocol is the vendor's.
package com.sp.sdk;

import android.os.IBinder;
import android.os.IInterface;

public class SpServiceStub {
    public static ISpServiceManager asInterface(IBinder binder) {
        IInterface local = binder == null ? null : binder.queryLocalInterface(ISpServiceManager.DESCRIPTOR);
        return local instanceof ISpServiceManager ? (ISpServiceManager) local : null;
    }
}
