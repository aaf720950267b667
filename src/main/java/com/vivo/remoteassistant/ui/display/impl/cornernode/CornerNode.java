/*
 * Base for objects that apply a corner-rounding level to one view. The create factory picks a
 * subclass by style and returns null when the view is null, the style is unknown or the subclass
 * rejects the view. updateLevel forwards the level to the subclass's applyLevel together with the
 * stored view.
 */
package com.vivo.remoteassistant.ui.display.impl.cornernode;

import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class CornerNode {
    //要改变圆角的view
    public View view;
    //需要变成的圆角大小
    public int radius;
    //变化方式
    public int style;
    //变几个角
    public int corner;
    //原始背景图
    public Drawable originalDrawable;

    public CornerNode(View view, int radius, int style, int corner) {
        this.radius = radius;
        this.style = style;
        this.corner = corner;
        this.view = view;
    }

    public abstract boolean isSupported(View v);

    /**
     * Style 0 rounds the background, 1 rounds an ImageView's image and 2 clips to an outline. For
     * example, style 1 with a plain View fails isSupported and returns null, and style 3 returns
     * null.
     */
    public static CornerNode create(View view, int radius, int style, int corner) {
        if (view == null) {
            return null;
        }

        CornerNode node = null;
        if (style == 0) {
            node = new BackgroundCornerNode(view, radius, style, corner);

        } else if (style == 1) {
            node = new DrawableCornerNode(view, radius, style, corner);

        } else if (style == 2) {
            node = new OutlineCornerNode(view, radius, style, corner);

        }

        if (node == null || !node.isSupported(view)) {
            return null;
        }
        return node;
    }

    /**
     * 执行调整
     *
     * @param level 圆角等级
     */

    public void updateLevel(int level) {
        applyLevel(view, level);
    }


    public abstract void applyLevel(View v, int level);


    /**
     * The radius, corner and style setters only affect the next applyLevel call; nothing is
     * redrawn here.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setCorner(int corner) {
        this.corner = corner;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
