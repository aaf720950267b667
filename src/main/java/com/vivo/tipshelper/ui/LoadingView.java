/*
 * Loading screen made of a text label and a progress bar, both found by id after inflation. At
 * that point the bar's top margin is replaced with a device-dependent value from DeviceUtils.
 * setProgress forwards to the bar and is ignored until inflation has found it.
 */
package com.vivo.tipshelper.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.tipshelper.R;

import app.tips.jsbridge.DeviceUtils;

public class LoadingView extends RelativeLayout {

    public TextView loadText;
    public VProgressBar progressBar;

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        loadText = findViewById(R.id.load_text);
        progressBar = findViewById(R.id.progress);

        // The cast needs the bar to sit directly in a RelativeLayout; setting the edited params
        // back triggers a new layout pass.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        lp.topMargin = DeviceUtils.getLoadingTopMargin(getContext());
        progressBar.setLayoutParams(lp);
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }
}
