/*
 * Builds a snapshot of the window from a context. ResponsiveState.of reads the device kind, then
 * the window and screen bounds, sorts the window into the status codes below and attaches a
 * GridLayoutInfo for its width. The snapshot does not update itself; BaseStateManager measures a
 * new one on each change.
 */
package app.debug;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.torviria.core.utils.VDeviceUtils;

/**
 * The window a view lives in. deviceType: 1 phone, 2 tablet, 4 foldable folded, 8 foldable
 * unfolded. windowStatus: 1 full screen portrait, 16 full screen landscape; a split window is 2, 4
 * or 8 (stacked, by its share of the height: below 0.4, below 0.6, more) or 32, 64 or 128 (side by
 * side, by its share of the width); 256 a free-floating window.
 */
public class ResponsiveState {
    public int deviceType;
    public int windowStatus;
    public int orientation;
    public int windowWidth;
    public int windowHeight;
    public GridLayoutInfo gridLayout;

    public static ResponsiveState of(Context context) {
        ResponsiveState s = new ResponsiveState();
        Configuration config = context.getResources().getConfiguration();
        // Tablet takes precedence over foldable; a foldable counts as unfolded when its smallest
        // side is at least 600 dp.
        s.deviceType = VDeviceUtils.isPad() ? 2 : VDeviceUtils.isFold() ? (config.smallestScreenWidthDp >= 600 ? 8 : 4) : 1;
        s.orientation = config.orientation;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Without an activity, window and screen both take the display metrics size and
        // multi-window stays false, so the status can only be 1 or 16.
        Rect window = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        Rect screen = new Rect(window);
        boolean multiWindow = false;
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            window = a.getWindowManager().getCurrentWindowMetrics().getBounds();
            screen = a.getWindowManager().getMaximumWindowMetrics().getBounds();
            multiWindow = a.isInMultiWindowMode();
        }
        s.windowWidth = window.width();
        s.windowHeight = window.height();
        s.gridLayout = new GridLayoutInfo(s.windowWidth, dm.density);
        // Orientation is judged from the maximum bounds, not the window's, so a wide split window
        // on a tall screen still counts as portrait.
        boolean portrait = screen.height() >= screen.width();
        if (!multiWindow) {
            s.windowStatus = portrait ? 1 : 16;
        } else if (window.width() < screen.width() && window.height() < screen.height()) {
            s.windowStatus = 256;
        } else {
            float share = portrait ? (float) window.height() / screen.height() : (float) window.width() / screen.width();
            int step = share < 0.4f ? 0 : share < 0.6f ? 1 : 2;
            // For example, a portrait window 1200 of 2400 px high has share 0.5, step 1 and status
            // 2 << 1 = 4. A landscape window 0.7 of the width has step 2 and status 32 << 2 = 128.
            s.windowStatus = (portrait ? 2 : 32) << step;
        }
        return s;
    }

    /** The grid of this window; GridDelegate adjusts it in place. */
    public GridLayoutInfo getGridLayout() {
        return gridLayout;
    }

    public int getWindowStatus() {
        return windowStatus;
    }

    /** The layout treats the window as this orientation (1 portrait, 2 landscape). */
    public void setOrientationOverride(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        return "ResponsiveState{deviceType=" + deviceType + ", windowStatus=" + windowStatus + ", orientation=" + orientation
                + ", window=" + windowWidth + "x" + windowHeight + "}";
    }
}
