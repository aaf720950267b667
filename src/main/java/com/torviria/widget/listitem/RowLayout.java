/*
 * Static measure and layout helpers for VListBase rows, which pass three view groups: start views,
 * text views and end views. measure and layout use the same offsets and both skip GONE views, so
 * layout places views at the sizes measure gave them. All horizontal positions are computed left
 * to right and flipped in place for right-to-left rows.
 */
package com.torviria.widget.listitem;

import android.view.View;

/**
 * Lays a list item out as one row: views at the start, one text column that takes the rest, views
 * at the end; all centred vertically, mirrored right to left.
 */
final class RowLayout {
    private RowLayout() {
    }

    static boolean shown(View view) {
        return view != null && view.getVisibility() != View.GONE;
    }

    /** Measures the side views first, then the text column in what is left; returns the row height. */
    static int measure(VListBase row, int widthSpec, int heightSpec, View[] start, View[] texts, View[] end) {
        int width = View.MeasureSpec.getSize(widthSpec);
        // Everything outside the text column counts as used: padding, both row margins and both
        // card margins.
        int used = row.getPaddingLeft() + row.getPaddingRight() + row.marginStart + row.marginEnd + row.cardMarginStart + row.cardMarginEnd;
        int height = 0;
        for (View[] side : new View[][]{start, end}) {
            for (View v : side) {
                if (shown(v)) {
                    row.measureChildView(v, widthSpec, heightSpec);
                    // Each shown side view also reserves iconTitleMargin, the last one included.
                    // Example: in a 1080 px row with 48 px margins on each side and one 60 px icon
                    // with a 24 px margin, used is 180, leaving 900 for the text.
                    used += v.getMeasuredWidth() + row.iconTitleMargin;
                    height = Math.max(height, v.getMeasuredHeight());
                }
            }
        }
        // Clamped at 0 when the side views already fill the row.
        int textWidth = Math.max(0, width - used);
        int textHeight = 0;
        for (View v : texts) {
            if (shown(v)) {
                // Texts may be narrower than the column and take any height, and their heights add
                // because they stack.
                v.measure(View.MeasureSpec.makeMeasureSpec(textWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                textHeight += v.getMeasuredHeight();
            }
        }
        // The row is as tall as its tallest side view or its text stack, plus padding, but never
        // below its minimum height.
        return Math.max(row.getMinimumHeight(), Math.max(height, textHeight) + row.getPaddingTop() + row.getPaddingBottom());
    }

    static void layout(VListBase row, View[] start, View[] texts, View[] end) {
        int width = row.getWidth();
        int height = row.getHeight();
        int top = row.getPaddingTop();
        int bottom = height - row.getPaddingBottom();
        int x = row.getPaddingLeft() + row.marginStart + row.cardMarginStart;
        for (View v : start) {
            if (shown(v)) {
                place(row, v, x, (top + bottom - v.getMeasuredHeight()) / 2);
                x += v.getMeasuredWidth() + row.iconTitleMargin;
            }
        }
        int textHeight = 0;
        for (View v : texts) {
            textHeight += shown(v) ? v.getMeasuredHeight() : 0;
        }
        // Centres the whole text stack, not each text, between the paddings.
        int y = (top + bottom - textHeight) / 2;
        for (View v : texts) {
            if (shown(v)) {
                place(row, v, x, y);
                y += v.getMeasuredHeight();
            }
        }
        int e = width - row.getPaddingRight() - row.marginEnd - row.cardMarginEnd;
        // End views are placed walking backwards from the right edge, so the last array element
        // sits outermost.
        for (int i = end.length - 1; i >= 0; i--) {
            View v = end[i];
            if (shown(v)) {
                e -= v.getMeasuredWidth();
                place(row, v, e, (top + bottom - v.getMeasuredHeight()) / 2);
                e -= row.iconTitleMargin;
            }
        }
    }

    private static void place(VListBase row, View v, int left, int top) {
        // Mirrors in right-to-left rows: a 60 px view at left 48 in a 1080 px row goes to 972.
        int l = row.isLayoutRtl() ? row.getWidth() - left - v.getMeasuredWidth() : left;
        v.layout(l, top, l + v.getMeasuredWidth(), top + v.getMeasuredHeight());
    }
}
