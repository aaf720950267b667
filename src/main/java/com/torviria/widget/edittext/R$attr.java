/*
 * Resource ids for the edit text's custom attributes: background corner radius, padding, height,
 * solid and disabled colors, stroke color, width and bound hiding, fitting content padding, a
 * keyboard focus view id and a warning type, all entries of R$styleable.VEditText.
 */
package com.torviria.widget.edittext;

public final class R$attr {
    public static final int vbackgroundCornersRadius = 2130969642;
    public static final int vbackgroundIsFitContentPadding = 2130969643;
    public static final int vbackgroundPaddingBottom = 2130969644;
    public static final int vbackgroundPaddingTop = 2130969645;
    public static final int vbackgroundSizeHeight = 2130969646;
    public static final int vbackgroundSolidColor = 2130969647;
    public static final int vbackgroundSolidColorDisenable = 2130969648;
    public static final int vbackgroundStrokeBoundHide = 2130969649;
    public static final int vbackgroundStrokeColor = 2130969650;
    public static final int vbackgroundStrokeWidth = 2130969651;
    public static final int veditKeyBoardFocusViewResId = 2130969663;
    public static final int vedittext_warningType = 2130969667;

    private R$attr() {
    }
}
