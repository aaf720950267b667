/*
 * Style resource ids for the divider variants (default, ROM15, dialog horizontal and vertical,
 * immersive); VDivider's own code passes 0 as its default style instead.
 */
package com.torviria.widget.dividerline;

public final class R$style {
    public static final int VDivider = 2131755519;
    public static final int VDivider_Default = 2131755520;
    public static final int VDivider_Default_ROM15 = 2131755521;
    public static final int VDivider_Dialog = 2131755522;
    public static final int VDivider_Dialog_Horizontal = 2131755523;
    public static final int VDivider_Dialog_Vertical = 2131755524;
    public static final int VDivider_Immersive = 2131755525;

    private R$style() {
    }
}
