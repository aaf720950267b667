/*
 * Ids of the edit text's default background and default text cursor drawables, both in rom13_5
 * form.
 */
package com.torviria.widget.edittext;

public final class R$drawable {
    public static final int torviria_vedittext_default_background_rom13_5 = 2131231495;
    public static final int torviria_vedittext_default_text_cursor_rom13_5 = 2131231496;

    private R$drawable() {
    }
}
