/*
 * Chooses and caches Typeface objects for text views, based on the platform version, a font
 * setting and system properties. getTextViewTypeface takes one of three results: a typeface from a
 * hidden Typeface method reached by reflection, a variable-font typeface built from weight and
 * width axes, or Typeface.DEFAULT. Two static maps memoise the built and the reflected typefaces;
 * the shown code only adds entries to them and never removes any.
 */
package app.tips.jsbridge;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.system.Os;
import android.widget.TextView;

import com.vivo.tipshelper.util.common.ReflectUtil;
import com.vivo.tipshelper.util.common.SLog;

import java.lang.reflect.Method;
import java.util.HashMap;

public class TypefaceUtils {
    /**
     * Keyed by font path followed by the variation string; a failed build is not stored.
     */
    public static HashMap<String, Typeface> vivoFontCache = new HashMap<>();
    /**
     * Keyed by family followed by weight, e.g. "default" and 70 give "default70".
     */
    public static HashMap<String, Typeface> vivoTypefaceCache = new HashMap<>();
    /**
     * Read once at class load, falling back to 550; it is the reference size when weight is scaled
     * by font size.
     */
    public static final int defaultFontSize = ReflectUtil.getSystemProperties(
            "persist.vivo.defaultsize", 550);

    /**
     * Weight is multiplied by 10 and width by 100 to form variation settings, and a zero value
     * leaves out that axis. Example: weight 50 and width 0 give "'wght' 500", while both zero
     * selects the non-variable font.
     */
    public static Typeface getVariableTypeface(int weight, int width) {
        String variableFormat = "";
        if (weight == 0 && width == 0) {
            variableFormat = "";
        } else if (width == 0) {
            variableFormat = "'wght' " + (weight * 10);
        } else if (weight == 0) {
            variableFormat = "'wdth' " + (width * 100);
        } else {
            variableFormat = "'wght' " + (weight * 10) + ",'wdth' " + (width * 100);
        }

        return getTypefaceForVariation(variableFormat);
    }

    public static Typeface getVivoTypeface(int weight, String fontFamily) {
        // Returns the cached value first. Otherwise it looks up the hidden static method by
        // reflection and calls it with weight only, so fontFamily affects just the cache key. Any
        // failure, or a result that is not a Typeface, returns Typeface.DEFAULT without caching.
        String key = fontFamily + weight;
        if (vivoTypefaceCache.containsKey(key)) {
            SLog.d("Util-TipsTypeFaceUtils", "mVivoTypefaces containsKey key:" + key + ", mVivoTypefaces size:" + vivoTypefaceCache.size());
            return vivoTypefaceCache.get(key);
        }
        try {
            Class fontClass = Class.forName("android.graphics.Typeface");
            Method getVivoTypefaceMethod = fontClass.getDeclaredMethod("getVivoTypeface", int.class);
            if (getVivoTypefaceMethod != null) {
                getVivoTypefaceMethod.setAccessible(true);
                Object object =  getVivoTypefaceMethod.invoke(fontClass, weight);
                if (object instanceof Typeface) {
                    Typeface typeface = (Typeface) object;
                    vivoTypefaceCache.put(key, typeface);
                    return typeface;
                }
            }
        } catch (Exception e) {
            SLog.e("Util-TipsTypeFaceUtils", "getVivoTypeface error :" + e.getMessage());
        }
        return Typeface.DEFAULT;
    }

    /**
     * 返回Typeface
     *
     * @param textView               textView
     * @param weight                 粗细
     * @param width                  大小字体
     * @param isNormalTypeface       是否是常规字体类型
     * @param isScaleTypefaceWithFontSize   是否跟随文本尺寸调整
     * @return typeface
     */
    public static Typeface getTextViewTypeface(TextView textView, int weight, int width,
                                               boolean isNormalTypeface, boolean isScaleTypefaceWithFontSize) {
        // On this branch only weight matters; width and both flags are ignored.
        boolean versionAfter50 = DeviceUtils.isVersionAfter50();
        if (versionAfter50) {
            String text = "default";
            if (!isVivoFontEnabled()) {
                // A setting of 1 selects the older family name for the cache key; any other value
                // returns Typeface.DEFAULT.
                int font_type = Settings.Global.getInt(textView.getContext().getContentResolver(), "cur_old_def_font_type", 0);
                if (font_type == 1) {
                    // 老默认字体
                    text = "vivoqihei";
                } else {
                    return Typeface.DEFAULT;
                }
            }
            return getVivoTypeface(weight, text);
        } else if (isNormalTypeface) {
            if (isVivoFontEnabled()) {
                // Example: with a system font size of 660 and the default of 550, weight 50 scales
                // to (int)(50 * 1.2) = 60.
                return getVariableTypeface((isScaleTypefaceWithFontSize ? (int) (weight * (ReflectUtil.getSystemProperties("persist.system.vivo.fontsize", defaultFontSize) * 1.0F / defaultFontSize)) : weight), width);
            } else {
                return Typeface.DEFAULT;
            }
        } else {
            return getVariableTypeface(weight, width);
        }
    }

    public static Typeface getTypefaceForVariation(String variation) {
        // An empty variation picks a static font file; any variation uses the variable font file.
        if (variation.isEmpty()) {
            return loadTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        } else {
            return loadTypeface("system/fonts/DroidSansFallbackMonster.ttf", variation);
        }
    }


    @SuppressLint("ObsoleteSdkInt")
    public static Typeface loadTypeface(String fontPath, String variation) {
        String key = fontPath + variation;

        if (vivoFontCache.containsKey(key)) {
            return vivoFontCache.get(key);
        }

        Typeface typeface;
        try {
            if (!variation.isEmpty()) {
                typeface = (new Typeface.Builder(fontPath)).setFontVariationSettings(variation).build();
                vivoFontCache.put(key, typeface);
                return typeface;
            }
            typeface = new Typeface.Builder(fontPath).build();
            vivoFontCache.put(key, typeface);
            return typeface;
        } catch (Exception e) {
            SLog.d("Util-TipsTypeFaceUtils", "getTypeface exception: " + e.getMessage());
            // Returns null on failure, so getTextViewTypeface can also return null through
            // getVariableTypeface.
            return null;
        }
    }

    public static boolean isVivoFontEnabled() {
        // True only when the product property is not "yes" and the font symlink resolves to a path
        // containing the expected fallback name. On SDK_INT above 30 the link under /data/vfonts
        // is read, otherwise the one under /data/fonts. A failed readlink leaves the path empty
        // and gives false.
        if (!"yes".equals(ReflectUtil.getSystemProperties("ro.vivo.product.overseas", "no"))) {
            String absSymPath = "";
            try {
                String vfontsPath = "/data/vfonts/VivoFont.ttf";
                String fontsPath = "/data/fonts/VivoFont.ttf";
                boolean isAbove11 = Build.VERSION.SDK_INT > 30;
                absSymPath = Os.readlink(isAbove11 ? vfontsPath : fontsPath);
                SLog.d("Util-TipsTypeFaceUtils", "Font Path: " + absSymPath);
            } catch (Exception e) {
                SLog.e("Util-TipsTypeFaceUtils", "e = " + e);
            }

            return absSymPath.contains("DroidSansFallbackBBK");
        } else {
            return false;
        }
    }
}
