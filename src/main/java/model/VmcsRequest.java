/*
 * Only public fields, with no behaviour or checks; callers fill them in directly.
 */
package model;

import vmcs.AppEnv;

/**
 * One request to the VMCS service, as VmcsRequestClient queues and sends it. requestCode keys the
 * pending and sent maps; callback hears the result code and message. A time of -1 means unset.
 */
public class VmcsRequest {
    /**
     * Two requests with the same requestCode would share one entry in the pending and sent maps.
     */
    public long requestCode;
    public int what;
    public String topic;
    public int topicType;
    public String appKey;
    public String appId;
    public String pkgName;
    public int pkgVersion;
    public int appType;
    public int sdkVersion;
    public int userId;
    public int pid;
    public int uid;
    public String vmcsPkg;
    public long clientUpdateTime = -1;
    public long syncSubDetailTime = -1;
    public AppEnv.InitCallback callback;
}
