/*
 * Wraps collection and array access so that null containers and out-of-range indexes give a
 * default instead of throwing.
 */
package com.torviria.core.utils;

import java.util.Collection;
import java.util.List;

/** Null- and range-safe collection helpers. */
public class VCollectionUtils {
    public static <T> T getItem(List<T> list, int index) {
        // Index -1, index size or a null list gives null, the same as a stored null.
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public static <T> T getItem(T[] array, int index) {
        return array != null && index >= 0 && index < array.length ? array[index] : null;
    }

    public static int getItem(int[] array, int index, int def) {
        return array != null && index >= 0 && index < array.length ? array[index] : def;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static int size(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    public static int size(Object[] array) {
        return array == null ? 0 : array.length;
    }

    public static <T> T[] toArray(Collection<T> c, T[] array) {
        // A null collection returns the given array unchanged.
        return c == null ? array : c.toArray(array);
    }

    public static <T> void addAll(Collection<T> to, Collection<? extends T> from) {
        if (to != null && from != null) {
            to.addAll(from);
        }
    }

    public static <T> void clearAndAddAll(Collection<T> to, Collection<? extends T> from) {
        if (to != null) {
            // to is cleared even when from is null, so clearAndAddAll(to, null) leaves to empty.
            to.clear();
            addAll(to, from);
        }
    }
}
