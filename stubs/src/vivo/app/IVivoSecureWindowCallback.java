// Stands for the vivo system's secure window callback (a binder interface).
package vivo.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IVivoSecureWindowCallback extends IInterface {
    void notifyPwdMode(boolean pwdMode) throws RemoteException;

    void notifySecureWindow(boolean windowSecure) throws RemoteException;

    /**
     * Unlike AIDL stubs, lacks onTransact; remote calls reach no method.
     */
    abstract class Stub extends Binder implements IVivoSecureWindowCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
