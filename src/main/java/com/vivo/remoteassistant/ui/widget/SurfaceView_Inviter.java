/*
 * Shows the peer's screen and turns touches on it into events in the peer's coordinate space.
 * matchPeerWindowSize and updateWindowSize fit the view to the peer's aspect ratio inside the
 * available window and store scale, the number of peer pixels per view pixel. onTouchEvent clamps
 * each touch to the view, multiplies it by scale, rotates it when the peer is landscape, and hands
 * it to the TouchEventListener. surfaceCreated calls the listener without a null check, so
 * setTouchEventListener must run before the surface is created.
 */
package com.vivo.remoteassistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.vivo.librtcsdk.api.RtcSurfaceView;
import com.vivo.remoteassistant.utils.LogUtil;

public class SurfaceView_Inviter extends RtcSurfaceView {
    public final String tag = "SurfaceView_Inviter";
    public TouchEventListener touchListener = null;
    /**
     * Peer pixels per view pixel; stays 1 until a sizing method runs.
     */
    public float scale = 1f;
    public int windowWidth = 0;
    public int windowHeight = 0;
    public int peerWidth = 0;
    public int peerHeight = 0;
    /**
     * Peer size as reported, before any swap; onTouchEvent rotates touches when the width is
     * larger.
     */
    public int rawPeerWidth = 0;
    public int rawPeerHeight = 0;

    /**
     * The previous forwarded action, kept so that a second ACTION_UP in a row can be dropped.
     */
    public int lastAction = 0;

    public interface TouchEventListener {
        void onControlViewTouchEvent(MotionEvent event);

        void onControlViewCreated();

        void onFirstFrameRendered();
    }

    @Override
    public void onFirstFrameRendered() {
        if (touchListener != null) {
            touchListener.onFirstFrameRendered();
        }
    }

    public SurfaceView_Inviter(Context context) {
        super(context);
    }

