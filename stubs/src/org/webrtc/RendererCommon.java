// Stand-in for WebRTC's org.webrtc.RendererCommon: scaling types and renderer events.
package org.webrtc;

public class RendererCommon {
    public enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }

    /**
     * WebRTC's also has onFrameResolutionChanged, left out here.
     */
    public interface RendererEvents {
        void onFirstFrameRendered();
    }
}
