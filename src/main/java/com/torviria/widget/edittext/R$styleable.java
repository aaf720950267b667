/*
 * Attribute array for the edit text plus the position of each attribute in it, for reading with
 * obtainStyledAttributes and the TypedArray getters.
 */
package com.torviria.widget.edittext;

public final class R$styleable {
    /**
     * Indices 0 to 6 are the platform attributes at the start of the array (text size, text color,
     * highlight, hint color, background, cursor drawable, font weight); 7 to 18 are the custom
     * ones in R$attr order.
     */
    public static final int VEditText_android_background = 4;
    public static final int VEditText_android_textColor = 1;
    public static final int VEditText_android_textColorHighlight = 2;
    public static final int VEditText_android_textColorHint = 3;
    public static final int VEditText_android_textCursorDrawable = 5;
    public static final int VEditText_android_textFontWeight = 6;
    public static final int VEditText_android_textSize = 0;
    public static final int VEditText_vbackgroundCornersRadius = 7;
    public static final int VEditText_vbackgroundIsFitContentPadding = 8;
    public static final int VEditText_vbackgroundPaddingBottom = 9;
    public static final int VEditText_vbackgroundPaddingTop = 10;
    public static final int VEditText_vbackgroundSizeHeight = 11;
    public static final int VEditText_vbackgroundSolidColor = 12;
    public static final int VEditText_vbackgroundSolidColorDisenable = 13;
    public static final int VEditText_vbackgroundStrokeBoundHide = 14;
    public static final int VEditText_vbackgroundStrokeColor = 15;
    public static final int VEditText_vbackgroundStrokeWidth = 16;
    public static final int VEditText_veditKeyBoardFocusViewResId = 17;
    public static final int VEditText_vedittext_warningType = 18;
    /**
     * Each index constant above must equal its attribute's position here; for example,
     * VEditText_vbackgroundSolidColor is 12 because R$attr.vbackgroundSolidColor is the thirteenth
     * entry. Reordering either side makes lookups read the wrong attribute.
     */
    public static final int[] VEditText = {16842901, 16842904, 16842905, 16842906, 16842964, 16843618, 16844165, R$attr.vbackgroundCornersRadius, R$attr.vbackgroundIsFitContentPadding, R$attr.vbackgroundPaddingBottom, R$attr.vbackgroundPaddingTop, R$attr.vbackgroundSizeHeight, R$attr.vbackgroundSolidColor, R$attr.vbackgroundSolidColorDisenable, R$attr.vbackgroundStrokeBoundHide, R$attr.vbackgroundStrokeColor, R$attr.vbackgroundStrokeWidth, R$attr.veditKeyBoardFocusViewResId, R$attr.vedittext_warningType};

    private R$styleable() {
    }
}
