/*
 * Checks blur support and applies blur-behind to a view's window. setBlurEffect gates on its
 * arguments plus the window manager's cross-window check, then sets FLAG_BLUR_BEHIND and a radius
 * on the root view's window params and pushes them with updateViewLayout. The static flag, false
 * until setGlobalViewBlurEnabled runs, is combined only in getGlobalBlurEnabled.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import blur.BlurCallback;
import blur.BlurConfig;

/**
 * Window background blur: the system supports it when surface flinger can blur and the window
 * manager enables cross-window blur; the app's global flag must also allow it.
 */
public class VBlurUtils {
    private static boolean globalViewBlurEnabled;

    public static boolean isSystemSupportBlur() {
        // Only the exact string true counts; an unreadable property falls back to false.
        return "true".equals(VSystemPropertiesUtils.get("ro.surface_flinger.supports_background_blur", "false"));
    }

    public static boolean isSystemSupportBlur(Context context) {
        android.view.WindowManager wm = context.getSystemService(android.view.WindowManager.class);
        // Without a WindowManager service the answer is false.
        return wm != null && wm.isCrossWindowBlurEnabled();
    }

    /** The user's switch: Settings.Global disable_window_blurs unset or 0. */
    public static boolean isSystemBlurSwitchOpened(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "disable_window_blurs", 0) == 0;
    }

    public static void setGlobalViewBlurEnabled(boolean enabled) {
        globalViewBlurEnabled = enabled;
    }

    public static boolean getGlobalBlurEnabled(Context context) {
        return globalViewBlurEnabled && isSystemSupportBlur(context);
    }

    /**
     * Blurs what lies behind the view's window, by blurLevel x 10dp, when the system and the app
     * allow blur, no global theme draws its own background and the view has a background to show it
     * through. The callback learns whether the blur was applied.
     */
    public static void setBlurEffect(View view, int type, BlurConfig config, boolean animate, boolean globalBlurEnabled,
            boolean isGlobalTheme, boolean hasBackground, int blurLevel, BlurCallback callback) {
        View root = view.getRootView();
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        // The root's params are WindowManager.LayoutParams only when the view sits in a window, so
        // a view not attached to one is not blurred; the globalBlurEnabled argument is used, not
        // the static flag.
        boolean apply = globalBlurEnabled && !isGlobalTheme && hasBackground && lp instanceof WindowManager.LayoutParams
                && isSystemSupportBlur(view.getContext());
        if (apply) {
            WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) lp;
            wlp.flags |= WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            // blurLevel 3 gives 30dp, which is 83px at density 2.75; levels below 1 count as 1.
            wlp.setBlurBehindRadius(VPixelUtils.dp2Px(view.getContext(), 10 * Math.max(1, blurLevel)));
            // The params were edited in place, and this call makes the window manager apply them.
            view.getContext().getSystemService(WindowManager.class).updateViewLayout(root, wlp);
        }
        if (callback != null) {
            callback.onBlurApplied(apply);
        }
    }
}
