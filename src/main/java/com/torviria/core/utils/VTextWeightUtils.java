/*
 * Converts a kit weight to a typeface weight and applies it as a non-italic weight of the view's
 * current typeface; the fixed helpers pass 55 to 75.
 */
package com.torviria.core.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Font weights in the kit's scale, where 60 is the typeface weight 600; values from 100 up are
 * typeface weights already, and 0 (none given) changes nothing.
 */
public class VTextWeightUtils {
    public static void setTextWeightCustom(TextView view, int weight) {
        // A null view or a weight of 0 or less leaves the view as it is.
        if (view != null && weight > 0) {
            // Example: 55 becomes 550, 700 stays 700, 1500 is capped at 1000.
            view.setTypeface(Typeface.create(view.getTypeface(), Math.min(1000, weight < 100 ? weight * 10 : weight), false));
        }
    }

    public static void setTextWeightRom14(TextView view, int weight) {
        setTextWeightCustom(view, weight);
    }

    public static void setTextWeight55(TextView view) {
        setTextWeightCustom(view, 55);
    }

    public static void setTextWeight60(TextView view) {
        setTextWeightCustom(view, 60);
    }

    public static void setTextWeight70(TextView view) {
        setTextWeightCustom(view, 70);
    }

    public static void setTextWeight75(TextView view) {
        setTextWeightCustom(view, 75);
    }
}
