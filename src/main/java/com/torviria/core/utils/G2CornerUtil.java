/*
 * Builds rounded-rectangle shapes and applies them to views, outlines and canvases. All per-corner
 * shapes go through addRoundRect, which turns four corner flags into the radius array
 * Path.addRoundRect takes, and clip wraps that path in an outline provider so the view is cut to
 * it. The outline and canvas helpers round all four corners with the platform's own round-rect
 * calls.
 */
package com.torviria.core.utils;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounded corners for views, outlines and canvases. The kit's smooth (G2) corners are drawn as
 * circular arcs here.
 */
public class G2CornerUtil {
    /** The corners fit when the radius is positive and at most half of each side. */
    public static boolean isAlgorithmG2Support(int width, int height, float radius) {
        // Example: a 100x60 view fits radius 30, since 60 <= 60, but not 31; a radius of 0 or less
        // never fits.
        return radius > 0 && radius * 2 <= Math.min(width, height);
    }

    public static void setViewG2Corner(View view, float radius) {
        clip(view, radius, true, true, true, true);
    }

    public static void setViewG2Corner(View view, int radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        clip(view, radius, topLeft, topRight, bottomLeft, bottomRight);
    }

    /** Clips the view to its bounds with the chosen corners rounded. */
    private static void clip(View view, float radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        // The provider rebuilds the path from the view's current size on every outline request, so
        // the clip follows resizes.
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                Path path = new Path();
                addRoundRect(path, 0, 0, v.getWidth(), v.getHeight(), radius, topLeft, topRight, bottomLeft, bottomRight);
                outline.setPath(path);
            }
        });
        // Clipping makes the outline cut the view's drawing, and invalidateOutline makes the new
        // provider take effect now rather than on the next size change.
        view.setClipToOutline(true);
        view.invalidateOutline();
    }

    public static void setOutLineG2RoundRect(Outline outline, int left, int top, int right, int bottom, float radius) {
        outline.setRoundRect(left, top, right, bottom, radius);
    }

    public static void canvasDrawG2RoundRectF(Canvas canvas, RectF rect, float rx, float ry, Paint paint) {
        canvas.drawRoundRect(rect, rx, ry, paint);
    }

    static void addRoundRect(Path path, float left, float top, float right, float bottom, float radius,
            boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        float tl = topLeft ? radius : 0;
        float tr = topRight ? radius : 0;
        float br = bottomRight ? radius : 0;
        float bl = bottomLeft ? radius : 0;
        // Radii go as x,y pairs clockwise from top-left, so bottom-right precedes bottom-left:
        // topLeft alone at 8 gives {8,8,0,0,0,0,0,0}. The shape is appended to path, not replacing
        // it.
        path.addRoundRect(new RectF(left, top, right, bottom), new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
    }
}
