/*
 * A View that draws a divider line by painting its own background and forcing its thickness in
 * onMeasure. The constructor takes a default color and height by ROM version, lets XML attributes
 * override them, looks up a global-theme drawable, and then calls updateBackground.
 * updateBackground chooses in priority order among that drawable, a color set in code, a
 * customized dividerColor, and a system theme color delivered through a callback. It runs again on
 * configuration changes, when the view becomes visible, and when followColor changes.
 */
package com.torviria.widget.dividerline;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;

public class VDivider extends View {
    public boolean applyGlobalTheme;
    /**
     * Drawable id from the global theme; when nonzero it wins over every color in
     * updateBackground.
     */
    public int backgroundResId;
    public final Context context;
    public int defaultColor;
    public int defaultHeight;
    public int defaultOrientation;
    public int dividerColor;
    public int dividerHeight;
    /**
     * Color set through setDividerColor; 0 counts as unset.
     */
    public int explicitColor;
    /**
     * Passed to VThemeIconUtils.setSystemColorOS4; it matters only when updateBackground reaches
     * the system-color branch.
     */
    public boolean followColor;
    public boolean isOs4;
    /**
     * 0 means horizontal (full spec width, dividerHeight tall); any other value means vertical.
     */
    public int orientation;
    public int uiMode;

    public VDivider(Context context) {
        this(context, null);
    }

    public VDivider(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VDivider(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.applyGlobalTheme = false;
        this.backgroundResId = 0;
        this.followColor = true;
        this.isOs4 = false;
        VLogUtils.d("vdividerline_5.0.2.2", "new instance");
        VReflectionUtils.setNightMode(this, 0);
        this.uiMode = getResources().getConfiguration().uiMode;
        this.context = context;
        float mergedRomVersion = VRomVersionUtils.getMergedRomVersion(context);
        this.isOs4 = VRomVersionUtils.isOS4_0(mergedRomVersion);
        // isOs4 selects the rom13_0 color and height, otherwise rom15_0; defaultColor and
        // defaultHeight keep these as the fallbacks for attribute reads.
        int color = context.getResources().getColor(this.isOs4 ? R$color.torviria_divider_default_rom13_0 : R$color.torviria_divider_default_rom15_0);
        this.defaultColor = color;
        this.dividerColor = color;
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(this.isOs4 ? R$dimen.torviria_divider_default_height_rom13_0 : R$dimen.torviria_divider_default_height_rom15_0);
        this.defaultHeight = dimensionPixelSize;
        this.dividerHeight = dimensionPixelSize;
        this.defaultOrientation = 0;
        this.orientation = 0;
        // Defaults are set before this read so that attributes missing from XML, skipped by the
        // hasValue checks, leave them in place.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R$styleable.VDivider, i, 0);
        int i2 = R$styleable.VDivider_dividerColor;
        if (obtainStyledAttributes.hasValue(i2)) {
            this.dividerColor = obtainStyledAttributes.getColor(i2, this.defaultColor);
        }
        int i3 = R$styleable.VDivider_dividerHeight;
        if (obtainStyledAttributes.hasValue(i3)) {
            this.dividerHeight = obtainStyledAttributes.getDimensionPixelSize(i3, this.defaultHeight);
        }
        int i4 = R$styleable.VDivider_android_orientation;
        if (obtainStyledAttributes.hasValue(i4)) {
            this.orientation = obtainStyledAttributes.getInt(i4, this.defaultOrientation);
        }
        obtainStyledAttributes.recycle();
        boolean isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        this.applyGlobalTheme = isApplyGlobalTheme;
        // A nonzero result makes updateBackground use this drawable instead of any color.
        this.backgroundResId = VGlobalThemeUtils.getGlobalIdentifier(context, this.backgroundResId, isApplyGlobalTheme, "vigour_linear_view_divider_light", "drawable", "vivo");
        updateBackground();
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "5.0.2.2");
    }

