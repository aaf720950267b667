/*
 * Builds a list row from child views, most of them created on first use: the title and a hidden
 * arrow come from initViews, while the summary, subtitle, icon and badge appear only when a setter
 * or prepare method asks for them. Measuring and layout pass RowLayout three groups: a start group
 * (icon), a middle group (title, subtitle) and an end group (badge, summary, arrow, switch, custom
 * widget). Any of those views may still be null when passed.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

/** A list row: optional icon, title with a subtitle under it, summary, and an arrow, switch or custom view at the end. */
public class VListContent extends VListBase {
    public VListContent(Context context) {
        this(context, null);
    }

    public VListContent(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
    }

    @Override
    public void initViews() {
        titleView = text(17, R.color.torviria_vlistitem_title_color);
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.torviria_vlistitem_icon_arrow_right_normal);
        // The arrow starts GONE, so a new row shows no end arrow until something makes it visible.
        arrowView.setVisibility(GONE);
        addView(arrowView, generateDefaultLayoutParams());
        // Sets a 56dp floor for the row's height; at density 2.75 that is 154px.
        setMinimumHeight(dp(56));
        widgetType = 1;
    }

    /**
     * Rounds dp times the screen density to whole pixels; for example, 24dp at density 2.75 gives
     * 66px.
     */
    int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Creates a text view at the given sp size and colour and adds it as the newest child; the
     * caller must keep the returned reference, since nothing else records it.
     */
    TextView text(int sp, int colorRes) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(context.getColor(colorRes));
        addView(view, generateDefaultLayoutParams());
        return view;
    }

    @Override
    public void prepareSummaryView() {
        // The view is created once; later calls keep the existing view and its text.
        if (summaryView == null) {
            summaryView = text(13, R.color.torviria_vlistitem_summary_color);
        }
    }

    @Override
    public void prepareSubtitleView() {
        if (subtitleView == null) {
            subtitleView = text(13, R.color.torviria_vlistitem_summary_color);
        }
    }

    @Override
    public void prepareIconView() {
        if (iconView == null) {
            iconView = new ImageView(context);
            addView(iconView, generateDefaultLayoutParams());
        }
    }

    @Override
    public void onTitleChanged() {
        requestLayout();
    }

    public void setSubtitle(CharSequence subtitle) {
        prepareSubtitleView();
        subtitleView.setText(subtitle);
        // Null and empty text both hide the subtitle, so it takes no room in the row.
        subtitleView.setVisibility(subtitle == null || subtitle.length() == 0 ? GONE : VISIBLE);
    }

    public void setIcon(Drawable icon) {
        // A null icon never creates the view; it only hides one made earlier.
        if (icon != null) {
            prepareIconView();
        }
        if (iconView != null) {
            iconView.setImageDrawable(icon);
            iconView.setVisibility(icon == null ? GONE : VISIBLE);
        }
    }

    /** The icon's size in dp (24 to 64). */
    public void setIconSize(int sizeDp) {
        prepareIconView();
        int size = dp(sizeDp);
        // The icon is a square of the given size; for example, 40dp at density 2 gives 80 by 80
        // px.
        iconView.setLayoutParams(new LayoutParams(size, size));
    }

    @Override
    public void prepareBadgeView() {
        if (badgeView == null) {
            badgeView = new ImageView(context);
            badgeView.setImageResource(R.drawable.torviria_vlistitem_badge);
            addView(badgeView, new LayoutParams(badgeSize, badgeSize));
        }
    }

    /** The new-item dot after the title. */
    public void setBadgeVisible(boolean visible) {
        if (visible) {
            prepareBadgeView();
        }
        // Hiding the badge before it was ever shown does nothing, since no view exists yet.
        if (badgeView != null) {
            badgeView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /** The switch at the end (created by setWidgetType(3)). */
    public android.view.View getSwitchView() {
        return switchView;
    }

    /** Turns the card's selected look on or off. */
    public void a() {
        setSelected(!isSelected());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is always the size in the spec, whatever its mode; the height is whatever
        // RowLayout reports for the three groups.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                RowLayout.measure(this, widthMeasureSpec, heightMeasureSpec, new android.view.View[]{iconView},
                        new android.view.View[]{titleView, subtitleView}, new android.view.View[]{badgeView, summaryView, arrowView, switchView, customWidget}));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        RowLayout.layout(this, new android.view.View[]{iconView}, new android.view.View[]{titleView, subtitleView},
                new android.view.View[]{badgeView, summaryView, arrowView, switchView, customWidget});
    }
}
