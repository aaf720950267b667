/*
 * Style resource ids for edit text variants: plain, bold, no-line, 1dp and 5dp lines, a red 1dp
 * line, and default bottom-line (plain, bold, red), solid and solid-with-stroke styles.
 */
package com.torviria.widget.edittext;

public final class R$style {
    public static final int VEditText = 2131755526;
    public static final int VEditText_Bold = 2131755527;
    public static final int VEditText_Default_BottomLine = 2131755532;
    public static final int VEditText_Default_BottomLine_Bold = 2131755533;
    public static final int VEditText_Default_BottomLine_Red = 2131755534;
    public static final int VEditText_Default_Solid = 2131755535;
    public static final int VEditText_Default_SolidStroke = 2131755536;
    public static final int VEditText_Noline = 2131755528;
    public static final int VEditText_line_1dp = 2131755529;
    public static final int VEditText_line_1dp_red = 2131755530;
    public static final int VEditText_line_5dp = 2131755531;

    private R$style() {
    }
}
