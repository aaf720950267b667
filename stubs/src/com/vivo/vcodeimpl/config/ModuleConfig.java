// Stands for the VCode SDK's per-module configuration: storage and upload settings, per-event upload types.
package com.vivo.vcodeimpl.config;

import java.util.HashMap;
import java.util.Map;

public class ModuleConfig {
    private final Settings settings;
    private final Map<String, EventConfig> events = new HashMap<>();

    public ModuleConfig(int maxStorageCount, int uploadBatchSize) {
        settings = new Settings(maxStorageCount, uploadBatchSize);
    }

    public Settings getSettings() {
        return settings;
    }

    public void putEventConfig(String eventId, int uploadType) {
        events.put(eventId, new EventConfig(uploadType));
    }

    public EventConfig getEventConfig(String eventId) {
        return events.get(eventId);
    }

    public static class Settings {
        private final int maxStorageCount;
        private final int uploadBatchSize;

        Settings(int maxStorageCount, int uploadBatchSize) {
            this.maxStorageCount = maxStorageCount;
            this.uploadBatchSize = uploadBatchSize;
        }

        public int getMaxStorageCount() {
            return maxStorageCount;
        }

        public int getUploadBatchSize() {
            return uploadBatchSize;
        }
    }

    /** Upload type 0 uploads at once; above 0 the event waits for a later batch. */
    public static class EventConfig {
        private final int uploadType;

        EventConfig(int uploadType) {
            this.uploadType = uploadType;
        }

        public int getUploadType() {
            return uploadType;
        }
    }
}
