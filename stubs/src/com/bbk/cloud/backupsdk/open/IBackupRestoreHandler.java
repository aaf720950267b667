// Stands for the vivo cloud backup SDK's handler that a module implements.
package com.bbk.cloud.backupsdk.open;

import com.bbk.cloud.backupsdk.commondatabean.data.AttachmentInfo;
import com.bbk.cloud.backupsdk.commondatabean.data.DataSummaryInfo;

import java.io.IOException;
import java.util.List;

public interface IBackupRestoreHandler {
    int onBackup(int moduleId, byte[] bytes) throws IOException;

    void onDataWriteAfterRestore(int moduleId, ResultCallBack callBack);

    void onGetConfigForBackup(BackupConfigCallback callback);

    void onGetConfigForRestore(int moduleId, DataSummaryInfo summary, RestoreConfigCallback callback);

    void onGetDownloadAttachmentInRestore(int moduleId, List<AttachmentInfo> serverInfos,
            RestoreAttachmentInfoCallback callback);

    void onGetSummaryForBackup(int moduleId, BackupDataSummaryCallback callback);

    void onGetUploadAttachmentInBackup(int moduleId, BackupAttachmentInfoCallback callback);

    void onInitBackup(int moduleId, ResultCallBack callBack);

    void onInitRestore(int moduleId, ResultCallBack callBack);

    void onRestore(int moduleId, byte[] bytes, int position, int length);
}
