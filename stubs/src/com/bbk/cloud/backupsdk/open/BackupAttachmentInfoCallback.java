// Stand-in for the cloud backup SDK callback BackupAttachmentInfoCallback.
package com.bbk.cloud.backupsdk.open;

public interface BackupAttachmentInfoCallback {
    void onAttachmentFinish(java.util.List<com.bbk.cloud.backupsdk.commondatabean.data.AttachmentInfo> infos);
}
