/*
 * Integer resource id for the rom13_5 text font weight.
 */
package com.torviria.widget.edittext;

public final class R$integer {
    public static final int torviria_vedittext_text_fontweight_rom13_5 = 2131361811;

    private R$integer() {
    }
}
