/*
 * Gathers device, locale, theme and display facts for the tips page as static helpers.
 * getCommonParams bundles several of them into the field map every feedback request starts from.
 * No helper keeps state, so each call reads the system afresh.
 */
package app.tips.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.tipshelper.util.common.ReflectUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Device facts the tips page and its views ask for. */
public class DeviceUtils {

    public static int dp2px(Context context, float dp) {
        // Rounds half up instead of truncating: 10 dp at density 2.75 is 27.5 + 0.5, giving 28 px.
        // px2dp reverses it: 28 px gives 10 dp.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** "phone", "tablet" or "foldable", as the system names it. */
    public static String getDeviceType() {
        // Read through ReflectUtil from a system property, with phone when the property is unset.
        return ReflectUtil.getSystemProperties("ro.vivo.device.type", "phone");
    }

    public static boolean isPad() {
        return "tablet".equals(getDeviceType());
    }

    public static boolean isIqoo() {
        // Matches a brand marker in either the model or the brand string. Lowering under
        // Locale.ROOT keeps the default locale, such as Turkish, from changing the letters.
        return Build.MODEL.toLowerCase(Locale.ROOT).contains("iqoo")
                || Build.BRAND.toLowerCase(Locale.ROOT).contains("iqoo");
    }

    public static String getRomVersion() {
        return String.valueOf(VRomVersionUtils.getCurrentRomVersion());
    }

    /** OS 5 is ROM 15.0. */
    public static boolean isVersionAfter50() {
        // Compares the float ROM version, so 15.0 and above count and 14.9 does not.
        return VRomVersionUtils.getCurrentRomVersion() >= 15.0f;
    }

    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Tablets and unfolded screens: the smallest side is 600dp or more. */
    public static boolean isLargeScreen() {
        // Reads the system resources, not an activity's, so the answer describes the whole display
        // and ignores split windows.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Phones keep the tips page upright; large screens turn with the device. */
    public static boolean needPortrait(Activity activity) {
        // A phone in split-screen is not forced upright either.
        return !isLargeScreen() && !activity.isInMultiWindowMode();
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /** Since Android 6 errors of sub-resources arrive too, with ERROR_UNKNOWN when aborted. */
    public static boolean shouldIgnoreUnknownError() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Caps the text at maxSp scaled pixels. */
    public static void limitFontSize(TextView textView, int maxSp) {
        float max = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, maxSp,
                textView.getResources().getDisplayMetrics());
        if (textView.getTextSize() > max) {
            // Only ever shrinks text. The cap is set in px, so later font-scale changes no longer
            // rescale it.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, max);
        }
    }

    public static int getLoadingTopMargin(Context context) {
        // A third of the full display height in px, whatever the view's own height.
        return context.getResources().getDisplayMetrics().heightPixels / 3;
    }

    public static int getThemeColor(Context context) {
        // Uses the theme's tips_theme_color when present, else a fixed default colour.
        return VThemeIconUtils.getThemeColor(context, "tips_theme_color", Color.parseColor("#FF456FFF"));
    }

    /** The system corner style keeps radii as they are. */
    public static int getCornerRadius(int radius) {
        return radius;
    }

    public static void setFontWeight(TextView textView, int weight) {
        // A null typeface from TypefaceUtils leaves the current one in place.
        android.graphics.Typeface typeface = TypefaceUtils.getTextViewTypeface(textView, weight, 0, true, true);
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    /** The device fields every request of the tips page carries. */
    public static Map<String, String> getCommonParams(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("model", Build.MODEL);
        map.put("sysVersion", Build.VERSION.RELEASE);
        map.put("romVersion", getRomVersion());
        map.put("deviceType", getDeviceType());
        map.put("language", Locale.getDefault().toLanguageTag());
        map.put("isDarkMode", String.valueOf(isDarkMode(context)));
        return map;
    }
}
