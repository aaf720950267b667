/*
 * Reports RTC call lifecycle events to the Tracker under module "S811". The singleton holds the
 * package name, device type and context set by init, plus five Stopwatch instances. Report methods
 * stop or read these timers to attach duration_time, but none of them calls start, so an unstarted
 * timer yields 0. Every report goes through sendEvent. sendEvent drops the event on overseas
 * builds with user experience off, skips repeats via RepeatReportFilter, adds the common fields,
 * posts the event, and then records it. Before init runs, package_name is null and device_type
 * stays "1".
 */
package rtc.report;

import android.app.Application;
import android.content.Context;
import android.os.FtBuild;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.device.DeviceTypeUtil;
import app.device.UserExperienceSettings;
import app.AppInfo;
import com.vivo.remoteassistant.utils.LogUtil;
import com.vivo.librtcsdk.SipErrorCode;
import com.vivo.vcode.Tracker;
import com.vivo.vcode.TrackerConfig;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;
import sip.SipErrorInfo;

import java.util.HashMap;

/**
 * RTC事件上报
 */
public class RtcReporter {
    private static final String TAG = "RTCVCode";
    public String packageName;
    public String deviceType = "1"; //1：手机 2：平板
    public Context context;

    //通话开始计时
    public final Stopwatch callTimer = new Stopwatch();
    //连接耗时
    public final Stopwatch connectTimer = new Stopwatch();
    //通话时长
    public final Stopwatch connectionTimer = new Stopwatch();
    //媒体连接时长
    public final Stopwatch mediaTimer = new Stopwatch();
    //P2P模式时长
    public final Stopwatch p2pTimer = new Stopwatch();

    public RtcReporter() {}

    public static class InstanceHolder{
        public static final RtcReporter INSTANCE = new RtcReporter();
        public static RtcReporter getInstance(){
            return INSTANCE;
        }
    }

    public static RtcReporter getInstance(){
        return InstanceHolder.getInstance();
    }

    /**
     * 初始化
     */
    public void init(@NonNull Application application){
        context = application.getApplicationContext();
        packageName = AppInfo.getPackageName();
        deviceType = DeviceTypeUtil.isPad() ? "2" : "1";
        // Registers the tracker component with fixed module information. This must happen before
        // any event is posted.
        TrackerConfig.initByComponent(application, false, new ModuleInfo("S811", "1", "0.0.0.1", "com.vivo.librtcsdk", 1));
    }

    /**
     * 连接超时事件(10002)
     */
    public void onTimeout(String callId) {
        HashMap<String, String> params = new HashMap<>();
        // callId may be null. HashMap stores null values, so the call_id key is still present.
        params.put("call_id", callId);
        sendEvent("10002", params);
    }

    /**
     * 连接中间状态上报事件(10003)
     */
    public void reportStatus(String message, String callId){
        HashMap<String, String> params = new HashMap<>();
        params.put("status_code", message);
        // 上报连接耗时
        if(SipErrorCode.ErrorCodes.SUCCESS.name().equals(message) ){
            params.put("duration_time", "" + connectTimer.stop());
        }
        if(!TextUtils.isEmpty(callId)){
            params.put("call_id", callId);
        }
        sendEvent("10003", params);
    }

    /**
     * 错误上报(10026)
     */
    public void reportErrorWithInfo(String errorCode, String connectionId, SipErrorInfo errorInfo){
        HashMap<String, String> params = new HashMap<>();
        params.put("error_code", errorCode);
        params.put("connection_id", connectionId);
        // A null errorInfo sends only the code and connection id. Empty strings and a sipCode of 0
        // or less are left out.
        if (errorInfo != null) {
            if (!TextUtils.isEmpty(errorInfo.getCallId())) {
                params.put("call_id", errorInfo.getCallId());
            }
            if (errorInfo.getSipCode() > 0) {
                params.put("sip_code", errorInfo.getSipCode() + "");
            }
            if (!TextUtils.isEmpty(errorInfo.getSipReason())) {
                params.put("sip_reason", errorInfo.getSipReason());
            }
            if (!TextUtils.isEmpty(errorInfo.getSipFrom())) {
                params.put("sip_from", errorInfo.getSipFrom());
            }
            if (!TextUtils.isEmpty(errorInfo.getSipTo())) {
                params.put("sip_to", errorInfo.getSipTo());
            }
        }
        sendEvent("10026", params);
    }


    /**
     * 拒绝事件上报(10027)
     */
    public void onReject(String errorCode, String errorMsg, String connectionId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("error_code", errorCode);
        params.put("errorMsg", errorMsg);
        params.put("connection_id", connectionId);
        sendEvent("10027", params);
    }

