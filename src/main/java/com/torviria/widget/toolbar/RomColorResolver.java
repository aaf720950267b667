/*
 * Static lookups that read the ROM version and colour choices from a VToolbar and write colours
 * back into its public views and background.
 */
package com.torviria.widget.toolbar;

import com.torviria.core.utils.VRomVersionUtils;

/** The toolbar's sizes and colours by ROM version. */
public class RomColorResolver {
    /** The edit bar's centre title size: larger from ROM 15 (OS 5) on. */
    public static int getEditTitleTextSizeRes(VToolbar toolbar) {
        return VRomVersionUtils.isRomLessThanOS5_0(toolbar.getRomVersion())
                ? R.dimen.torviria_vtoolbar_edit_title_text_size_rom13_5 : R.dimen.torviria_vtoolbar_edit_title_text_size_rom15_0;
    }

    /** Reloads the bar's title and divider colours, e.g. after a day/night switch, keeping a title colour a caller set. */
    public static void refreshToolbarColors(VToolbar toolbar) {
        // The title check runs before recolouring and compares the title's current colour with the
        // kit colour as the resources now resolve it.
        if (toolbar.isUseDefaultTitleColor()) {
            toolbar.titleView.setTextColor(toolbar.getContext().getColor(R.color.torviria_vtoolbar_title_text_color_rom13_5));
        }
        toolbar.divider.setBackgroundColor(toolbar.getContext().getColor(R.color.torviria_vtoolbar_divider_color));
        toolbar.background.setColor(toolbar.getContext().getColor(R.color.torviria_vtoolbar_background_color));
    }
}
