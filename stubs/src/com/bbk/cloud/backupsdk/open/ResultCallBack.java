// Stand-in for the cloud backup SDK callback ResultCallBack.
package com.bbk.cloud.backupsdk.open;

public interface ResultCallBack {
    void onFinish(int code);
}
