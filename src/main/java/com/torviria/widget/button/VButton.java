/*
 * Builds a FrameLayout button in code. Its only child is one centred, full-size TextView, and its
 * background is a single GradientDrawable whose stroke updateBackground redraws from the
 * strokeColor and strokeWidth fields. Only android:text is read from XML; colours and sizes come
 * from the theme and from the setters.
 */
package com.torviria.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VThemeIconUtils;

/**
 * The UI kit's button: a centred text on a rounded background outlined in the stroke colour. Its
 * text and stroke start in the theme's main colour.
 */
public class VButton extends FrameLayout {
    private final TextView textView;
    /**
     * One drawable is kept for the view's life, and the stroke setters update it in place.
     */
    private final GradientDrawable background = new GradientDrawable();
    private int strokeColor;
    private int strokeWidth;
    public boolean followColor;
    public boolean followFillet;

    public VButton(Context context) {
        this(context, null);
    }

    public VButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        textView.setText(a.getText(0));
        // The typed array is recycled right after reading, as TypedArray requires.
        a.recycle();
        strokeColor = VThemeIconUtils.getThemeMainColor(context);
        strokeWidth = VPixelUtils.dp2Px(context, 1);
        // Text starts in the stroke colour; a later setTextColor changes only the text.
        textView.setTextColor(strokeColor);
        // 100 dp is more than half the 40 dp minimum height, so the ends round into a pill.
        background.setCornerRadius(VPixelUtils.dp2Px(context, 100));
        updateBackground();
        setBackground(background);
        setClickable(true);
        setMinimumHeight(VPixelUtils.dp2Px(context, 40));
    }

    public TextView getButtonTextView() {
        return textView;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        // Each stroke setter redraws through updateBackground, so the two fields and the drawable
        // always agree.
        updateBackground();
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        updateBackground();
    }

    public void setMinHeight(int height) {
        setMinimumHeight(height);
    }

    public void setMinWidth(int width) {
        setMinimumWidth(width);
    }

    /** Whether the colours follow the system's; this system lends none, so the set colours stay. */
    public void setFollowColor(boolean follow) {
        followColor = follow;
    }

    public void setFollowFillet(boolean follow) {
        followFillet = follow;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The text view mirrors the enabled state so that its state-based colours follow.
        textView.setEnabled(enabled);
        // The fade overrides any alpha set on the button before.
        setAlpha(enabled ? 1f : 0.3f);
    }

    private void updateBackground() {
        background.setStroke(strokeWidth, strokeColor);
    }
}
