/*
 * Caps the app's configured font scale at a system-defined level, picked by a 1-based index into
 * the level table from VFontSizeLimitUtils.
 */
package app.button;

import android.content.Context;

import com.torviria.core.utils.VFontSizeLimitUtils;

public class FontScaleLimiter
{
    public FontScaleLimiter() {
    }
    
    public static float getLimitedFontScale(final Context context, final int n) {
        final float fontScaleLimit = getFontScaleLimit(n);
        // Returns the smaller of the current fontScale and the limit; for example, a fontScale of
        // 1.3 against a limit of 1.1 yields 1.1.
        return (context.getApplicationContext().getResources().getConfiguration().fontScale > fontScaleLimit) ? fontScaleLimit : context.getApplicationContext().getResources().getConfiguration().fontScale;
    }
    
    public static float getFontScaleLimit(final int n) {
        // n is 1-based, so n=1 reads element 0; an n of 0 or one past the array length throws
        // ArrayIndexOutOfBoundsException.
        return getSysLevels()[n - 1];
    }
    
    public static float[] getSysLevels() {
        return VFontSizeLimitUtils.getSysLevel();
    }
}
