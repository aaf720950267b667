/*
 * Wraps ImageView so popup code can tint a row icon through one method that forwards the colour
 * state list to setImageTintList.
 */
package com.torviria.widget.popup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A ListPopup row's icon, tinted with the row's text colours. */
public class VListPopupWindowImageView extends ImageView {
    public VListPopupWindowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageTintListTorviRia(ColorStateList tint) {
        setImageTintList(tint);
    }
}
