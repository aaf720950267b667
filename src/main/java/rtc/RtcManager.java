package rtc;

import android.app.Application;
import android.hardware.display.VirtualDisplay;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.librtcsdk.RTCImpl;
import com.vivo.librtcsdk.api.MediaConfig;
import com.vivo.librtcsdk.api.RTCConfig;
import com.vivo.librtcsdk.api.RtcSurfaceView;
import com.vivo.librtcsdk.api.SipConnectionState;

import java.util.ArrayList;
import java.util.List;
import sip.SipConnectCallback;

import com.vivo.remoteassistant.utils.LogUtil;
import rtc.report.MainThreadReportListener;
import rtc.report.RtcReporter;

/**
 * @description: RTCImpl translate
 */
public class RtcManager {
    /**
     * Static facade over RTCImpl.INSTANCE. Each method logs under this tag and forwards the call;
     * some also record report events first.
     */
    public static String tag = "RTCSDK";
    public static List<VirtualDisplay> virtualDisplays = new ArrayList<>();
    public static boolean initialized = false;

    public static void changeCaptureFormat(int width, int height, int fps) {
        LogUtil.logDebug(tag, "changeCaptureFormat");
        RTCImpl.INSTANCE.changeCaptureFormat(width, height, fps);
    }

    public static void deInit() {
        LogUtil.logDebug(tag, "deInit");
        RTCImpl.INSTANCE.deInit();
    }

    public static boolean isAudioEnabled() {
        boolean z = RTCImpl.INSTANCE.getAudioEnabled();
        LogUtil.logDebug(tag, "getAudioEnabled:" + z);
        return z;
    }

    public static SipConnectionState getSipConnectionState() {
        return RTCImpl.INSTANCE.getSipConnectionState();
    }

    /**
     * Synchronized so concurrent callers run RTCImpl.init one at a time. The other methods here
     * are not synchronized.
     */
    public static synchronized void init(Application app) {
        RTCImpl.INSTANCE.init(app);
    }

    public static void releaseCapture() {
        LogUtil.logDebug(tag, "relaseCapture");
        RTCImpl.INSTANCE.releaseCapture();
    }

    public static void requestKeyFrame() {
        LogUtil.logDebug(tag, "requestKeyFrame");
        RTCImpl.INSTANCE.requestKeyFrame();
    }

    public static void setAudioEnabled(boolean enable) {
        LogUtil.logDebug(tag, "setAudioEnabled enable = " + enable);
        RTCImpl.INSTANCE.setAudioEnabled(enable);
    }

    /**
     * mediaConfig must not be null, but either surface view may be null.
     */
    public static void setWebrtc(@NonNull MediaConfig mediaConfig, @Nullable RtcSurfaceView localSurfaceView, @Nullable RtcSurfaceView remoteSurfaceView, boolean fromServer) {
        LogUtil.logDebug(tag,"setWebrtc");
        RTCImpl.INSTANCE.setWebrtc(mediaConfig, localSurfaceView, remoteSurfaceView, fromServer);
    }

    /**
     * The accept event is reported before RTCImpl.accept runs, so it is recorded even if accept
     * throws.
     */
    public static void sipAccept() {
        LogUtil.logDebug(tag,"sipAccept");
        // Both reports use the current connection code from RTCConfig.
        RtcReporter.getInstance().reportEventWithConnection("10012", RTCConfig.INSTANCE.getConnectionCode());
        MainThreadReportListener.getInstance().reportAccept(RTCConfig.INSTANCE.getConnectionCode());
        RTCImpl.INSTANCE.accept();
    }

    public static void sipCancelCall(int reasonCode) {
        LogUtil.logDebug(tag, "sipCancelCall reasonCode = " + reasonCode);
        RTCImpl.INSTANCE.cancelCall(reasonCode);
    }

    public static void sipRegister(SipAccountConfig sipAccountConfig) {
        LogUtil.logInfo(tag, "sipRegister TIMESTAMP:1737602028043,COMMIT_ID:bd7f48ab96732d07a59e89f37eb2e75f15f2e5eb");
        // Event 10001 is reported and connectTimer is started before registering, so the timer
        // covers the whole registration call.
        RtcReporter.getInstance().reportEvent("10001");
        RtcReporter.getInstance().connectTimer.start();
        RTCImpl.INSTANCE.sipRegister(sipAccountConfig);
    }

    public static void sipRegisterCallback(SipConnectCallback sipCallback) {
        LogUtil.logDebug(tag, "sipRegisterCallback");
        RTCImpl.INSTANCE.setSipCallBack(sipCallback);
    }

    public static void sipStartInvite(SipAccountConfig sipAccountConfig) {
        LogUtil.logDebug(tag, "sipStartInvite sipCallConfig");
        // callTimer and p2pTimer start before invite, so both measure from the moment the invite
        // is issued.
        RtcReporter.getInstance().reportEventWithConnection("10004", RTCConfig.INSTANCE.getConnectionCode());
        RtcReporter.getInstance().callTimer.start();
        RtcReporter.getInstance().p2pTimer.start();
        RTCImpl.INSTANCE.invite(sipAccountConfig);
    }

    public static void sipUnRegister() {
        LogUtil.logDebug(tag, "sipUnRegister");
        RTCImpl.INSTANCE.sipUnregister();
    }

    public static void startVideoSource() {
        LogUtil.logDebug(tag, "startVideoSource");
        RTCImpl.INSTANCE.startVideoSource();
    }
    public static void unSetWebrtc() {
        LogUtil.logDebug(tag,"unSetWebrtc");
        RTCImpl.INSTANCE.unSetWebrtc();
    }

    /**
     * Either view may be null, and the call is forwarded unchanged.
     */
    public static void updateSurfaceView(@Nullable RtcSurfaceView localSurfaceView, @Nullable RtcSurfaceView remoteSurfaceView) {
        LogUtil.logDebug(tag, "updateSurfaceView localSurfaceView = " + localSurfaceView + ", remoteSurfaceView = " + remoteSurfaceView);
        RTCImpl.INSTANCE.updateSurfaceView(localSurfaceView, remoteSurfaceView);
    }

    public static void webrtcRegisterCallback(WebrtcCallback webrtcCallback) {
        LogUtil.logDebug(tag, "webrtcRegisterCallback");
        RTCImpl.INSTANCE.setWebrtcCallBack(webrtcCallback);
    }
}
