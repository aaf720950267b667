// Stand-in for WebRTC's org.webrtc.VideoCapturer (no frames are captured here).
package org.webrtc;

public interface VideoCapturer {
}
