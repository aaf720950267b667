// Stand-in for the cloud backup SDK's data version record: the version that wrote it and the oldest reader that may restore it.
package com.bbk.cloud.backupsdk.commondatabean.data;

public class DataCompatInfo {
    private int resolveVersion;
    private int minRsvVerWhenRestore;

    public int getMinRsvVerWhenRestore() { return minRsvVerWhenRestore; }

    public static class Builder {
        private final DataCompatInfo info = new DataCompatInfo();
        public Builder setResolveVersion(int v) { info.resolveVersion = v; return this; }
        public Builder setMinRsvVerWhenRestore(int v) { info.minRsvVerWhenRestore = v; return this; }
        public DataCompatInfo build() { return info; }
    }
}
