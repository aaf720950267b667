/*
 * Lets the user drag a LinearLayout that sits in its own WindowManager window around the screen,
 * while short taps still reach its children. setWindowParams must first supply the params the
 * window was added with; until then interception falls back to the default, and onTouchEvent
 * relies on those params. A gesture becomes a drag when the finger is held past the long press
 * timeout or moves more than 30 pixels from its down point. onTouchEvent then shifts the window
 * params by each raw delta and calls updateViewLayout. When a drag ends, a tracking event is
 * reported and both flags are reset.
 */
package com.vivo.remoteassistant.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.vivo.remoteassistant.MainApplication;
import com.vivo.remoteassistant.utils.LogUtil;

import app.datareport.EventTracker;

public class FloatDragViewGroup extends LinearLayout {
    /**
     * Window manager from the application context, used both to move the window and to read the
     * display size.
     */
    public WindowManager windowManager = null;
    /**
     * Params of the window holding this view; onTouchEvent changes their x and y screen offsets.
     */
    public WindowManager.LayoutParams layoutParams = null;
    public int lastRawX;
    public int lastRawY;
    public int downRawX;
    public int downRawY;
    /**
     * Same gesture state as a long-press tracker: touchPressed runs from down until the first move
     * or up, and longPressed marks a drag in progress.
     */
    public boolean touchPressed = false;
    public boolean longPressed = false;
    public long pressTime = 0;
    public long releaseTime = 0;

    public FloatDragViewGroup(Context context) {
        super(context);
        initWindowManager();
    }

    public FloatDragViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWindowManager();
    }

    public FloatDragViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWindowManager();
    }

    public final void initWindowManager(){
        windowManager = (WindowManager) MainApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Without window params there is nothing to move, so this view intercepts like a plain
        // LinearLayout.
        if(layoutParams == null){
            return super.onInterceptTouchEvent(event);
        }
        // While dragging, every event of the gesture is stolen from the children; an ACTION_UP
        // here also resets the flags.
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
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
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
                //判断是长按
                if(Math.abs(event.getRawX() - downRawX) > 30f
                        || Math.abs(event.getRawY() - downRawY) > 30f){
                    longPressed = true;
                    return true;
                }
                // Smaller moves clear touchPressed, which cancels the pending long press.
                touchPressed = false;
                break;
            case MotionEvent.ACTION_UP:
                touchPressed = false;
                releaseTime = System.currentTimeMillis();
                break;
        }
        // Intercept when the last press lasted longer than one second
        if(releaseTime - pressTime > 1000){
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Must be given the params used to add this view to the window before dragging can move it.
     */
    public void setWindowParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.logDebug("FloatDragViewGroup", "FloatDragViewGroup onTouchEvent:" + event.toString());
        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        int action = event.getAction();
        if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            int newRawX = (int) event.getRawX();
            int newRawY = (int) event.getRawY();
            int dx = newRawX - lastRawX;
            int dy = newRawY - lastRawY;
            // Clamps use the position from the previous event, and the delta is added afterwards;
            // for example, with a display width of 1080 and a view width of 200, x 900 clamps to
            // 880, and dx 10 then gives 890.
            if(layoutParams.y < 0){
                layoutParams.y = 0;
            }
            if(layoutParams.x > windowManager.getDefaultDisplay().getWidth() - getWidth()){
                layoutParams.x = windowManager.getDefaultDisplay().getWidth() - getWidth();
            }
            if(layoutParams.y > windowManager.getDefaultDisplay().getHeight() - getHeight()){
                layoutParams.y = windowManager.getDefaultDisplay().getHeight() - getHeight();
            }
            layoutParams.x = layoutParams.x + dx;
            layoutParams.y = layoutParams.y + dy;
            // Moves the whole window rather than laying the view out inside a parent.
            windowManager.updateViewLayout(this, layoutParams);
            lastRawX = (int) event.getRawX();
            lastRawY = (int) event.getRawY();
            // The tracking event is sent only if the gesture had become a drag; both flags then
            // reset for the next gesture.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if(longPressed){
                    LogUtil.logDebug("FloatDragViewGroup", "EVENT_ID_INVITEE_OPERATE_BAR run");
                    EventTracker.newSingleEvent("A676|10053").putInt("is_click",1).report();
                }
                touchPressed = false;
                longPressed = false;
            }
        }
        return true;
    }

}
