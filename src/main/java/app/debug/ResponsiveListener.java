/*
 * Declares the indent contract for a layout that follows the window grid. The layout reaches its
 * BaseStateManager and current ResponsiveState, reports its indent through a GridIndentListener,
 * and takes switches for card style, split screen and fold page margin.
 */
package app.debug;

/** A layout that indents its content by the window's grid. */
public interface ResponsiveListener {
    boolean isSystemIndentSupport();

    void setGridIndentListener(GridIndentListener listener);

    BaseStateManager getBaseStateManager();

    ResponsiveState getResponsiveState();

    /** The indent in px for the current grid, less the offset. */
    int getGridIndent();

    /** Restores the padding or margins the view had before indenting. */
    void resetIndent();

    /** 0 indents by padding, 1 by margin. */
    int getIndentType();

    void setIndentType(int indentType);

    int getOffset();

    void setOffset(int offset);

    int getCustomDefaultIndent();

    void setCustomDefaultIndent(int customDefaultIndent);

    int getFoldPageMargin();

    void setFoldPageMargin(int pageMargin);

    void setGridIndent(boolean gridIndent);

    void setCardStyle(boolean cardStyle);

    void setSplitScreen(boolean splitScreen);

    void setLeftSplitScreen(boolean leftSplitScreen);
}
