// Stands for the vivo system widget that shows a blurred copy of the window behind it, over RenderScript.
package com.vivo.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;

public class BlurRenderView extends View {
    private RenderScript renderScript;
    private ScriptIntrinsicBlur blur;
    private OnRenderListener listener;
    private Bitmap blurred;
    private boolean capturing;

    public interface OnRenderListener {
        void onRenderReady();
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
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        View root = getRootView();
        if (capturing) {
            return;
        }
        if (blurred == null && renderScript != null && root.getWidth() > 0) {
            Bitmap source = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            capturing = true;
            root.draw(new Canvas(source));
            capturing = false;
            Allocation in = Allocation.createFromBitmap(renderScript, source);
            Allocation out = Allocation.createTyped(renderScript, in.getType());
            blur.setInput(in);
            blur.forEach(out);
            out.copyTo(source);
            blurred = source;
        }
        if (blurred != null) {
            int[] at = new int[2];
            getLocationInWindow(at);
            canvas.drawBitmap(blurred, -at[0], -at[1], null);
        }
    }
}
