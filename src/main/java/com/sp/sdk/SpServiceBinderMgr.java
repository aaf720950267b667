/*
 * Looks up the "sps_rms" system service binder through ServiceManagerDelegate, wraps it with
 * SpServiceStub.asInterface and caches the result in the volatile mRemote field that every getter
 * shares. Each typed getter returns the cached remote when it is set and otherwise runs
 * getService. The first lookup in the process retries with sleeps, and later lookups try once. A
 * death recipient is linked to the binder and clears the cache when the service dies, so the next
 * getter call looks the service up again.
 */
package com.sp.sdk;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.sp.sdk.ams.ISpAms;
import com.sp.sdk.log.SdkLog;
import com.sp.sdk.proc.ISpProcessManager;
import com.sp.sdk.protect.ISpProtectManager;
import com.sp.sdk.reflect.ServiceManagerDelegate;
import com.sp.sdk.scene.ISpSceneEventManager;
import com.sp.sdk.scene.ISpSystemStateManager;
import com.sp.sdk.speedup.ISpSpeedUpManager;

public class SpServiceBinderMgr {
    private volatile ISpServiceManager mRemote;
    /**
     * Set to true when the first retry loop ends, whether it found the binder or gave up; after
     * that, getService makes a single checkService call with no waiting.
     */
    private boolean hasCheckServiceRetried = false;
    /**
     * Guarded by this object's monitor; true while mLinster is linked, so repeated lookups do not
     * link the same recipient again until binderDied resets it.
     */
    private boolean mDeathListening = false;
    private final DeathListener mLinster = new DeathListener();
    public class DeathListener implements IBinder.DeathRecipient {
        private DeathListener() {}

        @Override
        public void binderDied() {
            SdkLog.e("SpService has died");
            // Clears the flag and the cache under the same lock that leakToDeathIfNeed uses, so a
            // later lookup links the recipient to the new binder.
            synchronized (SpServiceBinderMgr.this) {
                mDeathListening = false;
                mRemote = null;
            }
        }
    }

    private SpServiceBinderMgr(){}

    /**
     * Holder class: INSTANCE is built when getInstance first touches this class, so construction
     * is lazy and runs once.
     */
    public static class Instance {
        private static final SpServiceBinderMgr INSTANCE = new SpServiceBinderMgr();

        private Instance() {}
    }

    public static SpServiceBinderMgr getInstance() {
        return Instance.INSTANCE;
    }

    private ISpServiceManager getService() {
        IBinder binder;
        if (!hasCheckServiceRetried) {
            // first lookup: retry up to 20 times, 200 ms apart
            int retryCount = 0;
            // The counter is incremented before the test, so a missing service gets 21
            // checkService calls and 20 sleeps of 200 ms (about 4 s of blocking) before the loop
            // gives up.
            do {
                binder = ServiceManagerDelegate.getInstance()
                        .checkService("sps_rms");
                if (binder == null) {
                    SdkLog.e("check sps_rms failed, retried count=" + retryCount);

                    if (++retryCount > 20) {
                        hasCheckServiceRetried = true;
                        SdkLog.e("check sps_rms finally failed, retried count=" + retryCount);
                        break;
                    }
                    SystemClock.sleep(200L);
                } else {
                    if (retryCount > 0) {
                        SdkLog.e("check sps_rms successed, has retried count=" + retryCount);
                    }
                    hasCheckServiceRetried = true;
                    break;
                }
            } while (true);
        } else {
            binder = ServiceManagerDelegate.getInstance()
                    .checkService("sps_rms");
        }
        // When no binder is found, mRemote is left as it was, so callers can get null back; the
        // recipient is linked before the proxy is published.
        if (binder != null) {
            leakToDeathIfNeed(binder);
            mRemote = SpServiceStub.asInterface(binder);
        }
        return mRemote;
    }

    private void leakToDeathIfNeed(IBinder iBinder) {
        synchronized (this) {
            if (!mDeathListening) {
                mDeathListening = true;
                try {
                    iBinder.linkToDeath(mLinster, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    mDeathListening = false;
                }
            }
        }
    }

    /**
     * This and the other getters return the same cached object typed as different interfaces, and
     * each can return null when the service is not available.
     */
    public ISpAms getAms() {
        return mRemote != null ? mRemote : getService();
    }

    public ISpProcessManager getProcessManager() {
        return mRemote != null ? mRemote : getService();
    }

    public ISpProtectManager getProtectManager() {
        return mRemote != null ? mRemote : getService();
    }

    public ISpSceneEventManager getSceneEventManager() {
        return mRemote != null ? mRemote : getService();
    }

    public ISpSpeedUpManager getSpeedUpManager() {
        return mRemote != null ? mRemote : getService();
    }

    public ISpSystemStateManager getSystemStateManager() {
        return mRemote != null ? mRemote : getService();
    }
}
