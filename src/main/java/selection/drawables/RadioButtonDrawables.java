/*
 * Supplies a radio button look as a SelectionDrawableSet with a single row, so the only valid row
 * index is 0. That row has four drawable ids, yet each state row holds just two flags, so state
 * lookups can use columns 0 and 1 only. Unlike the checkbox sets no row is null, and the getters
 * return the static arrays themselves.
 */
package selection.drawables;

import com.torviria.widget.selection.R;

public class RadioButtonDrawables implements SelectionDrawableSet {

    public static final int[][] ICON_RESOURCES = {new int[]{R.drawable.torviria_vradiobutton_on_normal_light_rom13_5, R.drawable.torviria_vradiobutton_off_normal_light_rom13_5, R.drawable.torviria_vradiobutton_light_anim_on_rom13_5, R.drawable.torviria_vradiobutton_light_anim_off_rom13_5}};

    public static final boolean[][] ENABLED_STATES = {new boolean[]{true, false}};

    public static final boolean[][] CHECKED_STATES = {new boolean[]{false, true}};

    public static final boolean[][] HOVERED_STATES = {new boolean[]{false, true}};

    /**
     * Both columns are true here, as in the indeterminate table.
     */
    public static final boolean[][] UNCHECKED_STATES = {new boolean[]{true, true}};

    /**
     * The reverse of the checked row: column 0 true, column 1 false.
     */
    public static final boolean[][] PRESSED_STATES = {new boolean[]{true, false}};

    public static final boolean[][] INDETERMINATE_STATES = {new boolean[]{true, true}};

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
