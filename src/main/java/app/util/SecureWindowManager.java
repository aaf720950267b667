/*
 * Calls hidden methods on the system activity manager by reflection. Each method obtains the
 * manager instance from ActivityManagerNative.getDefault, then looks up a named method on
 * android.app.IActivityManager with the exact listener or callback parameter type, and invokes it.
 * Register and unregister report failure by setting success to false on the returned
 * CallbackResult. The two apply methods return nothing and only log failures. No state is kept, so
 * every call repeats the lookups.
 */
package app.util;

import java.lang.reflect.Method;

import remote.SystemEventCallback;
import listener.SystemEventListener;
import outcome.CallbackResult;
import vivo.app.IVivoSecureWindowCallback;

public class SecureWindowManager {

     /**
      * 注册vivo系统回调
      */
    public static CallbackResult registerSystemEventCallback(SystemEventListener l) {

        // Success is only ever set to false, on failure; on success the result is returned as
        // constructed.
        CallbackResult result = new CallbackResult();

        try
        {
            Class<?> founder = Class.forName("android.app.ActivityManagerNative");
            // 需要启用的目标方法
            Method m = founder.getDeclaredMethod("getDefault");
            // 执行方法
            Object object = m.invoke(founder);

            // The method is looked up on the interface, and the object from getDefault is the
            // instance it is invoked on.
            Class clazz = Class.forName("android.app.IActivityManager");

            // 需要启用的目标方法
            m = clazz.getDeclaredMethod("registerVivoSystemEventCallback", SystemEventListener.class);

            // 设置忽略方法权限检查
            m.setAccessible(true);

            // Any failure, including an exception thrown inside the invoked method, is caught
            // below.
            m.invoke(object,l);

        }
        catch (Exception e) {
            // Logged through debugLog, so the failure is visible only when VCastLog debug mode is
            // on, although the result below is always logged.
            VCastLog.debugLog("SecureWindowManager", "registerVivoSystemEventCallback:" + e.toString());
            result.setSuccess(false);
        }

        VCastLog.verboseLog("SecureWindowManager",   "registerVivoSystemEventCallback:" + result);
        return result;
    }

    /**
     * 注册vivo系统回调取消
     */
    public static CallbackResult unregisterSystemEventCallback(SystemEventListener l) {
        // Mirrors registration with the unregister method name; the same listener object should be
        // passed to undo it.
        CallbackResult result = new CallbackResult();
        try
        {
            Class<?> founder = Class.forName("android.app.ActivityManagerNative");
            // 需要启用的目标方法
            Method m = founder.getDeclaredMethod("getDefault");
            // 执行方法
            Object object = m.invoke(founder);

            Class clazz = Class.forName("android.app.IActivityManager");

            // 需要启用的目标方法
            m = clazz.getDeclaredMethod("unregisterVivoSystemEventCallback", SystemEventListener.class);

            // 设置忽略方法权限检查
            m.setAccessible(true);

            m.invoke(object,l);

        }
        catch (Exception e) {
            VCastLog.debugLog("SecureWindowManager", "unregisterVivoSystemEventCallback:" + e.toString());
            result.setSuccess(false);
        }

        VCastLog.verboseLog("SecureWindowManager",   "unregisterVivoSystemEventCallback:" + result);
        return result;
    }

    /**
     * 设置安全窗体的回调
     */
    public static void applySecureWindowCallback(IVivoSecureWindowCallback callback) {
        // Unlike the register pair, no result is returned; a failure only produces an error log.
        try {
            VCastLog.debugLog("SecureWindowManager",   "setSecureWindowCallback callback:" + callback);
            Class<?> founder = Class.forName("android.app.ActivityManagerNative");
            // 需要启用的目标方法
            Method m = founder.getDeclaredMethod("getDefault");
            // 执行方法
            Object object = m.invoke(founder);
            Class clazz = Class.forName("android.app.IActivityManager");

            // 需要启用的目标方法
            m = clazz.getDeclaredMethod("setSecureWindowCallback", IVivoSecureWindowCallback.class);
            // 设置忽略方法权限检查
            m.setAccessible(true);
            // The callback is passed as given, including null.
            m.invoke(object, callback);
            VCastLog.debugLog("SecureWindowManager",  "setSecureWindowCallback ok.");
        }  catch (Exception e) {
           VCastLog.logError("SecureWindowManager",   "setSecureWindowCallback:" + e.toString());
       }
    }

    /**
     * 设置系统事件回调
     */
    public static void applySystemEventCallback(SystemEventCallback callback) {
        // Uses SystemEventCallback as the parameter type, distinct from the SystemEventListener
        // used by the register and unregister methods.
        try {
            VCastLog.debugLog("SecureWindowManager",   "setSystemEventCallback callback:" + callback);
            Class<?> founder = Class.forName("android.app.ActivityManagerNative");
            // 需要启用的目标方法
            Method m = founder.getDeclaredMethod("getDefault");
            // 执行方法
            Object object = m.invoke(founder);
            Class clazz = Class.forName("android.app.IActivityManager");

            // 需要启用的目标方法
            m = clazz.getDeclaredMethod("setSystemEventCallback", SystemEventCallback.class);
            // 设置忽略方法权限检查
            m.setAccessible(true);
            m.invoke(object, callback);
            VCastLog.debugLog("SecureWindowManager",  "setSystemEventCallback ok.");
        }  catch (Exception e) {
            VCastLog.logError("SecureWindowManager",   "setSystemEventCallback:" + e.toString());
        }
    }
}
