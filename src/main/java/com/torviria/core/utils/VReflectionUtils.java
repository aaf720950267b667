/*
 * Calls methods by name through reflection. Every failure, whether a missing class or method or an
 * exception thrown by the method, is caught, logged at debug level and answered with null, so null
 * is also what a void method returns on success.
 */
package com.torviria.core.utils;

import android.graphics.Canvas;
import android.view.View;

/**
 * Calls to methods that only some systems have. A failed call is logged and answers null.
 */
public class VReflectionUtils {
    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] types, Object[] args) {
        try {
            // getMethod finds only public methods, inherited ones included; args must match types
            // in order.
            return Class.forName(className).getMethod(methodName, types).invoke(null, args);
        } catch (Exception e) {
            VLogUtils.d("VReflectionUtils", "invokeStaticMethod " + methodName + ": " + e);
            return null;
        }
    }

    public static Object invokeMethod(Object target, String methodName, Class<?>[] types, Object[] args) {
        try {
            // The lookup uses the runtime class, so subclass overrides are found; a null target
            // throws inside the try and gives null.
            java.lang.reflect.Method m = target.getClass().getMethod(methodName, types);
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (Exception e) {
            VLogUtils.d("VReflectionUtils", "invokeMethod " + methodName + ": " + e);
            return null;
        }
    }

    /** Overseas builds mark themselves with ro.vivo.product.overseas=yes. */
    public static boolean isOverSeas() {
        // An unset property reads as no, so the answer is false.
        return "yes".equals(VSystemPropertiesUtils.get("ro.vivo.product.overseas", "no"));
    }

    /** The system's forced night colouring of a view; mode 0 turns it off. */
    public static void setNightMode(View view, int mode) {
        // A view whose class has no such method is left unchanged.
        invokeMethod(view, "setNightMode", new Class[]{int.class}, new Object[]{mode});
    }

    public static void setCanvasNightMode(Canvas canvas, int mode) {
        invokeMethod(canvas, "setNightMode", new Class[]{int.class}, new Object[]{mode});
    }
}
