/*
 * Builds a platform Button in code and styles it from a type fixed at creation. setColorAndCorner
 * draws a fresh rounded background on each call and sets matching text colours. setUseDefaultColor
 * must come before it, since the colour is resolved only inside that call.
 */
package blankwidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;

/**
 * A button of the blank view. Type 3 (the bottom button) is filled with its colour and white text;
 * the other types (2 phone, 4 tablet centre buttons) are outlined, their text in the colour.
 */
public class BlankButton {
    private final Button button;
    private final int type;
    private boolean useDefaultColor;
    public int buttonMode;

    private BlankButton(Context context, int type) {
        this.type = type;
        button = new Button(context);
        // Keeps the given text's case, which the button style might otherwise upper-case.
        button.setAllCaps(false);
    }

    public static BlankButton create(Context context, int type) {
        return new BlankButton(context, type);
    }

    public View getView() {
        return button;
    }

    public void setButtonMode(int mode) {
        buttonMode = mode;
    }

    /** The theme's main colour replaces any given colour. */
    public void setUseDefaultColor(boolean useDefaultColor) {
        this.useDefaultColor = useDefaultColor;
    }

    /** color 0 means the theme's main colour. */
    public void setColorAndCorner(int color, int corner, boolean nightMode) {
        if (useDefaultColor || color == 0) {
            color = VThemeIconUtils.getThemeMainColor(button.getContext());
        }
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(corner);
        if (type == 3) {
            bg.setColor(color);
            // Text on the filled button is white in every state.
            button.setTextColor(VViewUtils.generateStateListColorsByColor(0xFFFFFFFF));
        } else {
            bg.setColor(0);
            // The outline is at least 1 px: density 2.75 rounds to 3 px, and density 0.4 rounds to
            // 0, raised to 1.
            bg.setStroke(Math.max(1, Math.round(button.getResources().getDisplayMetrics().density)), ColorStateList.valueOf(color));
            button.setTextColor(VViewUtils.generateStateListColorsByColor(color));
        }
        button.setBackground(bg);
    }

    public void setText(CharSequence text) {
        button.setText(text);
    }

    public void setMinWidth(int width) {
        button.setMinWidth(width);
        // TextView.setMinWidth and View.setMinimumWidth keep separate minimums, so both are set
        // for the width to hold; the same goes for the height.
        button.setMinimumWidth(width);
    }

    public void setMaxWidth(int width) {
        button.setMaxWidth(width);
    }

    public void setMinHeight(int height) {
        button.setMinHeight(height);
        button.setMinimumHeight(height);
    }
}
