// Stands for the sps (super process) SDK's activity-manager face of the sps_rms service.
package com.sp.sdk.ams;

public interface ISpAms {
}
