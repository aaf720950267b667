/*
 * Wraps the shared status bar height lookup with a null check for the tips bridge.
 */
package app.tips.jsbridge;

import android.content.Context;

import com.torviria.core.utils.VStatusBarUtils;

public class ResourceUtils {

    /** In pixels; 0 without an activity. */
    public static int getStatusBarHeight(Context context) {
        return context == null ? 0 : VStatusBarUtils.getStatusBarHeight(context);
    }
}
