/*
 * Adds a rubber-band overscroll to a ViewPager. When a drag pulls past the first or last page, or
 * in either direction when the adapter has one page, the pager shifts its own layout by a damped
 * amount. On release it snaps back to the bounds it remembered and drives translationX from a
 * SpringScroller on each animator frame. onInterceptTouchEvent records the pointer, the
 * coordinates and the page at touch-down, onTouchEvent acts on them, and the page-change listener
 * keeps scrollOffset and pagePosition current. A non-empty originalBounds marks a gesture that has
 * moved the view; the first moveLayout fills it and springBack clears it.
 */
package com.vivo.springkit.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Objects;

import display.DisplayUtils;

import app.springback.SpringScroller;

import com.vivo.remoteassistant.utils.LogUtil;

@Deprecated
public class VivoViewPager extends ViewPager {
    private static final String TAG = "VivoViewPager";
    public int screenWidthLeft;
    public int screenWidthRight;
    /**
     * Marker value written to activePointerId on up or cancel.
     */
    public final int invalidPointerId = -1;
    public int activePointerId;
    public int lastX;
    public int lastY;
    public boolean isDragging;
    public int downX;
    public int downY;
    public int scrollState = -1;
    public int touchDownPage = 0; // 记录按下时的页面
    /**
     * Both stay at -1 until the listener's first callback. A scrollOffset other than 0 means the
     * pager sits between two pages.
     */
    public int pagePosition = -1;
    public float scrollOffset = -1.0f;
    /**
     * Empty while the view is at rest. Set once per gesture, before the first displacement, so it
     * holds the undisplaced position.
     */
    public Rect originalBounds = new Rect();
    public ValueAnimator springAnimator;  // Animator reference
    public boolean isSpringingBack = false;
    public SpringScroller springScroller;
    public boolean isOverscrolling = false;  // 是否处于过度滚动状态
    public boolean isInPosition = true;  // View 是否在原始位置
    /**
     * 过度滚动配置 - 可调参数
     */
    public int edgeThreshold = 2;
    /**
     * These four values shape the divisor in computeResistance. edgeThreshold above is turned from
     * dp into px once, in init.
     */
    public float linearFactor = 2.5f;
    public float linearExponent = 1.0f;
    public float expFactor = 1.0f;
    public float expExponent = 1.2f;