    public SurfaceView_Inviter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Touches are consumed only when a listener is set; otherwise false lets them pass on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            float x = event.getX();
            float y = event.getY();
            //边界处理
            if (x < 0) {
                event.setAction(MotionEvent.ACTION_UP);
                x = 0.01f;
            }
            if (x > getWidth()) {
                x = getWidth();
                event.setAction(MotionEvent.ACTION_UP);
            }
            if (y < 0) {
                event.setAction(MotionEvent.ACTION_UP);
                y = 0.01f;
            }
            if (y > getHeight()) {
                y = getHeight();
                event.setAction(MotionEvent.ACTION_UP);
            }
            // Example: with scale 2, a touch at (100, 300) becomes (200, 600).
            event.setLocation(x * scale, y * scale);
            //屏幕发生旋转，伪横屏
            if (rawPeerWidth > rawPeerHeight) {
                // For a landscape peer the view is laid out with swapped sides, so the point is
                // rotated; for example, with rawPeer 1920x1080, scale 2 and touch (100, 300), the
                // result is (600, 880).
                event.setLocation(y * scale, rawPeerHeight - x * scale);
            }
            // A repeated ACTION_UP, such as a real up after an edge exit was already converted, is
            // not forwarded and not consumed.
            if (lastAction == MotionEvent.ACTION_UP && event.getAction() == MotionEvent.ACTION_UP) {
                return false;
            }
            lastAction = event.getAction();
            touchListener.onControlViewTouchEvent(event);
            return true;
        }
        return false;
    }

    public void setTouchEventListener(TouchEventListener listener) {
        touchListener = listener;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,
                               int width, int height) {
        super.surfaceChanged(holder, format, width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        // Lets the listener know the control surface now exists.
        touchListener.onControlViewCreated();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }

    /**
     * 保持原点，适应被邀约方调节分辨率后的等比例缩放调整
     */
    public void matchPeerWindowSize(Size size, Size peerWindowSize, boolean isScreenVertical) {
        // Example: window 1000x2000 and peer 500x1500 give scales 0.5 and 0.75, so scale is 0.75;
        // the truncated size is 666 by 2000, and with ratio 3 the height is trimmed to 1998,
        // giving a 666x1998 view.
        LogUtil.logDebug(tag, "matchPeerWindowSize:" + size.toString());
        rawPeerWidth = peerWindowSize.getWidth();
        rawPeerHeight = peerWindowSize.getHeight();
        // A landscape peer is swapped to portrait so that the fitting math always works in
        // portrait; onTouchEvent undoes this with its rotation.
        if(rawPeerWidth > rawPeerHeight){
            LogUtil.logDebug(tag, "matchPeerWindowSize exchange width and height.");
            peerWindowSize = new Size(peerWindowSize.getHeight(), peerWindowSize.getWidth());
        }
        windowWidth = size.getWidth();
        windowHeight = size.getHeight();
        peerWidth = peerWindowSize.getWidth();
        peerHeight = peerWindowSize.getHeight();

        // The larger ratio makes both peer dimensions fit inside the window.
        float defaultScale = Math.max((float) peerWidth / windowWidth, (float) peerHeight / windowHeight);


        float newWidth = (int)(peerWidth / defaultScale);
        float newHeight = (int)(peerHeight / defaultScale);
        float ratio = (float)peerHeight / peerWidth;
        LogUtil.logDebug(tag, "PeerHWRatio :" + ratio);
        // After the int truncation above, these minimums trim the larger side so that the
        // height-to-width ratio matches the peer again.
        float fixedNewHeight = Math.min(newHeight, newWidth * ratio);
        LogUtil.logDebug(tag, "toHeight fixed:" + (fixedNewHeight - newHeight));
        float fixedNewWidth = Math.min(newWidth, fixedNewHeight / ratio);
        LogUtil.logDebug(tag, "toWidth fixed:" + (fixedNewWidth - newWidth));

        scale = defaultScale;
        // The cast requires the parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        lp.width = (int)Math.floor(fixedNewWidth);
        lp.height = (int)Math.floor(fixedNewHeight);
        LogUtil.logDebug(tag, "matchPeerWindowSize width:" +
                lp.width);
        LogUtil.logDebug(tag, "matchPeerWindowSize height:" +
                lp.height);
        setLayoutParams(lp);
    }

    /**
     * Refits to a new window size using the peer size stored by matchPeerWindowSize; unlike that
     * method, it truncates only when writing the layout params.
     */
    public void updateWindowSize(Size size, boolean isScreenVertical) {
        LogUtil.logDebug(tag, "updateWindowSize:" + size.toString());
        if (peerWidth > 0 && peerHeight > 0) {
            int targetWidth = size.getWidth();
            int targetHeight = size.getHeight();
            windowWidth = targetWidth;
            windowHeight = targetHeight;
            float defaultScale = Math.max((float) peerWidth / windowWidth, (float) peerHeight / windowHeight);
            float newWidth = peerWidth / defaultScale;
            float newHeight = peerHeight / defaultScale;
            float ratio = (float)peerHeight / peerWidth;
            LogUtil.logDebug(tag, "PeerHWRatio :" + ratio);
            float fixedNewHeight = Math.min(newHeight, newWidth * ratio);
            LogUtil.logDebug(tag, "toHeight fixed:" + (fixedNewHeight - newHeight));
            float fixedNewWidth = Math.min(newWidth, fixedNewHeight / ratio);
            LogUtil.logDebug(tag, "toWidth fixed:" + (fixedNewWidth - newWidth));
            scale = defaultScale;

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            lp.width = (int)fixedNewWidth;
            lp.height = (int)fixedNewHeight;
            setLayoutParams(lp);
            LogUtil.logDebug(tag, "updateWindowSize match peer change to:" + lp.width + ", " + lp.height);
        }else {
            // With no peer size yet, the view simply takes the given size and scale is left
            // unchanged.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            lp.width = size.getWidth();
            lp.height = size.getHeight();
            setLayoutParams(lp);
            LogUtil.logDebug(tag, "updateWindowSize change to:" + lp.width + ", " + lp.height);
        }
    }
}
