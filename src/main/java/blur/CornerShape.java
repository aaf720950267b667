/*
 * Immutable holder for a single radius, fixed at construction.
 */
package blur;

/** The corner radius (px) of a blurred area. */
public class CornerShape {
    public final float radius;

    public CornerShape(float radius) {
        this.radius = radius;
    }
}
