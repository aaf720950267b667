/*
 * Draws a list row's highlight. onStateChange turns pressed or hovered into a show or hide call on
 * the SelectorOpacity. draw hands that selector the paint, coloured from selectorColor for the
 * current state, to paint plainly or with the chosen rounded corners. The drawable itself keeps
 * only whether it is highlighted.
 */
package selector;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A list item's background: a highlight that fades in while the item is pressed or hovered and
 * fades out after, optionally with rounded corners.
 */
public class ItemBackgroundDrawable extends Drawable {
    /** Black at 8%, the highlight when no colour is given. */
    private static final int DEFAULT_COLOR = 0x14000000;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final SelectorOpacity selector = new SelectorOpacity(this, false);
    public ColorStateList selectorColor;
    public boolean cornersEnabled;
    public int radius;
    public boolean topLeft, topRight, bottomLeft, bottomRight;
    private boolean highlighted;

    public ItemBackgroundDrawable(Context context) {
        this(context, DEFAULT_COLOR);
    }

    public ItemBackgroundDrawable(Context context, int color) {
        // valueOf gives every state this one colour.
        selectorColor = ColorStateList.valueOf(color);
    }

    /** A card item's background; cards have their corners drawn by the card, so none here. */
    public ItemBackgroundDrawable(Context context, int cardType, boolean invalidation) {
        this(context);
    }

    public void setSelectorColor(ColorStateList color) {
        selectorColor = color;
        invalidateSelf();
    }

    public void setCornersEnabled(boolean enabled) {
        cornersEnabled = enabled;
        invalidateSelf();
    }

    public void setCornerParams(int radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.radius = radius;
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
        // Unlike setCornersEnabled, this also turns corners on.
        cornersEnabled = true;
        invalidateSelf();
    }

    /** The alpha of the highlight colour for the current state. */
    public int getMaxAlpha() {
        // When no entry matches the state, the default colour is used; DEFAULT_COLOR gives 0x14,
        // which is 20 of 255.
        return Color.alpha(selectorColor.getColorForState(getState(), selectorColor.getDefaultColor()));
    }

    @Override
    public boolean isStateful() {
        // Being stateful is what makes the view pass its state changes here, so they reach
        // onStateChange.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Any pressed or hovered entry turns the highlight on: {enabled, hovered} is on, {enabled,
        // focused} is off.
        boolean on = false;
        for (int s : state) {
            on |= s == android.R.attr.state_pressed || s == android.R.attr.state_hovered;
        }
        // When the highlight does not change this returns false, so going from pressed to pressed
        // and hovered neither restarts the show nor asks for a redraw.
        if (on == highlighted) {
            return false;
        }
        highlighted = on;
        if (on) {
            selector.show();
        } else {
            selector.hide();
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(selectorColor.getColorForState(getState(), selectorColor.getDefaultColor()));
        // A radius of 0 or less draws square corners even when corners are enabled.
        if (cornersEnabled && radius > 0) {
            selector.drawRounded(canvas, paint, radius, topLeft, topRight, bottomLeft, bottomRight);
        } else {
            selector.draw(canvas, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT: the highlight colour carries alpha, so what lies under it shows through.
        return PixelFormat.TRANSLUCENT;
    }
}
