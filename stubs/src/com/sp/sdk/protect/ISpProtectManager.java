// Stands for the sps SDK's protect-manager face of the sps_rms service.
package com.sp.sdk.protect;

public interface ISpProtectManager {
}
