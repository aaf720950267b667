// Stands for the sps SDK's observer of system state changes (memory, speed-up, game mode).
package com.sp.sdk.scene.observer;

public interface ISpSystemStateObserver {
}
