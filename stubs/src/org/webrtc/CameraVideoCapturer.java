// Stand-in for WebRTC's org.webrtc.CameraVideoCapturer: a named camera, no frames.
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraEventsHandler {
    }
}
