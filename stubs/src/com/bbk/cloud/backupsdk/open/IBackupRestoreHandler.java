// Stand-in for the cloud backup SDK's module handler contract: the calls the cloud service makes into an app.
package com.bbk.cloud.backupsdk.open;

import com.bbk.cloud.backupsdk.commondatabean.data.AttachmentInfo;
import com.bbk.cloud.backupsdk.commondatabean.data.DataSummaryInfo;
import java.io.IOException;
import java.util.List;

public interface IBackupRestoreHandler {
    int onBackup(int moduleId, byte[] bytes) throws IOException;
    void onDataWriteAfterRestore(int moduleId, ResultCallBack resultCallBack);
    void onGetConfigForBackup(BackupConfigCallback backupCfg);
    void onGetConfigForRestore(int moduleId, DataSummaryInfo dataSummaryInfo, RestoreConfigCallback restoreCfg);
    void onGetDownloadAttachmentInRestore(int moduleId, List<AttachmentInfo> serverAttachmentInfos, RestoreAttachmentInfoCallback callback);
    void onGetSummaryForBackup(int moduleId, BackupDataSummaryCallback summaryCallback);
    void onGetUploadAttachmentInBackup(int moduleId, BackupAttachmentInfoCallback callback);
    void onInitBackup(int moduleId, ResultCallBack resultCallBack);
    void onInitRestore(int moduleId, ResultCallBack resultCallback);
    void onRestore(int moduleId, byte[] bytes, int position, int length);
}
