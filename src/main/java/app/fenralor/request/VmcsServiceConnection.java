/*
 * Receives the service connection's callbacks and reposts each one to the client's handler, so
 * bind-state changes run on the same looper thread as bindAndSendRequest. On connect it wraps the
 * binder in a Messenger, marks BIND_DONE, registers for binder death and sends every pending
 * request. A disconnect or binder death returns bindState to BIND_WAIT so the next request binds
 * again.
 */
package app.fenralor.request;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.Collection;

import model.VmcsRequest;

import vmcs.LogUtils;

/**
 * 监听客户端和VMCS服务的连接状态
 */
public final class VmcsServiceConnection implements ServiceConnection {
    private static final String TAG = "RequestUtils";
    public final VmcsRequestClient client;

    public VmcsServiceConnection(VmcsRequestClient client) {
        this.client = client;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        LogUtils.info(TAG, "onServiceConnected");
        // Posting defers the work to the looper so it runs in order with bindAndSendRequest and
        // onBindTimeout.
        VmcsRequestClient.getHandler(client).post(() -> handleBinder(binder));
    }

    public final void handleBinder(IBinder binder) {
        if (binder != null) {
            VmcsRequestClient.setServiceMessenger(client, new Messenger(binder));
            // Set before the pending requests go out so a later onBindTimeout sees BIND_DONE and
            // does nothing.
            VmcsRequestClient.getBindState().set(VmcsRequestClient.BIND_DONE);
            try {
                binder.linkToDeath(this::handleBinderDeath, 0);
            } catch (RemoteException e) {
                LogUtils.errorWithThrowable(TAG, "LinkToDeath exception:", e);
            }
            // sendToService removes each request from pendingRequests during this loop; the
            // ConcurrentHashMap view allows removal while it is being iterated.
            Collection<VmcsRequest> toSend = VmcsRequestClient.getPendingRequests().values();
            if (!toSend.isEmpty()) {
                for (VmcsRequest request : toSend) {
                    VmcsRequestClient.dispatchRequest(client, request);
                }
            }
        } else {
            // A null binder returns the state to BIND_WAIT so a later request starts a new bind.
            VmcsRequestClient.getBindState().set(VmcsRequestClient.BIND_WAIT);
        }
    }

    public final void handleBinderDeath() {
        LogUtils.warn(TAG, "Binder dead!!!");
        VmcsRequestClient.getHandler(client).post(VmcsServiceConnection::resetBindStateAfterDeath);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        LogUtils.warn(TAG, "onServiceDisconnected ");
        VmcsRequestClient.getHandler(client).post(VmcsServiceConnection::resetBindState);
    }

    public static void resetBindState() {
        VmcsRequestClient.getBindState().set(VmcsRequestClient.BIND_WAIT);
    }

    public static void resetBindStateAfterDeath() {
        VmcsRequestClient.getBindState().set(VmcsRequestClient.BIND_WAIT);
    }
}
