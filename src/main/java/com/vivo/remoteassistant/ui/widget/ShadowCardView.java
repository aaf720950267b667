/*
 * Paints a filled rounded rectangle with a drop shadow behind the children of this FrameLayout.
 * The constructor reads the corner radius, colors, padding and shadow offsets from styled
 * attributes, with fixed dp fallbacks. It then builds a fill paint with a shadow layer.
 * dispatchDraw draws the rectangle inside the padding before the children, so the padding also
 * sets the margin where the shadow shows.
 */
package com.vivo.remoteassistant.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.vivo.remoteassistant.R;
import com.vivo.remoteassistant.ui.utils.DimenUtils;

public class ShadowCardView extends FrameLayout {

    /**
     * Radius, color and offsets passed to setShadowLayer in applyPaddingAndShadow.
     */
    public int shadowColor;
    public int shadowRadius;
    public int cornerRadius;
    public RectF contentRect = new RectF();
    public int shadowDy;
    public int shadowDx;
    public int fillColor;
    /**
     * Used both as the view padding that insets the children and as the inset of the drawn card.
     */
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public Paint paint;


    public ShadowCardView(Context context) {
        this(context, null);
    }


    public ShadowCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }
    public ShadowCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(context, attrs);
    }

    /**
     * Reads attributes by index from R.styleable.ShadowCardView; each missing attribute falls back
     * to a dp value converted by DimenUtils.dpToPx.
     */
    public final void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(
                    attrs, R.styleable.ShadowCardView);
            cornerRadius = a.getDimensionPixelSize(8,
                    (int) DimenUtils.dpToPx(context, 17f));
            shadowColor = a.getColor(2,
                    ContextCompat.getColor(getContext(), 2131099748));
            paddingTop = a.getDimensionPixelSize(9,
                    (int) DimenUtils.dpToPx(context, 5f));
            paddingRight = a.getDimensionPixelSize(7,
                    (int) DimenUtils.dpToPx(context, 24f));
            paddingLeft = a.getDimensionPixelSize(3,
                    (int) DimenUtils.dpToPx(context, 24f));
            paddingBottom = a.getDimensionPixelSize(0,
                    (int) DimenUtils.dpToPx(context, 11f));
            shadowDy = a.getDimensionPixelSize(5,
                    (int) DimenUtils.dpToPx(context, 13f));
            shadowDx = a.getDimensionPixelSize(4,
                    (int) DimenUtils.dpToPx(context, 3f));
            // Read with getInteger, so an attribute value is taken as a plain number, while the
            // fallback is a converted dp value.
            shadowRadius = a.getInteger(6,
                    (int) DimenUtils.dpToPx(context, 50f));
            fillColor = a.getColor(1,
                    ContextCompat.getColor(getContext(), 2131099745));
        } finally {
            // Recycling in finally returns the TypedArray even if a lookup throws.
            if (a != null) a.recycle();
        }
        // The paint is built after the attributes because it needs fillColor, and
        // applyPaddingAndShadow needs the paint.
        paint = new Paint();
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        applyPaddingAndShadow();
    }

    /**
     * Copies the fields into the padding and the paint; after changing any of those fields, call
     * it again for the change to take effect.
     */
    public void applyPaddingAndShadow() {
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Recomputed on every draw from the current size; for example, a 400x200 view with padding
        // 48, 10, 48, 22 px gives a card from (48, 10) to (352, 178).
        contentRect.left = paddingLeft;
        contentRect.right = getWidth() - paddingRight;
        contentRect.top = paddingTop;
        contentRect.bottom = getHeight() - paddingBottom;
        // Drawn before super.dispatchDraw so the children paint over the card.
        canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius, paint);
        canvas.save();
        super.dispatchDraw(canvas);
    }
}