    public OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            scrollOffset = positionOffset;
            LogUtil.logDebug(TAG, "onPageScrolled mScrollerPosition=" + scrollOffset);
        }

        @Override
        public void onPageSelected(int position) {
            pagePosition = position;
            LogUtil.logDebug(TAG, "onPageSelected mPagePosition=" + position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            LogUtil.logDebug(TAG, "onPageScrollStateChanged state=" + state);
        }
    };

    /**
     * The animator's own 0..1 value is ignored and serves only as a frame tick. Each frame asks
     * the scroller for its next x and applies it as translationX, and the animator stops once the
     * scroller reports it is finished.
     */
    public ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (isSpringingBack) {
                if (springScroller.computeScrollOffset()) {
                    int transX = springScroller.getCurrX();
                    setTranslationX(transX);
                } else {
                    endAnimator();
                }
            }
        }
    };

    public VivoViewPager(@NonNull Context context) {
        super(context);
        // Created before init so that springBack and endAnimator never find it null.
        springAnimator = ValueAnimator.ofFloat(0, 1);
        init();
    }

    public VivoViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        springAnimator = ValueAnimator.ofFloat(0, 1);
        init();
    }

    /**
     * Adds 0.5 before the int cast to round to nearest. For example, 2 dp at density 3 gives 6.5,
     * which becomes 6. It uses the system density, not the context's.
     */
    public final int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public final void init() {
        edgeThreshold = dpToPx(edgeThreshold);
        DisplayUtils.initDisplay(getContext());
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        // Both directions use the full screen width, and computeResistance picks one by the sign
        // of the delta.
        screenWidthLeft = screenWidth;
        screenWidthRight = screenWidth;
        addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        LogUtil.logDebug(TAG, "onInterceptTouchEvent action=" + action);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.logDebug(TAG, "onInterceptTouchEvent ACTION_DOWN");
                activePointerId = ev.getPointerId(0);
                lastX = (int) ev.getX();
                lastY = (int) ev.getY();
                downX = lastX;
                downY = lastY;
                touchDownPage = getCurrentItem();
                isDragging = true;
                break;
            default:
                break;
        }

        // isDragging is true from every ACTION_DOWN until up or cancel. Because of that, the pager
        // intercepts each gesture and every move arrives at onTouchEvent.
        return super.onInterceptTouchEvent(ev) || isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE: {
                // If the tracked pointer is gone, the first pointer in the event is used and its
                // id is adopted.
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    activePointerId = ev.getPointerId(0);
                }
                int x = (int) ev.getX(pointerIndex != -1 ? pointerIndex : 0);
                // xDiff is the step since the last event, while xMoveDiff is the total since
                // touch-down, used for the gesture's direction.
                float xDiff = x - lastX;
                lastX = x;
                int computedXDiff = (int) computeResistance(xDiff);
                int xMoveDiff = lastX - downX;

                PagerAdapter adapter = getAdapter();
                // Throws if no adapter has been set.
                int adapterCount = Objects.requireNonNull(adapter).getCount();
                if (adapterCount == 1) {
                    if (!isOverscrolling) {
                        LogUtil.logDebug(TAG, "Single Page");
                    }
                    // With a single page, a damped step past the threshold in either direction
                    // displaces the view.
                    if (computedXDiff > edgeThreshold
                            || computedXDiff < -edgeThreshold) {
                        moveLayout(xDiff);
                        isOverscrolling = true;
                    } else if (!isInPosition) {
                        isOverscrolling = true;
                        if (getLeft() + xDiff == originalBounds.left) {
                            // do nothing
                        } else {
                            layout(getLeft() + (int) xDiff, getTop(),
                                    getRight() + (int) xDiff,
                                    getBottom());
                        }
                    }
                } else if (touchDownPage == 0 || touchDownPage == getAdapter().getCount() - 1) {
                    if (touchDownPage == 0) {
                        if (!isOverscrolling) {
                            LogUtil.logDebug(TAG, "First Page");
                        }
                        // On the first page only a pull to the right counts, and only while the
                        // finger is still right of where it went down.
                        if (computedXDiff > edgeThreshold && xMoveDiff >= 0) {
                            moveLayout(xDiff);
                            isOverscrolling = true;
                        } else if (!isInPosition) {
                            isOverscrolling = true;
                            // When pulling back, the view follows the finger until it would pass
                            // the original left, then snaps to its bounds. For example, with the
                            // original left at 0, left at 10 and xDiff -15, the result would be
                            // -5, so it snaps to 0.
                            if (getLeft() + xDiff >= originalBounds.left) {
                                layout(getLeft() + (int) xDiff, getTop(),
                                        getRight() + (int) xDiff,
                                        getBottom());
                            } else {
                                layout(originalBounds.left, originalBounds.top,
                                        originalBounds.right, originalBounds.bottom);
                                isInPosition = true;
                            }
                        }
                    } else {
                        if (!isOverscrolling) {
                            LogUtil.logDebug(TAG, "Last Page");
                        }
                        // Mirror of the first-page case: a leftward pull on the last page, limited
                        // by the original right edge.
                        if (computedXDiff < -edgeThreshold && xMoveDiff <= 0) {
                            moveLayout(xDiff);
                            isOverscrolling = true;
                        } else if (!isInPosition) {
                            isOverscrolling = true;
                            if (getRight() + xDiff <= originalBounds.right) {
                                layout(getLeft() + (int) xDiff, getTop(),
                                        getRight() + (int) xDiff,
                                        getBottom());
                            } else {
                                layout(originalBounds.left, originalBounds.top,
                                        originalBounds.right, originalBounds.bottom);
                                isInPosition = true;
                            }
                        }
                    }
                } else {
                    if (!isOverscrolling) {
                        LogUtil.logDebug(TAG, "Else Page");
                    }
                    // Pages in the middle never overscroll.
                    isInPosition = true;
                }
                // The event is kept from super only while overscrolling, displaced and exactly on
                // a page. This stops the pager from paging while the view is stretched.
                if (!isOverscrolling || scrollOffset != 0 || isInPosition) {
                    return super.onTouchEvent(ev);
                } else {
                    return true;
                }
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                LogUtil.logDebug(TAG, "onInterceptTouchEvent ACTION_POINTER_DOWN");
                onPointerDown(ev);
                return super.onTouchEvent(ev);
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release resets the gesture state. The view springs back only if moveLayout
                // recorded bounds.
                isOverscrolling = false;
                activePointerId = invalidPointerId;
                isDragging = false;
                if (!originalBounds.isEmpty()) {
                    springBack();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A new finger becomes the active pointer, and lastX restarts from it so the next move step
     * does not jump by the distance between the fingers.
     */
    public final void onPointerDown(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int id = ev.getPointerId(pointerIndex);
        final int x = (int) ev.getX(pointerIndex);
        final int y = (int) ev.getY(pointerIndex);
        lastX = x;
        lastY = y;
        activePointerId = id;
    }

    /**
     * The divisor is expFactor*(1+d)^expExponent + linearFactor*d^linearExponent, where d =
     * |left|/screen width. At d=0 it is 1, so the step passes unchanged. At d=0.5 it is about
     * 1.63+1.25 = 2.88, so a 30 px step becomes 10. The cast truncates, so small steps far out
     * become 0. A zero width returns 0.
     */
    public final float computeResistance(float x) {
        int edgeDistance;
        if (x > 0) {
            edgeDistance = screenWidthRight;
        } else {
            edgeDistance = screenWidthLeft;
        }
        if (edgeDistance == 0) {
            return 0;
        }
        float normalizedDistance = Math.abs(getLeft()) / (float) edgeDistance;
        float resistance = expFactor * (float) Math.pow(1 + normalizedDistance, expExponent)
                + linearFactor * (float) Math.pow(normalizedDistance, linearExponent);
        return (int) (x / resistance);
    }

    /**
     * The damping is applied here again on the raw step, measured from the current left.
     */
    public final void moveLayout(float x) {
        if (originalBounds.isEmpty()) {
            originalBounds.set(getLeft(), getTop(),
                    getRight(), getBottom());
        }
        isInPosition = false;
        int computedX = (int) computeResistance(x);
        layout(getLeft() + computedX, getTop(),
                getRight() + computedX, getBottom());
    }

    /**
     * A new scroller is started from the displaced left, read before the layout is reset. The
     * layout then snaps to the saved bounds and the bounds are cleared, so what remains of the
     * motion comes only from translationX. The 1500 ms duration is an upper limit, since the
     * update listener ends the animator once the scroller finishes.
     */
    public final void springBack() {
        LogUtil.logDebug(TAG, "doSpringBack");
        endAnimator();
        isSpringingBack = true;
        springScroller = new SpringScroller(this.getContext());
        springAnimator.setDuration(1500);
        springScroller.springBack(getLeft(), 0, 0);
        springAnimator.addUpdateListener(animatorUpdateListener);
        springAnimator.start();

        layout(originalBounds.left, originalBounds.top, originalBounds.right, originalBounds.bottom);
        originalBounds.setEmpty();
        isInPosition = true;
    }

    /**
     * The flag makes repeat calls do nothing. The listener is removed because springBack adds it
     * again on each release.
     */
    public final void endAnimator() {
        if (isSpringingBack) {
            LogUtil.logDebug(TAG, "endAnimator");
            isSpringingBack = false;
            springAnimator.removeUpdateListener(animatorUpdateListener);
            springAnimator.end();
        }
    }

    /**
     * Decodes the index of the lifted pointer. If it was the active one, tracking moves to index 1
     * when index 0 lifted, and to index 0 otherwise, and lastX and lastY restart from that
     * pointer.
     */
    public final void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = (ev.getAction() &
                MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newPointerIndex);
            lastX = (int) ev.getX(newPointerIndex);
            lastY = (int) ev.getY(newPointerIndex);
        }
    }
}
