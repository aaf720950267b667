// Stands for the vivo system's listener of system events, registered with IActivityManager (a binder interface).
package listener;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface SystemEventListener extends IInterface {
    void customAction(Bundle data) throws RemoteException;

    void notifyDisplayStateChanged(boolean offTimeOut) throws RemoteException;

    void notifyPowerModeChanged(boolean powerMode) throws RemoteException;

    void notifyPwdMode(boolean pwdMode) throws RemoteException;

    void notifyTaskSecure(boolean windowSecure) throws RemoteException;

    /**
     * No onTransact here, so remote calls reach no method, unlike AIDL stubs.
     */
    abstract class Stub extends Binder implements SystemEventListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
