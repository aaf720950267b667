/*
 * Dimension resource ids for the edit text: bottom-line and rounded stroke heights, bottom
 * padding, corner radii, text sizes, minimum height and paddings, each tagged by ROM generation
 * and, for some, by tablet.
 */
package com.torviria.widget.edittext;

public final class R$dimen {
    /**
     * Bottom-line heights come as a default, a 5dp variant, and a 5dp variant with its own bottom
     * padding.
     */
    public static final int torviria_vedittext_bg_stroke_bottomline_height_5dp_paddingbottom_rom13_5 = 2131166003;
    public static final int torviria_vedittext_bg_stroke_bottomline_height_5dp_rom13_5 = 2131166004;
    public static final int torviria_vedittext_bg_stroke_bottomline_height_rom13_5 = 2131166005;
    public static final int torviria_vedittext_bg_stroke_bottomline_height_rom15_0 = 2131166006;
    public static final int torviria_vedittext_bg_stroke_bottomline_paddingbottom_rom13_5 = 2131166007;
    public static final int torviria_vedittext_bg_stroke_round_height_0dp_rom13_5 = 2131166008;
    public static final int torviria_vedittext_bg_stroke_round_height_rom13_5 = 2131166009;
    public static final int torviria_vedittext_bg_stroke_round_height_rom15_0 = 2131166010;
    public static final int torviria_vedittext_bg_tablet_stroke_bottomline_paddingbottom_rom13_5 = 2131166011;
    public static final int torviria_vedittext_bg_tablet_stroke_bottomline_paddingbottom_rom15_0 = 2131166012;
    /**
     * rom13_5 corner radii are a 0dp value and levels 0 to 3, while rom15_0 uses the fillet s, m,
     * l and xl sizes.
     */
    public static final int torviria_vedittext_corner_radius_0dp_rom13_5 = 2131166013;
    public static final int torviria_vedittext_corner_radius_leve0_rom13_5 = 2131166014;
    public static final int torviria_vedittext_corner_radius_leve1_rom13_5 = 2131166015;
    public static final int torviria_vedittext_corner_radius_leve2_rom13_5 = 2131166016;
    public static final int torviria_vedittext_corner_radius_leve3_rom13_5 = 2131166017;
    public static final int torviria_vedittext_fillet_l_value_rom15_0 = 2131166018;
    public static final int torviria_vedittext_fillet_m_value_rom15_0 = 2131166019;
    public static final int torviria_vedittext_fillet_s_value_rom15_0 = 2131166020;
    public static final int torviria_vedittext_fillet_xl_value_rom15_0 = 2131166021;
    /**
     * Minimum height and the start/end and top/bottom paddings exist only for rom13_5.
     */
    public static final int torviria_vedittext_minheight_rom13_5 = 2131166022;
    public static final int torviria_vedittext_paddingstartend_noline_rom13_5 = 2131166023;
    public static final int torviria_vedittext_paddingtopbottom_line_rom13_5 = 2131166024;
    /**
     * Tablet stroke heights and text sizes pair with the phone entries, each in both ROM variants.
     */
    public static final int torviria_vedittext_tablet_bg_stroke_bottomline_height_rom13_5 = 2131166025;
    public static final int torviria_vedittext_tablet_bg_stroke_bottomline_height_rom15_0 = 2131166026;
    public static final int torviria_vedittext_tablet_text_size_rom13_5 = 2131166027;
    public static final int torviria_vedittext_tablet_text_size_rom15_0 = 2131166028;
    public static final int torviria_vedittext_text_size_rom13_5 = 2131166029;
    public static final int torviria_vedittext_text_size_rom15_0 = 2131166030;

    private R$dimen() {
    }
}
