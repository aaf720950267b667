package app.debug;

/** A layout that indents its content by the window's grid. */
public interface ResponsiveListener {
    boolean isGridIndentSupported();

    void setGridIndentListener(GridIndentListener listener);
}
