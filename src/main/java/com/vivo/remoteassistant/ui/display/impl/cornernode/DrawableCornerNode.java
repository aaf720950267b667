/*
 * Rounds the image of an ImageView. The first call keeps the original image, and each level builds
 * a new drawable from it that is set on the view's message queue.
 */
package com.vivo.remoteassistant.ui.display.impl.cornernode;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.vivo.remoteassistant.utils.LogUtil;

import drawable.corner.CornerRadiusUtils;

public class DrawableCornerNode extends CornerNode {


    public DrawableCornerNode(View v, int r, int s, int c) {
        super(v, r, s, c);
    }

    @Override
    public void applyLevel(View view, int r) {
        LogUtil.logVerbose("DrawableNode", "changeDrawable  view = " + view + "   ,level=" + r);
        ImageView imageView = (ImageView) (view);
        if (originalDrawable == null) {
            originalDrawable = imageView.getDrawable();
        }
        // Built from the first-captured image, so repeated level changes never compound the
        // rounding.
        Drawable drawable = CornerRadiusUtils.changeDrawableForLevel(originalDrawable, radius, r, corner);
        imageView.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.logVerbose("DrawableNode", "changeDrawable  drawable = " + drawable);
                // A null result leaves the current image in place.
                if (drawable != null) {
                    imageView.setImageDrawable(drawable);
                }
            }
        });
    }


    @Override
    public boolean isSupported(View v) {
        return v instanceof ImageView;
    }

}