    /**
     * 开启P2P时长(10031)
     */
    public void reportP2pEnd(String connectionId, boolean isP2p) {
        // Nothing is sent unless p2pTimer was started. The reset afterwards means a second call
        // sends nothing until the timer is started again.
        if (!p2pTimer.isStarted()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("connection_id", connectionId);
        params.put("is_p2p", isP2p ? "1" : "0");
        params.put("duration_time", p2pTimer.stop() + "");
        p2pTimer.reset();
        sendEvent("10031", params);
    }

    /**
     * 断开上报(10006)
     */
    public void reportDisconnect(String callId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("connection_id", callId);
        // duration_time is added only if mediaTimer's stop was called after it started. The timer
        // is then reset, so the next disconnect carries no media duration.
        if (mediaTimer.isEnded()) {
            params.put("duration_time", mediaTimer.getDuration() + "");
            mediaTimer.reset();
        }
        sendEvent("10006", params);
    }


    /**
     * 挂断上报(10005)
     */
    public void onHangup(String callId){
        HashMap<String, String> params = new HashMap<>();
        params.put("connection_id", callId);
        // Returns 0 if connectionTimer never started. The timer is not reset, so repeated hangups
        // all measure from the same start.
        params.put("duration_time", "" + connectionTimer.stop());
        sendEvent("10005", params);
    }

    /**
     * 上报通话信息事件
     */
    public void reportCallInfo(String eventId, String connectionId, String callId, String sipFrom, String sipTo){
        HashMap<String, String> params = new HashMap<>();
        params.put("connection_id", connectionId);
        params.put("call_id", callId);
        params.put("sip_from", sipFrom);
        params.put("sip_to", sipTo);
        sendEvent(eventId, params);
    }

    /**
     * 上报通话时长(10014)
     */
    public void reportCallEnd(String connectionId, String callId, String sipFrom, String sipTo)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("connection_id", connectionId);
        params.put("call_id", callId);
        params.put("sip_from", sipFrom);
        params.put("sip_to", sipTo);
        // Same stop semantics as onHangup: no reset, and 0 when callTimer was never started.
        params.put("duration_time", callTimer.stop() + "");
        sendEvent("10014", params);
    }


    public void reportEvent(String eventId){
        // With no connection_id, the repeat filter neither blocks nor records these events.
        sendEvent(eventId, new HashMap<>());
    }

    /**
     * A SIP message of the call set-up (10015 ACK sent, 10016 ACK received) with its start line,
     * Call-ID and CSeq number.
     */
    public void reportSipEvent(String eventId, String connectionId, String startLine, String callId, String cseq){
        HashMap<String, String> params = new HashMap<>();
        params.put("connection_id", connectionId);
        params.put("start_line", startLine);
        params.put("call_id", callId);
        params.put("cseq", cseq);
        sendEvent(eventId, params);
    }

    public void reportEventWithConnection(String eventId, String callId){
        HashMap<String, String> params = new HashMap<>();
        params.put("connection_id", callId);
        sendEvent(eventId, params);
    }

    /**
     * The caller's map is changed in place, because the common fields are added to it.
     */
    public final void sendEvent(final String event, HashMap<String, String> params){
        // 检查海外版 与用户体验设置
        if(FtBuild.isOverSeas() && !UserExperienceSettings.isUserExperienceEnabled()){
            return;
        }
        if (null == params) {
            params = new HashMap<>();
        }
        // A missing key gives null, which the filter treats as never repeated.
        String connectionId = params.get("connection_id");
        // 检查是否是 重复上报
        if(RepeatReportFilter.getInstance().isRepeatReport(event,connectionId)){
            return;
        }
        String eventType = buildEventType(event);

        // The common fields are added after the repeat check, so a caller-supplied value under any
        // of these keys is overwritten.
        params.put("package_name", packageName);
        params.put("device_type", deviceType);
        params.put("sdk_version", "0.0.9.1");
        params.put("commit_id", "bd7f48ab96732d07a59e89f37eb2e75f15f2e5eb");
        LogUtil.logInfo(TAG, "reportEvent eventType: " + eventType);
        // The wall-clock timestamp is taken at send time. After posting, the unprefixed event id
        // and connection id are recorded so a later duplicate can be blocked.
        Tracker.onSingleEvent(
                new SingleEvent(
                        "S811",  //模块ID
                        eventType,  //事件ID
                        System.currentTimeMillis(),  //时间戳（毫秒）
                        1000L,
                        params)  //自定义信息
        );
        // 上报成功记录一次
        RepeatReportFilter.getInstance().recordReport(event,connectionId);
    }



    /**
     * For example, "10003" becomes "S811|10003". The repeat filter only ever sees the unprefixed
     * id.
     */
    public final String buildEventType(String event) {
        return "S811" + "|" + event;
    }
}
