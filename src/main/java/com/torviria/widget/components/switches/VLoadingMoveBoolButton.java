package com.torviria.widget.components.switches;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.torviria.core.utils.VThemeIconUtils;

/**
 * A switch with a loading ring over it. In wait mode a tap starts loading and goes to the wait
 * listener; the owner ends the loading and sets the result. Changes reach the listeners as
 * checked changes, taps also as click changes.
 */
public class VLoadingMoveBoolButton extends FrameLayout {
    public interface CompatCheckedChangedListener {
        void onCheckedChanged(View buttonView, boolean isChecked);

        /** A change the user's tap made. */
        default void onPerformClickCheckedChanged(boolean checked) {
        }
    }

    /** Older hosts' switch behaviour; kept as asked, the switch behaves the same. */
    public static boolean compatible;

    public final VMoveBoolButton button;
    public final ProgressBar loadingView;
    public CompatCheckedChangedListener compatListener;
    public VMoveBoolButton.OnBBKCheckedChangeListener checkedChangeListener;
    /** Whether setChecked from code reaches the listeners (on while a wait listener decides). */
    public boolean checkedCallBack;
    public boolean followSystemColor;
    public int loadingType;
    public int callbackType;
    public boolean clicking;

    public VLoadingMoveBoolButton(Context context) {
        this(context, null);
    }

    public VLoadingMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A finger's tap lands on the inner switch, so its own click counts as the user's too.
        button = new VMoveBoolButton(context) {
            @Override
            public boolean performClick() {
                clicking = true;
                try {
                    return super.performClick();
                } finally {
                    clicking = false;
                }
            }
        };
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        int size = Math.round(20 * getResources().getDisplayMetrics().density);
        addView(loadingView, new LayoutParams(size, size, Gravity.CENTER));
        button.setOnBBKCheckedChangeListener((b, isChecked) -> {
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(b, isChecked);
            }
            if (compatListener != null) {
                if (clicking) {
                    compatListener.onPerformClickCheckedChanged(isChecked);
                }
                compatListener.onCheckedChanged(this, isChecked);
            }
        });
        button.waitListener = b -> {
            startLoading();
            if (waitListener != null) {
                waitListener.onWait(b);
            }
        };
    }

    public VMoveBoolButton.OnWaitListener waitListener;

    public static void setCompatible(boolean compat) {
        compatible = compat;
    }

    public VMoveBoolButton getMoveBoolButton() {
        return button;
    }

    /** A tap on the switch, reported as the user's (the inner switch's click marks it). */
    @Override
    public boolean performClick() {
        return button.performClick();
    }

    public boolean isChecked() {
        return button.isChecked();
    }

    public void setChecked(boolean checked) {
        if (checkedCallBack) {
            button.setChecked(checked);
        } else {
            button.setCheckedDirectly(checked);
        }
    }

    public void setCheckedDirectly(boolean checked) {
        button.setCheckedDirectly(checked);
    }

    public void setComptCheckedChangedListener(CompatCheckedChangedListener listener) {
        compatListener = listener;
    }

    public void setOnBBKCheckedChangeListener(VMoveBoolButton.OnBBKCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    /** Takes a VMoveBoolButton.OnWaitListener; anything else (null included) clears it. */
    public void setOnWaitListener(Object listener) {
        waitListener = listener instanceof VMoveBoolButton.OnWaitListener ? (VMoveBoolButton.OnWaitListener) listener : null;
    }

    /** True: a tap flips at once; false: it waits for the wait listener. */
    public void setNotWait(boolean notWait) {
        button.notWait = notWait;
    }

    public void setCheckedCallBack(boolean callBack) {
        checkedCallBack = callBack;
    }

    public void setCallbackType(int type) {
        callbackType = type;
    }

    public boolean isLoading() {
        return loadingView.getVisibility() == VISIBLE;
    }

    public void startLoading() {
        loadingView.setVisibility(VISIBLE);
        button.setAlpha(0.3f);
    }

    public void endLoading() {
        loadingView.setVisibility(GONE);
        button.setAlpha(1f);
    }

    /** The loading ring's look: 0 ring over the switch, 1 ring beside it. Other types are refused. */
    public boolean setLoadingType(int type) {
        return setLoadingType(type, 0);
    }

    public boolean setLoadingType(int type, int subType) {
        if (type != 0 && type != 1) {
            return false;
        }
        loadingType = type;
        ((LayoutParams) loadingView.getLayoutParams()).gravity = type == 0 ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.START;
        loadingView.requestLayout();
        return true;
    }

    public void setFollowSystemColor(boolean follow) {
        followSystemColor = follow;
    }

    /** With the system colour followed, the on track takes the theme's main colour. */
    public void setColorFromSystem() {
        button.onTrack.setColor(followSystemColor ? VThemeIconUtils.getThemeMainColor(getContext()) : getContext().getColor(R.color.torviria_switch_on_color));
    }

    /** Drops the listeners and the loading state when the row goes away. */
    public void release() {
        endLoading();
        compatListener = null;
        checkedChangeListener = null;
        waitListener = null;
    }
}
