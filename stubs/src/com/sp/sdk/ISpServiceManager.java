// Stands for the sps SDK's whole sps_rms service interface: each manager face in one.
package com.sp.sdk;

import com.sp.sdk.ams.ISpAms;
import com.sp.sdk.proc.ISpProcessManager;
import com.sp.sdk.protect.ISpProtectManager;
import com.sp.sdk.scene.ISpSceneEventManager;
import com.sp.sdk.scene.ISpSystemStateManager;
import com.sp.sdk.speedup.ISpSpeedUpManager;

public interface ISpServiceManager extends ISpAms, ISpProcessManager, ISpProtectManager, ISpSceneEventManager,
        ISpSystemStateManager, ISpSpeedUpManager {
    String DESCRIPTOR = "com.sp.sdk.ISpServiceManager";
}
