// Stands for the vivo cloud backup SDK's summary of one module's backup data.
package com.bbk.cloud.backupsdk.commondatabean.data;

public class DataSummaryInfo {
    public int moduleId;
    public boolean hasAttachment;
    public int dataCount;
    public long dataSize;
    private DataCompatInfo dataCompatInfo;

    public DataCompatInfo getDataCompatInfo() {
        return dataCompatInfo;
    }

    public static class Builder {
        private final DataSummaryInfo info = new DataSummaryInfo();

        public Builder setModuleId(int moduleId) {
            info.moduleId = moduleId;
            return this;
        }

        public Builder setHasAttachment(boolean hasAttachment) {
            info.hasAttachment = hasAttachment;
            return this;
        }

        public Builder setDataCount(int dataCount) {
            info.dataCount = dataCount;
            return this;
        }

        public Builder setDataSize(long dataSize) {
            info.dataSize = dataSize;
            return this;
        }

        public Builder setDataCompatInfo(DataCompatInfo compatInfo) {
            info.dataCompatInfo = compatInfo;
            return this;
        }

        public DataSummaryInfo build() {
            return info;
        }
    }
}
