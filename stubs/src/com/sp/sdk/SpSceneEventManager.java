// Stands for the sps SDK's scene-event manager (no calls of it are made here).
package com.sp.sdk;

public abstract class SpSceneEventManager {
}
