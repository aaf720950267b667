// Stands for the vivo cloud backup SDK's attachment description.
package com.bbk.cloud.backupsdk.commondatabean.data;

public class AttachmentInfo {
}
