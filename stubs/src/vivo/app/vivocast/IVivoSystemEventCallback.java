// Stands for the vivo cast service's system event callback (a binder interface).
package vivo.app.vivocast;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IVivoSystemEventCallback extends IInterface {
    void customAction(Bundle data) throws RemoteException;

    void notifyDisplayStateChanged(boolean offTimeOut) throws RemoteException;

    void notifyPowerModeChanged(boolean powerMode) throws RemoteException;

    void notifyPwdMode(boolean pwdMode) throws RemoteException;

    void notifySnapshots() throws RemoteException;

    void notifyTaskSecure(boolean windowSecure) throws RemoteException;

    /**
     * Unlike an AIDL stub, this lacks onTransact, so remote calls reach none of these methods.
     */
    abstract class Stub extends Binder implements IVivoSystemEventCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
