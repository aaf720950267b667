/*
 * Gives the current window's height from the WindowManager's window bounds, or the display's pixel
 * height when no WindowManager is available.
 */
package util;

import android.content.Context;
import android.view.WindowManager;

/** Screen measures for the tips views. */
public class NetworkUtil {
    /** The height of the current window's screen area in pixels. */
    public static int getScreenHeight(Context context) {
        WindowManager wm = context.getSystemService(WindowManager.class);
        return wm != null ? wm.getCurrentWindowMetrics().getBounds().height() : context.getResources().getDisplayMetrics().heightPixels;
    }
}
