/*
 * Bridges a SIP signaling client and a WebRTC client for one call at a time, as a process-wide
 * singleton. Outgoing and incoming SDP is built by merging the local session description with the
 * gathered ICE candidates, and remote SDP is split back into a description plus candidates that
 * are fed to the peer connection. SignalingClient callbacks update mSipConnectionState and are
 * forwarded to the SipConnectCallback, while WebRTC callbacks go to the WebrtcCallback and to the
 * reporters. A HandlerThread created by init turns bursts of ICE changes into throttled re-INVITEs
 * and uploads connection stats over HTTP off the caller's thread. Callers must run init, then
 * sipRegister and wait for a successful onOpenReply, and then setWebrtc before invite or accept,
 * because those paths use webrtcClient, peerConnectionClient and mSignalingClient without further
 * checks.
 */
package com.vivo.librtcsdk;

import android.app.Application;
import android.gov.nist.javax.sip.message.SIPResponse;
import android.javax.sip.message.Request;
import android.javax.sip.message.Response;
import android.os.FtBuild;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.vivo.librtcsdk.api.MediaConfig;
import com.vivo.librtcsdk.api.RTCConfig;
import com.vivo.librtcsdk.api.RtcSurfaceView;
import com.vivo.librtcsdk.api.SipConnectionState;
import com.vivo.librtcsdk.bean.AVUploadData;
import com.vivo.librtcsdk.sollatia.MySipException;
import com.vivo.librtcsdk.siphelper.sipInterface.IRCDeviceListener;
import com.vivo.librtcsdk.siphelper.siphandler.SignalingClient;
import com.vivo.librtcsdk.webrtchelper.PeerConnectionClient;
import com.vivo.librtcsdk.webrtchelper.WebrtcClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.vivo.CustomWebRtcCallBack;
import org.webrtc.vivo.CustomWebRtcCallBackManager;

import app.AppInfo;
import app.webrtc.AppGlobals;
import app.webrtc.RtcUtils;
import com.vivo.remoteassistant.utils.LogUtil;
import rtc.report.MainThreadReportListener;
import rtc.report.RtcReporter;
import rtc.SipAccountConfig;
import sip.SipConnectCallback;
import rtc.WebrtcCallback;
import sip.SipMessageUtils;

/**
 * The single constant INSTANCE makes this a singleton that acts as its own listener for signaling,
 * call, WebRTC and custom decode callbacks. Every event therefore reads and writes the same shared
 * fields below, whichever thread delivers it.
 */
