// Stands for the vivo wallpaper service; there is no lock screen wallpaper here.
package com.vivo.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class VivoWallpaperManager {

    public static VivoWallpaperManager getInstance(Context context) {
        return new VivoWallpaperManager();
    }

    /** The lock screen wallpaper: none here, so null; scaled is unused. */
    public Bitmap getLockScreen(boolean scaled) {
        return null;
    }
}
