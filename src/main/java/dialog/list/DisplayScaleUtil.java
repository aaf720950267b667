package dialog.list;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VRomVersionUtils;

/**
 * The display size the user picked, and how dialogs follow it. getDisplayScale is -1 smaller, 0
 * default, 1 larger.
 */
public class DisplayScaleUtil {
    public static int getDisplayScale() {
        int dpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        return Integer.compare(dpi, DisplayMetrics.DENSITY_DEVICE_STABLE);
    }

    /** ROMs before 13 draw dialogs in the legacy style. */
    public static boolean isLegacyStyle() {
        float rom = VRomVersionUtils.getCurrentRomVersion();
        return rom > 0 && rom < 13.0f;
    }

    public static boolean shouldApplyGlobalTheme(Context context) {
        return VGlobalThemeUtils.isApplyGlobalTheme(context);
    }

    /** Dialog colours are read again when night mode changes. */
    public static boolean shouldRefreshOnUiModeChange() {
        return true;
    }
}
