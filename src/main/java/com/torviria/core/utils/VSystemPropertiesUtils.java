/*
 * Calls SystemProperties.get(key, def) by reflection; a failed call answers null, which is not a
 * String, so def is returned.
 */
package com.torviria.core.utils;

/** Reads a system property; def when it is unset or cannot be read. */
public class VSystemPropertiesUtils {
    public static String get(String key, String def) {
        Object value = VReflectionUtils.invokeStaticMethod("android.os.SystemProperties", "get",
                new Class[]{String.class, String.class}, new Object[]{key, def});
        return value instanceof String ? (String) value : def;
    }
}
