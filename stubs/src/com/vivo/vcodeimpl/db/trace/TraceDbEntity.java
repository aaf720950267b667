// Stands for the VCode SDK's stored trace event: one row of a module's trace table.
package com.vivo.vcodeimpl.db.trace;

import java.util.Map;

public class TraceDbEntity {
    private int id;
    private String moduleId;
    private String eventId;
    private long eventTime;
    private long startTime;
    private int netLimit;
    private String sid;
    private boolean setup;
    private String traceId;
    private Map<String, String> params;
    private Map<String, String> pierceParams;
    private Map<String, String> preParams;
    private long size;
    private String ms;
    private String no;
    private String rid;
    private String versionInfo;
    private int delayTime;
    private int timeExc;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getModuleId() { return moduleId; }
    public void setModuleId(String moduleId) { this.moduleId = moduleId; }
    public String getEventId() { return eventId; }
    public void setEventId(String eventId) { this.eventId = eventId; }
    public long getEventTime() { return eventTime; }
    public void setEventTime(long eventTime) { this.eventTime = eventTime; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public int getNetLimit() { return netLimit; }
    public void setNetLimit(int netLimit) { this.netLimit = netLimit; }
    public String getSid() { return sid; }
    public void setSid(String sid) { this.sid = sid; }
    public boolean isSetup() { return setup; }
    public void setSetup(boolean setup) { this.setup = setup; }
    public String getTraceId() { return traceId; }
    public void setTraceId(String traceId) { this.traceId = traceId; }
    public Map<String, String> getParams() { return params; }
    public void setParams(Map<String, String> params) { this.params = params; }
    public Map<String, String> getPierceParams() { return pierceParams; }
    public void setPierceParams(Map<String, String> pierceParams) { this.pierceParams = pierceParams; }
    public Map<String, String> getPreParams() { return preParams; }
    public void setPreParams(Map<String, String> preParams) { this.preParams = preParams; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public String getMs() { return ms; }
    public void setMs(String ms) { this.ms = ms; }
    public String getNo() { return no; }
    public void setNo(String no) { this.no = no; }
    public String getRid() { return rid; }
    public void setRid(String rid) { this.rid = rid; }
    public String getVersionInfo() { return versionInfo; }
    public void setVersionInfo(String versionInfo) { this.versionInfo = versionInfo; }
    public int getDelayTime() { return delayTime; }
    public void setDelayTime(int delayTime) { this.delayTime = delayTime; }
    /** 1 exempts the row from the 15-day trim. */
    public int getTimeExc() { return timeExc; }
    public void setTimeExc(int timeExc) { this.timeExc = timeExc; }
}
