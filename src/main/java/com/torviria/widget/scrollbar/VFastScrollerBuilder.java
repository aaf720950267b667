/*
 * Collects padding and an optional ViewHelper for a view, then creates the scroller. Without a
 * helper it passes an empty ViewHelper, which uses the interface's reflective defaults.
 */
package com.torviria.widget.scrollbar;

import android.graphics.Rect;
import android.view.ViewGroup;

/** Builds a VFastScroller for a scrolling view. */
public class VFastScrollerBuilder {
    private final ViewGroup view;
    /**
     * This same Rect is handed to the scroller, which writes into it from setScrollbarPadding.
     */
    private final Rect padding = new Rect();
    private VFastScroller.ViewHelper viewHelper;

    public VFastScrollerBuilder(ViewGroup view) {
        this.view = view;
    }

    public VFastScrollerBuilder setPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
        return this;
    }

    public VFastScrollerBuilder setViewHelper(VFastScroller.ViewHelper viewHelper) {
        this.viewHelper = viewHelper;
        return this;
    }

    public VFastScroller build() {
        return new VFastScroller(view, viewHelper != null ? viewHelper : new VFastScroller.ViewHelper() {
        }, padding);
    }
}
