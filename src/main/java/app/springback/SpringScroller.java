/*
 * Narrows OverScroller's spring-back to the x axis alone.
 */
package app.springback;

import android.content.Context;
import android.widget.OverScroller;

/**
 * Springs a horizontal offset back into [min, max] (the platform's over-scroll spring).
 */
public class SpringScroller extends OverScroller {
    public SpringScroller(Context context) {
        super(context);
    }

    /** Returns false when start already lies in [min, max] and nothing moves. */
    public boolean springBack(int start, int min, int max) {
        // Passes a zero y range, so only x moves; the caller reads positions through
        // computeScrollOffset as with any OverScroller.
        return springBack(start, 0, min, max, 0, 0);
    }
}
