/*
 * Tracks one sheet's state and its three vertical offsets, recomputing the offsets on every
 * layout, and moves the sheet with a ViewDragHelper. Before layout, setState only records the
 * state and onLayoutChild places the sheet. After layout, it calls settle, which slides the view
 * and reposts settleRunnable each frame until the sheet lands and the target state is taken.
 * Touches reach the drag helper only after onEnterEnd and while the sheet is draggable, and a
 * release picks hidden, expanded or collapsed from speed and position. State, slide, handle bar,
 * divider and exit events go to the callbacks, iterated over a copy.
 */
package com.torviria.widget.sheet;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

import app.debug.ResponsiveState;

/**
 * Moves a bottom sheet inside a CoordinatorLayout between its expanded, collapsed and hidden
 * offsets: dragging follows the finger and a release settles at the nearest offset (or hides on a
 * downward fling when hideable).
 */
public class VBottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    /** Told of the sheet's state, position and the parts that show with it. */
    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(@NonNull View bottomSheet, int newState);

        public abstract void onSlide(@NonNull View bottomSheet, float slideOffset, int top, int bottom);

        public void onHandleBarVisibilityChanged(@NonNull View bottomSheet, boolean showing) {
        }

        public void onDividerVisibilityChanged(boolean isVisible) {
        }

        public void onExitStart() {
        }
    }

    /**
     * Starts as collapsed; a value set before layout decides where onLayoutChild first places the
     * sheet.
     */
    public int state = STATE_COLLAPSED;
    /**
     * A value of -1 means there is no peek height, so collapsing stops at the expanded offset.
     */
    public int peekHeight = -1;
    public int maxHeight = -1;
    public boolean hideable;
    public boolean draggable = true;
    public boolean fitToContents = true;
    public boolean edgeToEdge;
    public boolean immersive;
    /**
     * Stays false until onEnterEnd, and no drag can start while it is false.
     */
    public boolean entered;
    public int sheetVisibility = View.INVISIBLE;
    public int parentHeight;
    public int expandedOffset;
    public int collapsedOffset;
    public int settleTarget = STATE_COLLAPSED;
    public V sheet;
    public ViewDragHelper dragHelper;
    public ResponsiveState responsiveState;
    public final List<BottomSheetCallback> callbacks = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public static <V extends View> VBottomSheetBehavior<V> from(@NonNull V view) {
        // The view must be a direct child of a CoordinatorLayout; otherwise this cast throws
        // ClassCastException.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        if (!(params.getBehavior() instanceof VBottomSheetBehavior)) {
            // A behaviour is installed only when missing, so repeated calls return the same
            // instance.
            params.setBehavior(new VBottomSheetBehavior<V>());
        }
        return (VBottomSheetBehavior<V>) params.getBehavior();
    }

    public void addBottomSheetCallback(BottomSheetCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public boolean onMeasureChild(@NonNull CoordinatorLayout parent, @NonNull V child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        if (maxHeight <= 0) {
            return false;
        }
        int height = View.MeasureSpec.getSize(heightSpec);
        int mode = View.MeasureSpec.getMode(heightSpec);
        // With maxHeight 1500, AT_MOST 2000 becomes AT_MOST 1500, EXACTLY 2000 becomes EXACTLY
        // 1500, and UNSPECIFIED becomes AT_MOST 1500, so the sheet never measures taller than the
        // limit.
        int limited = View.MeasureSpec.makeMeasureSpec(mode == View.MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(height, maxHeight),
                mode == View.MeasureSpec.EXACTLY ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
        parent.onMeasureChild(child, widthSpec, widthUsed, limited, heightUsed);
        return true;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        int savedTop = child.getTop();
        // The parent first lays the sheet out at its normal place; the offset below then moves it
        // to where the state puts it.
        parent.onLayoutChild(child, layoutDirection);
        sheet = child;
        if (dragHelper == null) {
            // The drag helper is created on the first layout, so touch handling and settle need a
            // layout to have happened.
            dragHelper = ViewDragHelper.create(parent, dragCallback);
        }
        parentHeight = parent.getHeight();
        int top = fitToContents ? parentHeight - child.getHeight() : 0;
        // With a 2000px parent, a 1200px sheet and neither edge-to-edge nor immersive set,
        // expandedOffset is 800. With either flag set, the sheet's top stays at least the status
        // bar height below the parent's top.
        expandedOffset = Math.max(top, edgeToEdge || immersive ? statusBarHeight(parent.getResources()) : 0);
        // With peekHeight 600, collapsedOffset is max(800, 1400) = 1400; a peek taller than the
        // sheet clamps to the expanded offset.
        collapsedOffset = peekHeight < 0 ? expandedOffset : Math.max(expandedOffset, parentHeight - peekHeight);
        if (state != STATE_DRAGGING && state != STATE_SETTLING) {
            ViewCompat.offsetTopAndBottom(child, offsetOf(state) - child.getTop());
        } else {
            // While dragging or settling, the sheet is put back where it was before this layout,
            // so a relayout does not make it jump.
            ViewCompat.offsetTopAndBottom(child, savedTop - child.getTop());
        }
        return true;
    }

    public static int statusBarHeight(Resources res) {
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform dimension by name, and returns 0 when the resource does not exist.
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }

    public int offsetOf(int targetState) {
        // Any state other than expanded or hidden, including dragging and settling, maps to the
        // collapsed offset; hidden puts the top at the parent's bottom.
        return targetState == STATE_EXPANDED ? expandedOffset : targetState == STATE_HIDDEN ? parentHeight : collapsedOffset;
    }

    public int getExpandedOffset() {
        return expandedOffset;
    }

    public int getState() {
        return state;
    }

    public boolean isDragging() {
        return state == STATE_DRAGGING;
    }

    /** Moves to the state, settling there when the sheet is laid out. */
    public void setState(int newState) {
        // Asking for the current state does nothing, and the exit callbacks are not sent either.
        if (newState == state) {
            return;
        }
        if (newState == STATE_HIDDEN) {
            for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
                callback.onExitStart();
            }
        }
        // Before layout there is nothing to animate, so the state is just stored and onLayoutChild
        // places the sheet there.
        if (sheet == null || !ViewCompat.isLaidOut(sheet)) {
            setStateInternal(newState);
        } else {
            settle(newState);
        }
    }

    public void animateToState(int newState) {
        setState(newState);
    }

    public void settle(int target) {
        settleTarget = target;
        // smoothSlideViewTo returns false when the sheet is already at the offset; in that case
        // the target state is taken at once.
        if (dragHelper.smoothSlideViewTo(sheet, sheet.getLeft(), offsetOf(target))) {
            setStateInternal(STATE_SETTLING);
            ViewCompat.postOnAnimation(sheet, settleRunnable);
        } else {
            setStateInternal(target);
        }
    }

    public final Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            // continueSettling(true) moves the sheet one step and returns true while movement
            // remains, so this runnable runs again on the next frame.
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(sheet, this);
            } else if (state == STATE_SETTLING) {
                setStateInternal(settleTarget);
            }
        }
    };

    /** Takes the state without moving the sheet, and tells the callbacks. */
    public void setStateInternal(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        // Without a sheet the state still changes, but no callback is told.
        if (sheet != null) {
            for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
                callback.onStateChanged(sheet, newState);
            }
        }
    }

    /** Tells the callbacks where the sheet's top is: offset 1 when expanded, 0 collapsed, -1 hidden. */
    public void dispatchOnSlide(int top) {
        if (sheet == null) {
            return;
        }
        // Between the collapsed and expanded offsets the value runs from 0 to 1: with offsets 800
        // and 1400, top 1100 gives (1400 - 1100) / 600 = 0.5. Below collapsed it heads toward -1
        // at the parent's bottom: with parent 2000, top 1700 gives -300 / 600 = -0.5. Equal
        // offsets give 1, and max(1, ...) keeps the lower divisor above zero.
        float offset = top <= collapsedOffset
                ? (collapsedOffset == expandedOffset ? 1f : (float) (collapsedOffset - top) / (collapsedOffset - expandedOffset))
                : (float) (collapsedOffset - top) / Math.max(1, parentHeight - collapsedOffset);
        for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
            callback.onSlide(sheet, offset, top, top + sheet.getHeight());
        }
    }

    /** The handle bar shows while the sheet shows and can be dragged. */
    public void setSheetVisibility(int visibility) {
        sheetVisibility = visibility;
        dispatchHandleBar();
    }

    public void dispatchHandleBar() {
        if (sheet != null) {
            for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
                // Showing means the sheet is VISIBLE and draggable, so setDraggable and
                // setSheetVisibility both send it again.
                callback.onHandleBarVisibilityChanged(sheet, sheetVisibility == View.VISIBLE && draggable);
            }
        }
    }

    /** Drags are taken once the enter animation has ended. */
    public void onEnterEnd() {
        entered = true;
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
    }

    /** A state of 0 or more is where the sheet starts; -1 keeps collapsed. */
    public void setCollapsedState(int collapsedState) {
        // The state is written directly, without callbacks, and takes effect at the next layout.
        if (collapsedState >= 0) {
            state = collapsedState;
        }
    }

    /** The height shown when collapsed; -1 collapses to the sheet's full height. */
    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
        if (sheet != null) {
            sheet.requestLayout();
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        if (sheet != null) {
            sheet.requestLayout();
        }
    }

    /** When false the sheet expands to the parent's top instead of to its own height. */
    public void setFitToContents(boolean fitToContents) {
        this.fitToContents = fitToContents;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
        dispatchHandleBar();
    }

    /** In an edge-to-edge or immersive window the sheet stops below the status bar. */
    public void setEdgeToEdge(boolean edgeToEdge) {
        // This flag is read in onLayoutChild, so it applies at the next layout.
        this.edgeToEdge = edgeToEdge;
    }

    public void setWindowImmersive() {
        immersive = true;
    }

    public void setResponsiveState(ResponsiveState responsiveState) {
        this.responsiveState = responsiveState;
    }

    /** The sheet applies its drag mode through the peek height and fit-to-contents; kept for the callers. */
    public void setDragMode(int mode) {
    }

    /** The panel draws the corners; kept for the callers. */
    public void setFollowSystemRadius(boolean follow) {
    }

    /** One sheet style is drawn; kept for the callers. */
    public void setSheetStyle(int style) {
    }

    /** The sheet has no insets of its own to apply; kept for the callers. */
    public void setInsetMode(int mode) {
    }

    /** The sheet clips its content to its rounded outline. */
    public boolean isClipToOutline() {
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        // Touches go to the drag helper only while canDrag holds, and the helper decides whether
        // the gesture moves the sheet.
        return canDrag() && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (!canDrag()) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        return state == STATE_DRAGGING;
    }

    public boolean canDrag() {
        // dragHelper and sheet are set by the first layout and entered by onEnterEnd; isShown also
        // requires every ancestor to be visible.
        return draggable && entered && dragHelper != null && sheet != null && sheet.isShown();
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull View directTarget, @NonNull View target, int axes, int type) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    /** The divider under the title shows while the content is scrolled away from its top. */
    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {
        // canScrollVertically(-1) is true while the content can still scroll up, that is, while it
        // is not at its top.
        boolean scrolled = target.canScrollVertically(-1);
        for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
            callback.onDividerVisibilityChanged(scrolled);
        }
    }

    public final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the sheet itself is captured, and a settling sheet cannot be caught by a new
            // touch.
            return child == sheet && state != STATE_SETTLING;
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            if (dragState == ViewDragHelper.STATE_DRAGGING) {
                // Idle and settling drag states are not mirrored here; the release handler and
                // settleRunnable set the state for those.
                setStateInternal(STATE_DRAGGING);
            }
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            dispatchOnSlide(top);
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Keeps the top between the expanded offset and either the collapsed offset or, when
            // hideable, the parent's bottom.
            return Math.max(expandedOffset, Math.min(top, hideable ? parentHeight : collapsedOffset));
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            // A positive range lets ViewDragHelper treat the sheet as vertically draggable and
            // scale its settle durations.
            return hideable ? parentHeight : collapsedOffset;
        }

        @Override
        public void onViewReleased(@NonNull View child, float xvel, float yvel) {
            int top = child.getTop();
            int target;
            // a downward fling from the collapsed offset or a drop past halfway to the bottom hides
            if (hideable && (yvel > dragHelper.getMinVelocity() * 5 && top >= collapsedOffset || top > (collapsedOffset + parentHeight) / 2)) {
                target = STATE_HIDDEN;
            } else if (yvel < 0 || Math.abs(top - expandedOffset) < Math.abs(top - collapsedOffset)) {
                target = STATE_EXPANDED;
            } else {
                target = STATE_COLLAPSED;
            }
            if (target == STATE_HIDDEN) {
                for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
                    callback.onExitStart();
                }
            }
            settleTarget = target;
            // settleCapturedViewAt is used because the helper still holds the released view; a
            // false return means the view already sits at the target.
            if (dragHelper.settleCapturedViewAt(child.getLeft(), offsetOf(target))) {
                setStateInternal(STATE_SETTLING);
                ViewCompat.postOnAnimation(child, settleRunnable);
            } else {
                setStateInternal(target);
            }
        }
    };
}
