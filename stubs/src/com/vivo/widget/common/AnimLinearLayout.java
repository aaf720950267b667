// Stands for the vivo system widget: a LinearLayout that shrinks a little while pressed.
package com.vivo.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AnimLinearLayout extends LinearLayout {
    public AnimLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        animate().scaleX(pressed ? 0.9f : 1f).scaleY(pressed ? 0.9f : 1f).setDuration(150).start();
    }
}
