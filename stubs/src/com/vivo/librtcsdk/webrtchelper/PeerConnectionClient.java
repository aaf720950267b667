// Stand-in for the SDK's PeerConnectionClient over native WebRTC: builds offer/answer SDP and host ICE candidates
// from its inputs and reports ICE connected once both descriptions and a remote candidate are in; carries no media.
package com.vivo.librtcsdk.webrtchelper;

import android.content.Context;

import com.vivo.librtcsdk.api.MediaConfig;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCapturer;
import render.RendererSinkHolder;
import rtc.report.QosReporter;

public class PeerConnectionClient {
    public interface PeerConnectionEvents {
        void onLocalDescription(SessionDescription sdp);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnected();

        void onIceDisconnected();

        void onNetworkStateChange(PeerConnection.VivoState newState);

        void onConnected();

        void onDisconnected();

        void onPeerConnectionClosed();

        void onPeerConnectionStatsReady(String report);

        void onPeerConnectionError(int errorCode, String description);

        void onRenegotiationNeeded();
    }

    /** The call's settings in the order the SDK passes them (video, codecs, audio processing...). */
    public static class PeerConnectionParameters {
        private final Object[] values;

        public PeerConnectionParameters(Object... values) {
            this.values = values;
        }

        @Override
        public String toString() {
            return Arrays.toString(values);
        }
    }

    private final PeerConnectionEvents events;
    private final List<QosReporter.QosInfo> qosInfoList = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final List<DatagramSocket> sockets = new ArrayList<>();
    private MediaConfig mediaConfig;
    private VideoCapturer capturer;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean audioEnabled = true;
    private boolean videoEnabled;
    private boolean iceConnected;

    public PeerConnectionClient(Context context, EglBase eglBase, PeerConnectionParameters parameters, PeerConnectionEvents events) {
        this.events = events;
    }

    public void createPeerConnectionFactory(PeerConnectionFactory.Options options) {
    }

    public void createPeerConnection(RendererSinkHolder localSink, RendererSinkHolder remoteSink, VideoCapturer capturer, MediaConfig mediaConfig) {
        this.capturer = capturer;
        this.mediaConfig = mediaConfig;
    }

    public void setScreenCaptureEnabled(boolean enabled) {
    }

    public void createOffer() {
        createLocal(SessionDescription.Type.OFFER);
    }

    public void createAnswer() {
        createLocal(SessionDescription.Type.ANSWER);
    }

    /** Describes an audio and a video line (sending video only with a capturer), then gathers one host candidate per line. */
    private void createLocal(SessionDescription.Type type) {
        String direction = capturer != null ? "sendrecv" : "recvonly";
        String sdp = "v=0\r\no=- " + System.nanoTime() + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                + media("audio", "111 " + mediaConfig.audioConfig.codec + "/48000/2", "sendrecv")
                + media("video", "96 " + mediaConfig.videoConfig.codec + "/90000", direction);
        localDescription = new SessionDescription(type, sdp);
        events.onLocalDescription(localDescription);
        String[] mids = {"audio", "video"};
        for (int i = 0; i < mids.length; i++) {
            try {
                DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
                sockets.add(socket);
                events.onIceCandidate(new IceCandidate(mids[i], i, "candidate:" + (i + 1) + " 1 udp 2122260223 "
                        + socket.getLocalAddress().getHostAddress() + " " + socket.getLocalPort() + " typ host"));
            } catch (SocketException e) {
                events.onPeerConnectionError(-1, "ice gathering failed: " + e.getMessage());
            }
        }
        checkConnected();
    }

    private static String media(String mid, String rtpmap, String direction) {
        String payload = rtpmap.substring(0, rtpmap.indexOf(' '));
        return "m=" + mid + " 9 UDP/TLS/RTP/SAVPF " + payload + "\r\nc=IN IP4 0.0.0.0\r\na=rtcp:9 IN IP4 0.0.0.0\r\n"
                + "a=mid:" + mid + "\r\na=" + direction + "\r\na=rtpmap:" + rtpmap + "\r\n";
    }

    private void checkConnected() {
        if (!iceConnected && localDescription != null && remoteDescription != null && !remoteCandidates.isEmpty()) {
            iceConnected = true;
            events.onIceConnected();
            events.onConnected();
        }
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public void setRemoteDescription(SessionDescription sdp) {
        remoteDescription = sdp;
        checkConnected();
    }

    public boolean setRemoteSdp(String sdp) {
        if (sdp == null || sdp.isEmpty()) {
            return false;
        }
        setRemoteDescription(new SessionDescription(SessionDescription.Type.ANSWER, sdp));
        return true;
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
        remoteCandidates.add(candidate);
        checkConnected();
    }

    public void clearRemoteCandidates() {
        remoteCandidates.clear();
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
    }

    public void setVideoEnabled(boolean enabled, int delayMs) {
        videoEnabled = enabled;
    }

    /** No media flows here, so no quality samples are ever collected. */
    public List<QosReporter.QosInfo> getQosInfoList() {
        return qosInfoList;
    }

    public String getDataChannelState() {
        return "CLOSED";
    }

    public void requestKeyFrame() {
    }

    public void startVideoSource() {
    }

    public void stopVideoSource() {
    }

    public void changeCaptureFormat(int width, int height, int framerate) {
    }

    public void close() {
        for (DatagramSocket socket : sockets) {
            socket.close();
        }
        sockets.clear();
        if (iceConnected) {
            iceConnected = false;
            events.onIceDisconnected();
        }
        events.onPeerConnectionClosed();
    }
}
