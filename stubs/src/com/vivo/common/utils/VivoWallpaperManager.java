// Stands for the vivo wallpaper service, over android.app.WallpaperManager's lock screen wallpaper.
package com.vivo.common.utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

public class VivoWallpaperManager {
    private final WallpaperManager manager;

    private VivoWallpaperManager(Context context) {
        manager = WallpaperManager.getInstance(context);
    }

    public static VivoWallpaperManager getInstance(Context context) {
        return new VivoWallpaperManager(context);
    }

    /** The lock screen wallpaper, or null where it can't be read; scaled is unused here. */
    public Bitmap getLockScreen(boolean scaled) {
        try (ParcelFileDescriptor fd = manager.getWallpaperFile(WallpaperManager.FLAG_LOCK)) {
            return fd == null ? null : BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor());
        } catch (Exception e) {
            return null;
        }
    }
}
