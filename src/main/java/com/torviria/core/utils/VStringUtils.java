/*
 * Null-tolerant text checks and conversions of untyped values to primitives.
 */
package com.torviria.core.utils;

import android.text.TextUtils;

/** Null-safe text checks and unboxing: a missing or mistyped value gives the default. */
public class VStringUtils {
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean hasNumber(CharSequence text) {
        // A null text has no digit; "a1" has one.
        return text != null && text.chars().anyMatch(Character::isDigit);
    }

    public static String getObjectSimpleName(Object o) {
        // null reads as the word null instead of throwing.
        return o == null ? "null" : o.getClass().getSimpleName();
    }

    public static boolean safeUnbox(Boolean value) {
        return value != null && value;
    }

    public static boolean safeUnboxBoolean(Object value, boolean def) {
        // Only a Boolean counts: the string true still gives def.
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public static float safeUnboxFloat(Object value, float def) {
        return value instanceof Number ? ((Number) value).floatValue() : def;
    }

    public static int safeUnboxInteger(Object value, int def) {
        // Any Number converts by narrowing, so a Double 2.7 gives 2.
        return value instanceof Number ? ((Number) value).intValue() : def;
    }
}
