package seekbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VSystemPropertiesUtils;

import java.util.Collections;
import java.util.Map;

/**
 * The seek bars' drawables: thumbs, tick marks and progress tracks built from colours or from the
 * kit's vector art, whose named paths are recoloured.
 */
public class SeekbarDrawables {
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] DISABLED = {-android.R.attr.state_enabled};

    /** A state list of a theme's three thumbs, or null when the theme lacks one of them. */
    public static StateListDrawable createThumbStateList(Drawable normal, Drawable pressed, Drawable selected) {
        if (normal == null || pressed == null || selected == null) {
            return null;
        }
        StateListDrawable thumb = new StateListDrawable();
        thumb.addState(PRESSED, pressed);
        thumb.addState(SELECTED, selected);
        thumb.addState(new int[0], normal);
        return thumb;
    }

    /** The kit's vector drawable resId with its path pathName filled with color. */
    public static Drawable tintDrawable(Context context, int resId, String pathName, int color) {
        Drawable drawable = context.getDrawable(resId).mutate();
        applyFillColors(drawable, Collections.singletonMap(pathName, color));
        return drawable;
    }

    public static void applyFillColors(Drawable drawable, Map<String, Integer> colors) {
        VSvgColorUtils.getVectorDrawableAfterFillColor(drawable, colors);
    }

    public static void applyStrokeColors(Drawable drawable, Map<String, Integer> colors) {
        VSvgColorUtils.updateAnimVectorDrawableColorByPathName(drawable, colors, 0);
    }

    public static Drawable createThumbDrawable(Context context, Drawable enabled, Drawable disabled) {
        StateListDrawable thumb = new StateListDrawable();
        thumb.addState(DISABLED, disabled);
        thumb.addState(new int[0], enabled);
        return thumb;
    }

    /** Round thumbs of the given colours; a selected colour of -1 means none. */
    public static Drawable createThumbDrawable(Context context, int normal, int pressed, int selected) {
        StateListDrawable thumb = new StateListDrawable();
        thumb.addState(PRESSED, dot(context, pressed));
        if (selected != -1) {
            thumb.addState(SELECTED, dot(context, selected));
        }
        thumb.addState(new int[0], dot(context, normal));
        return thumb;
    }

    public static Drawable createDefaultThumbDrawable(Context context, int color) {
        return createThumbDrawable(context, color, color, -1);
    }

    private static GradientDrawable dot(Context context, int color) {
        int size = dp2px(context, 20);
        return createTickMarkDrawable(size, size, color, false, 0);
    }

    /** An oval of width x height; stroked with strokeWidth instead of filled when stroke is set. */
    public static GradientDrawable createTickMarkDrawable(int width, int height, int color, boolean stroke, float strokeWidth) {
        GradientDrawable mark = new GradientDrawable();
        mark.setShape(GradientDrawable.OVAL);
        mark.setSize(width, height);
        if (stroke) {
            mark.setStroke(Math.round(strokeWidth), color);
        } else {
            mark.setColor(color);
        }
        return mark;
    }

    /** A gear track: the track art inset by radius at both ends, so its ends meet the end ticks. */
    public static Drawable createProgressDrawable(Context context, Drawable track, int radius) {
        return new InsetDrawable(track, radius, 0, radius, 0);
    }

    public static Drawable createProgressDrawable(Context context, int background, int progress, int secondary) {
        return createProgressDrawable(context, background, progress, secondary,
                context.getResources().getDimensionPixelSize(com.torviria.widget.vgearseekbar.R.dimen.vigour_seekbar_minHeight), true, false);
    }

    /**
     * A track of three colours height high, with round ends when corner is set (a seek bar with
     * useDisableAlpha fades itself while disabled).
     */
    public static Drawable createProgressDrawable(Context context, int background, int progress, int secondary,
                                                  int height, boolean corner, boolean useDisableAlpha) {
        return createProgressLayerDrawable(context, bar(background, height, corner), bar(progress, height, corner),
                bar(secondary, height, corner), height, true);
    }

    private static GradientDrawable bar(int color, int height, boolean corner) {
        GradientDrawable bar = new GradientDrawable();
        bar.setColor(color);
        bar.setSize(-1, height);
        bar.setCornerRadius(corner ? height / 2f : 0);
        return bar;
    }

    /** The progress layers from a theme's three drawables, or null when it lacks one of them. */
    public static LayerDrawable createProgressLayerDrawable(Context context, Drawable background, Drawable progress,
                                                            Drawable secondary, int height, boolean clip) {
        if (background == null || secondary == null || progress == null) {
            return null;
        }
        int gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        LayerDrawable layers = new LayerDrawable(new Drawable[]{background,
                clip ? new ClipDrawable(secondary, gravity, ClipDrawable.HORIZONTAL) : secondary,
                clip ? new ClipDrawable(progress, gravity, ClipDrawable.HORIZONTAL) : progress});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.secondaryProgress);
        layers.setId(2, android.R.id.progress);
        for (int i = 0; i < 3; i++) {
            layers.setLayerHeight(i, height);
            layers.setLayerGravity(i, Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL);
        }
        return layers;
    }

    public static int colorWithAlpha(int color, float alpha) {
        return Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int dp2px(Context context, float dp) {
        return VPixelUtils.dp2Px(context, dp);
    }

    public static String getSystemProperty(String key, String def) {
        return VSystemPropertiesUtils.get(key, def);
    }
}
