/*
 * Default divider thickness ids; VDivider uses rom13_0 on OS 4 and rom15_0 otherwise.
 */
package com.torviria.widget.dividerline;

public final class R$dimen {
    public static final int torviria_divider_default_height_rom13_0 = 2131165965;
    public static final int torviria_divider_default_height_rom15_0 = 2131165966;

    private R$dimen() {
    }
}
