/*
 * A radio button for dialogs that, when DisplayScaleUtil says the global theme applies, looks up a
 * themed text color resource while being built and keeps that color in place afterwards. The
 * resource id is stored in textColorResId and applied again after setTextAppearance and, when
 * DisplayScaleUtil allows it, after a uiMode change. An id of 0 means no themed color, and every
 * path that applies the color checks for it first.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.widget.selection.VRadioButton;

import dialog.list.DisplayScaleUtil;

public class VDialogCustomRadioButton extends VRadioButton {
    /**
     * Resource id of the themed text color, or 0 when there is none; both constructors and
     * setTextColorResId write it.
     */
    public int textColorResId;
    /**
     * The last uiMode seen, so onConfigurationChanged can tell a real mode switch from other
     * configuration changes.
     */
    public int uiMode;

    public VDialogCustomRadioButton(Context context) {
        this(context, null);
    }

    public VDialogCustomRadioButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VDialogCustomRadioButton(Context context, AttributeSet attributeSet, int i) {
        this(context, attributeSet, i, 0);
    }

    public VDialogCustomRadioButton(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        this.uiMode = 0;
        this.textColorResId = 0;
        this.uiMode = context.getResources().getConfiguration().uiMode;
        if (!DisplayScaleUtil.shouldApplyGlobalTheme(context)) {
            return;
        }
        int globalIdentifier = VGlobalThemeUtils.getGlobalIdentifier(context, "dialog_text_color", "color", "vivo");
        this.textColorResId = globalIdentifier;
        // A lookup result of 0 stays in the field, so the later hooks skip applying the color.
        if (globalIdentifier == 0) {
            return;
        }
        setTextColor(context.getResources().getColor(this.textColorResId));
    }

    /**
     * This constructor repeats the themed-color setup because it calls a different super
     * constructor and cannot chain to the four-argument one.
     */
    public VDialogCustomRadioButton(Context context, int i) {
        super(context, i);
        this.uiMode = 0;
        this.textColorResId = 0;
        this.uiMode = context.getResources().getConfiguration().uiMode;
        if (!DisplayScaleUtil.shouldApplyGlobalTheme(context)) {
            return;
        }
        int globalIdentifier = VGlobalThemeUtils.getGlobalIdentifier(context, "dialog_text_color", "color", "vivo");
        this.textColorResId = globalIdentifier;
        if (globalIdentifier == 0) {
            return;
        }
        setTextColor(context.getResources().getColor(this.textColorResId));
    }

    @Override // android.view.View
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (DisplayScaleUtil.shouldRefreshOnUiModeChange()) {
            // The stored uiMode is compared with the new one so that changes such as rotation,
            // which leave uiMode alone, trigger no refresh.
            if (this.uiMode != configuration.uiMode) {
                this.uiMode = configuration.uiMode;
                refreshColors(getContext(), true, true, true);
                if (this.textColorResId == 0) {
                    return;
                }
                // This runs after refreshColors so that the themed color is the last one set.
                setTextColor(getResources().getColor(this.textColorResId));
            }
        }
    }

    @Override // android.widget.TextView
    public void setTextAppearance(Context context, int i) {
        // A text appearance style can replace the text color, so the themed color is applied again
        // afterwards.
        super.setTextAppearance(context, i);
        if (this.textColorResId == 0) {
            return;
        }
        setTextColor(context.getResources().getColor(this.textColorResId));
    }

    /**
     * Only stores the id without recoloring now; it takes effect at the next setTextAppearance or
     * refreshed uiMode change.
     */
    public void setTextColorResId(int i) {
        this.textColorResId = i;
    }
}
