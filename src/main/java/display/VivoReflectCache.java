package display;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import vivo.BaseVivoReflect;

public class VivoReflectCache extends BaseVivoReflect {
    public final Method method = null;
    /**
     * Shared across threads. ConcurrentHashMap rejects null keys and values.
     */
    public static Map<String, String> displayNames = new ConcurrentHashMap<>();



}
