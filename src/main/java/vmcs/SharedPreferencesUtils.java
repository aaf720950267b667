/*
 * Wraps one SharedPreferences instance behind a lazily created singleton and keeps a write-through
 * in-memory cache per value type. Until preferences is set, isInitialized logs and returns false,
 * every put does nothing and every get returns its default. Each cache map is static and guarded
 * by its own monitor, so a put updates the map and starts the disk write under the same lock that
 * reads of that type take.
 */
package vmcs;

import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Set;

public class SharedPreferencesUtils {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object.
     */
    public static volatile SharedPreferencesUtils instance;
    public volatile SharedPreferences preferences;

    public final static HashMap<String, String> stringCache = new HashMap<>();
    public final static HashMap<String, Long> longCache = new HashMap<>();
    public final static HashMap<String, Integer> intCache = new HashMap<>();
    public final static HashMap<String, Boolean> booleanCache = new HashMap<>();
    public final static HashMap<String, Float> floatCache = new HashMap<>();
    public final static HashMap<String, Set<String>> stringSetCache = new HashMap<>();

    public static SharedPreferencesUtils getInstance() {
        if (instance == null) {
            synchronized (SharedPreferencesUtils.class) {
                if (instance == null) {
                    instance = new SharedPreferencesUtils();
                }
            }
        }
        return instance;
    }

    // Writes asynchronously on the main thread, synchronously elsewhere.
    public static void applyOrCommit(SharedPreferences.Editor editor) {
        if (editor == null) {
            return;
        }
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (isMainThread) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public final void putLong(String key, long value) {
        if (isInitialized()) {
            synchronized (longCache) {
                longCache.put(key, value);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putLong(key, value);
                applyOrCommit(edit);
            }
        }
    }

    public final void putString(String key, String value) {
        if (isInitialized()) {
            synchronized (stringCache) {
                stringCache.put(key, value);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString(key, value);
                applyOrCommit(edit);
            }
        }
    }

    public final void putStringSet(String key, Set<String> value) {
        if (isInitialized()) {
            synchronized (stringSetCache) {
                stringSetCache.put(key, value);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putStringSet(key, value);
                applyOrCommit(edit);
            }
        }
    }

    public final long getLong(String key, long defValue) {
        if (isInitialized()) {
            synchronized (longCache) {
                Long cache = longCache.get(key);
                // Only a value different from defValue is cached, so a missing key or a stored
                // value equal to the default is read from preferences again on every call.
                // Example: stored 7 with default 0 is cached, stored 0 is not.
                if (cache == null) {
                    cache = preferences.getLong(key, defValue);
                    if (cache != defValue) {
                        longCache.put(key, cache);
                    }
                }
                return cache;
            }
        }
        return defValue;
    }

    public final String getString(String key, String defValue) {
        if (isInitialized()) {
            synchronized (stringCache) {
                String cache = stringCache.get(key);
                if (cache == null) {
                    cache = preferences.getString(key, defValue);
                    // Empty strings and values equal to defValue are left uncached as well.
                    if (!TextUtils.isEmpty(cache) && !cache.equals(defValue)) {
                        stringCache.put(key, cache);
                    }
                }
                return cache;
            }
        }
        return defValue;
    }

    public final Set<String> getStringSet(String key, Set<String> defValue) {
        if (isInitialized()) {
            synchronized (stringSetCache) {
                Set<String> cache = stringSetCache.get(key);
                if (cache == null) {
                    cache = preferences.getStringSet(key, defValue);
                    // A set of the same size that contains every element of defValue, that is an
                    // equal set, is not cached; otherwise the set object returned by preferences
                    // is cached and returned as it is.
                    if (cache != null && !(cache.size() == defValue.size() && cache.containsAll(defValue))) {
                        stringSetCache.put(key, cache);
                    }
                }
                return cache;
            }
        }
        return defValue;
    }


    public final boolean isInitialized() {
        if (preferences == null) {
            // The check is repeated under the class lock, which getInstance also uses, before
            // reporting failure; an error is logged on every call made before initialization.
            synchronized (SharedPreferencesUtils.class) {
                if (preferences == null) {
                    LogUtils.error("SharedPreferencesUtils", "VMCSSdkSP not init!!!");
                    return false;
                }
            }
        }
        return true;
    }
}
