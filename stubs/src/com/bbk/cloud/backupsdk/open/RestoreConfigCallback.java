// Stands for the vivo cloud backup SDK's RestoreConfigCallback.
package com.bbk.cloud.backupsdk.open;

import com.bbk.cloud.backupsdk.commondatabean.config.SubModuleRestoreConfig;

public interface RestoreConfigCallback {
    void onConfigFinish(SubModuleRestoreConfig config);
}
