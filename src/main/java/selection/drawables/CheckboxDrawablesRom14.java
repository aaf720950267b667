/*
 * Supplies a checkbox look as a SelectionDrawableSet with the same row layout as
 * CheckboxDrawablesRom13: seven rows of four drawable ids, and six boolean tables whose rows and
 * columns line up with the icon table. Column 3 is false in every boolean row here. The getters
 * return the static arrays themselves, so changes made through them reach every user.
 */
package selection.drawables;

import com.torviria.widget.selection.R;

public class CheckboxDrawablesRom14 implements SelectionDrawableSet {

    /**
     * Rows 0 to 2 use the plain ids, rows 3 to 5 those named with picture, and row 6 those named
     * with dialog; each row's four ids match the four columns of the state tables.
     */
    public static final int[][] ICON_RESOURCES = {new int[]{R.drawable.torviria_vcheckbox_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_off_normal_light_rom14_0, R.drawable.torviria_vcheckbox_all_none_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_all_none_anim_off_light_rom14_0}, new int[]{R.drawable.torviria_vcheckbox_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_part_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_all_part_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_all_part_anim_off_light_rom14_0}, new int[]{R.drawable.torviria_vcheckbox_part_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_off_normal_light_rom14_0, R.drawable.torviria_vcheckbox_part_none_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_part_none_anim_off_light_rom14_0}, new int[]{R.drawable.torviria_vcheckbox_picture_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_picture_off_normal_light_rom14_0, R.drawable.torviria_vcheckbox_all_none_picture_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_all_none_picture_anim_off_light_rom14_0}, new int[]{R.drawable.torviria_vcheckbox_picture_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_picture_part_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_all_part_picture_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_all_part_picture_anim_off_light_rom14_0}, new int[]{R.drawable.torviria_vcheckbox_picture_part_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_picture_off_normal_light_rom14_0, R.drawable.torviria_vcheckbox_part_none_picture_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_part_none_picture_anim_off_light_rom14_0}, new int[]{R.drawable.torviria_vcheckbox_dialog_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_dialog_off_normal_light_rom14_0, R.drawable.torviria_vcheckbox_all_none_dialog_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_all_none_dialog_anim_off_light_rom14_0}};

    /**
     * Identical for all seven rows: {true, false, true, false}.
     */
    public static final boolean[][] ENABLED_STATES = {new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}};

    /**
     * No row is all false: rows 0, 2, 3 and 6 set only column 1, rows 1 and 4 set columns 0 and 2,
     * and row 5 sets only column 0.
     */
    public static final boolean[][] CHECKED_STATES = {new boolean[]{false, true, false, false}, new boolean[]{true, false, true, false}, new boolean[]{false, true, false, false}, new boolean[]{false, true, false, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, false, false}, new boolean[]{false, true, false, false}};

    /**
     * Rows 0, 2 and 6 are {false, true, true, false}; the other four rows are {true, false, true,
     * false}.
     */
    public static final boolean[][] HOVERED_STATES = {new boolean[]{false, true, true, false}, new boolean[]{true, false, true, false}, new boolean[]{false, true, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{false, true, true, false}};

    /**
     * Only rows 0, 2 and 6 have a value; rows 1 and 3 to 5 are null and must be checked before
     * indexing.
     */
    public static final boolean[][] UNCHECKED_STATES = {new boolean[]{false, true, true, false}, null, new boolean[]{false, true, false, false}, null, null, null, new boolean[]{false, true, true, false}};

    /**
     * Row 0 is {false, false, true, false}; every other row is {true, false, true, false}.
     */
    public static final boolean[][] PRESSED_STATES = {new boolean[]{false, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}};

    /**
     * Same null rows as the unchecked table; rows 0, 2 and 6 set only column 0.
     */
    public static final boolean[][] INDETERMINATE_STATES = {new boolean[]{true, false, false, false}, null, new boolean[]{true, false, false, false}, null, null, null, new boolean[]{true, false, false, false}};

    @Override // selection.drawables.SelectionDrawableSet
    public boolean[][] getCheckedStates() {
        return CHECKED_STATES;
    }

    @Override // selection.drawables.SelectionDrawableSet
    public boolean[][] getEnabledStates() {
        return ENABLED_STATES;
    }

    @Override // selection.drawables.SelectionDrawableSet
    public int[][] getIconResources() {
        return ICON_RESOURCES;
    }

    @Override // selection.drawables.SelectionDrawableSet
    public boolean[][] getIndeterminateStates() {
        return INDETERMINATE_STATES;
    }

    @Override // selection.drawables.SelectionDrawableSet
    public boolean[][] getPressedStates() {
        return PRESSED_STATES;
    }

    @Override // selection.drawables.SelectionDrawableSet
    public boolean[][] getUncheckedStates() {
        return UNCHECKED_STATES;
    }

    @Override // selection.drawables.SelectionDrawableSet
    public boolean[][] getHoveredStates() {
        return HOVERED_STATES;
    }
}
