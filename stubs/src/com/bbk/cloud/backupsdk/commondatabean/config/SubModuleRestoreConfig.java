// Stands for the vivo cloud backup SDK's restore configuration of one module.
package com.bbk.cloud.backupsdk.commondatabean.config;

public class SubModuleRestoreConfig {
    public int moduleId;
    public int supportCode;
    public String moduleName;

    public static class Builder {
        private final SubModuleRestoreConfig config = new SubModuleRestoreConfig();

        public Builder setModuleId(int moduleId) {
            config.moduleId = moduleId;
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

        public SubModuleRestoreConfig build() {
            return config;
        }
    }
}
