/*
 * Converts between dp, sp and pixels using the display metrics of a given context, or of the
 * application context.
 */
package com.vivo.remoteassistant.ui.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.vivo.remoteassistant.MainApplication;

public class DimenUtils {

    public static float dpToPx(float dp) {
        return dpToPx(MainApplication.getAppContext(), dp);
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 将px换算为sp，再按受系统字体等级限制的缩放换算回px
     * @param context 上下文
     * @param px      代表系统默认字体大小时的缩放大小
     * @param level   传递给适配接口的系统调节等级
     * @return 传给textSize使用的px
     */
    public static float pxToScaledPx(Context context, float px, int level) {
        // Example: 36 px with scaledDensity 3.6 gives 10 sp, which spToPxLimited then turns back
        // into pixels.
        float sp = pxToSp(context, px);
        return spToPxLimited(context, sp, level);
    }

    public static float pxToSp(Context context, float px) {
        float s = context.getResources().getDisplayMetrics().scaledDensity;
        return px / s;
    }

    /**
     * Caps the user's font scale at the factor FontUtils gives for level. With density 3.0 and
     * scaledDensity 3.6 the ratio is 1.2; at a level scale of 1.12, s becomes 3.36, so 10 sp gives
     * 33.6 px. When the ratio is at or below the level scale, scaledDensity is used unchanged.
     */
    public static float spToPxLimited(Context context, float sp, int level) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float sNormal = metrics.scaledDensity;
        float ratio = sNormal / metrics.density;
        float scale = FontUtils.getInstance().getScale(level);
        float s = (ratio > scale) ? metrics.density * scale : sNormal;
        return sp * s;
    }

}
