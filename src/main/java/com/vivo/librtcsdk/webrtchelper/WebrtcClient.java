/*
 * Wraps a PeerConnectionClient in a process-wide singleton for one call. init creates the EGL
 * context, renderers, audio manager, connection parameters and factory, picks a screen, camera or
 * no-video capturer, then creates the connection. As the client's PeerConnectionEvents listener,
 * it collects ICE candidates into iceCandidates and forwards state changes to the registered
 * WebrtcCallback. createOfferWithIce and createAnswerWithIce block the caller on a CountDownLatch
 * released by onIceConnected or finishCandidateGathering, then return the local SDP and the
 * gathered candidates. For screen sharing it binds ScreenCapturerService and takes its capturer;
 * deInit releases what init built.
 */
package com.vivo.librtcsdk.webrtchelper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.vivo.remoteassistant.utils.LogUtil;
import app.webrtc.AppGlobals;
import render.RendererSinkHolder;
import rtc.report.QosReporter;
import rtc.report.RtcReporter;

import com.vivo.librtcsdk.api.MediaConfig;
import com.vivo.librtcsdk.api.RTCConfig;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;

public class WebrtcClient implements PeerConnectionClient.PeerConnectionEvents {
    private static final String TAG = "WebrtcClient";
    /**
     * Both sinks are handed to createPeerConnection in init. attachRenderers points them at
     * SurfaceViewRenderers, and deInit releases them.
     */
    public final RendererSinkHolder remoteSink = new RendererSinkHolder();
    public final RendererSinkHolder localSink = new RendererSinkHolder();
    public PeerConnectionClient peerConnectionClient = null;
    public VideoCapturer videoCapturer = null;
    public EglBase eglBase;
    /**
     * Being a CopyOnWriteArrayList lets onIceCandidatesRemoved remove entries while iterating, and
     * lets callers read while callbacks add. The same list object is returned by getIceCandidates
     * and inside the offer and answer Pairs, so later adds and clears show through.
     */
    public List<IceCandidate> iceCandidates = new CopyOnWriteArrayList<>();
    public AppRTCAudioManager audioManager = null;
    public WebrtcCallback eventListener;
    /**
     * Each latch is non-null only while awaitOfferLatch or awaitAnswerLatch is waiting. A
     * countDown outside a wait is skipped by the null checks.
     */
    public CountDownLatch offerLatch;
    public CountDownLatch answerLatch;
    public boolean hasInitialized;
    public PeerConnectionClient.PeerConnectionParameters peerConnectionParameters;


    public WebrtcClient() {

    }

    /**
     * The holder's static field is created once when the class initializes, so every caller gets
     * the same instance.
     */
    public static WebrtcClient getInstance() {
        return WebrtcClient.InstanceHolder.getInstance();
    }

    /**
     * Creates a new audio manager on each call and keeps only the latest one. deInit stops it.
     */
    public final void startAudioManager() {
        audioManager = AppRTCAudioManager.create(AppGlobals.context);
        LogUtil.logInfo(TAG, "Starting the audio manager...");
        audioManager.start(new AppRTCAudioManager.AudioManagerEvents() {
            // This method will be called each time the number of available audio
            // devices has changed.
            @Override
            public void onAudioDeviceChanged(AppRTCAudioManager.AudioDevice audioDevice,
                                                final Set<AppRTCAudioManager.AudioDevice> availableAudioDevices) {
                LogUtil.logInfo(TAG,"AAAAAA onAudioDeviceChanged audioDevice:" + audioDevice + " availableAudioDevices" + availableAudioDevices);
                onAudioManagerDevicesChanged(audioDevice, availableAudioDevices);
            }
        });
    }

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected.
     */
    public ScreenCapturerService screenCapturerService;
    /**
     * Holds the result of bindService. unbindScreenCapturerService checks it so that it only
     * unbinds a connection that was accepted.
     */
    public boolean serviceBound = false;
    private ServiceConnection screenCapturerConnection;
    public boolean isPeerConnectionCreated() {
        return peerConnectionClient != null;
    }