public enum RTCImpl implements SignalingClient.SignalingClientListener,
        SignalingClient.SignalingCallListener,
        WebrtcClient.WebrtcCallback,
        CustomWebRtcCallBack {
    INSTANCE;
    public static final String TAG = "RTCImpl";
    public static volatile RTCImpl mRTCImpl = null;
    public SignalingClient mSignalingClient;
    /**
     * Set to true only by onOpenReply on SUCCESS. invite refuses to build an offer until it is
     * true.
     */
    public Boolean isRegisterSuccess = false;
    /**
     * Replaced by sipRegister with the registration settings, including user name and password.
     * invite reads pref_sip_user from it, and reInvite falls back to it, adding signaling-sdp,
     * when this side answered the call. deInit clears it.
     */
    public HashMap<String, Object> localConfigMap = new HashMap<>();
    /**
     * Filled by invite with the outgoing call settings. A non-empty map marks this side as the
     * caller, so reInvite sends this map first.
     */
    public HashMap<String, Object> remoteConfigMap = new HashMap<>();
    public WebrtcClient webrtcClient;
    public PeerConnectionClient peerConnectionClient;
    /**
     * Set to true when an INVITE arrives on an established call. The ACK handler then ignores ACKs
     * until a later INVITE that arrives outside a connected state sets it back to false.
     */
    public boolean isReinvite = false;
    /**
     * Identifies the current call in every SignalingClient request. invite sets it from
     * generateId, and onCallArrivedEvent sets it from the incoming job id for a new call but
     * leaves it unchanged for a re-INVITE.
     */
    public String mJobId;

    public WebrtcCallback iWebrtcCallBack;
    public String mUploadAVLogUrl;
    public OkHttpClient okHttpClient;

    /**
     * Time in milliseconds of the last highFrequence call that was not throttled. It starts at 0,
     * so the first call is never throttled.
     */
    public static long sLastClickTime;
    /**
     * True until the first ICE change of a gathering round schedules ICE_CANDIATE_FINISH.
     * finishGatherCandidate sets it back to true to start the next round.
     */
    public static boolean sFirstGetCandidate = true;
    /**
     * What-codes for iceHandler messages. handleMessage in init dispatches on these three values.
     */
    public final int ICE_CANDIATE_UPDATE = 100;
    public final int UPLOAD_AV_LOG = 101;
    public final int ICE_CANDIATE_FINISH = 102;
    /**
     * The offer text from the latest onCallArrivedEvent, which accept() later applies and answers.
     */
    public String remoteSdp;
    public static String MULTIMEDIA_QOS_URL = "https://av-stat-upload-prd.example/av/stat/upload/pcrc";
    /**
     * Created by init. Until then both stay null, so onWCIceChanged and onPeerConnectionStatsReady
     * silently do nothing.
     */
    public HandlerThread iceHandlerThread;
    public Handler iceHandler;

    /**
     * Starts at PENDING and is changed only through setSipConnectionState by the signaling and ICE
     * callbacks. accept, reInvite and the arrival handlers branch on its SIGNALING_CONNECTED and
     * SIPANDMEDIA_CONNECTED values.
     */
    public SipConnectionState mSipConnectionState = SipConnectionState.PENDING;
    public SipConnectCallback mSipCallBack;

    RTCImpl() {
        // One OkHttpClient is kept for the lifetime of the singleton and reused by every
        // uploadAVLog call.
        okHttpClient = new OkHttpClient();
    }

    @Override
    public SignalingClient.SignalingCallListener getConnectionByJobId(String id) {
        // Returns this instance whatever the id is, so call events for every job are routed to the
        // handlers below.
        return RTCImpl.this;
    }

    /**
     * 判断是否在intervalTime内被高频调用
     * true:高频执行
     * false:执行过一次或执行间隔较长
     */
    public static boolean highFrequence(int intervalTime) {
        // A call is throttled only when it comes a positive number of milliseconds under
        // intervalTime after the last accepted call. Throttled calls do not move sLastClickTime,
        // so the window is measured from the accepted call. For example, with 2000 and an accepted
        // call at 10000, a call at 11500 (diff 1500) returns true and a call at 12100 (diff 2100)
        // returns false and records 12100.
        long curClickTime = System.currentTimeMillis();
        long diff = curClickTime - sLastClickTime;
        // A diff of zero or less, from a call in the same millisecond or a clock set backwards, is
        // not treated as high frequency, and the timestamp is reset.
        if (0 < diff && diff < intervalTime) {
            LogUtil.logWarning(TAG, "highFrequence 高频执行，" + diff);
            return true;
        }
        sLastClickTime = curClickTime;
        return false;
    }

    /**
     * Runs on iceHandlerThread when ICE_CANDIATE_FINISH fires. Resetting the flag first lets the
     * next onWCIceChanged start a new 500 ms finish timer.
     */
    public void finishGatherCandidate() {
        sFirstGetCandidate = true;
        if (webrtcClient != null) {
            LogUtil.logDebug(TAG, "finishGatherCandidate ");
            webrtcClient.finishCandidateGathering();
        }
    }

    /**
     * Sends an already built local SDP as the answer, tagged with is_reinvite. The re-INVITE
     * branch of onCallArrivedEvent uses it, so no new answer is created here.
     */
    public final void accept(String data, boolean isReinvite) {
        if (mSignalingClient == null) {
            LogUtil.logWarning(TAG, "ignore illegal state to accept acksdp,check your code:" + mSipConnectionState);
            return;
        }
        HashMap<String, Object> configMap = new HashMap<>();
        configMap.put("is_reinvite", isReinvite);
        // A null SDP is only logged. The accept still goes out without a signaling-sdp entry.
        if (data != null) {
            configMap.put("signaling-sdp", data);
        } else {
            LogUtil.logError(TAG, "local sdp got null!");
        }
        mSignalingClient.accept(mJobId, configMap);
    }

    /**
     * Answers the first incoming INVITE using the offer saved in remoteSdp by onCallArrivedEvent.
     * Because it uses peerConnectionClient and webrtcClient directly, setWebrtc must have run
     * first. A null remoteSdp is only logged before it is passed on to extraction.
     */
    public void accept() {
        if (remoteSdp == null) {
            LogUtil.logInfo(TAG, "remoteSdp is null");
        }
        if (mSignalingClient == null) {
            LogUtil.logWarning(TAG, "ignore illegal state to accept,check your code:" + mSipConnectionState);
            return;
        }
        // The offer carries its candidates inline. They are split out so the bare description is
        // applied first and each candidate is then added on its own.
        Pair<SessionDescription, List<IceCandidate>> pair = RtcUtils.extractCandidates(remoteSdp, SessionDescription.Type.OFFER);
        peerConnectionClient.setRemoteDescription(pair.first);
        if (pair.second.size() != 0) {
            Iterator<IceCandidate> it = pair.second.iterator();
            while (it.hasNext()) {
                peerConnectionClient.addRemoteIceCandidate(it.next());
            }
        } else {
            LogUtil.logWarning(TAG, "remote ice candidate is null!");
        }

        // Builds the local answer together with the local candidates gathered so far, then merges
        // them into one SDP string for the signaling layer.
        Pair<SessionDescription, List<IceCandidate>> sdpCandidate = webrtcClient.createAnswerWithIce(2000);
        String sSDP = null;
        if (sdpCandidate != null && sdpCandidate.first != null) {
            sSDP = RtcUtils.mergeCandidates(sdpCandidate.first, sdpCandidate.second);
        } else {
            LogUtil.logError(TAG, "createAnswer fail.");
        }
        HashMap<String, Object> configMap = new HashMap<>();
        // If the answer could not be built, the accept is still sent, only without signaling-sdp.
        if (!TextUtils.isEmpty(sSDP)) {
            configMap.put("signaling-sdp", sSDP);
        } else {
            LogUtil.logError(TAG, "local sdp got null!");
        }
        // mSignalingClient is checked a second time because it can be cleared by deInit or
        // sipUnregister while the answer is being built.
        if (mSignalingClient != null) {
            mSignalingClient.accept(mJobId, configMap);
        } else {
            LogUtil.logWarning(TAG, "accept call when mSignalingClient is null");
        }
    }

    /**
     * Cancels the current job with a SIP status code. The reason text comes from the SIP stack's
     * standard phrase table; for example, 486 gives its standard busy phrase.
     */
    public void cancelCall(int code) {
        if (mSignalingClient == null) {
            LogUtil.logWarning(TAG, "ignore illegal state to cancelcall,check your code:" + mSipConnectionState);
            return;
        }
        String reason = SIPResponse.getReasonPhrase(code);
        mSignalingClient.cancel(mJobId, code, reason);
    }

    public void changeCaptureFormat(int width, int height, int framerate) {
        // Needs webrtcClient, which exists only after init.
        webrtcClient.changeCaptureFormat(width, height, framerate);
    }

    /**
     * Tears down signaling and media together. The signaling client is closed before the reference
     * is dropped, and both config maps are emptied so a later reInvite finds neither caller nor
     * callee settings.
     */
    public void deInit() {
        LogUtil.logError(TAG, "deInit");
        if (this.mSignalingClient != null) {
            this.mSignalingClient.close();
            this.mSignalingClient = null;
        }
        localConfigMap.clear();
        remoteConfigMap.clear();
        if (webrtcClient != null) webrtcClient.deInit();
        webrtcClient = null;
        peerConnectionClient = null;
    }

    /**
     * With no peer connection client, it reports audio as enabled (true) rather than failing.
     */
    public boolean getAudioEnabled() {
        if (!isPeerClientAvailable()) {
            LogUtil.logError(TAG, "peerConnectionClient is null.");
            return true;
        }
        return peerConnectionClient.isAudioEnabled();
    }

    /**
     * Reports "CLOSED" when no WebRTC client exists; otherwise it returns the client's own state
     * string.
     */
    public String getDataChannelState() {
        String state = "CLOSED";
        if (webrtcClient != null) {
            state = webrtcClient.getDataChannelState();
            LogUtil.logInfo(TAG, "datachannel state =" + state);
            return state;
        }
        LogUtil.logInfo(TAG, "datachannel state =closed");
        return state;
    }

    public SipConnectionState getSipConnectionState() {
        return mSipConnectionState;
    }

    /**
     * As with audio, a missing peer connection client is reported as video enabled.
     */
    public boolean getVideoEnabled() {
        if (!isPeerClientAvailable()) {
            LogUtil.logError(TAG, "peerConnectionClient is null.");
            return true;
        }
        return peerConnectionClient.isVideoEnabled();
    }

    /**
     * Must run before any other call. It sets the global application context, registers this
     * instance as the WebRTC and custom callback listener, and starts the background thread used
     * for ICE re-INVITEs and stats uploads.
     */
    public void init(Application application) {
        AppGlobals.context = application.getApplicationContext();
        RtcReporter.getInstance().init(application);
        webrtcClient = WebrtcClient.getInstance();
        webrtcClient.setEventListener(this);
        CustomWebRtcCallBackManager.getInstance().setCustomWebRtcCallBack(this);
        iceHandlerThread = new HandlerThread("iceHandlerThread");
        iceHandlerThread.start();
        // The handler runs on iceHandlerThread's looper, so reInvite, finishGatherCandidate and
        // the blocking HTTP upload never run on the thread that raised the event.
        iceHandler = new Handler(iceHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Fires 2000 ms after a non-throttled ICE change. It reports the event, then
                    // re-INVITEs with all candidates gathered so far.
                    case ICE_CANDIATE_UPDATE:
                        RtcReporter.getInstance().reportStatus("ICE_CANDIDATE", RTCConfig.INSTANCE.getConnectionCode());
                        MainThreadReportListener.getInstance().onIceCandidate(RTCConfig.INSTANCE.getConnectionCode());
                        reInvite();
                        break;
                    // msg.obj holds the stats JSON string posted by onPeerConnectionStatsReady.
                    case UPLOAD_AV_LOG:
                        uploadAVLog((String) msg.obj);
                        break;
                    // Fires 500 ms after the first ICE change of a round. It reports the event and
                    // asks WebRTC to finish gathering.
                    case ICE_CANDIATE_FINISH:
                        RtcReporter.getInstance().reportStatus("ICE_CANDIDATE", RTCConfig.INSTANCE.getConnectionCode());
                        MainThreadReportListener.getInstance().onIceCandidate(RTCConfig.INSTANCE.getConnectionCode());
                        finishGatherCandidate();
                        break;
                }
            }
        };
    }

    /**
     * Places an outgoing call, but only after a successful registration. Otherwise it only logs.
     * Any exception raised while building the offer or sending the call is caught and only
     * printed.
     */
    public void invite(SipAccountConfig sipAccountConfig) {
        if (isRegisterSuccess) {
            try {
                LogUtil.logInfo(TAG, "the invite method is excuting code.");
                HashMap<String, Object> configMap = new HashMap<>(10);
                // The user name comes from the registration settings, not from sipAccountConfig.
                String username = (String) this.localConfigMap.getOrDefault("pref_sip_user", null);
                if (!TextUtils.isEmpty(username)) {
                    configMap.put("pref_sip_user", username);
                } else {
                    LogUtil.logError(TAG, "username is null.");
                }
                configMap.put("signaling-secure", false);
                configMap.put("pref_proxy_domain", sipAccountConfig.getSipDomain());
                configMap.put("pref_domain_proxy", sipAccountConfig.getSipDomainProxy());
                configMap.put("pref_transport_type",
                        sipAccountConfig.getSipTransport());
                configMap.put("username", "sip:" + sipAccountConfig.getSipUserName() + "@" + sipAccountConfig.getSipDomain());
                // The map is stored before the offer exists, which makes reInvite treat this side
                // as the caller from now on. signaling-sdp is added to this same map object below.
                this.remoteConfigMap = configMap;
                // Builds the offer plus local candidates and merges them into one SDP string. An
                // empty merge result is logged but the call is still placed.
                Pair<SessionDescription, List<IceCandidate>> sdpCandidate = webrtcClient.createOfferWithIce(2000);
                if (sdpCandidate != null && sdpCandidate.first != null) {
                    String sSDP = RtcUtils.mergeCandidates(sdpCandidate.first, sdpCandidate.second);
                    if (!TextUtils.isEmpty(sSDP)) {
                        configMap.put("signaling-sdp", sSDP);
                    } else {
                        LogUtil.logError(TAG, "sSDP is null.");
                    }
                    // A fresh job id is taken from the current time just before the call is sent.
                    mJobId = generateId();
                    LogUtil.logDebug(TAG, "start invite request");
                    mSignalingClient.call(mJobId, configMap);
                } else {
                    LogUtil.logInfo(TAG, "sdp got null!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.logError(TAG, "Please register first !!!");
        }
    }

    /**
     * Lazily copies the peer connection client from webrtcClient, so methods that use it work even
     * if setWebrtc's cached value was cleared.
     */
    public final boolean isPeerClientAvailable() {
        if (peerConnectionClient == null) {
            peerConnectionClient = webrtcClient.getPeerConnectionClient();
        }
        return peerConnectionClient != null;
    }

    public boolean isWebrtcInit() {
        return webrtcClient.isPeerConnectionCreated();
    }

    /**
     * Handles an incoming INVITE. While signaling or media is already connected it is treated as a
     * re-INVITE and answered at once. Otherwise it starts a new call and waits for the application
     * to call accept().
     */
    @Override
    public void onCallArrivedEvent(String jobId, String peer, String message,
                                   HashMap<String, String> customHeaders) {
        LogUtil.logDebug(TAG, "SipSignalingClient.SignalingClientListener onCallArrivedEvent() called with: jobId = [" +
                jobId + "], peer = [" + peer + "], customHeaders = [" + customHeaders + "]");
        // Saved even for re-INVITEs, so remoteSdp always holds the most recent offer.
        this.remoteSdp = message;
        Pair<SessionDescription, List<IceCandidate>> pair = RtcUtils.extractCandidates(message, SessionDescription.Type.OFFER);
        LogUtil.logDebug(TAG, "onCallArrivedEvent get remote ice:" + pair.second);
        if ((mSipConnectionState == SipConnectionState.SIPANDMEDIA_CONNECTED) || (mSipConnectionState == SipConnectionState.SIGNALING_CONNECTED)) {
            // re-invite
            LogUtil.logDebug(TAG, "SipSignalingClient.SignalingClientListener  re-invite accept it. mJobId:" + mJobId + " jobId:" + jobId);
            if (peerConnectionClient != null) {
                // Old remote candidates are dropped before the new offer and its candidates are
                // applied, so stale addresses from the previous negotiation do not stay in use.
                peerConnectionClient.clearRemoteCandidates();
                peerConnectionClient.setRemoteDescription(pair.first);
                if (pair.second.size() != 0) {
                    Iterator<IceCandidate> it = pair.second.iterator();
                    while (it.hasNext()) {
                        peerConnectionClient.addRemoteIceCandidate(it.next());
                    }
                } else {
                    LogUtil.logWarning(TAG, "remote ice candidate is null!");
                }
            }
            if (webrtcClient != null) {
                // The answer reuses the current local SDP and every gathered candidate rather than
                // creating a new answer.
                String sSDP = RtcUtils.mergeCandidates(webrtcClient.getLocalSdp(), webrtcClient.getIceCandidates());
                accept(sSDP, true);
            }
            isReinvite = true;
        } else {
            // New call: state moves to CONNECTING and the incoming job id becomes the current one
            // before the application is told, so its accept() answers the right job.
            setSipConnectionState(SipConnectionState.CONNECTING);
            this.mJobId = jobId;
            if (mSipCallBack != null) {
                mSipCallBack.onCallArrivedEvent(peer, message, customHeaders);
            }
            isReinvite = false;
        }
    }

    @Override
    public void onCallErrorEvent(String jobId, SipErrorCode.ErrorCodes error, String message) {
        LogUtil.logDebug(TAG, "SipSignalingClient.SignalingClientCallListener onCallErrorEvent() called with: jobId = [" +
                jobId + "], status = [" + error + "], text = [" + message + "]");
        // Any call error ends the call state before the application is notified.
        setSipConnectionState(SipConnectionState.DISCONNECTED);
        if (mSipCallBack != null) {
            mSipCallBack.onCallErrorEvent(error, message);
        }
    }

    @Override
    public void onCallIncomingCanceledEvent(String jobId, int code, String reason) {
        // Only forwarded; the connection state is left unchanged here.
        LogUtil.logDebug(TAG, "onCallIncomingCanceledEvent, code:" + code + ",reason:" + reason);
        if (mSipCallBack != null) {
            mSipCallBack.onCallIncomingCanceledEvent(code, reason);
        }
    }

    /**
     * Handles the ACK for an answered INVITE.
     */
    @Override
    public void onCallIncomingConnectedEvent(String jobId, HashMap<String, Object> extraSipMsgMap) {
        LogUtil.logDebug(TAG, "SipSignalingClient.SignalingClientCallListener onCallIncomingConnectedEvent() called with: jobId = [" +
                jobId + "]");
        // ACKs for a re-INVITE answer are swallowed, so the application sees only the first
        // connection.
        if (isReinvite == true) {
            LogUtil.logDebug(TAG, "SipSignalingClient.SignalingClientCallListener re-invite ack,ignore");
            return;
        }
        // An ACK that arrives after ICE has already connected must not downgrade
        // SIPANDMEDIA_CONNECTED.
        if (mSipConnectionState != SipConnectionState.SIPANDMEDIA_CONNECTED) {
            setSipConnectionState(SipConnectionState.SIGNALING_CONNECTED);
        }
        Request okRequest = null;
        // The raw ACK request is optional in the map. When it is missing or of another type, null
        // is passed to the SipMessageUtils helpers.
        if (extraSipMsgMap != null && extraSipMsgMap.containsKey("request")) {
            Object request = extraSipMsgMap.get("request");
            if (request instanceof Request) {
                okRequest = (Request) request;
            }
        }
        // Reports SIP event code 10016 with the ACK's start line, Call-ID and CSeq, then mirrors
        // the ACK to the main-thread listener.
        RtcReporter.getInstance().reportSipEvent("10016", RTCConfig.INSTANCE.getConnectionCode(),
                SipMessageUtils.getStartLine(okRequest), SipMessageUtils.getCallId(okRequest),
                SipMessageUtils.getCSeqNumber(okRequest)
        );
        MainThreadReportListener.getInstance().onIncomingAck(RTCConfig.INSTANCE.getConnectionCode(), SipMessageUtils.getCallId(okRequest), SipMessageUtils.getCSeqNumber(okRequest));

        if (mSipCallBack != null) {
            mSipCallBack.onCallIncomingConnectedEvent();
        }
    }

    @Override
    public void onCallLocalDisconnectedEvent(String jobId) {
        LogUtil.logDebug(TAG, "SipSignalingClient.SignalingClientCallListener onCallLocalDisconnectedEvent() called with: jobId = [" +
                jobId + "]");
        // The application is notified before the state changes, so getSipConnectionState still
        // returns the previous state inside this callback.
        if (mSipCallBack != null) {
            mSipCallBack.onCallLocalDisconnectedEvent();
        }
        setSipConnectionState(SipConnectionState.DISCONNECTED);
    }

    /**
     * Handles the final response to an INVITE this side sent: the first call or a later re-INVITE.
     */
    @Override
    public void onCallOutgoingConnectedEvent(String jobId, String message, HashMap<String, String> customHeaders,
                                             HashMap<String, Object> extraSipMsgMap) {
        LogUtil.logDebug(TAG, "SipSignalingClient.SignalingClientCallListener onCallOutgoingConnectedEvent() called with: jobId = [" +
                jobId + "]");
        boolean onCallbackIgnore = false;
        // Already connected means this is the answer to a re-INVITE, so no state change, reporting
        // or application callback happens.
        if ((mSipConnectionState == SipConnectionState.SIPANDMEDIA_CONNECTED) || (mSipConnectionState == SipConnectionState.SIGNALING_CONNECTED)) {
            onCallbackIgnore = true;
            LogUtil.logDebug(TAG, "SipSignalingClient.SignalingClientCallListener onCallOutgoingConnectedEvent when connected,ignore notify callback");
        } else {
            setSipConnectionState(SipConnectionState.SIGNALING_CONNECTED);
            Response okResponse = null;
            // For the first answer, both the 200 OK response and the ACK that was sent are taken
            // from the map when present. They are reported as status and as SIP event code 10015.
            if (extraSipMsgMap != null && extraSipMsgMap.containsKey("ok_response")) {
                Object request = extraSipMsgMap.get("ok_response");
                if (request instanceof Response) {
                    okResponse = (Response) request;
                }
            }
            RtcReporter.getInstance().reportStatus(SipMessageUtils.getStartLine(okResponse), SipMessageUtils.getCallId(okResponse));
            MainThreadReportListener.getInstance().onOutgoingResponse(RTCConfig.INSTANCE.getConnectionCode(), SipMessageUtils.getCallId(okResponse), SipMessageUtils.getCSeqNumber(okResponse));
            Request ackRequest = null;
            if (extraSipMsgMap != null && extraSipMsgMap.containsKey("ack_request")) {
                Object request = extraSipMsgMap.get("ack_request");
                if (request instanceof Request) {
                    ackRequest = (Request) request;
                }
            }
            RtcReporter.getInstance().reportSipEvent("10015", RTCConfig.INSTANCE.getConnectionCode(),
                    SipMessageUtils.getStartLine(ackRequest), SipMessageUtils.getCallId(ackRequest),
                    SipMessageUtils.getCSeqNumber(ackRequest)
            );
            MainThreadReportListener.getInstance().onOutgoingAck(RTCConfig.INSTANCE.getConnectionCode(), SipMessageUtils.getCallId(ackRequest), SipMessageUtils.getCSeqNumber(ackRequest));
            if (mSipCallBack != null) {
                mSipCallBack.onCallOutgoingConnectedEvent();
            }
        }
        // The answer text is split into description and candidates in both cases.
        Pair<SessionDescription, List<IceCandidate>> pair = RtcUtils.extractCandidates(message, SessionDescription.Type.ANSWER);
        if (!onCallbackIgnore) {
            // Only the first answer sets the remote description; a re-INVITE answer only replaces
            // the remote candidates.
            peerConnectionClient.setRemoteDescription(pair.first);
        }

        if (onCallbackIgnore) {
            peerConnectionClient.clearRemoteCandidates();
        }

        // Candidates from the answer are added in both branches, after the old ones were cleared
        // for a re-INVITE.
        for (IceCandidate candidate : pair.second) {
            peerConnectionClient.addRemoteIceCandidate(candidate);
        }
    }

    @Override
    public void onCallOutgoingPeerRingingEvent(String jobId) {
        LogUtil.logDebug(TAG, "SipSignalingClient.SignalingClientCallListener onCallOutgoingPeerRingingEvent() called with: jobId = [" +
                jobId + "]");
        // A ringing peer moves the call to CONNECTING before the application is told.
        setSipConnectionState(SipConnectionState.CONNECTING);
        mSipCallBack.onCallOutgoingPeerRingingEvent();
    }

    @Override
    public void onCallPeerDisconnectEvent(String jobId, int code, String reason) {
        LogUtil.logDebug(TAG, "onCallPeerDisconnectEvent, code:" + code + ",reason:" + reason);
        // A remote hang-up ends the call state before the application is notified with the code
        // and reason.
        setSipConnectionState(SipConnectionState.DISCONNECTED);
        if (mSipCallBack != null) {
            mSipCallBack.onCallPeerDisconnectedEvent(code, reason);
        }
    }

    @Override
    public void onCallSentDigitsEvent(String jobId, SipErrorCode.ErrorCodes status, String statusText) {
        LogUtil.logDebug(TAG, "SipSignalingClient.SignalingClientCallListener onCallSentDigitsEvent() called with: jobId = [" +
                jobId + "], statusCode = [" + status + "], statusText = [" + statusText + "]");
        // Forwards the result of sending digits unchanged.
        mSipCallBack.onCallSentDigits(status, statusText);
    }

    @Override
    public void onCloseReply(String jobId, SipErrorCode.ErrorCodes error, String message) {
        LogUtil.logWarning(TAG, "SipSignalingClient.SignalingClientListener onCloseReply() called with: jobId = [" +
                jobId + "], status = [" + error + "], text = [" + message + "]");
        // A close reply, whatever the error code, leaves the state at DISCONNECTED. This is the
        // step that completes sipUnregister's SIPDISCONNECTING.
        setSipConnectionState(SipConnectionState.DISCONNECTED);
        if (mSipCallBack != null) {
            mSipCallBack.onCloseReply(error, message);
        }
    }

    @Override
    public void onConnectivityEvent(String jobId,
                                    IRCDeviceListener.RCConnectivityStatus connectivityStatus) {
        LogUtil.logDebug(TAG, "SipSignalingClient.SignalingClientListener onConnectivityEvent() called with: jobId = [" +
                jobId + "], connectivityStatus = [" + connectivityStatus + "]");
        if (mSipCallBack != null) {
            // The application is told before the state may change below, so it still observes the
            // earlier state.
            mSipCallBack.onConnectivityEvent(connectivityStatus);
        }
        // Any status other than RCConnectivityStatusNone, given a WebrtcClient, sets
        // SIGNALING_CONNECTED, but only while a call is already established.
        if ((connectivityStatus != IRCDeviceListener.RCConnectivityStatus.RCConnectivityStatusNone) &&
                (webrtcClient != null) &&
                ((mSipConnectionState == SipConnectionState.SIGNALING_CONNECTED) ||
                        (mSipConnectionState == SipConnectionState.SIPANDMEDIA_CONNECTED) ||
                        (mSipConnectionState == SipConnectionState.MEDIADISCONNECTED))) {
            setSipConnectionState(SipConnectionState.SIGNALING_CONNECTED);
        }
    }

    /**
     * Plain relay of data channel state to the application's WebRTC callback, if one is set.
     */
    public void onDataChannelStateChange(String state) {
        if (iWebrtcCallBack != null) {
            iWebrtcCallBack.onDataChannelStateChange(state);
        }
    }

    @Override
    public void onErrorEvent(String jobId, IRCDeviceListener.RCConnectivityStatus connectivityStatus,
                             SipErrorCode.ErrorCodes error, String errorMessage) {
        LogUtil.logDebug(TAG, "SipSignalingClient.SignalingClientListener onErrorEvent() called with: jobId = [" +
                jobId + "], connectivityStatus = [" + connectivityStatus + "], status = [" +
                error + "], text = [" + errorMessage + "]");
        if (mSipCallBack != null) {
            // Forwarded only; errors here do not change mSipConnectionState.
            mSipCallBack.onErrorEvent(connectivityStatus, error, errorMessage);
        }
    }

    // 一直第一帧上报该事件
    @Override
    public void onFinishDecodeFirstFrame() {
        // Reports event code 10030 with the connection code to both the reporter and the
        // main-thread listener.
        RtcReporter.getInstance().reportEventWithConnection("10030", RTCConfig.INSTANCE.getConnectionCode());
        MainThreadReportListener.getInstance().onFinishDecodeFirstFrame(RTCConfig.INSTANCE.getConnectionCode());
    }

    /**
     * interface in SignalingClientListener
     **/
    @Override
    public void onMessageArrivedEvent(String jobId, String peer, String message) {
        LogUtil.logDebug(TAG, "SipSignalingClient.SignalingClientListener onMessageArrivedEvent() called with: jobId = [" +
                jobId + "], peer = [" + peer + "], messageText = [" + message + "]");
        if (mSipCallBack != null) {
            // Forwards the peer and the text of an incoming SIP MESSAGE.
            mSipCallBack.onMessageArrived(peer, message);
        }
    }

    @Override
    public void onMessageReply(String jobId, SipErrorCode.ErrorCodes error, String message) {
        LogUtil.logDebug(TAG, "SipSignalingClient.SignalingClientListener onMessageReply() called with: jobId = [" +
                jobId + "], status = [" + error + "], text = [" + message + "]");
        if (mSipCallBack != null) {
            mSipCallBack.onMessageReply(error, message);
        }
    }

    @Override
    public void onOpenReply(String jobId, IRCDeviceListener.RCConnectivityStatus connectivityStatus,
                            SipErrorCode.ErrorCodes error, String message) {
        LogUtil.logDebug(TAG, "SipSignalingClient.SignalingClientListener onOpenReply() called with: jobId = [" +
                jobId + "], connectivityStatus = [" + connectivityStatus + "], status = [" +
                error + "], text = [" + message + "]");
        // Only SUCCESS marks the account as registered. A failing reply does not set the flag back
        // to false.
        if (error == SipErrorCode.ErrorCodes.SUCCESS) {
            isRegisterSuccess = true;
        }
        if (mSipCallBack != null) {
            mSipCallBack.onOpenReply(connectivityStatus, error, message);
        }
    }

    @Override
    public void onPeerConnectionStatsReady(String data) {
        // Stats are posted as a new message to iceHandler, so the blocking upload runs on
        // iceHandlerThread. Before init they are dropped.
        if (iceHandler != null) {
            Message msg = new Message();
            msg.what = UPLOAD_AV_LOG;
            msg.obj = data;
            iceHandler.sendMessage(msg);
        }
    }

    /**
     * Relays an incoming data channel message to the application's WebRTC callback.
     */
    public void onReceiveDataChannelMsg(String msg) {
        if (iWebrtcCallBack != null) {
            iWebrtcCallBack.onReceiveDataChannelMsg(msg);
        }
    }

    @Override
    public void onReconfigureReply(String jobId, IRCDeviceListener.RCConnectivityStatus connectivityStatus,
                                   SipErrorCode.ErrorCodes error, String message) {
        LogUtil.logDebug(TAG, "SipSignalingClient.SignalingClientListener onReconfigureReply() called with: jobId = [" +
                jobId + "], connectivityStatus = [" + connectivityStatus + "], status = [" +
                error + "], text = [" + message + "]");
        if (mSipCallBack != null) {
            // Forwarded only; the state does not change.
            mSipCallBack.onReconfigureReply(connectivityStatus, error, message);
        }
    }

    @Override
    public void onRegisteringEvent(String jobId) {
        LogUtil.logDebug(TAG, "SipSignalingClient.SignalingClientListener onRegisteringEvent() called with: jobId = [" + jobId + "]");
        if (mSipCallBack != null) {
            // Tells the application that registration is in progress.
            mSipCallBack.onRegistering();
        }
    }

    // 一直第一帧上报该事件
    @Override
    public void onStartDecodeFirstFrame() {
        // Reports event code 10029 with the connection code, mirroring the first-frame-finished
        // event.
        RtcReporter.getInstance().reportEventWithConnection("10029", RTCConfig.INSTANCE.getConnectionCode());
        MainThreadReportListener.getInstance().onStartDecodeFirstFrame(RTCConfig.INSTANCE.getConnectionCode());
    }

    @Override
    /**
     * interface in WebrtcCallback
     **/
    public void onWCIceChanged() {
        // Starts two independent timers. The first schedules a re-INVITE 2000 ms later, at most
        // once per accepted highFrequence window; for ICE changes at 0, 500 and 2100 ms, the first
        // schedules for 2000, the second is throttled, and the third schedules for 4100.
        LogUtil.logDebug(TAG, "onWCIceChanged");
        if (iceHandler != null && !highFrequence(2000)) {
            iceHandler.sendEmptyMessageDelayed(ICE_CANDIATE_UPDATE, 2000);
        }

        // The second timer runs only on the first change of a gathering round. It schedules
        // ICE_CANDIATE_FINISH after 500 ms and is re-armed by finishGatherCandidate.
        if (iceHandler != null && sFirstGetCandidate) {
            sFirstGetCandidate = false;
            LogUtil.logDebug(TAG, "FirstGetCandidate");
            iceHandler.sendEmptyMessageDelayed(ICE_CANDIATE_FINISH, 500);
        }
    }

    @Override
    public void onWCIceConnected() {
        // ICE connected means media is up, so the state becomes SIPANDMEDIA_CONNECTED whatever it
        // was before, and the application is told.
        setSipConnectionState(SipConnectionState.SIPANDMEDIA_CONNECTED);
        if (iWebrtcCallBack != null) {
            iWebrtcCallBack.onIceConnected();
        }
    }

    @Override
    public void onWCIceDisConnected() {
        // Only the state changes to MEDIADISCONNECTED; no callback is made. A later connectivity
        // event can move it back to SIGNALING_CONNECTED.
        setSipConnectionState(SipConnectionState.MEDIADISCONNECTED);
    }

    @Override
    public void onWCMeidaProjectionStop() {
        if (iWebrtcCallBack != null) {
            iWebrtcCallBack.onMediaProjectionStop();
        }
    }

    @Override
    public void onWCNetworkStateChange(PeerConnection.VivoState vivoState) {
        if (iWebrtcCallBack != null) {
            String state = null;
            // Only three network states are mapped to names. Any other value is passed to the
            // application as null.
            if (vivoState == PeerConnection.VivoState.GoodNet) {
                state = "GoodNet";
            } else if (vivoState == PeerConnection.VivoState.LocalWeakNet) {
                state = "LocalWeakNet";
            } else if (vivoState == PeerConnection.VivoState.RemoteWeakNet) {
                state = "RemoteWeakNet";
            }
            iWebrtcCallBack.onNetworkStateChange(state);
        }
    }

    @Override
    public void onWCPeerConnectionError(String error) {
        // Relays peer connection error text to the application unchanged.
        if (iWebrtcCallBack != null) {
            iWebrtcCallBack.onPeerConnectionError(error);
        }
    }

    @Override
    public void onWCRenegotiationNeeded() {
        LogUtil.logWarning(TAG, "onWCRenegotiationNeeded: ");
    }

    public final String generateId() {
        // The id is the current time in milliseconds as a decimal string, so two calls within the
        // same millisecond return the same id.
        return Long.toString(System.currentTimeMillis());
    }

    /**
     * Sends the current local SDP and all gathered candidates in a new INVITE on the same job. It
     * runs only while signaling or media is connected, and is normally reached from the
     * ICE_CANDIATE_UPDATE timer.
     */
    public final void reInvite() {
        if ((mSipConnectionState != SipConnectionState.SIGNALING_CONNECTED) &&
                (mSipConnectionState != SipConnectionState.SIPANDMEDIA_CONNECTED)) {
            LogUtil.logError(TAG, "ignore doReInvite mSipConnectionState:" + mSipConnectionState + " jobId:" + mJobId);
            return;
        }
        LogUtil.logDebug(TAG, "reInvite mSipConnectionState:" + mSipConnectionState + " jobId:" + mJobId);
        try {
            List<IceCandidate> candidates = webrtcClient.getIceCandidates();
            String sSDP = RtcUtils.mergeCandidates(webrtcClient.getLocalSdp(), candidates);
            if (TextUtils.isEmpty(sSDP)) {
                LogUtil.logError(TAG, "reInvite sSDP is null.");
                return;
            }
            // Pending update messages are removed once an SDP is ready, so a queued duplicate does
            // not send a second re-INVITE with the same candidates.
            iceHandler.removeMessages(ICE_CANDIATE_UPDATE);
            // Caller settings from invite take priority. The callee falls back to the registration
            // settings, which then keep the signaling-sdp entry that is put into them.
            if (remoteConfigMap != null && remoteConfigMap.size() > 0) {
                LogUtil.logDebug(TAG, "reInvite caller");
                remoteConfigMap.put("signaling-sdp", sSDP);
                mSignalingClient.reInvite(mJobId, remoteConfigMap);
            } else if (localConfigMap != null && localConfigMap.size() > 0) {
                LogUtil.logDebug(TAG, "reInvite callee");
                localConfigMap.put("signaling-sdp", sSDP);
                mSignalingClient.reInvite(mJobId, localConfigMap);
            } else {
                LogUtil.logError(TAG, "reInvite failed");
            }
        } catch (Exception e) {
            // Failures, including a missing signaling client or handler, are only printed.
            e.printStackTrace();
        }
    }

    public void releaseCapture() {
        // Same as stopVideoSource.
        stopVideoSource();
    }

    public void requestKeyFrame() {
        webrtcClient.requestKeyFrame();
    }

    public void resetEnableStatsEvents(boolean resetEnableStatsEvents) {
        if (webrtcClient != null) {
            // Whatever its name, this toggles video on the WebRTC client using the given flag.
            webrtcClient.setVideoEnabled(resetEnableStatsEvents);
        }
    }

    public boolean sendDataChannelMsg(String sdp) {
        // The string is handed to webrtcClient.handleRemoteSdp and its result is returned; false
        // when no client exists.
        return webrtcClient != null ? webrtcClient.handleRemoteSdp(sdp) : false;
    }

    public void setAudioEnabled(boolean enabled) {
        if (!isPeerClientAvailable()) {
            LogUtil.logError(TAG, "peerConnectionClient is null.");
        } else {
            // Applies only when a peer connection client exists; otherwise the request is just
            // logged.
            peerConnectionClient.setAudioEnabled(enabled);
        }
    }

    public void setSipCallBack(SipConnectCallback sipCallBack) {
        this.mSipCallBack = sipCallBack;
    }

    /**
     * Plain assignment with logging. Transitions are not validated, so each caller chooses the
     * next state.
     */
    public void setSipConnectionState(SipConnectionState newConnectionState) {
        LogUtil.logDebug(TAG, "setSipConnectionState=" + newConnectionState);
        mSipConnectionState = newConnectionState;
    }

    public void setUploadAVLogUrl(String url) {
        this.mUploadAVLogUrl = url;
    }

    public void setVideoEnabled(boolean enabled) {
        if (!isPeerClientAvailable()) {
            LogUtil.logError(TAG, "peerConnectionClient is null.");
        } else {
            // Applies only when a peer connection client exists; otherwise the request is just
            // logged.
            peerConnectionClient.setVideoEnabled(enabled);
        }
    }

    /**
     * Requires init to have created webrtcClient. An already created peer connection is only
     * logged and init runs again, after which the new peer connection client is cached.
     */
    public void setWebrtc(MediaConfig mediaConfig,
                           RtcSurfaceView localRenderer,
                           RtcSurfaceView remoteRenderer, boolean isLocal) {
        if ((webrtcClient != null) && (webrtcClient.isPeerConnectionCreated())) {
            LogUtil.logInfo(TAG, "webrtcClient already init");
        }
        webrtcClient.init(mediaConfig, localRenderer, remoteRenderer, isLocal);
        peerConnectionClient = webrtcClient.getPeerConnectionClient();
        LogUtil.logDebug(TAG, "setWebrtc is excute.");

    }

    public void setWebrtcCallBack(WebrtcCallback webrtcCallback) {
        iWebrtcCallBack = webrtcCallback;
    }

    /**
     * Builds a new signaling client and opens it with the account settings. The result arrives
     * later through onRegisteringEvent and onOpenReply.
     */
    public void sipRegister(SipAccountConfig sipAccountConfig) {
        try {
            mSignalingClient = new SignalingClient();
        } catch (MySipException e) {
            e.printStackTrace();
            LogUtil.logInfo(TAG, "mSignalingClient create error");
        }

        HashMap<String, Object> configMap = new HashMap<>(10);
        configMap.put("jain-sip-logging-enabled", false);
        configMap.put("pref_sip_user", sipAccountConfig.getSipUserName());
        configMap.put("pref_sip_password", sipAccountConfig.getSipPasswd());
        configMap.put("signaling-secure", false);
        configMap.put("pref_proxy_domain", sipAccountConfig.getSipDomain());
        configMap.put("pref_domain_proxy", sipAccountConfig.getSipDomainProxy());
        configMap.put("pref_transport_type", sipAccountConfig.getSipTransport());
        // Registration expiry value passed to the signaling layer under signaling-register-expiry.
        configMap.put("signaling-register-expiry", 120);
        // AES-GCM key, IV and AAD are added together, and only when a cipher key is present.
        if (sipAccountConfig.getCipherKey() != null) {
            configMap.put("aes-gcm-key", sipAccountConfig.getCipherKey());
            configMap.put("aes-gcm-iv", sipAccountConfig.getIv());
            configMap.put("aes-gcm-aad", sipAccountConfig.getAad());
        }
        // The RTP proxy and STUN address are published through the global AppGlobals fields
        // cachePath and dataPath.
        AppGlobals.cachePath = sipAccountConfig.getRtpProxy();
        AppGlobals.dataPath = sipAccountConfig.getStunAddr();
        if (sipAccountConfig.getAesVersion() != null) {
            System.setProperty("vivo.sip.aesVersion", sipAccountConfig.getAesVersion());
        }
        // Kept as the callee settings that reInvite falls back to, and as the source of
        // pref_sip_user for invite.
        localConfigMap = configMap;
        mSignalingClient.open(this, AppGlobals.context, configMap);
    }

    /**
     * With a live client, the state becomes SIPDISCONNECTING and onCloseReply later sets
     * DISCONNECTED. With no client, DISCONNECTED is set at once.
     */
    public void sipUnregister() {
        LogUtil.logWarning(TAG, "do real sipUnregister");
        if (mSignalingClient != null) {
            setSipConnectionState(SipConnectionState.SIPDISCONNECTING);
            mSignalingClient.close();
            mSignalingClient = null;
        } else {
            setSipConnectionState(SipConnectionState.DISCONNECTED);
        }
    }

    public void sipUpdateAES(String aesData, String iv, String aad) {
        if (mSignalingClient != null) {
            // New AES material is applied to the current job id.
            mSignalingClient.updateAES(mJobId, aesData, iv, aad);
        }
    }

    public void startVideoSource() {
        if (!isPeerClientAvailable()) {
            LogUtil.logError(TAG, "peerConnectionClient is null.");
        } else {
            // Applies only when a peer connection client exists; otherwise the request is just
            // logged.
            peerConnectionClient.startVideoSource();
        }
    }

    public void stopVideoSource() {
        if (!isPeerClientAvailable()) {
            LogUtil.logError(TAG, "peerConnectionClient is null.");
        } else {
            // Applies only when a peer connection client exists; otherwise the request is just
            // logged.
            peerConnectionClient.stopVideoSource();
        }
    }

    /**
     * Closes the session and deinitializes WebRTC only if a peer connection exists. Unlike deInit,
     * it keeps the webrtcClient and peerConnectionClient references.
     */
    public void unSetWebrtc() {
        if (webrtcClient != null && webrtcClient.isPeerConnectionCreated()) {
            webrtcClient.closeSession();
            webrtcClient.deInit();
            try {
                // Blocks the calling thread for 100 ms after teardown.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void updateSurfaceView(RtcSurfaceView localSurface, RtcSurfaceView remoteSurface) {
        // Re-binds the local and remote renderers on the existing WebRTC client.
        webrtcClient.initVideoRenderers(localSurface, remoteSurface);
    }

    /**
     * Runs on iceHandlerThread and posts one stats report as JSON. Missing identifiers, an
     * overseas build, an empty URL or an unknown package each stop the upload with only a log
     * line.
     */
    public final void uploadAVLog(String data) {
        if (TextUtils.isEmpty(RTCConfig.INSTANCE.getConnectionId()) || TextUtils.isEmpty(RTCConfig.INSTANCE.getVaid())) {
            LogUtil.logError(TAG, "uploadAVLog, vaid or connectionid is null. please run RTCConfig.setConnectionId() or RTCConfig.setVaid().");
            return;
        }
        LogUtil.logDebug(TAG, "uploadAVLog upload data, vaid:" + RTCConfig.INSTANCE.getVaid() + "; connectionid:" + RTCConfig.INSTANCE.getConnectionId());
        if (FtBuild.isOverSeas()) {
            LogUtil.logInfo(TAG, "uploadAVLog fail: isOverSeas true!");
            return;
        }
        // The target is always set to MULTIMEDIA_QOS_URL at this point.
        mUploadAVLogUrl = MULTIMEDIA_QOS_URL;
        if (TextUtils.isEmpty(mUploadAVLogUrl)) {
            LogUtil.logError(TAG, "uploadAVLog fail: mUploadAVLogUrl is empty!");
            return;
        }
        try {
            AVUploadData uploadData = new AVUploadData();
            uploadData.setVaid(RTCConfig.INSTANCE.getVaid());
            uploadData.setConnectionId(RTCConfig.INSTANCE.getConnectionId());
            // Two known package names map to business names. Any other package ends the upload
            // before a request is built.
            switch (AppInfo.getPackageName()) {
                case "com.vivo.remoteassistant":
                    uploadData.setBizName("STD2122");
                    break;
                case "com.vivo.remotecontrol":
                    uploadData.setBizName("pcrc");
                    break;
                default:
                    LogUtil.logError(TAG, "onPeerConnectionStatsReady, wrong packagname:" + AppInfo.getPackageName());
                    return;
            }
            uploadData.setTerminalType("android");
            // The stats text must be a JSON array of DataBean objects. A parse error is caught
            // below and only logged.
            uploadData.setData(new Gson().fromJson(data, new com.google.gson.reflect.TypeToken<List<AVUploadData.DataBean>>() {
            }.getType()));
            String content = new Gson().toJson(uploadData);

            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(mUploadAVLogUrl)
                    .post(RequestBody.create(MediaType.parse("application/json"), content))
                    .build();
            // The request is executed synchronously on this thread, and only the HTTP status
            // message is logged.
            String s = okHttpClient.newCall(request).execute().message();
            LogUtil.logDebug(TAG, "onPeerConnectionStatsReady upload result :" + s + "; json:" + content);
        } catch (Exception e) {
            LogUtil.logError(TAG, "onPeerConnectionStatsReady exception:", e);
        }
    }
}
