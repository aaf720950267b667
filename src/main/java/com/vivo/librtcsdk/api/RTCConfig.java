/*
 * A single enum constant serves as a process-wide holder for connection identifiers and an upload
 * setting. The fields are public and also have getters and setters, so both paths read and write
 * the same shared values.
 */
package com.vivo.librtcsdk.api;

/**
 * RTC SDK自身配置单例类
 */
public enum RTCConfig {
    /**
     * The JVM creates this one instance when the enum is first used, and it lives for the life of
     * the class.
     */
    INSTANCE;
    /**
     * These three strings stay null until their setters run.
     */
    public String vaid;
    public String connectionId;
    public String connectionCode;
    // 上传策略
    public int uploadTimes = 60;

    RTCConfig() {
    }

    public String getConnectionCode() {
        return this.connectionCode;
    }

    public String getConnectionId() {
        return this.connectionId;
    }

    public int getUploadTimes() {
        return this.uploadTimes;
    }

    public String getVaid() {
        return this.vaid;
    }

    public void setConnectionCode(String connectionCode) {
        this.connectionCode = connectionCode;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public void setUploadTimes(int uploadTimes) {
        this.uploadTimes = uploadTimes;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }
}