    /**
     * Called from ScreenCapturerService.onStartCommand. Each call creates a new ServiceConnection
     * that replaces the previous one. On connect, videoCapturer is overwritten with a fresh screen
     * capturer built by the service.
     */
    public void bindScreenCapturerService() {
        Intent intent = new Intent(AppGlobals.context, ScreenCapturerService.class);
        LogUtil.logInfo(TAG, "screenCapturerService start bind");
        screenCapturerConnection = new ServiceConnection() {
            // serviceBound设为true 在onServiceConnected之前
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ScreenCapturerService.LocalBinder binder = (ScreenCapturerService.LocalBinder) service;
                screenCapturerService = binder.getService();
                LogUtil.logInfo(TAG, "screenCapturerService onServiceConnected");
                // createVideoCapturer(VIDEO_SOURCE_SCREEN) returns this field when it is set, so
                // binding before init lets init reuse this capturer.
                videoCapturer = screenCapturerService.createVideoCapturer();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                screenCapturerService = null;
                LogUtil.logInfo(TAG, "screenCapturerService onServiceDisconnected");
            }
        };
        serviceBound = AppGlobals.context.bindService(intent, screenCapturerConnection, Context.BIND_AUTO_CREATE);
    }

    public void deInit() {
        LogUtil.logError(TAG, "deInit.");

        // The peer connection is closed before the sinks and EGL context are released, because it
        // may still be delivering frames to them.
        if (peerConnectionClient != null) {
            // Close and release the pc
            peerConnectionClient.close();
            peerConnectionClient = null;
        }

        if (audioManager != null) {
            audioManager.stop();
            audioManager = null;
        }

        if (videoCapturer != null) {
            // Only the reference is cleared here; no method is called on the capturer.
            videoCapturer = null;
        }

        localSink.release();
        remoteSink.release();

        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }

        clearIceCandidates();
    }

    public final void onAudioManagerDevicesChanged(
                                    final AppRTCAudioManager.AudioDevice device, final Set<AppRTCAudioManager.AudioDevice> availableDevices) {
        LogUtil.logInfo(TAG, "onAudioManagerDevicesChanged: " + availableDevices + ", "
                + "selected: " + device);
    }

    //-------------------------------------------------------------------
    // PeerConnectionEvents
    //-------------------------------------------------------------------
    @Override
    public void onLocalDescription(final SessionDescription sdp) {
        LogUtil.logInfo(TAG, "onLocalDescription sdp");
    }

    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        LogUtil.logInfo(TAG, "onIceCandidate candidate:" + candidate);

        // The null guard stops a null candidate from entering the list. The listener is still
        // notified either way.
        if (iceCandidates != null && candidate != null) {
            iceCandidates.add(candidate);
        }

        if (eventListener != null) {
            eventListener.onWCIceChanged();
        }

        // The first candidate after the media timer starts stops it. The started-and-not-ended
        // check keeps later candidates from stopping it again.
        if (RtcReporter.getInstance().mediaTimer.isStarted() && !RtcReporter.getInstance().mediaTimer.isEnded()) {
            RtcReporter.getInstance().mediaTimer.stop();
        }
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        LogUtil.logInfo(TAG, "onIceCandidatesRemoved candidates:" + Arrays.toString(candidates));

        // This compares SDP strings and iterates a snapshot, so removing entries inside the loop
        // is allowed. For example, with a list of a, b, c and removed [b], all three are visited
        // and only b is removed.
        for (IceCandidate iceCandidate : iceCandidates) {
            for (IceCandidate candidate : candidates) {
                if (iceCandidate.sdp.equals(candidate.sdp)) {
                    iceCandidates.remove(iceCandidate);
                }
            }
        }
    }

    @Override
    public void onIceConnected() {
        LogUtil.logInfo(TAG, "onIceConnected ");

        // Releases whichever offer or answer wait is in progress, so those methods return early
        // once ICE connects.
        if (offerLatch != null) {
            offerLatch.countDown();
        }
        if (answerLatch != null) {
            answerLatch.countDown();
        }

        if (eventListener != null) {
            eventListener.onWCIceConnected();
        }

    }

    @Override
    public void onIceDisconnected() {
        LogUtil.logInfo(TAG, "onIceDisconnected");

        if (eventListener != null) {
            eventListener.onWCIceDisConnected();
        }
    }

    @Override
    public void onNetworkStateChange(PeerConnection.VivoState newState) {
        LogUtil.logInfo(TAG, "onVivoStateChange newState:" + newState);

        if (eventListener != null) {
            eventListener.onWCNetworkStateChange(newState);
        }
    }

    @Override
    public void onConnected() {
        LogUtil.logInfo(TAG, "onConnected ");

    }

    /**
     * Reached from the MediaProjection.Callback that ScreenCapturerService installs on the screen
     * capturer.
     */
    public void onMediaProjectionStop() {
        LogUtil.logInfo(TAG, "onMeidaProjectionStop");

        if (eventListener != null) {
            eventListener.onWCMeidaProjectionStop();
        }
    }

    @Override
    public void onDisconnected() {
        LogUtil.logInfo(TAG, "onDisconnected");

    }

    @Override
    public void onPeerConnectionClosed() {
        LogUtil.logInfo(TAG, "onPeerConnectionClosed");
    }

    @Override
    public void onPeerConnectionStatsReady(final String report) {
        if (eventListener != null) {
            eventListener.onPeerConnectionStatsReady(report);
        }
    }

    @Override
    public void onPeerConnectionError(final int errorCode, final String description) {
        LogUtil.logInfo(TAG, "onPeerConnectionError errorCode = " + errorCode + ", description:" + description);

        // The numeric error code is turned into a string for the reporter, along with the current
        // connection code.
        RtcReporter.getInstance().onReject("" + errorCode, description, RTCConfig.INSTANCE.getConnectionCode());

        if (eventListener != null) {
            eventListener.onWCPeerConnectionError(description);
        }
    }

    @Override
    public void onRenegotiationNeeded() {
        LogUtil.logInfo(TAG, "onRenegotiationNeeded");

        if (eventListener != null) {
            eventListener.onWCRenegotiationNeeded();
        }
    }

    public void startVideoSource() {
        if (peerConnectionClient != null) {
            peerConnectionClient.startVideoSource();
        }
    }

    public void closeSession() {
        if (peerConnectionClient != null) {
            // Here the second argument is 0, while setVideoEnabled and init pass 1000.
            peerConnectionClient.setVideoEnabled(false, 0);
            List<QosReporter.QosInfo> qosInfoList = peerConnectionClient.getQosInfoList();
            // The QoS list is cleared after reporting, so a second closeSession does not report
            // the same entries again.
            if (qosInfoList.size() > 0) {
                QosReporter.reportQos(qosInfoList);
                qosInfoList.clear();
            }
        }
    }

    public void requestKeyFrame() {
        if (peerConnectionClient != null) {
            LogUtil.logInfo(TAG, "requestKeyFrame");
            peerConnectionClient.requestKeyFrame();
        }
    }

    /**
     * 设置自己的视频流是否推流
     */
    public void setVideoEnabled(boolean enable) {
        if (peerConnectionClient != null) {
            peerConnectionClient.setVideoEnabled(enable, 1000);
        }
    }

    public void clearIceCandidates() {
        if (iceCandidates != null) {
            iceCandidates.clear();
        }
    }

    /**
     * Returns false when no peer connection exists; otherwise it returns the client's result for
     * applying the remote SDP.
     */
    public boolean handleRemoteSdp(String answerSdp) {
        boolean answerSdpState = false;
        if (peerConnectionClient != null) {
            answerSdpState = peerConnectionClient.setRemoteSdp(answerSdp);
        }
        return answerSdpState;
    }

    public void setEventListener(WebrtcCallback eventListener) {
        this.eventListener = eventListener;
    }

    //---------------------------------------------------------------
    // RendererSinkHolder
    //---------------------------------------------------------------

    /**
     * 初始化和设置本地与远端的render
     */
    public final void attachRenderers(SurfaceViewRenderer localRenderer, SurfaceViewRenderer remoteRenderer) {
        initRenderer(localRenderer, localSink);
        initRenderer(remoteRenderer, remoteSink);
    }

    /**
     * A null renderer only releases the holder. If the same renderer is already the target,
     * nothing happens, which avoids a second init. A different renderer replaces the old target
     * and is initialized with the shared EGL context, so eglBase must already exist.
     */
    public final void initRenderer(SurfaceViewRenderer renderer, RendererSinkHolder rendererHolder) {
        if (renderer == null) {
            rendererHolder.release();
        } else if (renderer != rendererHolder.getTarget()) {
            rendererHolder.release();
            renderer.init(eglBase.getEglBaseContext(), null);
            renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            renderer.setEnableHardwareScaler(false);
            rendererHolder.setTarget(renderer);
        }
    }
    //-------------------------------------------------------------------
    // service
    //-------------------------------------------------------------------
    public void unbindScreenCapturerService() {
        // Called from ScreenCapturerService.onDestroy. Clearing the flag makes a repeated call do
        // nothing.
        if (serviceBound) {
            AppGlobals.context.unbindService(screenCapturerConnection);
            serviceBound = false;
        }
    }
    //-------------------------------------------------------------------
    // INTERNAL
    //-------------------------------------------------------------------

    public void initVideoRenderers(SurfaceViewRenderer localRenderer, SurfaceViewRenderer remoteRenderer) {
        // Only logs a warning; the renderers are attached even without a peer connection.
        if (!this.isPeerConnectionCreated()) {
            LogUtil.logWarning(TAG, "has not been init");
        }
        attachRenderers(localRenderer, remoteRenderer);
    }

    /**
     * Waits on a fresh latch that nothing counts down, so it returns only after ms milliseconds or
     * on interrupt.
     */
    public final void waitMillis(int ms, CountDownLatch countDownLatch) {
        CountDownLatch latchTimeout = new CountDownLatch(1);
        try {
            latchTimeout.await(ms, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final void awaitAnswerLatch(int ms) {
        try {
            // A fresh latch is created for each wait and cleared afterwards, so onIceConnected and
            // finishCandidateGathering only affect the wait that is in progress.
            this.answerLatch = new CountDownLatch(1);
            this.answerLatch.await(ms, TimeUnit.MILLISECONDS);
            this.answerLatch = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final void awaitOfferLatch(int ms) {
        try {
            this.offerLatch = new CountDownLatch(1);
            this.offerLatch.await(ms, TimeUnit.MILLISECONDS);
            this.offerLatch = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases a pending offer or answer wait once candidate gathering ends, in the same way
     * onIceConnected does.
     */
    public void finishCandidateGathering() {
        LogUtil.logInfo(TAG, "finishGatherCandidate ");

        if (offerLatch != null) {
            offerLatch.countDown();
            LogUtil.logInfo(TAG, "finish offer Candidate");
        }
        if (answerLatch != null) {
            answerLatch.countDown();
            LogUtil.logInfo(TAG, "finish answer Candidate");
        }
    }

    public String getDataChannelState() {
        String datachannelState = "";
        if (peerConnectionClient != null) {
            datachannelState = peerConnectionClient.getDataChannelState();
            LogUtil.logDebug(TAG, "data channel state =" + datachannelState);
        } else {
            // Without a peer connection, it reports "CLOSED" instead of asking the client.
            datachannelState = "CLOSED";
            LogUtil.logDebug(TAG, "data channel state =" + datachannelState);
        }

        return datachannelState;
    }

    public void changeCaptureFormat(int width, int height, int framerate) {
        if (peerConnectionClient == null) {
            LogUtil.logError(TAG, "changeCaptureFormat when peerConnectionClient is null");
            return;
        }

        peerConnectionClient.changeCaptureFormat(width, height, framerate);

    }

    public List<IceCandidate> getIceCandidates() {
        return iceCandidates;
    }

    public SessionDescription getLocalSdp() {
        if (peerConnectionClient == null) {
            LogUtil.logError(TAG, "getLocalSdp when peerConnectionClient is null");
            return null;
        }

        SessionDescription sessionDescription = peerConnectionClient.getLocalDescription();
        if (sessionDescription == null) {
            LogUtil.logError(TAG, "getLocalSdp when sessionDescription is null");
            return null;
        }
        LogUtil.logInfo(TAG, "getLocalSdp = " + sessionDescription.toString());
        return sessionDescription;
    }

    public PeerConnectionClient getPeerConnectionClient() {
        if (peerConnectionClient == null) {
            LogUtil.logError(TAG, "getPeerConnectionClient got null");
        }
        return peerConnectionClient;
    }


    /**
     * Makes two passes over the device names, front-facing cameras first. For example, with
     * devices [back0, front1], front1 is tried first. If createCapturer returns null for it, the
     * second pass tries back0. Returns null when no device yields a capturer.
     */
    @Nullable
    public final VideoCapturer findCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        Logging.d(TAG, "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating front facing camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        Logging.d(TAG, "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating other camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    @Nullable
    public final VideoCapturer createVideoCapturer(MediaConfig.VideoSource videoSource) {
        VideoCapturer videoCapturer;

        // For the screen source, it reuses the capturer set when the service connected, or else
        // asks a bound service directly. With neither, the warning is logged and null is returned.
        // VIDEO_SOURCE_NULL also returns null, and any other source falls through to the camera
        // path.
        if (videoSource == MediaConfig.VideoSource.VIDEO_SOURCE_SCREEN) {
            if (this.videoCapturer == null) {
                if (screenCapturerService != null) {
                    return screenCapturerService.createVideoCapturer();
                }
                LogUtil.logWarning(TAG, "screenCapturerService mScreenVideoCapturer is not ready! please request screen record before call init");
            }

            return this.videoCapturer;
        } else if(videoSource == MediaConfig.VideoSource.VIDEO_SOURCE_NULL) {
            return null;
        }

        // Uses the Camera2 enumerator when the device supports it, and otherwise falls back to
        // Camera1.
        if (Camera2Enumerator.isSupported(AppGlobals.context)) {
            Logging.d(TAG, "Creating capturer using camera2 API.");
            videoCapturer = findCameraCapturer(new Camera2Enumerator(AppGlobals.context));
        } else {
            Logging.d(TAG, "Creating capturer using camera1 API.");
            videoCapturer = findCameraCapturer(new Camera1Enumerator(false));
        }

        if (videoCapturer == null) {
            LogUtil.logError(TAG, "Failed to open camera");
            return null;
        }

        return videoCapturer;
    }

    //--------------------------------------------------------
    // external function

    /**
     * 创建 PeerConnectionParameters 和 PeerConnectionClient, 创建 videoCapturer 之后建立 PeerConnection
     */
    public void init(final MediaConfig mediaConfigParam, SurfaceViewRenderer localRenderer, SurfaceViewRenderer remoteRenderer, boolean enableScreenCapture) {
        // Only logs a warning and then rebuilds everything, replacing the existing client.
        if (isPeerConnectionCreated()) {
            LogUtil.logWarning(TAG, "already init");
        }

        // The EGL context must exist before attachRenderers, because initRenderer initializes
        // renderers with its context.
        eglBase = EglBase.create();
        attachRenderers(localRenderer, remoteRenderer);
        startAudioManager();

        hasInitialized = false;
        // Only the values read from mediaConfigParam vary; every other argument is a fixed boolean
        // or null.
        peerConnectionParameters = new PeerConnectionClient.PeerConnectionParameters(true,
                false,
                false,
                mediaConfigParam.videoConfig.width,
                mediaConfigParam.videoConfig.height,
                mediaConfigParam.videoConfig.frameRate,
                mediaConfigParam.videoConfig.bitrate,
                mediaConfigParam.videoConfig.codec,
                mediaConfigParam.videoConfig.enableHwEncoder,
                mediaConfigParam.videoConfig.flexfecEnabled,
                mediaConfigParam.audioConfig.bitrate,
                mediaConfigParam.audioConfig.codec,
                mediaConfigParam.audioConfig.noAudioProcessing,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                null,
                mediaConfigParam.videoConfig.encryptionEnabled);

        LogUtil.logInfo(TAG, "PeerConnectionClient.PeerConnectionParameters:" + peerConnectionParameters);
        peerConnectionClient = new PeerConnectionClient(
                AppGlobals.context, eglBase, peerConnectionParameters, this);

        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        // The same encryption flag is also passed in the parameters above; here it sets the
        // factory option.
        if (!mediaConfigParam.videoConfig.encryptionEnabled) {
            LogUtil.logInfo(TAG, "disableEncryption");
            options.disableEncryption = true;
        }

        // The factory has to be created before createPeerConnection, which follows below.
        peerConnectionClient.createPeerConnectionFactory(options);

        // The capturer may be null (no-video source, no usable camera, or screen capture not
        // ready) and is passed on as-is.
        videoCapturer = createVideoCapturer(mediaConfigParam.videoConfig.source);
        peerConnectionClient.createPeerConnection(localSink, remoteSink, videoCapturer, mediaConfigParam);

        if (enableScreenCapture) {
            peerConnectionClient.setScreenCaptureEnabled(true);
        }

        peerConnectionClient.setVideoEnabled(true, 1000);
    }

    /**
     * Starts the connection timer, creates the answer, and waits up to timeout for a latch
     * release. It then checks up to three more times (count 0, 1 and 2), waiting another timeout
     * whenever the SDP or candidates are missing. With timeout 2000, the worst case is about 8000
     * ms. A Pair is returned even if the SDP is still null.
     */
    public Pair<SessionDescription, List<IceCandidate>> createAnswerWithIce(final int timeout) {
        if (peerConnectionClient == null) {
            LogUtil.logError(TAG, "createAnswerWithIce when peerConnectionClient is null");
            return null;
        }

        RtcReporter.getInstance().connectionTimer.start();
        peerConnectionClient.createAnswer();
        awaitAnswerLatch(timeout);

        int count = 0;
        while (count <= 2) {
            if (getLocalSdp() == null || iceCandidates.isEmpty()) {
                LogUtil.logError(TAG, "createAnswerWithIce getLocalSdp is null.then wait again. try count=" + count);
                waitMillis(timeout, answerLatch);
            } else {
                break;
            }
            count++;
        }
        // The returned list is the live iceCandidates list, not a copy.
        return new Pair<>(getLocalSdp(), iceCandidates);
    }

    /**
     * Same flow as createAnswerWithIce but with a single extra wait, so the worst case is about
     * twice the timeout. It returns null only when there is no peer connection.
     */
    public Pair<SessionDescription, List<IceCandidate>> createOfferWithIce(final int timeout) {
        if (peerConnectionClient == null) {
            LogUtil.logError(TAG, "createOfferWithIce when peerConnectionClient is null");
            return null;
        }
        RtcReporter.getInstance().connectionTimer.start();
        peerConnectionClient.createOffer();
        awaitOfferLatch(timeout);
        LogUtil.logInfo(TAG, "wake up ");
        if (getLocalSdp() == null || iceCandidates.isEmpty()) {
            LogUtil.logError(TAG, "createOfferWithIce getLocalSdp is null.then wait again.");
            waitMillis(timeout, offerLatch);
        }

        return new Pair<>(getLocalSdp(), iceCandidates);
    }

    /**
     * Implemented by the caller and set through setEventListener. Each method is called only when
     * a listener is set.
     */
    public interface WebrtcCallback {
        void onWCIceChanged();

        void onWCIceConnected();

        void onWCIceDisConnected();

        void onWCMeidaProjectionStop();

        void onWCRenegotiationNeeded();

        void onWCNetworkStateChange(PeerConnection.VivoState newState);

        void onPeerConnectionStatsReady(String report);

        void onWCPeerConnectionError(String description);
    }

    //-------------------------------------------------------------------
    // static class
    //-------------------------------------------------------------------
    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is initialized; getInstance on both classes returns this one
         * object.
         */
        public static final WebrtcClient INSTANCE = new WebrtcClient();

        public static WebrtcClient getInstance() {
            return INSTANCE;
        }
    }
}
