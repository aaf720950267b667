// Stand-in for the cloud backup SDK's per-module data summary.
package com.bbk.cloud.backupsdk.commondatabean.data;

public class DataSummaryInfo {
    private int moduleId;
    private boolean hasAttachment;
    private int dataCount;
    private long dataSize;
    private DataCompatInfo dataCompatInfo;

    public DataCompatInfo getDataCompatInfo() { return dataCompatInfo; }

    public static class Builder {
        private final DataSummaryInfo info = new DataSummaryInfo();
        public Builder setModuleId(int v) { info.moduleId = v; return this; }
        public Builder setHasAttachment(boolean v) { info.hasAttachment = v; return this; }
        public Builder setDataCount(int v) { info.dataCount = v; return this; }
        public Builder setDataSize(long v) { info.dataSize = v; return this; }
        public Builder setDataCompatInfo(DataCompatInfo v) { info.dataCompatInfo = v; return this; }
        public DataSummaryInfo build() { return info; }
    }
}
