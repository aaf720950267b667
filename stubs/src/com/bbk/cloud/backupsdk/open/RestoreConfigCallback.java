// Stand-in for the cloud backup SDK callback RestoreConfigCallback.
package com.bbk.cloud.backupsdk.open;

public interface RestoreConfigCallback {
    void onConfigFinish(com.bbk.cloud.backupsdk.commondatabean.config.SubModuleRestoreConfig config);
}
