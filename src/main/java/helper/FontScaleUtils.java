/*
 * Reads the app's font scale from its configuration and converts it for web pages.
 */
package helper;

import android.content.Context;

public class FontScaleUtils {

    /** The user's font scale as the app sees it (1 = default). */
    public static float getAppFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }

    /** Web pages take the ratio rounded to hundredths, never below the default size. */
    public static float toWebViewFontScale(float fontScale) {
        // For example, 1.156 becomes 115.6, which rounds to 116 and gives 1.16; 0.9 gives 1,
        // because smaller scales are raised to the default.
        return Math.max(1f, Math.round(fontScale * 100) / 100f);
    }
}
