/*
 * Rounds a view's background: the first call keeps the original background, and every level change
 * builds a new drawable from it that is set on the view's message queue.
 */
package com.vivo.remoteassistant.ui.display.impl.cornernode;

import android.graphics.drawable.Drawable;
import android.view.View;

import drawable.corner.CornerRadiusUtils;

public class BackgroundCornerNode extends CornerNode {


    public BackgroundCornerNode(View v, int r, int s, int c) {
        super(v, r, s, c);
    }

    @Override
    public void applyLevel(View v, int r) {
        // The original is captured only once, so each level is derived from the untouched
        // background rather than from the previous rounded result.
        if (originalDrawable == null) {
            originalDrawable = v.getBackground();
        }
        Drawable drawable = CornerRadiusUtils.changeDrawableForLevel(originalDrawable, radius, r, corner);
        v.post(new Runnable() {
            @Override
            public void run() {
                v.setBackground(drawable);
            }
        });
    }


    @Override
    public boolean isSupported(View v) {
        return true;
    }

}
