/*
 * Draws a scroll thumb as a GradientDrawable in the host view's overlay, and recomputes its bounds
 * and alpha on each onScrollChanged call from the offset, range and extent read through a
 * ViewHelper. The host must forward its scroll changes and touch events to it. onTouchEvent uses
 * the thumb's current bounds and alpha to decide whether a press starts a drag, then turns finger
 * movement into scrollBy calls. The padding Rect is shared with the builder that created it.
 */
package com.torviria.widget.scrollbar;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

/**
 * A scroll bar drawn over a scrolling view: a rounded thumb at the end edge whose place and length
 * follow the view's scroll offset, range and extent. With the fast scroll bar on, dragging the
 * thumb scrolls the view.
 */
public class VFastScroller {
    /** Reads the view's scroll measures; by default the view's own compute methods. */
    public interface ViewHelper {
        default int computeVerticalScrollOffset(View view) {
            return compute(view, "computeVerticalScrollOffset");
        }

        default int computeVerticalScrollRange(View view) {
            return compute(view, "computeVerticalScrollRange");
        }

        default int computeVerticalScrollExtent(View view) {
            return compute(view, "computeVerticalScrollExtent");
        }
    }

    /**
     * View's compute methods are protected, so they are called reflectively. Any reflective
     * failure yields 0, which makes onScrollChanged hide the thumb because the extent is then not
     * positive.
     */
    static int compute(View view, String name) {
        try {
            Method method = View.class.getDeclaredMethod(name);
            method.setAccessible(true);
            return (int) method.invoke(view);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    private final ViewGroup view;
    private final ViewHelper helper;
    private final Rect padding;
    private final GradientDrawable thumb = new GradientDrawable();
    private boolean scrollBarEnabled = true;
    private boolean fastScrollBarEnabled = true;
    private boolean dragging;
    private float dragStartY;
    private int dragStartOffset;

    VFastScroller(ViewGroup view, ViewHelper helper, Rect padding) {
        this.view = view;
        this.helper = helper;
        this.padding = padding;
        refreshColors();
        // The thumb starts transparent and lives in the overlay, so it draws over the content
        // without being a child view.
        thumb.setAlpha(0);
        view.getOverlay().add(thumb);
    }

    public void setScrollBarEnabled(boolean enabled) {
        scrollBarEnabled = enabled;
        onScrollChanged();
    }

    public void setFastScrollBarEnabled(boolean enabled) {
        fastScrollBarEnabled = enabled;
    }

    /** The kit's letter popup beside the thumb; this scroller shows none. */
    public void setTextPopupViewEnabled(boolean enabled) {
    }

    public void setScrollbarPadding(int top, int bottom) {
        padding.top = top;
        padding.bottom = bottom;
        onScrollChanged();
    }

    public void refreshColors() {
        thumb.setColor(view.getContext().getColor(R.color.torviria_scrollbar_thumb_color));
        thumb.setCornerRadius(view.getResources().getDisplayMetrics().density * 2);
    }

    /** Puts the thumb where the view's scroll position says and shows it. */
    public void onScrollChanged() {
        onScrollChanged(1f);
    }

    /** As onScrollChanged, with the thumb at the given alpha (0 hides it). */
    public void onScrollChanged(float alphaForScrollBar) {
        int range = helper.computeVerticalScrollRange(view);
        int extent = helper.computeVerticalScrollExtent(view);
        // No thumb is drawn when the bar is off, when the content fits (range not above extent) or
        // when the extent is not positive; this also keeps the divisions below away from zero.
        if (!scrollBarEnabled || range <= extent || extent <= 0) {
            thumb.setAlpha(0);
            return;
        }
        float density = view.getResources().getDisplayMetrics().density;
        int track = view.getHeight() - padding.top - padding.bottom;
        // Thumb length is the visible share of the track, with a minimum of 24dp. For example, at
        // density 2 with height 1000px, no padding, range 4000 and extent 1000, the length is
        // max(48, 250) = 250px.
        int length = Math.max(Math.round(24 * density), track * extent / range);
        // The offset is scaled over the free track length. With the numbers above, offset 1500 out
        // of a scrollable 3000 puts the top at 750 * 1500 / 3000 = 375.
        int top = padding.top + (track - length) * helper.computeVerticalScrollOffset(view) / (range - extent);
        int width = Math.round(3 * density);
        int right = view.getWidth() - padding.right - Math.round(2 * density);
        thumb.setBounds(right - width, top, right, top + length);
        // Alpha is clamped to 0..1 before scaling, so 0.5 gives 128.
        thumb.setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, alphaForScrollBar))));
    }

    /** With the fast scroll bar on, a press on the thumb drags the view; returns whether the event was taken. */
    public boolean onTouchEvent(MotionEvent event) {
        if (!fastScrollBarEnabled || !scrollBarEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Rect touch = new Rect(thumb.getBounds());
                // The hit area is widened by 12dp on each side horizontally, since the thumb
                // itself is only 3dp wide.
                touch.inset(-Math.round(12 * view.getResources().getDisplayMetrics().density), 0);
                // A transparent thumb never takes the press.
                dragging = thumb.getAlpha() > 0 && touch.contains((int) event.getX(), (int) event.getY());
                dragStartY = event.getY();
                dragStartOffset = helper.computeVerticalScrollOffset(view);
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int range = helper.computeVerticalScrollRange(view) - helper.computeVerticalScrollExtent(view);
                    int track = view.getHeight() - padding.top - padding.bottom - thumb.getBounds().height();
                    // Finger travel is scaled from the free track length to the scrollable range.
                    // For example, a range of 3000 over a 750px track turns a 75px drag into 300px
                    // of scroll, measured from the offset at press time.
                    int target = dragStartOffset + Math.round((event.getY() - dragStartY) * range / Math.max(1, track));
                    // scrollBy needs a delta, so the current offset is subtracted from the
                    // absolute target.
                    view.scrollBy(0, target - helper.computeVerticalScrollOffset(view));
                    onScrollChanged();
                }
                return dragging;
            default:
                // Up, cancel and any other action end the drag and report whether one was in
                // progress, so the closing event of a drag is consumed.
                boolean was = dragging;
                dragging = false;
                return was;
        }
    }
}
