// Stand-in for the cloud backup SDK callback BackupDataSummaryCallback.
package com.bbk.cloud.backupsdk.open;

public interface BackupDataSummaryCallback {
    void onDataSummaryFinish(com.bbk.cloud.backupsdk.commondatabean.data.DataSummaryInfo info);
}
