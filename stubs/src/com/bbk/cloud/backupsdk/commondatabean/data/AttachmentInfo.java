// Stand-in for the cloud backup SDK's attachment record.
package com.bbk.cloud.backupsdk.commondatabean.data;

public class AttachmentInfo {
}
