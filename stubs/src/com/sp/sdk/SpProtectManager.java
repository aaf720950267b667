// Stands for the sps SDK's process-protection manager (no calls of it are made here).
package com.sp.sdk;

public abstract class SpProtectManager {
}
