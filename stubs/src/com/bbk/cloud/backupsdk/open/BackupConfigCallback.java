// Stands for the vivo cloud backup SDK's BackupConfigCallback.
package com.bbk.cloud.backupsdk.open;

import java.util.List;

import com.bbk.cloud.backupsdk.commondatabean.config.SubModuleBackupConfig;

public interface BackupConfigCallback {
    void onConfigFinish(List<SubModuleBackupConfig> configs);
}
