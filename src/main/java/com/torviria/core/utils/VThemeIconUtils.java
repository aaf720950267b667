/*
 * Lends theme values to the kit's views. Corner radii come from FILLET_DP at level 1, palette
 * tones are looked up by platform colour name from an index, and the accent colour is read from
 * the current theme. setSystemColorOS4 hands control back to the view through its listener, and
 * night mode is decided from the configuration's uiMode.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * Colours and corner levels that the system theme lends to the kit's views. This system keeps no
 * palette of its own: isSystemColorModeEnable is false, getSystemPrimaryColor answers -1 and
 * views following the system colour get setViewDefaultColor.
 */
public class VThemeIconUtils {
    /**
     * Palette type for getMyDynamicColorByType; any other value, MY_NEUTRAL included, selects the
     * neutral palette.
     */
    public static final int MY_PRIMARY = 1;
    public static final int MY_NEUTRAL = 4;
    /**
     * Tone indexes for getMyDynamicColorByType: index i maps to platform shade (100 - i) * 10,
     * except MY_INDEX_99, which maps to 10.
     */
    public static final int MY_INDEX_10 = 10;
    public static final int MY_INDEX_30 = 30;
    public static final int MY_INDEX_40 = 40;
    public static final int MY_INDEX_50 = 50;
    public static final int MY_INDEX_70 = 70;
    public static final int MY_INDEX_80 = 80;
    public static final int MY_INDEX_90 = 90;
    public static final int MY_INDEX_95 = 95;
    public static final int MY_INDEX_99 = 99;

    /** Corner radius in dp for fillet levels 0..3. */
    private static final int[] FILLET_DP = {4, 12, 17, 24};

    /** How a view takes the system colours; each callback defaults to doing nothing. */
    public interface ISystemColorRom14 {
        /**
         * Empty defaults let an implementer override only the callbacks it needs;
         * setSystemColorOS4 calls setViewDefaultColor.
         */
        default void setSystemColorByDayModeRom14(int[] colors) {
        }

        default void setSystemColorNightModeRom14(int[] colors) {
        }

        default void setSystemColorRom13AndLess(float romVersion) {
        }

        default void setViewDefaultColor() {
        }

        default void setMyDynamicColor() {
        }

        default void setMyDynamicColorNightMode() {
        }
    }

    /**
     * Fixed at true, so callers passing it to getFilletByStyle take the system fillet level.
     */
    public static boolean getFollowSystemColor() {
        return true;
    }

    public static boolean getFollowSystemFillet() {
        return true;
    }

    public static boolean isSystemColorModeEnable() {
        return false;
    }

    public static int getSystemPrimaryColor() {
        return -1;
    }

    /** Fillet level 1 is the kit's default corner. */
    public static int getSystemFilletLevel() {
        return 1;
    }

    /** The corner radius in px for a control style (100..103) at the system fillet level. */
    public static int getFilletByStyle(Context context, int style, boolean followSystem) {
        // style does not change the result and both branches pick index 1, so the radius is 12dp,
        // which is 36px at density 3.0.
        return VPixelUtils.dp2Px(context, FILLET_DP[followSystem ? getSystemFilletLevel() : 1]);
    }

    /**
     * listener must not be null, since it is called directly.
     */
    public static void setSystemColorOS4(Context context, boolean followSystemColor, ISystemColorRom14 listener) {
        // Without a system palette, following the system colour and not following give the view's own colours.
        listener.setViewDefaultColor();
    }

    /** A theme override for key; the system names none, so defaultColor. */
    public static int getThemeColor(Context context, String key, int defaultColor) {
        return defaultColor;
    }

    /** The theme's accent colour. */
    public static int getThemeMainColor(Context context) {
        // The TypedArray must be recycled after reading; Color.BLUE is used when the theme leaves
        // colorAccent unset.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int color = a.getColor(0, Color.BLUE);
        a.recycle();
        return color;
    }

    /** Tone index (10..99) of the primary or neutral palette, from the system's dynamic colours. */
    public static int getMyDynamicColorByType(Context context, int type, int index) {
        // Example: index 40 gives (100 - 40) * 10 = 600, so system_accent1_600 for the primary
        // palette.
        int shade = index == MY_INDEX_99 ? 10 : (100 - index) * 10;
        String name = (type == MY_PRIMARY ? "system_accent1_" : "system_neutral1_") + shade;
        // A name the platform lacks gives identifier 0, which VResUtils.getColor answers with 0.
        return VResUtils.getColor(context, context.getResources().getIdentifier(name, "color", "android"));
    }

    /** A palette whose night primary (index 1) is black. */
    public static boolean isBlackSystemColor(int[] colors) {
        // Masking drops alpha, so 0xFF000000 and 0x00000000 both count as black; index 0 is not
        // examined.
        return colors != null && colors.length > 1 && (colors[1] & 0x00FFFFFF) == 0;
    }

    public static boolean isNightMode(Context context) {
        // Only the night bits of uiMode are compared, so an undefined night mode reads as day.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
