/*
 * Returns the lock-screen wallpaper bitmap from the device wallpaper manager bound to the
 * application context, passing false to getLockScreen.
 */
package com.vivo.remoteassistant.ui.utils;

import android.graphics.Bitmap;

import com.vivo.common.utils.VivoWallpaperManager;
import com.vivo.remoteassistant.MainApplication;

public class WallpaperUtil {

    public static Bitmap getLockScreenBitmap() {
        VivoWallpaperManager wallpaperManager = VivoWallpaperManager.getInstance(MainApplication.getAppContext());
        return wallpaperManager.getLockScreen(false);
    }
}
