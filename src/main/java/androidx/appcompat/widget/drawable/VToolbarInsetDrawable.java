/*
 * Wraps a drawable with zero inset but reports its own padding: the origin padding set by the
 * caller plus the reach built from the mode padding. Call setViewGropOriginPadding before the
 * padding is read, or the origin counts as zero on every side.
 */
package androidx.appcompat.widget.drawable;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

/**
 * A toolbar button's view-mode background: the fill drawn reaching out by the mode padding
 * (negative left/top) around the button, whose padding adds that reach to the button's own.
 */
public class VToolbarInsetDrawable extends InsetDrawable {
    private final Rect reach;
    private final Rect originPadding = new Rect();

    public VToolbarInsetDrawable(Drawable drawable, Rect modePadding) {
        super(drawable, 0);
        // Left and top are negated so the reach points outward. For example, a mode padding of (4,
        // 6, 4, 6) gives a reach of (-4, -6, 4, 6).
        reach = new Rect(-modePadding.left, -modePadding.top, modePadding.right, modePadding.bottom);
    }

    /** The button's padding without this background. */
    public void setViewGropOriginPadding(Rect padding) {
        originPadding.set(padding);
    }

    @Override
    public boolean getPadding(Rect padding) {
        // With an origin of (10, 10, 10, 10) and that reach, the reported padding is (6, 4, 14,
        // 16).
        padding.set(originPadding.left + reach.left, originPadding.top + reach.top, originPadding.right + reach.right, originPadding.bottom + reach.bottom);
        return true;
    }

    public static void tintViewModeBg(VToolbarInsetDrawable drawable, ColorStateList colors) {
        if (drawable != null) {
            // A null drawable is skipped, so callers can pass a view's background without checking
            // it.
            drawable.setTintList(colors);
        }
    }
}
