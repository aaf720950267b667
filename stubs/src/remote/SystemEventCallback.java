// Stands for the vivo system's remote callback of custom system events on Android 11 (a binder interface).
package remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface SystemEventCallback extends IInterface {
    void customAction(Bundle data) throws RemoteException;

    /**
     * No onTransact: remote calls never reach customAction, unlike AIDL stubs.
     */
    abstract class Stub extends Binder implements SystemEventCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
