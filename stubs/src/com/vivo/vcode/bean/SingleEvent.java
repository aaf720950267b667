// Stands for the vivo VCode analytics SDK's single event (com.vivo.vcode.bean.SingleEvent).
package com.vivo.vcode.bean;

import java.util.Map;

public class SingleEvent {
    public final String moduleId;
    public final String eventId;
    public final long time;
    public final long duration;
    public final Map<String, String> params;

    public SingleEvent(String eventId, long time, long duration, Map<String, String> params) {
        this(null, eventId, time, duration, params);
    }

    public SingleEvent(String moduleId, String eventId, long time, long duration, Map<String, String> params) {
        this.moduleId = moduleId;
        this.eventId = eventId;
        this.time = time;
        this.duration = duration;
        this.params = params;
    }
}
