/*
 * Lets a ProgressBar take a range with a negative minimum. setMin stores the size of a negative
 * minimum in negativeOffset and passes 0 to the parent, and setMax adds that offset to the maximum
 * it passes on, so setMin must be called before setMax. The remaining methods wrap ProgressBar
 * getters that need API 29 (Q); on older releases they fall back to fixed dp sizes or to the
 * view's current width.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VResUtils;

/**
 * 封装出支持负数偏移
 */
public abstract class VBaseSeekbar extends ProgressBar {
    public int realMin = 0;
    public int realMax = 0;
    /**
     * Zero unless the latest setMin call had a negative argument, and only setMax reads it.
     */
    public int negativeOffset = 0;  // 用于处理负数最小值偏移

    public VBaseSeekbar(@NonNull Context context) {
        this(context, null);
    }

    public VBaseSeekbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBaseSeekbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VBaseSeekbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "5.0.2.4");
    }

    /**
     * 负数偏移处理
     * <pre>
     * 最小值为负数时记录其绝对值作为偏移量，实际最小值设为 0，
     * setMax 时再加上该偏移量。
     * 示例：setMin(-100) 时偏移量为 100，实际最小值为 0
     * </pre>
     */
    @Override
    public synchronized void setMin(int min) {
        if (min < 0) {
            negativeOffset = Math.abs(min);
            min = 0;
        } else {
            // A non-negative minimum clears any earlier offset, so a later setMax no longer widens
            // the range.
            negativeOffset = 0;
        }
        super.setMin(min);
    }

    @Override
    public synchronized void setMax(int max) {
        // The offset is read at call time. After setMin(-30), setMax(70) gives the parent the
        // range 0..100. If setMax(70) runs before setMin(-30), the maximum stays at 70.
        super.setMax(max + negativeOffset);
    }

    public void setProgressWithFlag(int progress, boolean shouldAnimate) {
        setProgress(progress, shouldAnimate);
    }

    public int getRealMin() {
        return realMin;
    }

    public Drawable getCurrentDrawableCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getCurrentDrawable();
        } else {
            // Before Q, getCurrentDrawable is not available, so the current state drawable of the
            // progress drawable is used instead; this needs a progress drawable to be set.
            return getProgressDrawable().getCurrent();
        }
    }

    public int getMaxHeightCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getMaxHeight();
        } else {
            // Before Q, fixed sizes of 4dp for the maximum height and 2dp for the minimum height
            // replace the configured values. The width fallbacks return the laid-out width, which
            // is 0 before layout.
            return VResUtils.dp2Px(4);
        }
    }

    public int getMaxWidthCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getMaxWidth();
        } else {
            return getWidth();
        }
    }

    public int getMinCompat() {
        return getMin();
    }

    public int getMinHeightCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getMinHeight();
        } else {
            return VResUtils.dp2Px(2);
        }
    }

    public int getMinWidthCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getMinWidth();
        } else {
            return getWidth();
        }
    }
}
