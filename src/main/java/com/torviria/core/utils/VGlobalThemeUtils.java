/*
 * Resolves resources by name from an overriding theme package, falling back to the caller's own
 * id. getIdentifier returns 0 for a missing name, and both the theme check and the fallback rely
 * on that.
 */
package com.torviria.core.utils;

import android.content.Context;

/**
 * Global themes replace the kit's resources with those of the "vivo" theme package. A theme is
 * applied when that package's resources can be found.
 */
public class VGlobalThemeUtils {
    public static boolean isApplyGlobalTheme(Context context) {
        return getGlobalIdentifier(context, "text_menu_color", "color", "vivo") != 0;
    }

    public static int getGlobalIdentifier(Context context, String name, String type, String pkg) {
        return context.getResources().getIdentifier(name, type, pkg);
    }

    /** A colour of the theme package replaces defResId when apply is set. */
    public static int getGlobalIdentifier(Context context, int defResId, boolean apply, String name) {
        return getGlobalIdentifier(context, defResId, apply, name, "color", "vivo");
    }

    /** The theme package's resource when apply is set and it exists, otherwise defResId. */
    public static int getGlobalIdentifier(Context context, int defResId, boolean apply, String name, String type, String pkg) {
        // Example: apply set but the name missing gives 0, so defResId is returned; with apply
        // unset no lookup is made.
        if (apply) {
            int id = getGlobalIdentifier(context, name, type, pkg);
            if (id != 0) {
                return id;
            }
        }
        return defResId;
    }
}
