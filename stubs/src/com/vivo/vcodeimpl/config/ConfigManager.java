// Stands for the VCode SDK's configuration store (fetched from its server there): module configs as set here.
package com.vivo.vcodeimpl.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final Map<String, ModuleConfig> configs = new ConcurrentHashMap<>();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void putModuleConfig(String moduleId, ModuleConfig config) {
        configs.put(moduleId, config);
    }

    public ModuleConfig getModuleConfig(String moduleId) {
        return configs.get(moduleId);
    }
}
