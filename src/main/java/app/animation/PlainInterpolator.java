/*
 * Passes animation progress through unchanged, giving constant-speed motion.
 */
package app.animation;

import android.view.animation.Interpolator;

/**
 * 线性插值器
 */
public class PlainInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        // 线性映射
        return input;
    }
}
