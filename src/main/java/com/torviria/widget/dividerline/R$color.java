/*
 * Color resource ids for divider variants; VDivider picks the rom13_0 or rom15_0 default by ROM
 * version and treats both as "not customized" colors.
 */
package com.torviria.widget.dividerline;

public final class R$color {
    public static final int torviria_divider_default_pad_rom13_0 = 2131099879;
    public static final int torviria_divider_default_rom13_0 = 2131099880;
    public static final int torviria_divider_default_rom15_0 = 2131099881;
    public static final int torviria_divider_dialog_rom13_0 = 2131099882;
    public static final int torviria_divider_immerse_rom13_0 = 2131099883;

    private R$color() {
    }
}
