// Stand-in for the cloud backup SDK's restore module description (support code 1 = can restore).
package com.bbk.cloud.backupsdk.commondatabean.config;

public class SubModuleRestoreConfig {
    private int moduleId;
    private String moduleName;
    private int supportCode;

    public static class Builder {
        private final SubModuleRestoreConfig c = new SubModuleRestoreConfig();
        public Builder setModuleId(int v) { c.moduleId = v; return this; }
        public Builder setModuleName(String v) { c.moduleName = v; return this; }
        public Builder setSupportCode(int v) { c.supportCode = v; return this; }
        public SubModuleRestoreConfig build() { return c; }
    }
}
