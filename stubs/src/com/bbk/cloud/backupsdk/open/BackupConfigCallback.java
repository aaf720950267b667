// Stand-in for the cloud backup SDK callback BackupConfigCallback.
package com.bbk.cloud.backupsdk.open;

public interface BackupConfigCallback {
    void onConfigFinish(java.util.List<com.bbk.cloud.backupsdk.commondatabean.config.SubModuleBackupConfig> configs);
}
