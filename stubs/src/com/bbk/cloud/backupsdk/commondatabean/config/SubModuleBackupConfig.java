// Stands for the vivo cloud backup SDK's backup configuration of one module.
package com.bbk.cloud.backupsdk.commondatabean.config;

public class SubModuleBackupConfig {
    public int moduleId;
    public int supportCode;
    public String bizTag;
    public String moduleName;
    public String pkgName;

    public static class Builder {
        private final SubModuleBackupConfig config = new SubModuleBackupConfig();

        public Builder setModuleId(int moduleId) {
            config.moduleId = moduleId;
            return this;
        }

        public Builder setBizTag(String bizTag) {
            config.bizTag = bizTag;
            return this;
        }

        public Builder setModuleName(String moduleName) {
            config.moduleName = moduleName;
            return this;
        }

        public Builder setSupportCode(int supportCode) {
            config.supportCode = supportCode;
            return this;
        }

        public Builder setPkgName(String pkgName) {
            config.pkgName = pkgName;
            return this;
        }

        public SubModuleBackupConfig build() {
            return config;
        }
    }
}
