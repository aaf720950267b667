/*
 * Sets a view's night mode by calling setNightMode(int) through reflection. The static block
 * resolves two candidate classes by name and picks the one matching the SDK level. applyNightMode
 * looks up the method on that class each time and invokes it on the view, logging and returning
 * without effect when the class or method is missing.
 */
package com.vivo.remoteassistant.ui.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import vivo.util.VLog;

public class NightModeCompatTarget {
    public static final NightModeCompatTarget viewTarget;
    public static final NightModeCompatTarget baseViewTarget;
    public static final NightModeCompatTarget target;
    public static final boolean supported;

    static {
        viewTarget = NightModeCompatTarget.of("android.view.View");
        baseViewTarget = NightModeCompatTarget.of("android.view.VivoBaseView");

        // Below API 29 the second named class is used; from API 29 on, android.view.View is used.
        // Support depends only on the chosen class loading.
        target = Build.VERSION.SDK_INT < 29 ? baseViewTarget : viewTarget;
        supported = target.getTargetClass() != null;
    }

    public Class targetClass;

    public NightModeCompatTarget(String clsName) {
        try {
            // A class that cannot be loaded leaves targetClass null and is only logged, which
            // makes supported false.
            targetClass = Class.forName(clsName);
        } catch (ClassNotFoundException e) {
            VLog.e("NightModeUtils", "CompatTarget: " + clsName + ", " + e.getMessage());
        }
    }

    public static void disableNightMode(View view) {
        // Mode 0 is passed to setNightMode.
        applyNightMode(view, 0);
    }


    public static NightModeCompatTarget of(String clsName) {
        return new NightModeCompatTarget(clsName);
    }

    /**
     * getMethod finds only public methods, including inherited ones; a missing method is logged
     * and gives null.
     */
    public static Method findMethod(Class cls, String mthName, Class... parTypes) {
        try {
            return cls.getMethod(mthName, parTypes);
        } catch (NoSuchMethodException e) {
            VLog.e("NightModeUtils", "getMethod: " + cls);
            VLog.e("NightModeUtils", "getMethod: " + mthName);
            VLog.e("NightModeUtils", "getMethod: " + Arrays.toString(parTypes));
            VLog.e("NightModeUtils", "getMethod: ", e);
            return null;
        }
    }

    public static boolean isNightModeSupported() {
        return supported;
    }

    public static boolean isDarkMode(Context context) {
        // Masks uiMode to the night bits, so other UI mode flags do not affect the result.
        int currentNightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    //将View以给定的模式设置夜晚模式
    public static void applyNightMode(View view, int nightMode) {
        // Does nothing for a null view or when the target class did not load.
        if (view == null) {
            return;
        }
        if (!NightModeCompatTarget.isNightModeSupported()) {
            return;
        }
        target.invokeMethod(view, "setNightMode", new Class[]{Integer.TYPE}, new Object[]{nightMode});
    }


    public Class getTargetClass() {
        return targetClass;
    }

    /**
     * The method is looked up again on each call. Access, invocation and null-pointer errors are
     * logged and give null.
     */
    public Object invokeMethod(Object obj, String mthName, Class[] parTypes, Object[] args) {
        Method method = findMethod(targetClass, mthName, parTypes);
        if (method != null) {
            try {
                return method.invoke(obj, args);
            } catch (IllegalAccessException | InvocationTargetException | NullPointerException e) {
                VLog.e("NightModeUtils", "getObjFunc: ", e);
            }
        }
        return null;
    }
}
