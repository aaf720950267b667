/*
 * Relative layout wrapping a text label that is found by id once inflation finishes. The setters
 * change the label's text, colour and size, and treat -1, or a size of zero or less, as "leave
 * unchanged". Call them only after the view has been inflated from a layout that contains
 * load_text.
 */
package com.vivo.tipshelper.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.vivo.tipshelper.R;

public class CommonLoadingView extends RelativeLayout {

    public TextView loadingText;

    public CommonLoadingView(Context context) {
        this(context, null);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        // Each shorter constructor passes -1 down for the missing style attribute and style
        // resource.
        this(context, attrs, -1);
    }

    public CommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    public CommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        loadingText = findViewById(R.id.load_text);
    }

    public void setLoadingText(@StringRes int resID) {
        // -1 is the sentinel for "no string"; any other id goes straight to the label.
        if (resID == -1) {
            return;
        }
        loadingText.setText(resID);
    }

    public void setLoadingTextColor(@ColorRes int color) {
        if (color == -1) {
            return;
        }
        loadingText.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    public void setLoadingTextSize(float size) {
        if (size > 0 && loadingText != null) {
            loadingText.setTextSize(size);
        }
    }
}
