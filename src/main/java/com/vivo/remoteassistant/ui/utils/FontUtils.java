/*
 * Provides cached typefaces with weight and width variations, and maps system font-size levels to
 * scale factors. getTypeface builds a typeface once per weight/width pair under a lock on
 * typefaceCache. updateFontScale empties that cache when the configuration's font scale changes.
 * getScale reads the level table from a system property on first use and falls back to
 * DEFAULT_SCALES.
 */
package com.vivo.remoteassistant.ui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.widget.TextView;

import com.vivo.remoteassistant.utils.DeviceUtil;
import com.vivo.remoteassistant.utils.LogUtil;

import java.util.HashMap;

import com.torviria.core.utils.VSystemPropertiesUtils;
import org.joor.Reflect;
import vivo.util.VLog;

public class FontUtils {

    /**
     * Default scale per level: index 2 is the normal 1.0.
     */
    public static final float[] DEFAULT_SCALES = {0.8f, 0.9f, 1.0f, 1.12f, 1.25f, 1.54f, 1.88f};

    public static final FontUtils INSTANCE = new FontUtils();

    public static FontUtils getInstance() {
        return INSTANCE;
    }



    public static final HashMap<String, Typeface> typefaceCache = new HashMap<>();
    /**
     * -1 until getTypeface records the first configuration scale; updateFontScale compares against
     * it.
     */
    public static float fontScale = -1;

    @SuppressLint("ObsoleteSdkInt")
    public static Typeface getTypeface(Context context, int weight, int width) {
        synchronized (typefaceCache) {
            if (fontScale == -1) {
                fontScale = context.getResources().getConfiguration().fontScale;
            }
            Typeface typeface;
            // The key includes weight and width, e.g. weight 60 and width 0 give "text_ttf60_0".
            // Each pair is built once until the cache is cleared.
            if (!typefaceCache.containsKey("text_ttf" + weight + "_" + width)) {
                // On the vendor system the typeface comes from loadVivoTypeface using weight only;
                // width still forms part of the key.
                if (DeviceUtil.isVivoSystem()) {
                    typeface = loadVivoTypeface(weight);
                } else {
                    TextView tv = new TextView(context);
                    // Weight is multiplied by 10 and width by 100 for the axis values: weight 60
                    // becomes "'wght' 600" and width 1 becomes "'wdth' 100". When both are 0, the
                    // default paint typeface is kept.
                    if (weight > 0 && width == 0) {
                        //只修改wght
                        tv.getPaint().setFontVariationSettings("'wght' " + weight * 10);
                    }else if (width > 0 && weight == 0){
                        //只修改wdth
                        tv.getPaint().setFontVariationSettings("'wdth' " + width * 100);
                    }else if (width > 0 && weight > 0){
                        //wght和wdth都修改了
                        tv.getPaint().setFontVariationSettings("'wght' " + weight * 10 + ",'wdth' " + width * 100);
                    }
                    typeface = tv.getPaint().getTypeface();
                }
                typefaceCache.put("text_ttf" + weight + "_" + width, typeface);
            } else {
                typeface = typefaceCache.get("text_ttf" + weight + "_" + width);
            }
            return typeface;
        }
    }

    /**
     * Calls a static Typeface method through jOOR reflection; a null result or any exception gives
     * Typeface.DEFAULT.
     */
    public static Typeface loadVivoTypeface(int weight) {
        try {
            Typeface vivoTypeface = (Typeface) Reflect.onClass("android.graphics.Typeface")
                    .call("getVivoTypeface", weight).get();
            if (vivoTypeface != null) {
                return vivoTypeface;
            }
        } catch (Exception e) {
            LogUtil.logError("FontUtils", "getVivoTypeface error :" + e.getMessage());
        }
        return Typeface.DEFAULT;
    }

    public static void updateFontScale(Configuration conf) {
        // Clears the cache only on a real change, so the next getTypeface rebuilds entries for the
        // new scale.
        if (fontScale != conf.fontScale) {
            synchronized (typefaceCache) {
                fontScale = conf.fontScale;
                typefaceCache.clear();
            }
        }
    }

    /**
     * Out-of-range levels fall back to 1.0. With the default table, level 3 gives 1.12, while
     * level 7 or -1 gives 1.0.
     */
    public float getScale(int level) {
        float[] scales = loadSystemScales();
        if (level < scales.length && level >= 0) {
            return scales[level];
        } else {
            return 1.0f;
        }
    }

    public static float[] systemScales;

    //将字体等级对应persist.vivo.font_size_level数组
    public final float[] loadSystemScales() {
        if (systemScales != null) {
            return systemScales;
        }
        try {
            String fontScaleContent = VSystemPropertiesUtils.get("persist.vivo.font_size_level", "");
            VLog.d("FontUtils", "getSysLevel: " + fontScaleContent);
            if (fontScaleContent != null) {
                String[] levels = fontScaleContent.split(";");
                systemScales = new float[levels.length];
                for (int i = 0; i < levels.length; i++) {
                    systemScales[i] = Float.parseFloat(levels[i]);
                }
                return systemScales;
            }
        } catch (Exception e) {
            VLog.e("FontUtils", "getSysLevel error=" + e.getMessage());
        }
        return systemScales = DEFAULT_SCALES;
    }


}
