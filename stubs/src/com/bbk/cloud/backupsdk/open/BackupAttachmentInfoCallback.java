// Stands for the vivo cloud backup SDK's BackupAttachmentInfoCallback.
package com.bbk.cloud.backupsdk.open;

import java.util.List;

import com.bbk.cloud.backupsdk.commondatabean.data.AttachmentInfo;

public interface BackupAttachmentInfoCallback {
    void onAttachmentFinish(List<AttachmentInfo> infos);
}
