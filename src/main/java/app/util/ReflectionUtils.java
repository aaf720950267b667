/*
 * Reads hidden platform values by reflection. At class load it fetches WindowManager's
 * DOCKED_INVALID and five windowing-mode constants from android.app.WindowConfiguration.
 * getSystemProperty reads a property through android.os.SystemProperties.get. Failures are logged
 * and replaced by fallback values instead of propagating.
 */
package app.util;

import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具类
 */

public class ReflectionUtils {

    /**
     * Holds -1 if the field is missing or cannot be read.
     */
    public static final int dockedInvalidMode = getStaticIntField(WindowManager.class, "DOCKED_INVALID");

    public static final int windowingModeFullscreen;
    public static final int windowingModePinned;

    public static final int windowingModeSplitPrimary;
    public static final int windowingModeSplitSecondary;

    public static final int windowingModeFreeform;

    static {
        // These defaults apply when the class or a field cannot be read. Because fields are read
        // one after another, a failure partway keeps the values already read. For example, if the
        // split-primary field is missing, fullscreen and pinned come from the platform and the
        // rest stay 3, 4 and 5.
        int fullscreen = 1;
        int pinned = 2;
        int splitPrimary = 3;
        int splitSecondary = 4;
        int freeform = 5;
        try {
            Class<?> windowingClz = Class.forName("android.app.WindowConfiguration");
            Field field = windowingClz.getDeclaredField("WINDOWING_MODE_FULLSCREEN");
            fullscreen = (int) field.get(null);
            field = windowingClz.getDeclaredField("WINDOWING_MODE_PINNED");
            pinned = (int) field.get(null);
            field = windowingClz.getDeclaredField("WINDOWING_MODE_SPLIT_SCREEN_PRIMARY");
            splitPrimary = (int) field.get(null);
            field = windowingClz.getDeclaredField("WINDOWING_MODE_SPLIT_SCREEN_SECONDARY");
            splitSecondary = (int) field.get(null);
            field = windowingClz.getDeclaredField("WINDOWING_MODE_FREEFORM");
            freeform = (int) field.get(null);
        } catch (Exception e) {
            VCastLog.logException(ReflectionUtils.class.getSimpleName(), "", e);
            VCastLog.logError(ReflectionUtils.class.getSimpleName(), "static initializer: " + e);
        }
        // Assigning the finals once, after the try, guarantees each is set exactly once whatever
        // happened inside it.
        windowingModeFullscreen = fullscreen;
        windowingModePinned = pinned;
        windowingModeSplitPrimary = splitPrimary;
        windowingModeSplitSecondary = splitSecondary;
        windowingModeFreeform = freeform;
    }

    /**
     * 获取指定类中static变量的int型值，处理了异常类型，简化了代码
     *
     * @param cls       类Class
     * @param fieldName 字段名
     * @return 整型值，若失败，返回为-1
     */
    public static int getStaticIntField(Class cls, String fieldName) {
        try {
            Field field = cls.getDeclaredField(fieldName);
            if (field == null) {
                return 0;
            }
            // For a static field the object argument of getInt is ignored. Only the two caught
            // exception types become -1; any other exception propagates.
            return field.getInt(cls);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            VCastLog.logException(ReflectionUtils.class.getSimpleName(), "", e);
            return -1;
        }
    }

    /**
     * 获取系统属性
     * @param systemProperty 系统属性Key
     * @return 属性Value
     */
    public static String getSystemProperty(String systemProperty) {
        String str = "";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method m = clazz.getMethod("get", new Class[]{String.class, String.class});
            // get is static, so the class passed as receiver is ignored. The empty default makes
            // the result "" for an unset property as well as on any failure.
            Object result = m.invoke(clazz, new Object[]{systemProperty, ""});
            if (result instanceof String) {
                str = (String) result;
            }
        } catch (Exception e) {
            VCastLog.logException( ReflectionUtils.class.getSimpleName(), "getString failed", e);
        }
        return str;
    }
}
