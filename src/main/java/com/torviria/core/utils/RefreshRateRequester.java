/*
 * Both calls only write a debug log, the other arguments change nothing, and release accepts any
 * id, including -1.
 */
package com.torviria.core.utils;

/**
 * Asks the system for a raised refresh rate while an animation runs. This system offers no such
 * service: acquire answers -1 (no request) and release ignores it.
 */
public class RefreshRateRequester {
    public static long acquire(String type, String reason, int rate, int a, int durationMs, int b, int c, int d, int e,
            int timeoutMs, int pid, int f, int g, int h) {
        VLogUtils.d("RefreshRateRequester", "acquire " + reason + ": no refresh rate service");
        return -1;
    }

    public static void release(long requestId) {
        VLogUtils.d("RefreshRateRequester", "release " + requestId);
    }
}
