package app.theme;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.accessibility.AccessibilityManager;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;

import java.lang.reflect.Method;

/**
 * 主题工具类
 * 提供主题相关的工具方法
 */
public class ThemeUtils {

    /**
     * 检查是否应用了全局主题
     * @param context 上下文
     * @return 是否应用了全局主题
     */
    public static boolean isGlobalThemeApplied(Context context) {
        // Delegates entirely to VGlobalThemeUtils, so the result follows its rule for the given
        // context.
        return VGlobalThemeUtils.isApplyGlobalTheme(context);
    }

    /**
     * 记录调试日志
     * @param tag 日志标签
     * @param message 日志消息
     */
    public static void logDebug(String tag, String message) {
        // Checked here so no message is passed to VLogUtils.d while debug logging is off.
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(tag, message);
        }
    }

    /**
     * 检查是否启用了无障碍服务
     * @param context 上下文
     * @return 是否启用了无障碍服务
     */
    public static boolean isTalkBackEnabled(Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Needs both flags: accessibility enabled alone is not enough, touch exploration must also
        // be on. A missing service gives false.
        return accessibilityManager != null 
                && accessibilityManager.isEnabled() 
                && accessibilityManager.isTouchExplorationEnabled();
    }

    /**
     * 创建AnimatedVectorDrawable
     * @param context 上下文
     * @param themeId 主题ID
     * @param drawableId 资源ID
     * @return AnimatedVectorDrawableCompat
     */
    public static AnimatedVectorDrawableCompat createVectorDrawable(Context context, int themeId, int drawableId) {
        // The wrapper makes themeId resolve the drawable's theme attributes; mutate keeps state
        // changes off other instances.
        return (AnimatedVectorDrawableCompat) AnimatedVectorDrawableCompat.create(new ContextThemeWrapper(context, themeId), drawableId).mutate();
    }

    /**
     * 设置夜间模式
     * @param className 类名
     * @param obj 对象
     * @param nightMode 夜间模式
     */
    public static void setNightModeReflectively(String className, Object obj, int nightMode) {
        Method nightModeMethod = null;
        try {
            // Any lookup failure, such as a missing class or no public setNightMode(int), leaves
            // the method null and skips the call.
            nightModeMethod = Class.forName(className).getMethod("setNightMode", Integer.TYPE);
        } catch (Exception e) {}

        if (nightModeMethod != null) {
            try {
                // Invocation errors are swallowed, so a failed call is silently ignored.
                nightModeMethod.invoke(obj, nightMode);
            } catch (Exception e) {}
        }
    }
}
