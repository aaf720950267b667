/*
 * Static helpers for screen geometry, system bar sizes, lock state, navigation mode and decoder
 * limits, most of them using the application context. calSuitableSize is the main computation: it
 * scales the real screen size down to a maximum width, keeping the aspect ratio. It then caps the
 * height by the peer's limit set through setAssistSupportDecodeHeight and by the local decoder
 * limit from getSupportDecodeHeight. The navigation-gesture value is read from secure settings
 * once and cached until loadNavigationGesture runs again.
 */
package com.vivo.remoteassistant.ui.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.provider.Settings;
import android.util.Pair;
import android.util.Size;
import android.view.Display;
import android.view.WindowManager;

import com.vivo.remoteassistant.MainApplication;
import com.vivo.remoteassistant.ui.ContextHelperKt;
import com.vivo.remoteassistant.utils.DeviceInfoManager;
import com.vivo.remoteassistant.utils.LogUtil;

public class DisplayUtil {
    /**
     * 0 means no peer limit; only values above 0 cap the height in calSuitableSize.
     */
    public static int assistSupportDecodeHeight = 0;
    /**
     * Stays null until the first getNavigationGesture or loadNavigationGesture call.
     */
    public static Integer navigationGesture = null;

    /**
     * Example: a 1080x2400 screen with a maximum of 720 gives width 720 and height 1600, because
     * 2400/1080 is about 2.22. With a maximum of 1440 the screen size is kept. The height is then
     * cut to any positive peer or decoder limit.
     */
    public static Pair<Integer, Integer> calSuitableSize(final int maxScreenWidth) {
        Point realScreenPoint = getRealScreenPoint();
        float scale = realScreenPoint.y / ((float) realScreenPoint.x);
        int width = Math.min(realScreenPoint.x, maxScreenWidth);
        int height;
        if (realScreenPoint.x > maxScreenWidth) {
            height = (int) (width * scale);
        } else {
            height = realScreenPoint.y;
        }
        // The decoder limit depends on the chosen width, so it is asked for only after the width
        // is fixed.
        int supportHeight = getSupportDecodeHeight(width);
        if (assistSupportDecodeHeight > 0 && height > assistSupportDecodeHeight) {
            height = assistSupportDecodeHeight;
        }
        if (supportHeight > 0 && height > supportHeight) {
            height = supportHeight;
        }
        LogUtil.logDebug("DisplayUtil","calSuitableSize maxWidth:" + maxScreenWidth + realScreenPoint+",assistSupportDecodeHeight:" +
                assistSupportDecodeHeight + ",localSupportHeight:" + supportHeight + " ,result(" +
                width + "," + height +")");
        return new Pair<>(width, height);
    }

    public static boolean isKeyguardSecureAndLocked() {
        KeyguardManager keyguardManager =
                (KeyguardManager) MainApplication.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);

        // True only when the keyguard is showing and is protected by a secure lock such as a PIN;
        // a swipe-only lock gives false.
        return keyguardManager.isKeyguardLocked() &&
                keyguardManager.isKeyguardSecure();
    }

    /**
     * Returns the id of the first display whose name matches exactly, or -1 when none does.
     */
    public static int getDisplayIdByName(String displayName) {
        LogUtil.logDebug("DisplayUtil", " displayName is " + displayName);
        DisplayManager dm = (DisplayManager) MainApplication.getAppContext().getSystemService(Context.DISPLAY_SERVICE);
        for (Display display : dm.getDisplays()) {
            LogUtil.logDebug("DisplayUtil",
                    "display name:" + display.getName()
                            + ",display id:" + display.getDisplayId());
            if (display.getName().equals(displayName)) {
                return display.getDisplayId();
            }
        }
        return -1;
    }

    public static int getNavigationBarHeight() {
        Resources resources = MainApplication.getAppContext().getResources();
        // Looks up the framework dimension by name; 0 is returned when the resource is not found.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        return (resourceId > 0) ?
                MainApplication.getAppContext().getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Lazily caches the secure setting, so later changes are seen only after loadNavigationGesture
     * is called.
     */
    public static int getNavigationGesture() {
        if (navigationGesture == null) {
            loadNavigationGesture();
        }
        return navigationGesture;
    }

    public static int getRealHeight() {
        WindowManager wm = (WindowManager) MainApplication.getApplicationInstance().
                getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getRealSize gives the full display size, including system bar areas.
        wm.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    public static Size getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return new Size(point.x, point.y);
    }

    public static Point getRealScreenPoint() {
        Point point = new Point();
        Context context = MainApplication.getAppContext();
        // On a device DeviceInfoManager reports as a flip device, the size is read through the
        // context from ContextHelperKt.createWindowContext instead of the application context.
        if (DeviceInfoManager.INSTANCE.isFlipDevice()) {
            context = ContextHelperKt.createWindowContext(context);
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }

    public static int getRealWidth() {
        WindowManager wm = (WindowManager) MainApplication.getApplicationInstance().
                getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    public static String getNavigationModeString() {
        // Inverts the setting: 0 gives "1", and any other value gives "0".
        return getNavigationGesture() == 0 ? "1" : "0";
    }

    public static int getStatusBarHeight() {
        Resources resources = MainApplication.getAppContext().getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        return (resourceId > 0) ?
                MainApplication.getAppContext().getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getMaxWidth(final int configMax) {
        return Math.min(getRealScreenPoint().x, configMax);
    }

    /**
     * Returns the largest height the HEVC decoder supports for width, falls back to the AVC
     * decoder on any exception, and returns 0 when both fail. calSuitableSize treats 0 as no
     * limit. getSupportedHeightsFor throws for an unsupported width, which also leads to the
     * fallback.
     */
    public static int getSupportDecodeHeight(final int width) {
        int height = 0;
        try {
            MediaCodec mediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_HEVC);
            height =
                    mediaCodec.getCodecInfo().getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_HEVC).
                            getVideoCapabilities().getSupportedHeightsFor(width).getUpper();
            mediaCodec.release();
        } catch (Exception e) {
            LogUtil.logError("DisplayUtil","getSupportDecodeHeight", e);
            try {
                MediaCodec mediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                height =
                        mediaCodec.getCodecInfo().getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).
                                getVideoCapabilities().getSupportedHeightsFor(width).getUpper();
                mediaCodec.release();
            } catch (Exception e1) {
                LogUtil.logError("DisplayUtil","getSupportDecodeHeight", e);
            }
        }
        return height;
    }

    public static boolean isLandscape(final Context context) {
        if (context == null) {
            return false;
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Reads secure setting navigation_gesture_on, defaulting to 0; a failed read also yields 0.
     */
    public static int readNavigationGesture() {
        int result = 0;
        try {
            result = Settings.Secure.getInt(MainApplication.getAppContext().getContentResolver(),
                    "navigation_gesture_on",0);
            LogUtil.logInfo("DisplayUtil","readNavigationGesture:" + result);
        } catch (Exception e) {
            LogUtil.logError("DisplayUtil","readNavigationGesture", e);
        }
        return result;
    }

    public static void setAssistSupportDecodeHeight(int assistSupportDecodeHeight) {
        DisplayUtil.assistSupportDecodeHeight = assistSupportDecodeHeight;
    }

    public static void loadNavigationGesture() {
        navigationGesture = readNavigationGesture();
    }


}
