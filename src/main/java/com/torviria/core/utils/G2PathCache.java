/*
 * Reuses one Path across calls: every input is joined into a string key, and the path is rebuilt
 * with G2CornerUtil.addRoundRect only when that key differs from the last one.
 */
package com.torviria.core.utils;

import android.graphics.Path;

/** Keeps the last rounded-corner path and builds a new one only when its inputs change. */
public class G2PathCache {
    private final Path path = new Path();
    private String key;

    public Path getG2RoundConerPath(float radius, int left, int top, int right, int bottom,
            boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        String k = radius + "," + left + "," + top + "," + right + "," + bottom + "," + topLeft + topRight + bottomLeft + bottomRight;
        if (!k.equals(key)) {
            key = k;
            // Reset first because addRoundRect appends; the same Path instance is always returned,
            // so earlier holders see the new shape.
            path.reset();
            G2CornerUtil.addRoundRect(path, left, top, right, bottom, radius, topLeft, topRight, bottomLeft, bottomRight);
        }
        return path;
    }
}
