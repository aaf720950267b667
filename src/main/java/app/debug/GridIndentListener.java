/*
 * Declares the hook through which a layout offers its new grid indent to a caller.
 */
package app.debug;

/** Told when a layout's grid indent changes; answers whether the layout should apply it. */
public interface GridIndentListener {
    boolean onGridIndentChanged(int indent, boolean changed);
}
