/*
 * A VCheckBox for dialogs that reapplies its stored text colour resource after each text
 * appearance change.
 */
package com.torviria.widget.dialog;

import android.content.Context;

import com.torviria.widget.selection.VCheckBox;

/**
 * Check box for dialogs. Like VDialogCustomRadioButton, a text colour resource set here shows from
 * the next text appearance change.
 */
public class VDialogCustomCheckBox extends VCheckBox {
    public int textColorResId;

    public VDialogCustomCheckBox(Context context, int typeId) {
        super(context, typeId, COMPAT_DEFAULT);
    }

    public void setTextColorResId(int resId) {
        textColorResId = resId;
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // 0 means none is set; the colour is applied after super, so it wins over the appearance's
        // own colour.
        if (textColorResId != 0) {
            setTextColor(context.getColor(textColorResId));
        }
    }
}
