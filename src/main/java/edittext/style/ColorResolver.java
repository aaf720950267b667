/*
 * Static helpers that turn colours and colour resources into ColorStateList objects for an edit
 * text, and fill in the cursor, highlight and handle colours wherever the caller gave none.
 */
package edittext.style;

import android.content.Context;
import android.content.res.ColorStateList;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;

/** Colour lists for the edit text. */
public class ColorResolver {
    public static ColorStateList toColorStateList(int color) {
        return ColorStateList.valueOf(color);
    }

    /**
     * Gives the same result as toColorStateList.
     */
    public static ColorStateList createColorStateList(int color) {
        return ColorStateList.valueOf(color);
    }

    /** The list of a colour resource; null for an unset id. */
    public static ColorStateList loadColorStateList(Context context, int resId) {
        return VResUtils.getColorStateList(context, resId);
    }

    public static boolean isSameColor(int a, int b) {
        return a == b;
    }

    /**
     * Cursor, highlight and handle colours: each given tint, or else the theme's main colour (the
     * highlight at 0.35 alpha).
     */
    public static ColorStateList[] resolveColorStates(Context context, boolean globalTheme, int backgroundResId, ColorStateList[] tints) {
        // The main colour is read once and used for every slot that has no tint.
        int main = VThemeIconUtils.getThemeMainColor(context);
        ColorStateList[] out = new ColorStateList[3];
        // tints must hold at least three entries, in the order cursor, highlight, handle; a
        // shorter array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 3; i++) {
            out[i] = tints[i] != null ? tints[i] : toColorStateList(i == 1 ? VViewUtils.colorPlusAlpha(main, 0.35f) : main);
        }
        return out;
    }
}
