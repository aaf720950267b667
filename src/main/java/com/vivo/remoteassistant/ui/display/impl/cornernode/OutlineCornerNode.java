/*
 * Rounds a view by clipping it to an outline. applyLevel asks CornerRadiusUtils for a radius that
 * fits the level and posts applyOutline to the view. That installs an OutlineProvider and turns
 * clipping on, and the framework then asks the provider for the shape whenever it needs the
 * outline.
 */
package com.vivo.remoteassistant.ui.display.impl.cornernode;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.torviria.core.utils.G2CornerUtil;

import drawable.corner.CornerRadiusUtils;

public class OutlineCornerNode extends CornerNode {


    public OutlineCornerNode(View v, int r, int s, int c) {
        super(v, r, s, c);

    }

    @Override
    public void applyLevel(View v, int level) {
        // A result of -1 means no suitable radius, and the view keeps whatever outline it had.
        int suitableCorner = CornerRadiusUtils.getInstance().getSuitableCorner(radius, level, corner);
        if (suitableCorner != -1) {
            v.post(() -> {
                applyOutline(v, suitableCorner);
            });
        }

    }


    @Override
    public boolean isSupported(View v) {
        return true;
    }


    /**
     * Both steps are needed: the provider only describes the shape, and clipping to it must be
     * enabled for drawing to be cut.
     */
    public final void applyOutline(View v, int rr) {
        v.setOutlineProvider(new OutlineProvider(this, rr));
        v.setClipToOutline(true);
    }


    static class OutlineProvider extends ViewOutlineProvider {
        private final OutlineCornerNode node;
        private final int radius;

        OutlineProvider(OutlineCornerNode node, int radius) {
            this.node = node;
            this.radius = radius;
        }

        /**
         * Reads the view size on each call, so a resized view gets an outline matching its new
         * bounds.
         */
        @Override
        public void getOutline(View view, Outline outline) {
            // The full size of the view is used, anchored at 0,0. A view 300 wide and 150 high
            // gives a 300 x 150 outline.
            Rect rect = new Rect();
            rect.set(0, 0, view.getWidth(), view.getHeight());
            G2CornerUtil.setOutLineG2RoundRect(outline, 0, 0, rect.right - rect.left, rect.bottom - rect.top, radius);
        }
    }
}
