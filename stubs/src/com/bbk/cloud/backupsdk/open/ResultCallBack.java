// Stands for the vivo cloud backup SDK's ResultCallBack.
package com.bbk.cloud.backupsdk.open;

public interface ResultCallBack {
    void onFinish(int code);
}
