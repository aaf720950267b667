/*
 * Computes a colour's brightness from its red, green and blue channels, ignoring alpha.
 */
package com.torviria.core.utils;

import android.graphics.Color;

public class VColorUtils {
    /** The grey level (0..255) of a colour, by the luma weights. */
    public static float getColorGray(int color) {
        return 0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color);
    }
}
