/*
 * Lets the user drag this FrameLayout up and down the screen after a long press, while taps still
 * reach its children. On ACTION_DOWN, onInterceptTouchEvent records the press position and time
 * and posts a delayed check that sets longPressed if the finger is still down. Once longPressed is
 * set, the gesture is intercepted, and onTouchEvent moves the view by the vertical finger delta,
 * clamped to screenWidth and screenHeight. Both methods share the touch flags and
 * lastRawX/lastRawY, and an ACTION_UP seen by either one resets both flags for the next gesture.
 */
package com.vivo.remoteassistant.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.vivo.remoteassistant.utils.LogUtil;

public class DragViewGroup extends FrameLayout {
    /**
     * Screen coordinates of the latest event; onTouchEvent measures its vertical delta from
     * lastRawY, so every path that handles an event updates them.
     */
    public int lastRawX;
    public int lastRawY;
    public int downRawX;
    public int downRawY;
    /**
     * touchPressed stays true only from ACTION_DOWN until the first move or up, and the delayed
     * check promotes it to longPressed only if it is still true.
     */
    public boolean touchPressed = false;
    public boolean longPressed = false;
    /**
     * Millisecond times of the last down and the last up; their difference drives the one-second
     * intercept rule.
     */
    public long pressTime = 0;
    public long releaseTime = 0;
    /**
     * Clamp bounds, read once from the display metrics in the constructor; setScreenHeight can
     * replace the height.
     */
    public int screenWidth;
    public int screenHeight;

    public DragViewGroup(Context context) {
        this(context, null);
    }

    public DragViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // During a long press every event of the gesture is taken from the children so that
        // onTouchEvent can drag; an ACTION_UP arriving here still clears the flags.
        if(longPressed){
            if(action == MotionEvent.ACTION_UP){
                touchPressed = false;
                longPressed = false;
            }
            return true;
        }
        switch(action){
            case MotionEvent.ACTION_DOWN:
                touchPressed = true;
                pressTime = System.currentTimeMillis();
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                downRawX = lastRawX;
                downRawY = lastRawY;
                // Mark as long press if the finger is still down after the long press timeout
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(touchPressed){
                            longPressed = true;
                        }
                    }
                }, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move clears touchPressed, so a finger that moves before the timeout never
                // becomes a long press.
                touchPressed = false;
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                touchPressed = false;
                releaseTime = System.currentTimeMillis();
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
        }
        // Intercept when the last press lasted longer than one second
        if(releaseTime - pressTime > 1000){
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.logDebug("DragViewGroup", "DragViewGroup onTouchEvent:" + event.toString());
        int action = event.getAction();
        if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            int newRawX = (int) event.getRawX();
            int newRawY = (int) event.getRawY();
            // Only the vertical delta is applied and left/right are merely clamped; for example,
            // top 100, lastRawY 500 and a new raw Y of 540 give top 140.
            int dy = newRawY - lastRawY;
            int top = getTop() + dy;
            int bottom = getBottom() + dy;
            int left = getLeft();
            int right = getRight();
            // Each clamp keeps the size by recomputing the opposite edge; for example, with
            // screenHeight 2000, height 300 and bottom 2050, the bottom becomes 2000 and the top
            // 1700.
            if (left < 0) {
                left = 0;
                right = left + getWidth();
            }
            if (right > screenWidth) {
                right = screenWidth;
                left = right - getWidth();
            }
            if (top < 0) {
                top = 0;
                bottom = top + getHeight();
            }
            if (bottom > screenHeight) {
                bottom = screenHeight;
                top = bottom - getHeight();
            }
            // Positions the view directly through layout() rather than through its layout params.
            layout(left, top, right, bottom);
            lastRawX = newRawX;
            lastRawY = newRawY;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                touchPressed = false;
                longPressed = false;
            }
        }
        // Consuming every action keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Replaces the bottom bound that onTouchEvent clamps against.
     */
    public void setScreenHeight(int height) {
        screenHeight = height;
    }
}
