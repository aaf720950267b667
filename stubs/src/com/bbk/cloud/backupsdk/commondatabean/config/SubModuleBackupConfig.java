// Stand-in for the cloud backup SDK's backup module description.
package com.bbk.cloud.backupsdk.commondatabean.config;

public class SubModuleBackupConfig {
    private int moduleId;
    private String bizTag;
    private String moduleName;
    private int supportCode;
    private String pkgName;

    public static class Builder {
        private final SubModuleBackupConfig c = new SubModuleBackupConfig();
        public Builder setModuleId(int v) { c.moduleId = v; return this; }
        public Builder setBizTag(String v) { c.bizTag = v; return this; }
        public Builder setModuleName(String v) { c.moduleName = v; return this; }
        public Builder setSupportCode(int v) { c.supportCode = v; return this; }
        public Builder setPkgName(String v) { c.pkgName = v; return this; }
        public SubModuleBackupConfig build() { return c; }
    }
}
