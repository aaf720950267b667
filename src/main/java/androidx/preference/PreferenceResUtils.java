/*
 * Maps each text role of a settings row to a colour resource, so callers pick colours by role
 * instead of by resource id. Subtitles are the only role that varies, by a flag the caller passes.
 */
package androidx.preference;

/** The fork's default text colours for item titles, subtitles and category titles. */
public class PreferenceResUtils {
    public static int getTitleColorResID() {
        return R.color.vpreference_title_color;
    }

    /** The newer OS (vos 6) greys subtitles a little lighter. */
    public static int getSubTitleColorResID(boolean vos60) {
        return vos60 ? R.color.vpreference_subtitle_color_vos6 : R.color.vpreference_subtitle_color;
    }

    public static int getCategoryTitleColorResID() {
        return R.color.vpreference_category_title_color;
    }

    /** The category title colour a global theme may replace. */
    public static int getCategoryTitleThemeColorResID() {
        // This returns the same resource as getCategoryTitleColorResID, so both lookups give one
        // colour unless this one is changed.
        return R.color.vpreference_category_title_color;
    }
}
