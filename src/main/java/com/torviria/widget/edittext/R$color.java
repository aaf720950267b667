/*
 * Color resource ids for the edit text: background solid, disabled, red and stroke colors, plus
 * hint and text colors, mostly as rom13_5 and rom15_0 pairs that differ only by suffix. Tablet and
 * round-style variants have their own hint and text entries.
 */
package com.torviria.widget.edittext;

public final class R$color {
    public static final int torviria_vedittext_bg_solid_disenable_rom13_5 = 2131099984;
    public static final int torviria_vedittext_bg_solid_disenable_rom15_0 = 2131099985;
    public static final int torviria_vedittext_bg_solid_red_rom13_5 = 2131099986;
    public static final int torviria_vedittext_bg_solid_red_rom15_0 = 2131099987;
    public static final int torviria_vedittext_bg_solid_rom13_5 = 2131099988;
    public static final int torviria_vedittext_bg_solid_rom15_0 = 2131099989;
    public static final int torviria_vedittext_bg_stroke_rom13_5 = 2131099990;
    public static final int torviria_vedittext_bg_stroke_rom15_0 = 2131099991;
    /**
     * The edittext_bg_* entries are separate from the bg_* ones above and exist only in a rom13_5
     * form.
     */
    public static final int torviria_vedittext_edittext_bg_disable_solid_rom13_5 = 2131099992;
    public static final int torviria_vedittext_edittext_bg_normal_solid_rom13_5 = 2131099993;
    public static final int torviria_vedittext_edittext_bg_normal_stroke_rom13_5 = 2131099994;
    public static final int torviria_vedittext_hintcolor_rom13_5 = 2131099995;
    public static final int torviria_vedittext_hintcolor_rom15_0 = 2131099996;
    /**
     * The red line color has only a rom13_5 entry.
     */
    public static final int torviria_vedittext_line_color_red_rom13_5 = 2131099997;
    public static final int torviria_vedittext_padtablet_hintcolor_rom13_5 = 2131099998;
    public static final int torviria_vedittext_padtablet_hintcolor_rom15_0 = 2131099999;
    /**
     * The tablet text color exists only as rom13_0, unlike its hint pair, which has rom13_5 and
     * rom15_0.
     */
    public static final int torviria_vedittext_padtablet_textcolor_rom13_0 = 2131100000;
    public static final int torviria_vedittext_round_textcolor_hint_normal_rom13_5 = 2131100001;
    public static final int torviria_vedittext_round_textcolor_rom13_5 = 2131100002;
    public static final int torviria_vedittext_textcolor_rom13_5 = 2131100003;
    public static final int torviria_vedittext_textcolor_rom15_0 = 2131100004;

    private R$color() {
    }
}
