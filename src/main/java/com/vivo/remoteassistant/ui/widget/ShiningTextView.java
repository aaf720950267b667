/*
 * Sweeps a bright gradient across the text of this TextView for a limited number of passes.
 * onSizeChanged installs a gradient shader on the text paint the first time the view has a width.
 * onDraw then moves that shader by one fiftieth of the width per frame and schedules the next
 * frame 20 ms later, stopping after 50 passes.
 */
package com.vivo.remoteassistant.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class ShiningTextView extends TextView {
    public Paint shinePaint;
    public int viewWidth;
    public int viewHeight;
    public Matrix shaderMatrix;
    public int translateX;
    public LinearGradient shader;
    public int loopCount;

    public ShiningTextView(@NonNull Context context) {
        super(context);
    }

    public ShiningTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShiningTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shaderMatrix != null && loopCount < 50) {
            // The step uses integer division; for example, at width 500 the step is 10, so going
            // from -500 to past 500 takes 101 frames, about 2 seconds per pass at 20 ms each.
            translateX += viewWidth / 50;
            // After passing the right edge, the shader wraps back to -viewWidth and the pass is
            // counted; once loopCount reaches 50 no further frame is scheduled.
            if (translateX > viewWidth) {
                loopCount++;
                translateX = -viewWidth;
            }
            shaderMatrix.setTranslate(translateX, 0);
            shader.setLocalMatrix(shaderMatrix);
            // Each drawn frame schedules the next, which keeps the animation running without a
            // separate timer.
            postInvalidateDelayed(20);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Setup happens once: viewWidth stays nonzero after the first sized layout, so later size
        // changes keep the original width.
        if (viewWidth == 0) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            if (viewWidth > 0) {
                shinePaint = getPaint();
                loopCount = 0;
                // The gradient spans a 50 px diagonal and CLAMP extends its edge color beyond it;
                // the matrix translation slides the bright middle across the text.
                shader = new LinearGradient(0, 0, 50, 50,
                        new int[]{0xA6FFFFFF, 0xffffffff, 0xA6FFFFFF},
                        null, Shader.TileMode.CLAMP);
                shinePaint.setShader(shader);
                shaderMatrix = new Matrix();
                translateX = -viewWidth;
            }
        }
    }
}
