package com.vivo.remoteassistant.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** A round avatar of one colour with a short text (a name's first letter) centred on it. */
public class TextAvatarDrawable extends Drawable {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String label;

    private TextAvatarDrawable(Builder b) {
        fill.setColor(b.background);
        text.setColor(b.textColor);
        text.setTextAlign(Paint.Align.CENTER);
        label = b.label == null ? "" : b.label;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        float radius = Math.min(r.width(), r.height()) / 2f;
        canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), radius, fill);
        text.setTextSize(radius);
        canvas.drawText(label, r.exactCenterX(), r.exactCenterY() - (text.descent() + text.ascent()) / 2, text);
    }

    @Override
    public void setAlpha(int alpha) {
        fill.setAlpha(alpha);
        text.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        fill.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        int background;
        int textColor;
        String label;

        public Builder background(int color) { background = color; return this; }
        public Builder text(String s) { label = s; return this; }
        public Builder textColor(int color) { textColor = color; return this; }
        public TextAvatarDrawable build() { return new TextAvatarDrawable(this); }
    }
}
