/*
 * Holds an edit text's background settings and turns them into shape, one GradientDrawable that is
 * reused and restyled after each change. Setters for colour, width, radius or stroke visibility
 * only restyle shape through updateShape. Setters for height, padding or rounding also call
 * applyBackground, which wraps shape in a new LayerDrawable and sets it on the view. Nothing is
 * drawn unless backgroundResId names a resource, and applyBackground also does nothing while
 * manualSet is true.
 */
package edittext.style;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;

import com.torviria.core.utils.VResUtils;

/**
 * The edit text's background: a rectangle with a solid fill and a stroke, drawn from the style's
 * values. strokeBoundHide hides stroke sides (1 left, 2 top, 4 right, 8 bottom), so 7 leaves the
 * bottom line only.
 */
public class BackgroundStyle {
    public final Context context;
    /**
     * Starts at -1; applyColors and applyBackground both check it through hasBackground before
     * doing anything.
     */
    public int backgroundResId = -1;
    public int warningType;
    public boolean fitContentPadding;
    /**
     * applyBackground pulls each side with a set bit out by strokeWidth. With strokeWidth 2 and
     * the value 7, the left, top and right sides move 2 px outside the view's bounds.
     */
    public int strokeBoundHide;
    /**
     * Both paddings are added to the top and bottom insets, so the shape sits that many pixels
     * inside the view.
     */
    public int paddingTop;
    public int paddingBottom;
    public int cornersRadius;
    /**
     * A value of 0 or less, such as the starting -1, leaves the shape at the view's full height.
     */
    public int sizeHeight = -1;
    public int strokeWidth;
    public int strokeColorRes;
    public int solidColorRes;
    public int solidColorDisableRes;
    /** The view's background was replaced from outside; the style then leaves it alone. */
    public boolean manualSet;
    public boolean strokeVisible = true;
    public ColorStateList strokeColorList;
    public ColorStateList solidColorList;
    /**
     * Created once and restyled in place; every LayerDrawable made by applyBackground wraps this
     * same instance.
     */
    public final GradientDrawable shape = new GradientDrawable();

    public BackgroundStyle(Context context) {
        this.context = context;
    }

    public boolean hasBackground() {
        return VResUtils.isAvailableResId(backgroundResId);
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public void setBackgroundResId(int resId) {
        backgroundResId = resId;
    }

    public boolean isFitContentPadding() {
        return fitContentPadding;
    }

    public boolean isStrokeBoundHidden() {
        return strokeBoundHide != 0;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        updateShape();
    }

    public float getCornerRadius() {
        return cornersRadius;
    }

    public void setCornerRadius(int radius) {
        cornersRadius = radius;
        updateShape();
    }

    public ColorStateList getStrokeColorList() {
        return strokeColorList;
    }

    public ColorStateList getSolidColorList() {
        return solidColorList;
    }

    public int getStrokeColor() {
        // Without a stroke list the result is 0, which is fully transparent.
        return strokeColorList == null ? 0 : strokeColorList.getDefaultColor();
    }

    /** A single stroke colour, or the given list when there is one. */
    public void setStrokeColorList(int color, ColorStateList list) {
        // When list is null a one-colour list is made, so color applies in every state.
        strokeColorList = list != null ? list : ColorStateList.valueOf(color);
        updateShape();
    }

    public void updateStrokeColor(ColorStateList list, boolean disable) {
        strokeColorList = list;
        updateShape();
    }

    public void setSolidColor(int color) {
        updateSolidColor(color, false);
    }

    /** disable paints the colour for the disabled look as well. */
    public void updateSolidColor(int color, boolean disable) {
        // With disable false, the disabled colour is kept: it is taken from the old list, or from
        // color when there is no old list, and color fills every other state. For example, an old
        // list of grey when disabled and white otherwise, updated with blue, becomes grey and
        // blue; with disable true, both become blue. The disabled row comes first because a
        // ColorStateList uses the first row that matches, and the empty row matches every state.
        solidColorList = disable ? ColorStateList.valueOf(color) : new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{solidColorList == null ? color : solidColorList.getColorForState(new int[]{-android.R.attr.state_enabled}, color), color});
        updateShape();
    }

    /** Reads the stroke and solid colours from their resources. */
    public void applyColors(View view) {
        if (!hasBackground()) {
            return;
        }
        // The stroke takes one colour in every state.
        strokeColorList = ColorStateList.valueOf(VResUtils.getColor(context, strokeColorRes));
        int solid = VResUtils.getColor(context, solidColorRes);
        // Without a disabled resource, the disabled state uses the normal fill, so a disabled
        // field looks the same as an enabled one.
        solidColorList = new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{VResUtils.isAvailableResId(solidColorDisableRes) ? VResUtils.getColor(context, solidColorDisableRes) : solid, solid});
        updateShape();
    }

    public void setSizeHeight(View view, int height) {
        sizeHeight = height;
        applyBackground(view);
    }

    public void setRoundShape(View view, boolean fitContent) {
        fitContentPadding = fitContent;
        applyBackground(view);
    }

    public void setStrokeShape(View view, boolean visible) {
        strokeVisible = visible;
        updateShape();
    }

    public void setPadding(View view, int top, int bottom) {
        paddingTop = top;
        paddingBottom = bottom;
        applyBackground(view);
    }

    /**
     * This only asks for a redraw; no settings are read again.
     */
    public void refresh(View view) {
        view.invalidate();
    }

    /** Sets the shape as the view's background, inset so hidden stroke sides fall outside. */
    public void applyBackground(View view) {
        // A replaced background stays as it is until manualSet is cleared, which
        // TextColorState.initStates does.
        if (!hasBackground() || manualSet) {
            return;
        }
        updateShape();
        LayerDrawable layer = new LayerDrawable(new GradientDrawable[]{shape});
        int w = strokeWidth;
        // Insets are given in the order left, top, right, bottom. With strokeWidth 3,
        // strokeBoundHide 7, paddingTop 0 and paddingBottom 2, they come to -3, -3, -3 and 2: the
        // layer reaches 3 px past the view on three sides, and the bottom stroke sits 2 px above
        // the view's bottom edge.
        layer.setLayerInset(0, (strokeBoundHide & 1) != 0 ? -w : 0, ((strokeBoundHide & 2) != 0 ? -w : 0) + paddingTop,
                (strokeBoundHide & 4) != 0 ? -w : 0, ((strokeBoundHide & 8) != 0 ? -w : 0) + paddingBottom);
        // A fixed layer height is centred vertically and still fills the full width.
        if (sizeHeight > 0) {
            layer.setLayerHeight(0, sizeHeight);
            layer.setLayerGravity(0, Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL);
        }
        view.setBackground(layer);
        // Setting it marks the background as replaced; the style's own background is not.
        manualSet = false;
    }

    /**
     * When strokeVisible is false the stroke is drawn with width 0, and strokeWidth itself stays
     * set for later.
     */
    private void updateShape() {
        shape.setCornerRadius(cornersRadius);
        shape.setColor(solidColorList);
        shape.setStroke(strokeVisible ? strokeWidth : 0, strokeColorList);
    }
}
