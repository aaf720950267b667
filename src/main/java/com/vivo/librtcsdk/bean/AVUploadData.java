/*
 * A write-only holder: callers fill each field through its setter, and every field stays null
 * until set; setData keeps the caller's list itself, not a copy.
 */
package com.vivo.librtcsdk.bean;

import java.util.HashMap;
import java.util.List;

/**
 * The body of a media-statistics upload: who sends it and the statistics samples as they came.
 */
public class AVUploadData {
    private String vaid;
    private String connectionId;
    private String bizName;
    private String terminalType;
    /**
     * Each DataBean extends HashMap, so a sample carries any string keys without a fixed schema.
     */
    private List<DataBean> data;

    /** One statistics sample, kept field for field. */
    public static class DataBean extends HashMap<String, Object> {
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }
}
