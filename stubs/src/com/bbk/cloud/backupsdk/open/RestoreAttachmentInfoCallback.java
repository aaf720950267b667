// Stands for the vivo cloud backup SDK's RestoreAttachmentInfoCallback.
package com.bbk.cloud.backupsdk.open;

import java.util.List;

import com.bbk.cloud.backupsdk.commondatabean.data.AttachmentInfo;

public interface RestoreAttachmentInfoCallback {
    void onAttachmentInfoFinish(List<AttachmentInfo> infos);
}
