package com.vivo.remoteassistant.ui.utils;

import android.graphics.Bitmap;

/**
 * The picture the control screen's secure-mode shelter blurs: this phone's lock screen wallpaper.
 */
public class BlurSourceUtil {
    public static Bitmap getSourceBitmap() {
        return WallpaperUtil.getLockScreenBitmap();
    }
}
