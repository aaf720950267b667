/*
 * Attribute array and indices that VDivider uses to read orientation, color and height from XML.
 */
package com.torviria.widget.dividerline;

public final class R$styleable {
    /**
     * Each VDivider_* index is a position in this array, so order must match: orientation at 0,
     * color at 1, height at 2.
     */
    public static final int[] VDivider = {16842948, R$attr.dividerColor, R$attr.dividerHeight};
    public static final int VDivider_android_orientation = 0;
    public static final int VDivider_dividerColor = 1;
    public static final int VDivider_dividerHeight = 2;

    private R$styleable() {
    }
}
