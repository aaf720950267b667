// Stands for the sps SDK's system-state face of the sps_rms service.
package com.sp.sdk.scene;

import com.sp.sdk.SpSystemStateManager.SystemStateRecord;
import com.sp.sdk.scene.observer.ISpSystemStateObserver;

import java.util.List;

public interface ISpSystemStateManager {
    int doGetSystemState(String callerName, int systemState);

    boolean doRegisterObserver(String callerName, ISpSystemStateObserver observer, List<SystemStateRecord> regInfo);

    boolean doUnregisterObserver(ISpSystemStateObserver observer, List<SystemStateRecord> unregInfo);
}
