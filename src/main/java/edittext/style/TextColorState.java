/*
 * Tracks whether a colour of the edit text still comes from its style: resId names the style's
 * resource and manualSet records that the colour was set from outside. initStates clears that mark
 * on a BackgroundStyle and on any number of these together.
 */
package edittext.style;

import android.content.Context;

import com.torviria.core.utils.VResUtils;

/** A colour of the edit text: the style's resource, until it is set from outside. */
public class TextColorState {
    /**
     * -1 until the style supplies a resource.
     */
    public int resId = -1;
    public boolean manualSet;

    public TextColorState(Context context) {
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /** The style's colour is in force: it names a resource and nothing replaced it. */
    public boolean isValid() {
        return !manualSet && VResUtils.isAvailableResId(resId);
    }

    /** After the style is (re)loaded, its colours are in force again. */
    public static void initStates(BackgroundStyle style, TextColorState... states) {
        style.manualSet = false;
        // With no states passed, only the background style is reset.
        for (TextColorState s : states) {
            s.manualSet = false;
        }
    }
}
