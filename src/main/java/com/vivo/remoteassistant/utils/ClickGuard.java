package com.vivo.remoteassistant.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets an action under a key through at most once per interval: a call within the interval of the
 * last allowed one is refused and does not restart the interval.
 */
public final class ClickGuard {
    private static final ClickGuard INSTANCE = new ClickGuard();
    private final Map<String, Long> lastAllowed = new HashMap<>();

    public static ClickGuard getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isAllowed(String key, long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastAllowed.get(key);
        if (last != null && now - last < intervalMs) {
            return false;
        }
        lastAllowed.put(key, now);
        return true;
    }
}
