// Stands for the vivo cloud backup SDK's data version info (restoring needs the resolve version).
package com.bbk.cloud.backupsdk.commondatabean.data;

public class DataCompatInfo {
    private int resolveVersion;

    public int getMinRsvVerWhenRestore() {
        return resolveVersion;
    }

    public static class Builder {
        private final DataCompatInfo info = new DataCompatInfo();

        public Builder setResolveVersion(int version) {
            info.resolveVersion = version;
            return this;
        }

        public DataCompatInfo build() {
            return info;
        }
    }
}
