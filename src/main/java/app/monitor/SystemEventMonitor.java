/*
 * Forwards system events from platform services to a StateCallback: display state, power mode,
 * password mode, snapshots, secure windows and custom bundles. The new path registers one stub
 * with the cast manager. The old path depends on the SDK level: on SDK 30 only custom actions
 * arrive, and otherwise a listener is tried first, with a settings observer and a secure-window
 * callback used if its registration fails. Stubs read the callback field when an event arrives and
 * drop the event while it is null, and the stop methods use the fields that start set.
 */
package app.monitor;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;

import vivo.app.IVivoSecureWindowCallback;
import vivo.app.vivocast.IVivoSystemEventCallback;

import app.util.ContextUtil;
import app.util.SecureWindowManager;
import app.util.VCastLog;
import app.ixvanex.ApiFactory;
import callbacks.StateCallback;
import listener.SystemEventListener;
import remote.SystemEventCallback;

public class SystemEventMonitor<T> extends AbsMonitor<T, StateCallback> {

    /**
     * Set by the AbsMonitor constructor through setCallback; every stub reads it again for each
     * event, so a later setCallback redirects events without registering again.
     */
    public StateCallback callback;
    /**
     * Assigned only on the old path, and only when listener registration fails.
     */
    public ContentObserver contentObserver;
    /**
     * Assigned by startNew and used by stopNew to unregister.
     */
    public IVivoSystemEventCallback.Stub systemEventStub;
    public SystemEventListener.Stub customCallback;
    /**
     * Assigned only on SDK 30.
     */
    public SystemEventCallback.Stub remoteCallback;
    public IVivoSecureWindowCallback.Stub secureWindowCallback;

    public SystemEventMonitor(StateCallback callback) {
        super(callback);
    }

    @Override
    public String getName() {
        return "SystemEventMonitor";
    }

    @Override
    public void startNew() {
        systemEventStub = new IVivoSystemEventCallback.Stub() {
            /**
             * 通用跨进程传输接口
             */
            @Override
            public void customAction(Bundle data) throws RemoteException {
                VCastLog.verboseLog("SystemEventMonitor", "customAction");
                if (callback != null) {
                    callback.customAction(data);
                }
            }

            @Override
            public void notifyDisplayStateChanged(boolean offTimeOut) throws RemoteException {
                VCastLog.verboseLog("SystemEventMonitor", "notifyDisplayStateChanged:" + offTimeOut);
                if (callback != null) {
                    callback.notifyDisplayStateChanged(offTimeOut);
                }
            }

            @Override
            public void notifyPowerModeChanged(boolean powerMode) throws RemoteException {
                VCastLog.verboseLog("SystemEventMonitor", "notifyPowerModeChanged:" + powerMode);
                if (callback != null) {
                    callback.notifyPowerModeChanged(powerMode);
                }
            }

            @Override
            public void notifyPwdMode(boolean pwdMode) throws RemoteException {
                if (callback != null) {
                    callback.notifyPwdMode(pwdMode);
                }
            }

            @Override
            public void notifySnapshots() throws RemoteException {
                VCastLog.verboseLog("SystemEventMonitor", "notifySnapshots");
                if (callback != null) {
                    callback.notifySnapshots();
                }
            }

            /**
             * 安全窗口打开关闭事件
             */
            @Override
            public void notifyTaskSecure(boolean windowSecure) throws RemoteException {
                VCastLog.verboseLog("SystemEventMonitor", "notifyTaskSecure:" + windowSecure);
                if (callback != null) {
                    callback.notifyTaskSecure(windowSecure);
                }
            }
        };
        // The stub is kept in systemEventStub so that stopNew can pass the same object to
        // unregister.
        ApiFactory.getCastManager().registerVivoSystemEventCallback(systemEventStub);
        VCastLog.verboseLog("SystemEventMonitor", "start new registerVivoSystemEventCallback");
    }

