/*
 * Reads colours, drawables, dimensions and strings from a context's resources, most readers
 * guarded by isAvailableResId so an unavailable id gives a neutral value instead of throwing.
 * Colours, colour lists and drawables resolve against the context's theme. getIdResNameByValue and
 * setAlphaComponent work on views and colour values rather than resources.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Resource reads for the UI kit. 0 and -1 are "no resource": colours then read as 0 and
 * drawables as null, which the callers treat as not found.
 */
public class VResUtils {
    public static boolean isAvailableResId(int resId) {
        return resId != 0 && resId != -1;
    }

    public static int dp2Px(float dp) {
        return VPixelUtils.dp2Px(dp);
    }

    public static int getColor(Context context, int resId) {
        if (!isAvailableResId(resId)) {
            return 0;
        }
        try {
            return context.getResources().getColor(resId, context.getTheme());
        } catch (Resources.NotFoundException e) {
            // An id that looks valid but is not in the resources is logged and read as 0 rather
            // than thrown.
            VLogUtils.e("VResUtils", "getColor: ", e);
            return 0;
        }
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return isAvailableResId(resId) ? context.getResources().getColorStateList(resId, context.getTheme()) : null;
    }

    public static Drawable getDrawable(Context context, int resId) {
        return isAvailableResId(resId) ? context.getResources().getDrawable(resId, context.getTheme()) : null;
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return isAvailableResId(resId) ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int getInteger(Context context, int resId) {
        // No availability check here: the id must name a real resource.
        return context.getResources().getInteger(resId);
    }

    public static boolean getBoolean(Context context, int resId) {
        return context.getResources().getBoolean(resId);
    }

    public static String getString(Context context, int resId) {
        // An unavailable id gives an empty string.
        return isAvailableResId(resId) ? context.getString(resId) : "";
    }

    public static int getIdentifier(Context context, String name, String type, String pkg) {
        return context.getResources().getIdentifier(name, type, pkg);
    }

    /** The entry name of the view's id, or its number when it names no resource. */
    public static String getIdResNameByValue(View view) {
        int id = view.getId();
        try {
            return view.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            // A view with no id (-1) or an id outside the resources throws, so its number is
            // returned, e.g. -1.
            return String.valueOf(id);
        }
    }

    /** The colour with its alpha replaced (0..255). */
    public static int setAlphaComponent(int color, int alpha) {
        // Example: 0x80FF0000 with alpha 255 becomes 0xFFFF0000.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
