/*
 * Holds only a constant and no behaviour; the trailing colon is part of the prefix.
 */
package layer;

/**
 * Prefix of the filter entry that names the package whose layers are filtered, beside the
 * "inside:" and "outside:" entries that OldVivoDisplayImpl reads.
 */
public final class LayerPrefixes {
    public static final String PACKAGE = "package:";
}
