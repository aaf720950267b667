/*
 * Caps text growth from the user's font scale: isMaxDisplay compares the current scale with a
 * level's scale, and resetFontsizeIfneeded divides a text size back down to it.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/** The system's font-size levels (1-based) and capping a text to one of them. */
public class VFontSizeLimitUtils {
    private static final float[] LEVELS = {0.85f, 1.0f, 1.15f, 1.3f, 1.5f, 1.8f, 2.0f};

    public static float[] getSysLevel() {
        // A copy, so callers cannot change LEVELS.
        return LEVELS.clone();
    }

    /** Whether the font scale is at or above the given level. */
    public static boolean isMaxDisplay(Context context, int level) {
        // level must be 1 to 7; level 5 is true from a font scale of 1.5.
        return context.getResources().getConfiguration().fontScale >= LEVELS[level - 1];
    }

    /** Scales the text down so it grows no further than the given level's font scale. */
    public static void resetFontsizeIfneeded(Context context, TextView view, int level) {
        float scale = context.getResources().getConfiguration().fontScale;
        float limit = LEVELS[level - 1];
        if (view != null && scale > limit) {
            // Example: 39px at scale 1.3 with level 2 becomes 39 / 1.3 * 1.0 = 30px.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize() / scale * limit);
        }
    }
}
