/*
 * Base class for the highlight animations: it holds the drawable to redraw, a finished flag and a
 * start time. Subclasses draw plainly or with chosen corners and define end and reset.
 */
package selector;

import android.graphics.Canvas;
import android.graphics.Paint;

/** An animation of an ItemBackgroundDrawable's highlight. */
public abstract class SelectorBase {
    public final ItemBackgroundDrawable drawable;
    public boolean finished;
    public long startTime;

    public SelectorBase(ItemBackgroundDrawable drawable) {
        this.drawable = drawable;
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract void drawRounded(Canvas canvas, Paint paint, int radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight);

    public abstract void end();

    public abstract void reset();

    /** Has the drawable drawn again with the current state. */
    public void clear() {
        drawable.invalidateSelf();
    }
}
