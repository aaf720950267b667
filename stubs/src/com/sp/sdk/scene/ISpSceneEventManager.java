// Stands for the sps SDK's scene-event face of the sps_rms service.
package com.sp.sdk.scene;

public interface ISpSceneEventManager {
}
