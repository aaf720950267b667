/*
 * Describes a selection control's look as an icon table of drawable ids and six boolean state
 * tables, each read by row and column.
 */
package selection.drawables;

public interface SelectionDrawableSet {
    boolean[][] getCheckedStates();

    boolean[][] getEnabledStates();

    int[][] getIconResources();

    boolean[][] getIndeterminateStates();

    boolean[][] getPressedStates();

    boolean[][] getUncheckedStates();

    boolean[][] getHoveredStates();
}
