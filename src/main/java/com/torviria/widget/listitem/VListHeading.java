/*
 * Builds a group heading from a 13sp title made in initViews and, on demand, a summary text and a
 * small loading spinner. Measuring and layout pass RowLayout an empty start group, the title as
 * the middle group, and the spinner, summary, arrow, switch and custom widget as the end group;
 * unused members stay null.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A group's heading row: small title, optional loading indicator and summary, and a widget at the end. */
public class VListHeading extends VListBase {
    public VListHeading(Context context) {
        this(context, null);
    }

    public VListHeading(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
    }

    @Override
    public void initViews() {
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleView.setTextColor(context.getColor(R.color.torviria_vlistitem_heading_color));
        addView(titleView, generateDefaultLayoutParams());
        widgetType = 1;
    }

    @Override
    public void prepareSummaryView() {
        // The summary is made on first use and kept afterwards, so repeated calls neither
        // duplicate it nor reset its text.
        if (summaryView == null) {
            summaryView = new TextView(context);
            summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            summaryView.setTextColor(context.getColor(R.color.torviria_vlistitem_summary_color));
            addView(summaryView, generateDefaultLayoutParams());
        }
    }

    @Override
    public void onTitleChanged() {
        requestLayout();
    }

    public void setLoadingVisible(boolean visible) {
        // The spinner is built only when first shown, at 16dp square (32px at density 2); hiding
        // it before that creates nothing.
        if (visible && progressBar == null) {
            progressBar = new ProgressBar(context);
            int size = Math.round(16 * getResources().getDisplayMetrics().density);
            addView(progressBar, new LayoutParams(size, size));
        }
        if (progressBar != null) {
            progressBar.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The heading is as wide as the spec allows, and its height comes from RowLayout with no
        // start views.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), RowLayout.measure(this, widthMeasureSpec, heightMeasureSpec,
                new View[0], new View[]{titleView}, new View[]{progressBar, summaryView, arrowView, switchView, customWidget}));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        RowLayout.layout(this, new View[0], new View[]{titleView}, new View[]{progressBar, summaryView, arrowView, switchView, customWidget});
    }
}
