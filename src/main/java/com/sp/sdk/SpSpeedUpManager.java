/*
 * Abstract front end for speed-up and cleanup requests. Each public method checks
 * SuperSdk.isRom13OrHigher; on a supported ROM it forwards the request to an abstract do* method,
 * adding this process's uid and pid and the module package name from SuperSdk. On older ROMs it
 * logs a warning and returns a failure value instead (-1, false or null). Subclasses supply the
 * do* implementations. The package name field stays null until SuperSdk initialisation has set it,
 * so calls made before init pass a null caller name.
 */
package com.sp.sdk;

import android.os.Bundle;
import android.os.Process;

import com.sp.sdk.log.SdkLog;

/**
 * manager for special speedup
 */
public abstract class SpSpeedUpManager {
    /**
     * Handed unchanged to doSpeedUp; the shorter speedUp overload passes null here, so only the
     * full overload can receive results through it.
     */
    public interface Callback {
        void onSpeedUpFinished(long releasedSize, int[] killedPidArray);
    }

    /**
     * Returns -1 on ROMs older than 13, so callers need to treat a negative result as unsupported
     * rather than as a size.
     */
    public long evaluate(String reason, Bundle args) {
        if (SuperSdk.getInstance().isRom13OrHigher()) {
            return doEvaluate(Process.myUid(), Process.myPid(),
                    SuperSdk.getInstance().getModulePackageName(), reason, args);
        } else {
            SdkLog.w("cleaner in sps support from ROM13");
            return -1L;
        }
    }

    public abstract long doEvaluate(int callerUid, int callerPid, String callerName, String reason, Bundle args);

    /**
     * speed up with scene info
     */
    public boolean speedUp(boolean speedUpPkgs,
                           boolean speedUpProcs,
                           boolean speedUpProtCom,
                           boolean speedUpGlobal,
                           String[] preferredPkgs,
                           String reason,
                           Bundle args) {
        // The short overload fixes the extra options: evaluateFirst is false, skipPids is an empty
        // array rather than null, and there is no callback.
        if (SuperSdk.getInstance().isRom13OrHigher()) {
            return doSpeedUp(Process.myUid(), Process.myPid(),
                    SuperSdk.getInstance().getModulePackageName(),
                    speedUpPkgs,
                    speedUpProcs,
                    speedUpProtCom,
                    speedUpGlobal,
                    false,
                    new int[]{},
                    preferredPkgs,
                    reason,
                    args, null);
        } else {
            SdkLog.w("cleaner in sps support from ROM13");
            return false;
        }
    }

    /**
     * speed up with report and Bundle args, report and args are available
     */
    public boolean speedUp(boolean speedUpPkgs,
                           boolean speedUpProcs,
                           boolean speedUpProtCom,
                           boolean speedUpGlobal,
                           boolean evaluateFirst,
                           int[] skipPids,
                           String[] preferredPkgs,
                           String reason,
                           Bundle args,
                           Callback cb) {
        if (SuperSdk.getInstance().isRom13OrHigher()) {
            // Forwards every caller argument unchanged; only the uid, pid and package name are
            // filled in here.
            return doSpeedUp(Process.myUid(), Process.myPid(),
                    SuperSdk.getInstance().getModulePackageName(),
                    speedUpPkgs,
                    speedUpProcs,
                    speedUpProtCom,
                    speedUpGlobal,
                    evaluateFirst,
                    skipPids,
                    preferredPkgs,
                    reason,
                    args,
                    cb);
        } else {
            SdkLog.w("cleaner in sps support from ROM13");
            return false;
        }
    }

    /**
     * Implementations receive caller identity from the public wrappers; the wrappers never pass a
     * null skipPids themselves, but the full overload passes on whatever the caller gave.
     */
    public abstract boolean doSpeedUp(int callerUid,
                                      int callerPid,
                                      String callerPkg,
                                      boolean speedUpPkgs,
                                      boolean speedUpProcs,
                                      boolean speedUpProtCom,
                                      boolean speedUpGlobal,
                                      boolean evaluateFirst,
                                      int[] skipPids,
                                      String[] preferredPkgs,
                                      String reason,
                                      Bundle args,
                                      Callback cb);

    public boolean removeTask(int procFlag, String reason, int size) {
        // On older ROMs this returns false, which a caller cannot tell apart from a false result
        // returned by doRemoveTask.
        if (SuperSdk.getInstance().isRom13OrHigher()) {
            return doRemoveTask(Process.myUid(), Process.myPid(), SuperSdk.getInstance().getModulePackageName(), procFlag, reason, size);
        } else {
            SdkLog.w("cleaner in sps support from ROM13");
            return false;
        }
    }

    public abstract boolean doRemoveTask(int callerUid, int callerPid, String callerName, int procFlag, String reason, int size);

    public int[] removeTaskForApp(int procFlag, String reason) {
        // Returns null on older ROMs, so callers must null-check before reading the array.
        if (SuperSdk.getInstance().isRom13OrHigher()) {
            return doRemoveTaskForApp(Process.myUid(), Process.myPid(), SuperSdk.getInstance().getModulePackageName(), procFlag, reason);
        } else {
            SdkLog.w("cleaner in sps support from ROM13");
            return null;
        }
    }

    public abstract int[] doRemoveTaskForApp(int callerUid, int callerPid, String callerName, int procFlag, String reason);
}
