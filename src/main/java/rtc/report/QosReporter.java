/*
 * Builds analytics events for error codes, relay-or-P2P mode and batches of QoS samples, and hands
 * them to the Tracker's single-event API. Each public report method fills a small string map and
 * calls reportEvent. reportEvent drops the event on overseas builds when user experience reporting
 * is off, logs it, and posts it with the current time. buildEventId prefixes every event id with
 * AppGlobals.appCode. QosInfo samples are turned into a JSON array in which each field appears
 * under a numeric key instead of its name.
 */
package rtc.report;

import android.os.FtBuild;

import app.device.UserExperienceSettings;
import app.webrtc.AppGlobals;
import com.google.gson.Gson;
import com.vivo.librtcsdk.api.RTCConfig;
import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.remoteassistant.utils.LogUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QosReporter {

    private static final String TAG="VCodeTracker";

    /**
     * Joins the module code and the id with a pipe. For example, an appCode of "X" and id "10017"
     * give "X|10017".
     */
    public static String buildEventId(String eventId){
        return AppGlobals.appCode + "|" + eventId;
    }

    /**
     * The connection id is read from the RTCConfig singleton when the call is made, not passed in
     * by the caller.
     */
    public static void reportErrorCode(int errorCode, String errorDesc){
        HashMap<String, String> params = new HashMap<>(3);
        params.put("connection_id", RTCConfig.INSTANCE.getConnectionId());
        params.put("error_code", String.valueOf(errorCode));
        params.put("error_desc", errorDesc);
        reportEvent(buildEventId("10017"), params);
    }
    public static void reportP2pServer(boolean isP2p){
        HashMap<String, String> params = new HashMap<>(1);
        // true maps to "1" and false to "2". RtcReporter's is_p2p field uses "0" for false
        // instead.
        params.put ("p2p_server", isP2p ? "1" : "2");
        reportEvent(buildEventId("10018"), params);
    }

    public static void reportQos(List<QosInfo> qosList) {
        // A null or empty list reports nothing, not even an empty event.
        if(qosList == null || qosList.size() == 0)
            return;
        HashMap<String, String> params = new HashMap<>(1);
        try {
            // 复制一份列表再序列化
            ArrayList<QosInfo> copyList = new ArrayList<>(qosList);
            // Gson skips null fields by default, so a sample whose setters were never called
            // serialises as {}.
            String arrStr = new Gson().toJson(copyList);
            params.put("ycxz_list", arrStr);
        } catch (Exception e){
            // After a serialisation failure the event is still sent at the next step, but with an
            // empty map and no ycxz_list entry.
            LogUtil.logError(TAG, "reportQos error!", e);
        }
        reportEvent(buildEventId("10019"), params);
        LogUtil.logInfo(TAG, "do real reportQos");
    }

    /**
     * Shared by every report here. The eventId must already carry its prefix, because this method
     * posts it as given.
     */
    public static void reportEvent(String eventId, HashMap<String, String> params) {
        // 检查海外版 与用户体验设置
        if(FtBuild.isOverSeas() && !UserExperienceSettings.isUserExperienceEnabled()){
            return;
        }
        // The full parameter map, including the whole QoS JSON, goes to the info log on every
        // report that passes the gate.
        LogUtil.logInfo(TAG, " report data evevtId: " + eventId + " params: " + params.toString());
        Tracker.onSingleEvent(
                new SingleEvent(
                        AppGlobals.appCode,  //模块ID
                        eventId,  //事件ID
                        System.currentTimeMillis(),  //时间戳（毫秒）
                        1000L,
                        params)  //自定义信息
        );
    }

    /**
     * One QoS sample. Each value is kept as a String and emitted under keys "0" to "6". For
     * example, mMos is written as "1" and isP2P as "6".
     */
    public static class QosInfo {

        @SerializedName("0")
        public String mTime;
        @SerializedName("1")
        public String mMos;
        @SerializedName("2")
        public String mJitter;
        @SerializedName("3")
        public String mLost;
        @SerializedName("4")
        public String mRtt;
        @SerializedName("5")
        public String mDelta;
        /**
         * isP2P has no setter, so it can only be filled by assigning the public field directly.
         */
        @SerializedName("6")
        public String isP2P;

        public void setTime(String value) {
            this.mTime = value;
        }
        public void setMos(String value) {
            this.mMos = value;
        }
        public void setJitter(String value) {
            this.mJitter = value;
        }
        public void setLost(String value) {
            this.mLost = value;
        }
        public void setRtt(String value) {
            this.mRtt = value;
        }
        public void setDelta(String value) {
            this.mDelta = value;
        }

        /**
         * Uses the field names rather than the numeric JSON keys, so log output and the uploaded
         * JSON look different.
         */
        @Override
        public String toString() {
            return "Qos{" +
                    "mTime='" + mTime + '\'' +
                    ", mMos='" + mMos + '\'' +
                    ", mJitter='" + mJitter + '\'' +
                    ", mLost='" + mLost + '\'' +
                    ", mRtt='" + mRtt + '\'' +
                    ", mDelta='" + mDelta + '\'' +
                    ", isP2P='" + isP2P + '\'' +
                    '}';
        }
    }


}
