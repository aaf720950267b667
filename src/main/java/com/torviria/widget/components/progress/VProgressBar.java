/*
 * Passes progressBarStyleHorizontal as the default style attribute, so the bar draws as a
 * determinate horizontal bar rather than a spinner.
 */
package com.torviria.widget.components.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The kit's progress bar as LoadingView uses it: a horizontal bar that shows setProgress. */
public class VProgressBar extends ProgressBar {
    public VProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