    /**
     * Read by the anonymous theme callback in updateBackground to get the current dividerColor.
     */
    public static int getDividerColor(VDivider divider) {
        return divider.dividerColor;
    }

    public final void updateBackground() {
        int i = this.backgroundResId;
        if (i != 0) {
            setBackground(VResUtils.getDrawable(getContext(), i));
        } else if (this.explicitColor != 0) {
            setBackgroundColor(this.explicitColor);
        } else if (this.dividerColor != this.context.getResources().getColor(R$color.torviria_divider_default_rom13_0) && this.dividerColor != this.context.getResources().getColor(R$color.torviria_divider_default_rom15_0)) {
            setBackgroundColor(this.dividerColor);
        } else {
            VThemeIconUtils.setSystemColorOS4(getContext(), this.followColor, new VThemeIconUtils.ISystemColorRom14() {
                @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
                public void setSystemColorByDayModeRom14(int[] iArr) {
                    int i2 = iArr[12];
                    VDivider.this.setBackgroundColor(i2);
                }

                @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
                public void setSystemColorNightModeRom14(int[] iArr) {
                    int i2 = iArr[6];
                    VDivider.this.setBackgroundColor(i2);
                }

                @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
                public void setSystemColorRom13AndLess(float f) {
                    setViewDefaultColor();
                }

                @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
                public void setViewDefaultColor() {
                    VDivider divider = VDivider.this;
                    divider.setBackgroundColor(VDivider.getDividerColor(divider));
                }
            });
        }
    }

    @Override // android.view.View
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only on a uiMode switch is dividerColor re-read, from the context theme alone (no
        // AttributeSet, no default style), with the ROM default color as fallback.
        if (this.uiMode != configuration.uiMode) {
            this.uiMode = configuration.uiMode;
            TypedArray obtainStyledAttributes = this.context.obtainStyledAttributes(null, R$styleable.VDivider, 0, 0);
            this.dividerColor = obtainStyledAttributes.getColor(R$styleable.VDivider_dividerColor, this.context.getResources().getColor(this.isOs4 ? R$color.torviria_divider_default_rom13_0 : R$color.torviria_divider_default_rom15_0));
            obtainStyledAttributes.recycle();
        }
        // Runs on every configuration change, even without a uiMode switch.
        updateBackground();
    }

    @Override // android.view.View
    public void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        // Only the size part of the spec is used. For example, a width spec of 1080 with
        // dividerHeight 2 measures 1080x2; vertically it is 2 by the height spec size.
        if (this.orientation == 0) {
            setMeasuredDimension(View.MeasureSpec.getSize(i), this.dividerHeight);
        } else {
            setMeasuredDimension(this.dividerHeight, View.MeasureSpec.getSize(i2));
        }
    }

    @Override // android.view.View
    public void onVisibilityChanged(View view, int i) {
        super.onVisibilityChanged(view, i);
        // 0 is View.VISIBLE, so the background is refreshed each time the view becomes visible.
        if (i == 0) {
            updateBackground();
        }
    }

    public void setDividerColor(int i) {
        // Paints the background directly, bypassing updateBackground; the value is kept for later
        // updateBackground calls, where a nonzero backgroundResId still takes priority.
        if (this.explicitColor == i) {
            return;
        }
        this.explicitColor = i;
        setBackgroundColor(i);
    }

    public void setDividerHeight(int i) {
        if (this.dividerHeight == i) {
            return;
        }
        this.dividerHeight = i;
        // requestLayout is needed because onMeasure reads dividerHeight.
        requestLayout();
    }

    public void setFollowColor(boolean z) {
        this.followColor = z;
        updateBackground();
    }

    public void setOrientation(int i) {
        if (this.orientation == i) {
            return;
        }
        this.orientation = i;
        // onMeasure swaps which dimension uses dividerHeight, so a new layout pass is requested.
        requestLayout();
    }
}
