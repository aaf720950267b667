/*
 * Chainable holder: each setter stores its argument in the public field and returns this, so a
 * config can be built in one expression.
 */
package blur;

/** How a background blur is shaped: its corners, and the corner mode (0 smooth, -1 plain). */
public class BlurConfig {
    public CornerShape corner;
    public int cornerMode;

    public BlurConfig setCorner(CornerShape corner) {
        this.corner = corner;
        return this;
    }

    public BlurConfig setCornerMode(int cornerMode) {
        this.cornerMode = cornerMode;
        return this;
    }
}
