// Stand-in for the WebRTC video sink that forwards frames to a renderer: holds the target renderer (no frames here).
package render;

import org.webrtc.SurfaceViewRenderer;

public class RendererSinkHolder {
    private SurfaceViewRenderer target;

    public SurfaceViewRenderer getTarget() {
        return target;
    }

    public void setTarget(SurfaceViewRenderer target) {
        this.target = target;
    }

    public void release() {
        if (target != null) {
            target.release();
            target = null;
        }
    }
}
