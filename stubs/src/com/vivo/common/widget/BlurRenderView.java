// Stands for the vivo system widget that shows a blurred copy of a source picture (else the window behind it), over RenderScript.
package com.vivo.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;

public class BlurRenderView extends View {
    private RenderScript renderScript;
    private ScriptIntrinsicBlur blur;
    private OnRenderListener listener;
    private Bitmap source;
    private Bitmap blurred;
    private boolean capturing;
    private boolean firstFrame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public interface OnRenderListener {
        void onRenderReady();

        void onBlurRadiusChanged(int radius);

        void onFirstFrameFinished();
    }

    public BlurRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderScript(RenderScript renderScript, ScriptIntrinsicBlur blur) {
        this.renderScript = renderScript;
        this.blur = blur;
    }

    public void setRenderListener(OnRenderListener listener) {
        this.listener = listener;
    }

    /** Readies the view; the listener hears it once the view is laid out. */
    public void create() {
        post(() -> {
            if (listener != null) {
                listener.onRenderReady();
            }
        });
    }

    /** Radius in pixels, 1 to 25 (RenderScript's range); takes effect on the next draw. */
    public void setBlurRadius(int radius) {
        blur.setRadius(Math.max(1, Math.min(25, radius)));
        blurred = null;
        if (listener != null) {
            listener.onBlurRadiusChanged(radius);
        }
        invalidate();
    }

    /** Brightness is added (a share of full white), contrast scales around it (0 keeps it). */
    public void setBright(float brightness, float contrast) {
        float s = 1 + contrast, o = brightness * 255;
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                s, 0, 0, 0, o, 0, s, 0, 0, o, 0, 0, s, 0, o, 0, 0, 0, 1, 0})));
        invalidate();
    }

    /** Blurs this picture, sampled down to scale of width x height, instead of the window behind. */
    public void setRenderSource(Bitmap bitmap, int width, int height, float scale) {
        source = bitmap == null || width <= 0 || height <= 0 ? null : Bitmap.createScaledBitmap(bitmap,
                Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)), true);
        blurred = null;
    }

    /** Starts drawing; the listener hears when the first blurred frame is drawn. */
    public void onResume() {
        firstFrame = true;
        invalidate();
    }

    public void release() {
        source = null;
        blurred = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        View root = getRootView();
        if (capturing) {
            return;
        }
        if (blurred == null && renderScript != null && (source != null || root.getWidth() > 0)) {
            Bitmap in = source != null ? source.copy(Bitmap.Config.ARGB_8888, true)
                    : Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            if (source == null) {
                capturing = true;
                root.draw(new Canvas(in));
                capturing = false;
            }
            Allocation from = Allocation.createFromBitmap(renderScript, in);
            Allocation out = Allocation.createTyped(renderScript, from.getType());
            blur.setInput(from);
            blur.forEach(out);
            out.copyTo(in);
            blurred = in;
        }
        if (blurred != null) {
            if (source != null) {
                canvas.drawBitmap(blurred, null, new android.graphics.Rect(0, 0, getWidth(), getHeight()), paint);
            } else {
                int[] at = new int[2];
                getLocationInWindow(at);
                canvas.drawBitmap(blurred, -at[0], -at[1], paint);
            }
            if (firstFrame && listener != null) {
                firstFrame = false;
                listener.onFirstFrameFinished();
            }
        }
    }
}
