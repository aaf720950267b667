// Stand-in for the cloud backup SDK callback RestoreAttachmentInfoCallback.
package com.bbk.cloud.backupsdk.open;

public interface RestoreAttachmentInfoCallback {
    void onAttachmentInfoFinish(java.util.List<com.bbk.cloud.backupsdk.commondatabean.data.AttachmentInfo> infos);
}
