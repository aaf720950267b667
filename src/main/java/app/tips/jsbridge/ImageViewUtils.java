/*
 * Forwards view visibility, night-mode checks and per-icon night styling to the shared UI
 * libraries, so bridge code calls one place.
 */
package app.tips.jsbridge;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torviria.core.utils.VNightModeUtils;
import com.torviria.core.utils.VViewUtils;
import com.vivo.tipshelper.util.common.ReflectUtil;

public class ImageViewUtils {

    public static void setVisibility(View view, int visibility) {
        VViewUtils.setVisibility(view, visibility);
    }

    public static boolean isNightMode(Context context) {
        return VNightModeUtils.isNightMode(context);
    }

    /** followNight false keeps the icon's day colours under the ROM's night mode. */
    public static void applyIconStyle(ImageView icon, boolean followNight) {
        if (icon != null) {
            // A null icon is ignored; otherwise the flag passes as 1 or 0 to the per-view
            // night-mode switch.
            ReflectUtil.setViewNightMode(icon, followNight ? 1 : 0);
        }
    }
}
