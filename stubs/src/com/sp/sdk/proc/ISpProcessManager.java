// Stands for the sps SDK's process-manager face of the sps_rms service.
package com.sp.sdk.proc;

public interface ISpProcessManager {
}
