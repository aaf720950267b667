/*
 * Maps the system display size and font size to levels. getSizeLevel compares the density with the
 * device's stable density, and adaptTextSize shrinks text scaled past a chosen level.
 */
package util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

/** Display-size and font-size levels for the tips views. */
public class ViewUtil {
    /** Font scales of the system's font size levels 1 to 7. */
    private static final float[] FONT_SCALES = {0.8f, 0.9f, 1.0f, 1.1f, 1.25f, 1.4f, 1.6f};

    /** The display size level: 1 smaller than default, 2 default, 3 large, 4 larger still. */
    public static int getSizeLevel(Context context) {
        float ratio = (float) context.getResources().getConfiguration().densityDpi / DisplayMetrics.DENSITY_DEVICE_STABLE;
        // E.g. 440 dpi over a stable 400 is 1.1, which is level 3; 480 is 1.2, which is level 4.
        return ratio < 1f ? 1 : ratio == 1f ? 2 : ratio <= 1.15f ? 3 : 4;
    }

    /** Keeps the text no larger than the given font size level shows it. */
    public static void adaptTextSize(Context context, TextView view, int maxLevel) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        // Levels outside 1..7 are clamped: 0 reads as 1, and 9 reads as 7.
        float cap = FONT_SCALES[Math.max(1, Math.min(maxLevel, FONT_SCALES.length)) - 1];
        if (fontScale > cap) {
            // For text set in sp, 44 px at scale 1.1 capped at 1.0 becomes 40 px.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize() / fontScale * cap);
        }
    }
}
