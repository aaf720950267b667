// Stands for the sps SDK's manager factory: managers that call the sps_rms service, failing (-1, false, null) where it is absent.
package com.sp.sdk;

import android.os.Bundle;

import com.sp.sdk.scene.ISpSystemStateManager;
import com.sp.sdk.scene.observer.ISpSystemStateObserver;
import com.sp.sdk.speedup.ISpSpeedUpManager;

import java.util.List;

public class ManagerFactory {
    public static SpProtectManager createProtectManager() {
        return new SpProtectManager() { };
    }

    public static SpSceneEventManager createSceneEventManager() {
        return new SpSceneEventManager() { };
    }

    public static SpSpeedUpManager createSpeedUpManager() {
        return new SpSpeedUpManager() {
            private ISpSpeedUpManager service() {
                return SpServiceBinderMgr.getInstance().getSpeedUpManager();
            }

            @Override
            public long doEvaluate(int uid, int pid, String name, String reason, Bundle args) {
                return service() == null ? -1L : service().doEvaluate(uid, pid, name, reason, args);
            }

            @Override
            public boolean doSpeedUp(int uid, int pid, String pkg, boolean pkgs, boolean procs, boolean protCom,
                                     boolean global, boolean evaluateFirst, int[] skipPids, String[] preferred,
                                     String reason, Bundle args, Callback cb) {
                return service() != null && service().doSpeedUp(uid, pid, pkg, pkgs, procs, protCom, global,
                        evaluateFirst, skipPids, preferred, reason, args, cb);
            }

            @Override
            public boolean doRemoveTask(int uid, int pid, String name, int procFlag, String reason, int size) {
                return service() != null && service().doRemoveTask(uid, pid, name, procFlag, reason, size);
            }

            @Override
            public int[] doRemoveTaskForApp(int uid, int pid, String name, int procFlag, String reason) {
                return service() == null ? null : service().doRemoveTaskForApp(uid, pid, name, procFlag, reason);
            }
        };
    }

    public static SpSystemStateManager createSystemStateManager() {
        return new SpSystemStateManager() {
            private ISpSystemStateManager service() {
                return SpServiceBinderMgr.getInstance().getSystemStateManager();
            }

            @Override
            public int doGetSystemState(String name, int systemState) {
                return service() == null ? -1 : service().doGetSystemState(name, systemState);
            }

            @Override
            public boolean doRegisterObserver(String name, ISpSystemStateObserver observer, List<SystemStateRecord> regInfo) {
                return service() != null && service().doRegisterObserver(name, observer, regInfo);
            }

            @Override
            public boolean doUnregisterObserver(ISpSystemStateObserver observer, List<SystemStateRecord> unregInfo) {
                return service() != null && service().doUnregisterObserver(observer, unregInfo);
            }
        };
    }
}
