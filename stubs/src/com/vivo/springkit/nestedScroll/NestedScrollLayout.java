// Stands for the vivo springkit's layout that pulls its content past the scroll ends and springs it back.
package com.vivo.springkit.nestedScroll;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import nestedscroll.NestedScrollListener;

public class NestedScrollLayout extends FrameLayout {
    private NestedScrollListener listener;
    private float translation;

    public NestedScrollLayout(Context context) {
        super(context);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestedListener(NestedScrollListener listener) {
        this.listener = listener;
    }

    private void setContentTranslation(float value) {
        translation = value;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(value);
        }
        if (listener != null) {
            listener.onTranslationChanged(value);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        boolean vertical = (axes & SCROLL_AXIS_VERTICAL) != 0;
        if (vertical && listener != null) {
            listener.onScrollStart();
        }
        return vertical;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // While pulled, scrolling back toward rest first undoes the pull.
        if (translation != 0 && Math.signum(dy) == Math.signum(translation)) {
            float next = Math.abs(dy) >= Math.abs(translation) ? 0 : translation - dy;
            consumed[1] = Math.round(translation - next);
            setContentTranslation(next);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (listener != null) {
            listener.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }
        if (dyUnconsumed != 0) {
            setContentTranslation(translation - dyUnconsumed / 2f);
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        if (translation != 0) {
            ValueAnimator back = ValueAnimator.ofFloat(translation, 0);
            back.addUpdateListener(a -> setContentTranslation((float) a.getAnimatedValue()));
            back.start();
            if (listener != null) {
                listener.onSpringBack();
            }
        }
        if (listener != null) {
            listener.onScrollEnd();
        }
    }
}
