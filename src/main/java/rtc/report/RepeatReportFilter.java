/*
 * Suppresses a second report of selected event ids within one connection. The filter remembers the
 * last connection id it saw. A different id clears the records and lets that event through. For
 * ids listed in dedupEvents, recordReport stores the connection id after a send, and
 * isRepeatReport returns true while that same id is stored. RtcReporter.sendEvent calls
 * isRepeatReport before posting and recordReport after it.
 */
package rtc.report;

import android.text.TextUtils;

import com.vivo.remoteassistant.utils.LogUtil;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 重复上报拦截器
 * 只拦截 同一个connectionId， 相同eventId
 */
public class RepeatReportFilter {
    private static final String TAG ="RTCVCodeRepeatInterceptor";
    /**
     * Null until the first call with both ids non-empty. Only isRepeatReport updates it.
     */
    public String lastConnectionId;
    /**
     * Maps an event id to the connection id it was last reported under. Only ids in dedupEvents
     * are ever stored.
     */
    public final HashMap<String, String> reportedEvents;
    /**
     * Fixed in the constructor. Ids outside this set are never reported as repeats.
     */
    public final HashSet<String> dedupEvents;

    public RepeatReportFilter() {
        reportedEvents = new HashMap<>();
        dedupEvents = new HashSet<>();
        // 添加需要去重的事件
        dedupEvents.add("10029");
        dedupEvents.add("10030");
    }
    public static class InstanceHolder{
        public static final RepeatReportFilter INSTANCE = new RepeatReportFilter();
        public static RepeatReportFilter getInstance(){
            return INSTANCE;
        }
    }

    public static RepeatReportFilter getInstance(){
        return RepeatReportFilter.InstanceHolder.getInstance();
    }
    /**
     * 清除已记录的事件
     */
    public final void clearRecords() {
        // Clears only the reported map. lastConnectionId and the dedup set stay as they are.
        LogUtil.logDebug(TAG, "clearReportRecord" );
        reportedEvents.clear();
    }

    public final boolean isDedupEvent(String event) {
        if (TextUtils.isEmpty(event)) {
            return false;
        }
        return dedupEvents.contains(event);
    }

    // 检查是否是 重复上报
    public boolean isRepeatReport(String eventId, String connectionId){
        // An empty event or connection id is never a repeat, and does not change lastConnectionId.
        // This is the case for events sent without a connection_id entry.
        if(TextUtils.isEmpty(eventId) || TextUtils.isEmpty(connectionId))
            return false;
        // connectionId 改变，需要重新记录
        if (!connectionId.equals(lastConnectionId)) {
            // The first event seen on a new connection always passes and wipes the records. Trace:
            // A/10029 passes and is recorded, and a second A/10029 is blocked. B/10029 then passes
            // and clears the records, so a later A/10029 passes again.
            LogUtil.logDebug(TAG, "isRepeatReport new connectionId! eventType = " + eventId + ", connectionId = " + connectionId );
            clearRecords();
            lastConnectionId = connectionId;
            return false;
        }
        // 只针对需要去重的上报判重
        if (!isDedupEvent(eventId)) {
            return false;
        }
        // 如果id相同，则表示是重复上报
        if(connectionId.equals(reportedEvents.get(eventId))){
            LogUtil.logDebug(TAG, "isRepeatReport error ! Repeat report eventType = " + eventId + ", connectionId = " + connectionId );
            return true;
        }
        return false;
    }

    /**
     * Does not update lastConnectionId, so recording alone never triggers the connection-change
     * clear.
     */
    public void recordReport(String eventId, String connectionId){
        if(TextUtils.isEmpty(eventId) || TextUtils.isEmpty(connectionId))
        {
            return;
        }
        if(!isDedupEvent(eventId))
            return;
        reportedEvents.put(eventId, connectionId);
    }
}
