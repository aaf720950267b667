// Stands for the sps SDK's speed-up face of the sps_rms service.
package com.sp.sdk.speedup;

import android.os.Bundle;

import com.sp.sdk.SpSpeedUpManager.Callback;

public interface ISpSpeedUpManager {
    long doEvaluate(int callerUid, int callerPid, String callerName, String reason, Bundle args);

    boolean doSpeedUp(int callerUid, int callerPid, String callerPkg, boolean speedUpPkgs, boolean speedUpProcs,
                      boolean speedUpProtCom, boolean speedUpGlobal, boolean evaluateFirst, int[] skipPids,
                      String[] preferredPkgs, String reason, Bundle args, Callback cb);

    boolean doRemoveTask(int callerUid, int callerPid, String callerName, int procFlag, String reason, int size);

    int[] doRemoveTaskForApp(int callerUid, int callerPid, String callerName, int procFlag, String reason);
}