    @Override
    public void startOld() {
        // On SDK 30 only custom actions are forwarded; display, power, password and secure-window
        // events have no source on this branch.
        if (Build.VERSION.SDK_INT == 30) {
            remoteCallback = new SystemEventCallback.Stub() {
                @Override
                public void customAction(Bundle bundle) throws RemoteException {
                    VCastLog.verboseLog("SystemEventMonitor", "IRemoteCallback customAction");
                    if (callback != null) {
                        callback.customAction(bundle);
                    }
                }
            };
            SecureWindowManager.applySystemEventCallback(remoteCallback);
        } else {
            customCallback = new SystemEventListener.Stub() {
                /**
                 * 通用跨进程传输接口
                 */
                @Override
                public void customAction(Bundle data) throws RemoteException {
                    VCastLog.verboseLog("SystemEventMonitor", "customAction");
                    if (callback != null) {
                        callback.customAction(data);
                    }
                }

                @Override
                public void notifyDisplayStateChanged(boolean offTimeOut) throws RemoteException {
                    VCastLog.verboseLog("SystemEventMonitor", "notifyDisplayStateChanged:" + offTimeOut);
                    if (callback != null) {
                        callback.notifyDisplayStateChanged(offTimeOut);
                    }
                }

                @Override
                public void notifyPowerModeChanged(boolean powerMode) throws RemoteException {
                    VCastLog.verboseLog("SystemEventMonitor", "notifyPowerModeChanged:" + powerMode);
                    if (callback != null) {
                        callback.notifyPowerModeChanged(powerMode);
                    }
                }

                @Override
                public void notifyPwdMode(boolean pwdMode) throws RemoteException {
                    if (callback != null) {
                        callback.notifyPwdMode(pwdMode);
                    }
                }

                @Override
                public void notifyTaskSecure(boolean windowSecure) throws RemoteException {
                    VCastLog.verboseLog("SystemEventMonitor", "notifyTaskSecure:" + windowSecure);
                    if (callback != null) {
                        callback.notifyTaskSecure(windowSecure);
                    }
                }
            };
            // On success the listener carries all events, so the fallback is skipped and
            // contentObserver and secureWindowCallback stay null, which stopOld relies on.
            if (SecureWindowManager.registerSystemEventCallback(customCallback).isSuccess()) {
                return;
            }
            // Listener not available: watch the always-on setting and the secure window instead
            contentObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    super.onChange(selfChange, uri);
                    VCastLog.debugLog("SystemEventMonitor", "ContentObserver: onchange");
                    // A missing setting reads as the default 0 and reports false; only the value 1
                    // reports true, so a value of 2 also reports false.
                    int res = Settings.Secure.getInt(ContextUtil.getApplication().getContentResolver(),
                            "vscreen_always_on", 0);
                    if (callback != null) {
                        try {
                            // Exceptions from the callback are caught here so they do not escape
                            // the observer's onChange.
                            callback.notifyPowerModeChanged(res == 1 ? true : false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            // notifyForDescendants is false, so only changes to this exact settings URI trigger
            // onChange.
            ContextUtil.getApplication().getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor("vscreen_always_on"),
                    false,
                    contentObserver
            );

            secureWindowCallback = new IVivoSecureWindowCallback.Stub() {
                @Override
                public void notifyPwdMode(boolean pwdMode) throws RemoteException {
                    if (callback != null) {
                        callback.notifyPwdMode(pwdMode);
                    }
                }

                @Override
                public void notifySecureWindow(boolean windowSecure) throws RemoteException {
                    VCastLog.verboseLog("SystemEventMonitor", "notifySecureWindow old:" + windowSecure);
                    if (callback != null) {
                        // The platform's secure-window event is passed on as notifyTaskSecure, so
                        // the callback gets the same method as on the other paths.
                        callback.notifyTaskSecure(windowSecure);
                    }
                }
            };
            SecureWindowManager.applySecureWindowCallback(secureWindowCallback);
            VCastLog.verboseLog("SystemEventMonitor", "start old registerVivoSystemEventCallback");
        }
    }

    @Override
    public void stopNew() {
        // Does nothing if startNew never ran, since the stub is then still null.
        if (systemEventStub != null) {
            ApiFactory.getCastManager().unregisterVivoSystemEventCallback(systemEventStub);
        }
    }

    @Override
    public void stopOld() {
        // The SDK level doesn't change at runtime, so this check matches the branch that startOld
        // took.
        if (Build.VERSION.SDK_INT != 30) {
            if (customCallback != null) {
                SecureWindowManager.unregisterSystemEventCallback(customCallback);
            }
            if (contentObserver != null) {
                ContextUtil.getApplication().getContentResolver().unregisterContentObserver(contentObserver);
            }
            if (secureWindowCallback != null) {
                // The stored stub only decides whether to make the call; the call itself passes
                // null.
                SecureWindowManager.applySecureWindowCallback(null);
            }
        }
        // Checked on every SDK level, but remoteCallback is assigned only on SDK 30.
        if (remoteCallback != null) {
            SecureWindowManager.applySystemEventCallback(null);
        }
    }

    @Override
    public StateCallback getCallback() {
        return callback;
    }

    @Override
    public void setCallback(StateCallback callback) {
        // Runs from the superclass constructor; callback has no initializer, so the value survives
        // the rest of construction.
        this.callback = callback;
    }
}
