// Stands for the vivo cloud backup SDK: no cloud service here; it keeps the registered handler.
package com.bbk.cloud.backupsdk.open;

public class BBKCloudBackupSDK {
    private static final BBKCloudBackupSDK INSTANCE = new BBKCloudBackupSDK();
    private IBackupRestoreHandler handler;

    public static BBKCloudBackupSDK getInstance() {
        return INSTANCE;
    }

    public void registerDataHandler(IBackupRestoreHandler handler) {
        this.handler = handler;
    }
}
