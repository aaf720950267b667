/*
 * Reflection helper. It finds a class's declared no-argument getInstance method and calls it
 * statically to obtain a singleton, or it calls a declared instance method by name and parameter
 * types. Reflection failures are caught and logged, and the method then returns null, so a null
 * result can mean either a failure or a real null return.
 */
package com.sp.sdk;

import com.sp.sdk.log.SdkLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SuperCaller {
    private SuperCaller () {}

    public static class Instance {
        private static final SuperCaller INSTANCE = new SuperCaller();

        private Instance() {}
    }

    public static SuperCaller getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * Loads the class with the class loader of SuperSdk's super context, so that context must be
     * available first; a null context is not among the caught exceptions.
     */
    public Object getInstanceObject(String clsName) {
        Object object = null;
        try {
            Class<?> clazz = SuperSdk.getInstance().getSuperContext().getClassLoader().loadClass(clsName);
            Method methodGetIns = clazz.getDeclaredMethod("getInstance");
            methodGetIns.setAccessible(true);
            // Invoked with a null target, so this only works when getInstance is static.
            object = methodGetIns.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return object;
    }

    public Object getInstanceObject(Class<?> clazz) {
        Object object = null;
        try {
            Method methodGetIns = clazz.getDeclaredMethod("getInstance");
            methodGetIns.setAccessible(true);
            object = methodGetIns.invoke(null);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return object;
    }

    public Object invokeInstanceMethod(Object object, String methodName, Class<?>[] args, Object... values) {
        Object result = null;
        try {
            // getDeclaredMethod searches only the object's exact runtime class, not its
            // superclasses, and setAccessible lets private methods be called; the argument types
            // must match the declaration exactly.
            Method method = object.getClass().getDeclaredMethod(methodName, args);
            SdkLog.d("find method:" + methodName);
            method.setAccessible(true);
            result = method.invoke(object, values);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            SdkLog.e("invokeInstanceMethod failed", e);
        }
        return result;
    }
}
