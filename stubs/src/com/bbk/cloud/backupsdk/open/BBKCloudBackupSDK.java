// Stand-in for the cloud backup SDK entry: keeps the app's registered handler for the cloud service to call.
package com.bbk.cloud.backupsdk.open;

public class BBKCloudBackupSDK {
    private static final BBKCloudBackupSDK INSTANCE = new BBKCloudBackupSDK();
    private IBackupRestoreHandler handler;

    public static BBKCloudBackupSDK getInstance() { return INSTANCE; }

    public void registerDataHandler(IBackupRestoreHandler handler) { this.handler = handler; }

