/*
 * Holds the one shared cut-off, 128, the middle of the 0..255 grey range.
 */
package selector;

/** Grey levels (0..255) above this count as light. */
public class GrayThreshold {
    public static final int threshold = 128;
}
