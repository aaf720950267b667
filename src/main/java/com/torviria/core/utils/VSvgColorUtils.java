/*
 * Loads vector icons under a style and recolours their named paths through reflection. The
 * recolour methods reduce an animated vector to its inner VectorDrawable with vectorOf;
 * setPathColors then walks the name-to-colour map, and setPathColor looks up each name with
 * getTargetByName and calls the fill or stroke setter on the result. Drawables are changed in
 * place and the same instance is returned. A drawable that is not a vector, or a name that does
 * not resolve, is left unchanged.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.Pair;
import android.view.ContextThemeWrapper;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Vector icons whose paths are recoloured by name (the path's android:name). An animated vector's
 * paths are those of the vector it animates.
 */
public class VSvgColorUtils {
    public static Drawable getVectorDrawableByStyle(Context context, int styleRes, int drawableRes) {
        // The wrapper lays styleRes over the context's theme, so theme attributes referenced
        // inside the drawable resolve from that style.
        return new ContextThemeWrapper(context, styleRes).getDrawable(drawableRes);
    }

    public static Drawable getAnimVectorDrawableByStyle(Context context, int styleRes, int drawableRes) {
        return getVectorDrawableByStyle(context, styleRes, drawableRes);
    }

    public static Drawable copyDrawableAndSetAlpha(Drawable drawable, int alpha) {
        // Without a constant state the drawable cannot be copied, so null is returned.
        if (drawable == null || drawable.getConstantState() == null) {
            return null;
        }
        // mutate gives the copy its own state, so the alpha change does not reach other drawables
        // made from the same resource.
        Drawable copy = drawable.getConstantState().newDrawable().mutate();
        copy.setAlpha(alpha);
        return copy;
    }

    public static Drawable getVectorDrawableAfterFillColor(Drawable drawable, Map<String, Integer> colors) {
        // Only a VectorDrawable is recoloured here; an animated vector fails the check in
        // setPathColor and is left as it is.
        setPathColors(drawable, colors, "setFillColor");
        return drawable;
    }

    public static Drawable getAnimVectorDrawableAfterFillColorByPathName(Drawable drawable, Map<String, Integer> colors) {
        setPathColors(vectorOf(drawable), colors, "setFillColor");
        return drawable;
    }

    /** Each named path takes the first colour of its pair, the colour its animation starts from. */
    public static Drawable getAnimVectorDrawableAfterFillColorByTargetName(Drawable drawable, Map<String, Pair<Integer, Integer>> colors) {
        VectorDrawable vector = vectorOf(drawable);
        for (Map.Entry<String, Pair<Integer, Integer>> e : colors.entrySet()) {
            // Only the pair's first element is applied; the second is not read here.
            setPathColor(vector, e.getKey(), e.getValue().first, "setFillColor");
        }
        return drawable;
    }

    /** type 1 recolours the paths' fill, any other type their stroke. */
    public static void updateAnimVectorDrawableColorByPathName(Drawable drawable, Map<String, Integer> colors, int type) {
        // Example: type 2 changes stroke colours and leaves fills alone.
        setPathColors(vectorOf(drawable), colors, type == 1 ? "setFillColor" : "setStrokeColor");
    }

    private static VectorDrawable vectorOf(Drawable drawable) {
        if (drawable instanceof VectorDrawable) {
            return (VectorDrawable) drawable;
        }
        if (!(drawable instanceof AnimatedVectorDrawable)) {
            // Other drawable types give null, which setPathColor ignores.
            return null;
        }
        try {
            // Reads the private state field and then its mVectorDrawable, the vector the animation
            // targets; if those fields are absent the lookup throws, and the error is logged and
            // answered with null.
            Field stateField = AnimatedVectorDrawable.class.getDeclaredField("mAnimatedVectorState");
            stateField.setAccessible(true);
            Object state = stateField.get(drawable);
            Field vectorField = state.getClass().getDeclaredField("mVectorDrawable");
            vectorField.setAccessible(true);
            return (VectorDrawable) vectorField.get(state);
        } catch (ReflectiveOperationException e) {
            VLogUtils.e("VSvgColorUtils", "vectorOf: ", e);
            return null;
        }
    }

    private static void setPathColors(Drawable drawable, Map<String, Integer> colors, String setter) {
        for (Map.Entry<String, Integer> e : colors.entrySet()) {
            setPathColor(drawable, e.getKey(), e.getValue(), setter);
        }
    }

    private static void setPathColor(Drawable drawable, String name, int color, String setter) {
        if (drawable instanceof VectorDrawable) {
            // A failed or empty lookup gives null and skips the setter, so that name keeps its
            // colour.
            Object path = VReflectionUtils.invokeMethod(drawable, "getTargetByName", new Class[]{String.class}, new Object[]{name});
            if (path != null) {
                VReflectionUtils.invokeMethod(path, setter, new Class[]{int.class}, new Object[]{color});
                // Redraw so the new colour shows.
                drawable.invalidateSelf();
            }
        }
    }
}
