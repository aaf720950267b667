/*
 * Shows a check box that draws its own state-list button from vector icons and recolors it to
 * follow the system or theme palette, or falls back to a platform drawable when the global theme
 * is on or the ROM is too old. Each constructor ends in initDrawables, which picks the system or
 * custom path, resolves the configured colors, loads the vector icons for typeId from a
 * SelectionDrawableSet and builds an AnimatedStateListDrawable as the button. The configured
 * colors (backgroundColor, frameColor, tickColor) are what callers set, while the current* colors
 * are what gets painted. The current* colors are written only in initDrawables and in the four
 * ISystemColorRom14 callbacks at the end, and each callback calls updateDrawables to repaint and
 * rebuild the button. Transition animations are loaded lazily by loadAnimRes, typically from
 * setChecked, and a separate multi-status API swaps typeId between three icon pairs while driving
 * the checked state.
 */
package com.torviria.widget.selection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;

import java.util.ArrayList;
import java.util.HashMap;

import selection.drawables.CheckboxDrawablesRom13;
import selection.drawables.CheckboxDrawablesRom14;
import selection.drawables.OnStatusChangedListener;
import selection.drawables.SelectionDrawableSet;

public class VCheckBox extends CheckBox implements VThemeIconUtils.ISystemColorRom14 {
    public static final boolean DEBUG;
    public static int COMPAT_DEFAULT = -1;
    /**
     * 适配系统最新样式
     */
    public static int COMPAT_LATEST = 10;
    /**
     * 兼容到rom11：当前rom版本低于13时显示系统勾选框
     */
    public static int COMPAT_TO_ROM11 = 20;
    /**
     * Context returned by ResMapManager.byRomVer. All resource, color and ROM lookups in this
     * class go through it rather than the context passed to the constructor.
     */
    public Context context;
    /**
     * Text captured at the end of initDrawables. onDraw rebuilds textLayout whenever the current
     * text differs from it.
     */
    public CharSequence lastText;
    /**
     * Cached layout used by onDraw only for multi-line, vertically centered text, where this class
     * draws the text itself instead of calling super.onDraw.
     */
    public StaticLayout textLayout;
    /**
     * Style resource used when loading every vector and animated drawable. It stays 0 until
     * initDrawables runs, and setChecked uses that 0 to tell that initialization is not done.
     */
    public int styleResId;
    public int backgroundColor;
    /**
     * The configured background, frame and tick colors. Setters change these, but nothing is
     * repainted until a color callback copies them into the current* fields.
     */
    public int frameColor;
    public int tickColor;
    /**
     * Colors actually painted into the drawables by fillVectorColors and the fillAnim methods.
     * They are written only in initDrawables and the four color callbacks.
     */
    public int currentBackgroundColor;
    public int currentFrameColor;
    public int currentTickColor;
    /**
     * Index into each SelectionDrawableSet table (icons and color-state flags). It must be a valid
     * row for the active provider or the array lookups throw.
     */
    public int typeId = 0;
    /**
     * Resource ids of colors given explicitly in the style. A value of 0 means the color came from
     * the theme, so resetDefaultColors reads the theme again instead.
     */
    public int backgroundResId;
    public int frameResId;
    public int tickResId;
    public boolean followSystemColor;

    /**
     * True when the platform check drawable is shown. Almost every color and drawable method then
     * returns without doing anything.
     */
    public boolean useSystemDrawable;
    public int compatType = COMPAT_DEFAULT;
    /**
     * Once set, toggle() does nothing, so clicks no longer flip the state. Only setChecked and
     * setCheckMultiStatus change it.
     */
    public boolean pendingFlag = false;
    public boolean suppressToggle;
    /**
     * The button drawable last installed by setCheckDrawable or by the system path.
     * prepareCheckDrawable returns it, and it may be null.
     */
    public Drawable currentDrawable;
    public boolean applyGlobalTheme = false;
    /**
     * Tracks whether a caller installed its own button or background. If a background is
     * installed, setCheckDrawable keeps it, and if a button is installed, onVisibilityChanged
     * skips the system-color refresh.
     */
    public boolean hasButtonDrawable;
    public boolean hasBackgroundDrawable;

    public Drawable checkedVector = null;
    public Drawable uncheckedVector = null;
    /**
     * Copies of the checked and unchecked vectors with alpha 77, used for the disabled states.
     */
    public Drawable disabledCheckedDrawable = null;
    public Drawable disabledUncheckedDrawable = null;

    /**
     * Transition animations between the checked and unchecked states. They stay null until
     * loadAnimRes runs, and setTypeId resets them to null.
     */
    public Drawable uncheckedToCheckedAnim = null;
    public Drawable checkedToUncheckedAnim = null;
    public SelectionDrawableSet styleProvider;
    /**
     * When true, hasWindowFocus reports focus even without it, so setChecked loads the animations
     * for views that are not focused.
     */
    public boolean allowAnimWithoutFocus = false;
    /**
     * Last status passed to setCheckMultiStatus. It is -1 until that method is first called.
     */
    public int checkMultiStatus = -1;
    public OnStatusChangedListener statusListener;

    /**
     * Installs a background and records whether one is present, so setCheckDrawable will not clear
     * a non-null background.
     */
    public void setVBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        this.hasBackgroundDrawable = (drawable != null);
    }

    /**
     * Installs a button and records its presence. A non-null button stops onVisibilityChanged from
     * refreshing the system colors.
     */
    public void setVButtonDrawable(Drawable drawable) {
        super.setButtonDrawable(drawable);
        this.hasButtonDrawable = (drawable != null);
    }

    static {
        DEBUG = VLogUtils.sIsDebugOn;
    }


    public VCheckBox(Context context) {
        this(context, (AttributeSet) null);
    }

    public VCheckBox(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VCheckBox(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // Uses R.style.VCheckBox_Default as the fallback style resource, so styleResId is never 0
        // after construction.
        this(context, attributeSet, defStyleAttr, R.style.VCheckBox_Default);
    }

    /**
     * Same as the one-argument form, but the caller decides the flag instead of having it derived
     * from null.
     */
    public void setVBackgroundDrawable(Drawable drawable, boolean hasBackgroundDrawable) {
        super.setBackgroundDrawable(drawable);
        this.hasBackgroundDrawable = hasBackgroundDrawable;
    }

    public void setVButtonDrawable(Drawable drawable, boolean hasButtonDrawable) {
        super.setButtonDrawable(drawable);
        this.hasButtonDrawable = hasButtonDrawable;
    }

    /**
     * Reads typeId from the styled attributes (default 0) and hands the still-open TypedArray to
     * initDrawables, which recycles it on both of its paths.
     */
    public VCheckBox(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.followSystemColor = VThemeIconUtils.getFollowSystemColor();
        this.useSystemDrawable = false;
        this.compatType = COMPAT_DEFAULT;
        this.pendingFlag = false;
        this.applyGlobalTheme = false;
        this.checkedVector = null;
        this.uncheckedVector = null;
        this.disabledCheckedDrawable = null;
        this.disabledUncheckedDrawable = null;
        this.uncheckedToCheckedAnim = null;
        this.checkedToUncheckedAnim = null;
        this.allowAnimWithoutFocus = false;
        this.checkMultiStatus = -1;
        // Every later lookup uses the wrapped context, including the attribute read on the next
        // line.
        context = ResMapManager.byRomVer(context);
        this.context = context;
        TypedArray obtainArr = ResMapManager.obtainTypedArray(context, attributeSet, R.styleable.VCheckBox_Style, defStyleAttr, defStyleRes);
        int typeId = obtainArr.getInt(R.styleable.VCheckBox_Style_type_id, 0);
        initDrawables(this.context, typeId, defStyleRes, obtainArr);
    }

    /**
     * Builds the widget from code with an explicit typeId and compatType. compatType is assigned
     * before initDrawables, but a checkbox_compat_type value in the default style still overrides
     * it.
     */
    public VCheckBox(Context context, int typeId, int compatType) {
        super(context, null, 0, R.style.VCheckBox_Default);
        this.followSystemColor = VThemeIconUtils.getFollowSystemColor();
        this.useSystemDrawable = false;
        this.compatType = COMPAT_DEFAULT;
        this.pendingFlag = false;
        this.applyGlobalTheme = false;
        this.checkedVector = null;
        this.uncheckedVector = null;
        this.disabledCheckedDrawable = null;
        this.disabledUncheckedDrawable = null;
        this.uncheckedToCheckedAnim = null;
        this.checkedToUncheckedAnim = null;
        this.allowAnimWithoutFocus = false;
        this.checkMultiStatus = -1;
        ContextBridge contextBridge = (ContextBridge) ResMapManager.byRomVer(context);
        this.context = contextBridge;
        this.compatType = compatType;
        TypedArray obtainArr = ResMapManager.obtainTypedArray(contextBridge, null, R.styleable.VCheckBox_Style, 0, R.style.VCheckBox_Default);
        initDrawables(this.context, typeId, R.style.VCheckBox_Default, obtainArr);
    }

    /**
     * Chooses the icon and color-state tables. For example, merged ROM 13 with COMPAT_DEFAULT gets
     * the Rom13 set, while COMPAT_LATEST gets the Rom14 set on any ROM.
     */
    public final void initStyleProvider() {
        if (VRomVersionUtils.getMergedRomVersion(context) >= 14 || compatType == COMPAT_LATEST) {
            styleProvider = new CheckboxDrawablesRom14();
        } else {
            styleProvider = new CheckboxDrawablesRom13();
        }
    }

    /**
     * Must run exactly once per instance, from a constructor. It fixes styleResId, typeId and
     * compatType, then takes either the custom path (colors, icons and button built here) or the
     * system path (platform drawable). The TypedArray is recycled on both paths and must not be
     * read afterwards.
     */
    public final void initDrawables(Context context, int typeId, int defaultStyle, TypedArray obtainArr) {
        this.styleResId = defaultStyle;
        this.typeId = typeId;
        // An explicit compat type in the attributes wins over the constructor argument.
        if (obtainArr.hasValue(R.styleable.VCheckBox_Style_checkbox_compat_type)) {
            this.compatType = obtainArr.getInt(R.styleable.VCheckBox_Style_checkbox_compat_type, COMPAT_DEFAULT);
        }
        //实际调用该方法的地方也只有构造函数，每次创建都会走到，每次都会走
        this.applyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(this.context);
        this.useSystemDrawable = shouldUseSystemStyle();
        if (!this.useSystemDrawable) {
            VLogUtils.d("VCheckBox", "show VCheckBox_vcheckbox_5.0.2.1");
            // The provider must exist before refreshVectorDrawables and updateDrawables index into
            // its tables below.
            initStyleProvider();

            if (obtainArr.hasValue(R.styleable.VCheckBox_Style_checkbox_follow_sys_color)) {
                this.followSystemColor = obtainArr.getBoolean(R.styleable.VCheckBox_Style_checkbox_follow_sys_color, this.followSystemColor);
            }
            int adaptBackgroundColor = VResUtils.getColor(this.context, R.color.torviria_selection_checkbox_background_color_rom13_5);
            if (obtainArr.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Background)) {
                this.backgroundColor = obtainArr.getColor(R.styleable.VCheckBox_Style_VCheckBox_Background, adaptBackgroundColor);
            }
            // A color equal to the library default is treated as "not customized". The theme value
            // replaces it and no res id is kept, so resetDefaultColors re-reads the theme. Any
            // other color keeps its res id so it can be resolved again after a configuration
            // change.
            if (this.backgroundColor == adaptBackgroundColor) {//与默认色相同时取主题色
                this.backgroundColor = VThemeIconUtils.getThemeColor(this.context, "torviria.checkbox.background_color", VThemeIconUtils.getThemeMainColor(this.context));
            } else {//否则记录背景色的资源id
                this.backgroundResId = obtainArr.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Background, 0);
            }
            this.currentBackgroundColor = this.backgroundColor;

            int adaptFrameColor = VResUtils.getColor(this.context, R.color.torviria_selection_checkbox_frame_color_rom13_5);
            if (obtainArr.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Frame)) {
                this.frameColor = obtainArr.getColor(R.styleable.VCheckBox_Style_VCheckBox_Frame, adaptFrameColor);
            }
            if (this.frameColor == adaptFrameColor) {
                // Unlike the background, which falls back to the theme main color, frame and tick
                // fall back to their own library defaults.
                this.frameColor = VThemeIconUtils.getThemeColor(this.context, "torviria.checkbox.frame_color", adaptFrameColor);
            } else {
                this.frameResId = obtainArr.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Frame, 0);
            }
            this.currentFrameColor = this.frameColor;

            int adaptTickColor = VResUtils.getColor(this.context, R.color.torviria_selection_checkbox_tick_color_rom13_5);
            if (obtainArr.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Tick)) {
                this.tickColor = obtainArr.getColor(R.styleable.VCheckBox_Style_VCheckBox_Tick, adaptTickColor);
            }
            if (this.tickColor == adaptTickColor) {
                this.tickColor = VThemeIconUtils.getThemeColor(this.context, "torviria.checkbox.tick_color", adaptTickColor);
            } else {
                this.tickResId = obtainArr.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Tick, 0);
            }
            this.currentTickColor = this.tickColor;
            if (VDeviceUtils.isPad()) {
                // On tablets, only a start padding still equal to the phone default is widened, so
                // a custom padding set in XML is kept.
                if (getPaddingStart() == VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vcheckbox_text_padding_start_rom13_0)) {
                    setPaddingRelative(VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vcheckbox_pad_text_padding_start_rom13_0), getPaddingTop(), getPaddingEnd(), getPaddingBottom());
                }
            }
            obtainArr.recycle();
            // Order matters: icons are loaded first, updateDrawables paints them with the current*
            // colors set above and builds the button, and then setSystemColorOS4 may override
            // those colors through the callbacks.
            refreshVectorDrawables();
            updateDrawables();
            VThemeIconUtils.setSystemColorOS4(this.context, this.followSystemColor, this);
            this.lastText = getText();
            logState("after initOrFillCheckBoxDrawable");
        } else {
            VLogUtils.d("VCheckBox", "ShowSysCheckBox_vcheckbox_5.0.2.1");
            obtainArr.recycle();
            // The platform drawable may be missing. In that case the default button is left in
            // place, but tint and background are still cleared.
            Drawable checkDrawable = getSysCheckDrawable();
            if (checkDrawable != null) {
                setButtonDrawable(checkDrawable);
            }
            setButtonTintList(null);
            setBackground(null);
            this.currentDrawable = checkDrawable;
        }
        VReflectionUtils.setNightMode(this, 0);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "5.0.2.1");

    }

    /**
     * Decides whether the platform drawable is used. The global theme always wins. With
     * COMPAT_DEFAULT the merged ROM version decides, for example 12.5 returns true and 13.0
     * returns false. COMPAT_LATEST always returns false. COMPAT_TO_ROM11 checks the current ROM
     * version instead of the merged one.
     */
    public final boolean shouldUseSystemStyle() {
        if (this.applyGlobalTheme) {
            VLogUtils.d("VCheckBox", "user has set GlobalTheme flag");
            return true;
        }

        if (this.compatType != COMPAT_TO_ROM11 && this.compatType != COMPAT_LATEST) {
            float mergedRomVer = VRomVersionUtils.getMergedRomVersion(this.context);
            if (mergedRomVer >= 13.0f) {
                return false;
            }
            VLogUtils.d("VCheckBox", "compat to mergedRom");
            return true;
        } else if (this.compatType == COMPAT_LATEST) {
            VLogUtils.d("VCheckBox", "user set COMPAT_LATEST");
            return false;
        } else if (VRomVersionUtils.getCurrentRomVersion() < 13.0f) {
            VLogUtils.d("VCheckBox", "user set COMPAT_TO_ROM11");
            return true;
        } else {
            return false;
        }
    }

    public int getCurrentCheckMultiStatus() {
        return this.checkMultiStatus;
    }

    /**
     * This setter and the ones below change only the configured color. The painted colors change
     * when setSystemColorOS4 triggers one of the callbacks. With the platform drawable in use, all
     * of these setters do nothing.
     */
    public void setCheckTickColor(int color) {
        if (!this.useSystemDrawable) {
            this.tickColor = color;
            VThemeIconUtils.setSystemColorOS4(this.context, this.followSystemColor, this);
        }
    }

    public void setCheckBackgroundColor(int color) {
        logState("setCheckBackgroundColor");
        if (!this.useSystemDrawable) {
            this.backgroundColor = color;
            VThemeIconUtils.setSystemColorOS4(this.context, this.followSystemColor, this);
        }
    }

    public void setCheckFrameColor(int color) {
        if (!this.useSystemDrawable) {
            this.frameColor = color;
            VThemeIconUtils.setSystemColorOS4(this.context, this.followSystemColor, this);
        }
    }

    public void setCheckBackgroundAndFrameColor(int backgroundColor, int frameColor) {
        logState("setCheckBackgroundAndFrameColor");
        if (!this.useSystemDrawable) {
            this.backgroundColor = backgroundColor;
            this.frameColor = frameColor;
            VThemeIconUtils.setSystemColorOS4(this.context, this.followSystemColor, this);
        }
    }

    public void setCheckBackgroundFrameTickColor(int backgroundColor, int frameColor, int tickColor) {
        logState("setCheckBackgroundFrameTickColor");
        if (!this.useSystemDrawable) {
            this.backgroundColor = backgroundColor;
            this.frameColor = frameColor;
            this.tickColor = tickColor;
            VThemeIconUtils.setSystemColorOS4(this.context, this.followSystemColor, this);
        }
    }

    public void setCheckBackgroundAndTickColor(int backgroundColor, int tickColor) {
        logState("setCheckBackgroundAndTickColor");
        if (!this.useSystemDrawable) {
            this.backgroundColor = backgroundColor;
            this.tickColor = tickColor;
            VThemeIconUtils.setSystemColorOS4(this.context, this.followSystemColor, this);
        }
    }

    /**
     * This override also affects setChecked, which loads the transition animations only when this
     * returns true.
     */
    @Override
    public boolean hasWindowFocus() {
        return super.hasWindowFocus() || this.allowAnimWithoutFocus;
    }

    public final void logState(String msg) {
        if (DEBUG) {
            VLogUtils.i("VCheckBox", msg + " mCurrentCheckBackgroundColor:" + Integer.toHexString(this.currentBackgroundColor) + " mDefaultCheckBackgroundColor:" + Integer.toHexString(this.backgroundColor) + " mCurrentCheckFrameColor:" + Integer.toHexString(this.currentFrameColor) + " mDefaultCheckFrameColor:" + Integer.toHexString(this.frameColor) + " mCurrentCheckTickColor:" + Integer.toHexString(this.currentTickColor) + " mDefaultCheckTickColor:" + Integer.toHexString(this.tickColor) + " mFollowSystemColor:" + this.followSystemColor + " text:" + getText() + " hash:" + hashCode() + " typeId:" + this.typeId);
        }
    }

    public final void refreshVectorDrawables() {
        // Row typeId of the provider's icon table. Index 0 is the checked vector, 1 the unchecked
        // one, and 2 and 3 are the animations used by loadAnimDrawables.
        int[] iconResources = this.styleProvider.getIconResources()[this.typeId];
        loadVectorDrawables(iconResources);
    }

    public final void loadVectorDrawables(int[] iconResources) {
        this.checkedVector = VSvgColorUtils.getVectorDrawableByStyle(this.context, this.styleResId, iconResources[0]);
        // Each disabled drawable is a copy of the enabled one with alpha set to 77, so recoloring
        // the enabled vector does not change the disabled copy. That is why applyVectorColors
        // fills both separately.
        this.disabledCheckedDrawable = VSvgColorUtils.copyDrawableAndSetAlpha(this.checkedVector, 77);
        this.uncheckedVector = VSvgColorUtils.getVectorDrawableByStyle(this.context, this.styleResId, iconResources[1]);
        this.disabledUncheckedDrawable = VSvgColorUtils.copyDrawableAndSetAlpha(this.uncheckedVector, 77);
    }

    public final void loadAnimDrawables(int[] iconResources) {
        this.uncheckedToCheckedAnim = VSvgColorUtils.getAnimVectorDrawableByStyle(this.context, this.styleResId, iconResources[2]);
        this.checkedToUncheckedAnim = VSvgColorUtils.getAnimVectorDrawableByStyle(this.context, this.styleResId, iconResources[3]);
    }

    /**
     * Loads and colors the two transition animations the first time the installed button is an
     * AnimatedStateListDrawable. It then registers them on that same drawable, so the change
     * happens in place without rebuilding the button. Because of the null check on
     * uncheckedToCheckedAnim, it runs once per typeId.
     */
    public final void loadAnimRes() {
        if (!this.useSystemDrawable) {
            Drawable buttonDrawable = getButtonDrawable();
            if (buttonDrawable instanceof AnimatedStateListDrawable) {
                AnimatedStateListDrawable animatedStateListDrawable = (AnimatedStateListDrawable) buttonDrawable;
                if (this.uncheckedToCheckedAnim == null) {
                    loadAnimDrawables(this.styleProvider.getIconResources()[this.typeId]);
                    applyAnimColorStates(this.styleProvider.getHoveredStates()[this.typeId], this.styleProvider.getUncheckedStates()[this.typeId], this.styleProvider.getPressedStates()[this.typeId], this.styleProvider.getIndeterminateStates()[this.typeId]);
                    // Ids 1 and 2 are the keyed checked and unchecked states added in
                    // buildAnimatedStateDrawable. Going from 2 to 1 plays the unchecked-to-checked
                    // animation.
                    animatedStateListDrawable.addTransition(2, 1, (AnimatedVectorDrawable) this.uncheckedToCheckedAnim, false);
                    animatedStateListDrawable.addTransition(1, 2, (AnimatedVectorDrawable) this.checkedToUncheckedAnim, false);
                }
            }
            if (DEBUG) {
                VLogUtils.i("VCheckBox", "loadAnimRes end type id:" + this.typeId);
            }
        }
    }

    /**
     * The first two flag arrays recolor the unchecked-to-checked animation, by path and then by
     * target. The last two do the same for the checked-to-unchecked animation. A null array or a
     * missing animation skips that step.
     */
    public final void applyAnimColorStates(boolean[] uncheckedToCheckedHovered,
                                      boolean[] uncheckedToCheckedStartUnchecked,
                                      boolean[] hoveredState, boolean[] checkedToUncheckedTargetStates) {
        if (uncheckedToCheckedHovered != null && this.uncheckedToCheckedAnim != null) {
            fillAnimColorsByPath(this.uncheckedToCheckedAnim, uncheckedToCheckedHovered);
        }
        if (uncheckedToCheckedStartUnchecked != null && this.uncheckedToCheckedAnim != null) {
            fillAnimColorsByTarget(this.uncheckedToCheckedAnim, uncheckedToCheckedStartUnchecked);
        }
        if (hoveredState != null && this.checkedToUncheckedAnim != null) {
            fillAnimColorsByPath(this.checkedToUncheckedAnim, hoveredState);
        }
        if (checkedToUncheckedTargetStates != null && this.checkedToUncheckedAnim != null) {
            fillAnimColorsByTarget(this.checkedToUncheckedAnim, checkedToUncheckedTargetStates);
        }
    }

    /**
     * The typeId argument is not read. The drawable is built from whatever vectors and animations
     * the fields currently hold.
     */
    public final void applyCheckDrawables(int typeId) {
        setCheckDrawable(this.checkedVector, this.uncheckedVector, this.disabledCheckedDrawable, this.disabledUncheckedDrawable, this.uncheckedToCheckedAnim, this.checkedToUncheckedAnim);
    }

    @SuppressLint("RestrictedApi")
    public void setCheckDrawable(Drawable checkedDrawable, Drawable uncheckedDrawable, Drawable disabledCheckedDrawable, Drawable disabledUncheckedDrawable, Drawable uncheckedToCheckedDrawable, Drawable checkedToUncheckedDrawable) {
        ArrayList<Drawable> stateDrawables = new ArrayList<>();
        ArrayList<Drawable> animDrawables = new ArrayList<>();
        if (checkedToUncheckedDrawable != null && uncheckedToCheckedDrawable != null) {
            animDrawables.add(checkedToUncheckedDrawable);
            animDrawables.add(uncheckedToCheckedDrawable);
        }
        AnimatedStateListDrawable buildAnimatedStateDrawable = null;
        if (checkedDrawable != null && uncheckedDrawable != null && disabledCheckedDrawable != null && disabledUncheckedDrawable != null) {
            stateDrawables.add(checkedDrawable);
            stateDrawables.add(uncheckedDrawable);
            stateDrawables.add(disabledCheckedDrawable);
            stateDrawables.add(disabledUncheckedDrawable);
            if (animDrawables.isEmpty()) {
                buildAnimatedStateDrawable = buildAnimatedStateDrawable(stateDrawables, null);
            } else {
                buildAnimatedStateDrawable = buildAnimatedStateDrawable(stateDrawables, animDrawables);
            }
        }
        if (buildAnimatedStateDrawable != null) {
            setButtonDrawable(buildAnimatedStateDrawable);
            // Tint is cleared so it does not override the colors filled into the vectors, and the
            // background is dropped unless the caller installed one through
            // setVBackgroundDrawable.
            setButtonTintList(null);
            if (!this.hasBackgroundDrawable) {
                setBackground(null);
            }
            this.currentDrawable = buildAnimatedStateDrawable;
        }
        // Clearing only the local lists leaves the drawables held by the state list untouched.
        stateDrawables.clear();
        animDrawables.clear();
    }

    @SuppressLint("RestrictedApi")
    public static AnimatedStateListDrawable buildAnimatedStateDrawable(ArrayList<Drawable> stateDrawables, ArrayList<Drawable> animDrawables) {

        AnimatedStateListDrawable animatedStateListDrawable = new AnimatedStateListDrawable();
        if (stateDrawables != null && !stateDrawables.isEmpty()) {
            animatedStateListDrawable.addState(new int[]{16842910, 16842912}, stateDrawables.get(0), 1);
            animatedStateListDrawable.addState(new int[]{16842910, -16842912}, stateDrawables.get(1), 2);
            // The disabled entries are repeated with extra conditions and then a two-state
            // fallback, so any disabled view matches one of them. Every disabled checked view gets
            // index 2 and every disabled unchecked view gets index 3.
            animatedStateListDrawable.addState(new int[]{-16842910, 16842912, -16842909}, stateDrawables.get(2));
            animatedStateListDrawable.addState(new int[]{-16842910, -16842912, -16842909}, stateDrawables.get(3));
            animatedStateListDrawable.addState(new int[]{-16842910, 16842912, 16842908}, stateDrawables.get(2));
            animatedStateListDrawable.addState(new int[]{-16842910, -16842912, 16842908}, stateDrawables.get(3));
            animatedStateListDrawable.addState(new int[]{-16842910, -16842912}, stateDrawables.get(3));
            animatedStateListDrawable.addState(new int[]{-16842910, 16842912}, stateDrawables.get(2));
        }
        if (animDrawables != null && !animDrawables.isEmpty()) {
            animatedStateListDrawable.addTransition(1, 2, (AnimatedVectorDrawable) animDrawables.get(0), false);
            animatedStateListDrawable.addTransition(2, 1, (AnimatedVectorDrawable) animDrawables.get(1), false);
        }
        return animatedStateListDrawable;
    }

    /**
     * Returns the current button after applying the follow-system flag and loading the animations.
     * With the platform drawable, it returns currentDrawable unchanged, which may be null.
     */
    public Drawable prepareCheckDrawable(boolean followSystemColor) {
        if (!this.useSystemDrawable) {
            setFollowSystemColor(followSystemColor);
            if (this.uncheckedToCheckedAnim == null) {
                loadAnimRes();
            }
        }
        return this.currentDrawable;
    }

    /**
     * Re-resolves the selected configured colors, for example after a day/night switch. A stored
     * res id is read again through the current context. Without one, the same theme lookup as in
     * initDrawables is repeated. setSystemColorOS4 then pushes the result into the painted colors.
     */
    public void resetDefaultColors(Context context, boolean resetBackground, boolean resetFrame, boolean resetTick, boolean resetTextColor) {
        if (DEBUG && Build.VERSION.SDK_INT >= 30) {
            VLogUtils.i("VCheckBox", "resetDefaultColor uiMode:" + context.getResources().getConfiguration().uiMode + " night: " + context.getResources().getConfiguration().isNightModeActive());
        }
        if (resetBackground) {
            if (this.backgroundResId != 0) {
                this.backgroundColor = VResUtils.getColor(this.context, this.backgroundResId);
            } else {
                this.backgroundColor = VThemeIconUtils.getThemeColor(this.context, "torviria.checkbox.background_color", VThemeIconUtils.getThemeMainColor(this.context));
            }
        }
        if (resetFrame) {
            if (this.frameResId != 0) {
                this.frameColor = VResUtils.getColor(this.context, this.frameResId);
            } else {
                this.frameColor = VThemeIconUtils.getThemeColor(this.context, "torviria.checkbox.frame_color", VResUtils.getColor(this.context, R.color.torviria_selection_checkbox_frame_color_rom13_5));
            }
        }
        if (resetTick) {
            if (this.tickResId != 0) {
                this.tickColor = VResUtils.getColor(this.context, this.tickResId);
            } else {
                this.tickColor = VThemeIconUtils.getThemeColor(this.context, "torviria.checkbox.tick_color", VResUtils.getColor(this.context, R.color.torviria_selection_checkbox_tick_color_rom13_5));
            }
        }
        if (resetTextColor) {
            setTextColor(VResUtils.getColor(this.context, R.color.torviria_selection_text_color_rom13_5));
        }
        VThemeIconUtils.setSystemColorOS4(this.context, this.followSystemColor, this);
    }

    @Override
    public void setChecked(boolean checked) {
        // Calls that arrive before initDrawables has run, such as from the superclass constructor,
        // find context null or styleResId 0 and skip loading animations.
        if (this.context != null && this.styleResId != 0) {
            // Animations are loaded just before the state changes, so this first toggle can
            // already play the transition they add.
            if (isEnabled() && hasWindowFocus()) {
                loadAnimRes();
            }
        }

        if (DEBUG) {
            VLogUtils.i("VCheckBox", "setChecked:" + checked + " type:" + this.typeId + " text:" + getText() + " hasWindowFocus():" + hasWindowFocus() + " hash: " + hashCode() + " windowVisible:" + getWindowVisibility() + " visbile:" + getVisibility() + " mAllowLoadAnimWithoutFocus:" + this.allowAnimWithoutFocus);
        }
        super.setChecked(checked);
    }

    @Override
    public void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        logState("onVisibilityChanged visibility:" + visibility);
        // A visibility of 0 means the view is now visible. The system colors are refreshed then,
        // because the palette may have changed while the view was hidden. A button set by the
        // caller is left alone.
        if (!this.useSystemDrawable && visibility == 0 && this.followSystemColor && !this.hasButtonDrawable) {
            VThemeIconUtils.setSystemColorOS4(this.context, true, this);
        }
    }

    public boolean isUseSystemDrawable() {
        return this.useSystemDrawable;
    }

    /**
     * Switching the type reloads the static vectors and drops the animations. updateDrawables then
     * installs a button without transitions until loadAnimRes runs again.
     */
    public void setTypeId(int typeId) {
        if (!this.useSystemDrawable) {
            if (this.typeId != typeId) {
                this.typeId = typeId;
                refreshVectorDrawables();
                this.uncheckedToCheckedAnim = null;
                this.checkedToUncheckedAnim = null;
                updateDrawables();
            }
        }
    }

    /**
     * Returns -1 while the platform drawable is used, because typeId has no meaning on that path.
     */
    public int getCurrentTypeId() {
        if (this.useSystemDrawable) {
            return -1;
        }
        return this.typeId;
    }

    /**
     * Repaints the current vectors and any loaded animations with the current* colors, then
     * rebuilds the button from them. Every color callback relies on this to make changes visible.
     */
    public final void updateDrawables() {
        if (!this.useSystemDrawable) {
            applyVectorColors(this.styleProvider.getEnabledStates()[this.typeId], this.styleProvider.getCheckedStates()[this.typeId]);
            applyAnimColorStates(this.styleProvider.getHoveredStates()[this.typeId], this.styleProvider.getUncheckedStates()[this.typeId], this.styleProvider.getPressedStates()[this.typeId], this.styleProvider.getIndeterminateStates()[this.typeId]);
            applyCheckDrawables(this.typeId);
        }
    }

    /**
     * Identity here, but it is public and not final, so a subclass can override it. Every frame
     * color written by the callbacks passes through it.
     */
    public int adjustColor(int color) {
        return color;
    }

    /**
     * Disabled copies are filled with the same flags as their enabled source, so they show the
     * same colors at lower alpha.
     */
    public final void applyVectorColors(boolean[] enabledColorStates, boolean[] uncheckedColorStates) {
        if (enabledColorStates != null && this.checkedVector != null) {
            fillVectorColors(this.checkedVector, enabledColorStates);
            fillVectorColors(this.disabledCheckedDrawable, enabledColorStates);
        }
        if (uncheckedColorStates != null && this.uncheckedVector != null) {
            fillVectorColors(this.uncheckedVector, uncheckedColorStates);
            fillVectorColors(this.disabledUncheckedDrawable, uncheckedColorStates);
        }
    }

    /**
     * Flags 0 to 3 select background, frame, tick and second-tick paths, and each gets one fixed
     * color. The array needs at least four entries. For example, {true,false,true,false} fills
     * background and tick only.
     */
    public final void fillAnimColorsByPath(Drawable drawable, boolean[] colorStates) {
        if (colorStates == null) {
            return;
        }
        HashMap<String, Integer> colorMap = new HashMap<>();
        if (colorStates[0]) {
            colorMap.put("CHECK_BOX_BACKGROUND", Integer.valueOf(this.currentBackgroundColor));
        }
        if (colorStates[1]) {
            colorMap.put("CHECK_BOX_FRAME", Integer.valueOf(this.currentFrameColor));
        }
        if (colorStates[2]) {
            colorMap.put("CHECK_BOX_TICK", Integer.valueOf(this.currentTickColor));
        }
        if (colorStates[3]) {
            colorMap.put("CHECK_BOX_TICK_1", Integer.valueOf(this.currentTickColor));
        }
        VSvgColorUtils.getAnimVectorDrawableAfterFillColorByPathName(drawable, colorMap);
        colorMap.clear();
    }

    /**
     * Fills animation targets with start and end colors. The background animates from the
     * background color to the frame color, the frame does the reverse, and the tick keeps the tick
     * color. The array still needs at least four entries because index 3 is read.
     */
    public final void fillAnimColorsByTarget(Drawable drawable, boolean[] colorStates) {
        HashMap<String, Pair<Integer, Integer>> hashMap = new HashMap<>();
        if (colorStates[0]) {
            hashMap.put("CHECK_BOX_BACKGROUND", new Pair<Integer, Integer>(this.currentBackgroundColor, this.currentFrameColor));
        }
        if (colorStates[1]) {
            hashMap.put("CHECK_BOX_FRAME", new Pair<Integer, Integer>(this.currentFrameColor, this.currentBackgroundColor));
        }
        if (colorStates[2]) {
            hashMap.put("CHECK_BOX_TICK", new Pair<Integer, Integer>(this.currentTickColor, this.currentTickColor));
        }
        boolean tickOneState = colorStates[3];
        VSvgColorUtils.getAnimVectorDrawableAfterFillColorByTargetName(drawable, hashMap);
        hashMap.clear();
    }

    /**
     * Same flag layout as fillAnimColorsByPath, applied to a static vector, but without a null
     * check, so colorStates must not be null.
     */
    public final void fillVectorColors(Drawable drawable, boolean[] colorStates) {
        HashMap<String, Integer> colorMap = new HashMap<>();
        if (colorStates[0]) {
            colorMap.put("CHECK_BOX_BACKGROUND", Integer.valueOf(this.currentBackgroundColor));
        }
        if (colorStates[1]) {
            colorMap.put("CHECK_BOX_FRAME", Integer.valueOf(this.currentFrameColor));
        }
        if (colorStates[2]) {
            colorMap.put("CHECK_BOX_TICK", Integer.valueOf(this.currentTickColor));
        }
        if (colorStates[3]) {
            colorMap.put("CHECK_BOX_TICK_1", Integer.valueOf(this.currentTickColor));
        }
        VSvgColorUtils.getVectorDrawableAfterFillColor(drawable, colorMap);
        colorMap.clear();
    }

    /**
     * Places the button and the background at the same bounds. With Gravity.CENTER the button and
     * the measured text are centered together, for example width 300, icon 48 and text 152 give
     * left 50 and right 98. Otherwise the button sits at the start edge, which is the right edge
     * when the layout direction is RTL (1).
     */
    public final void drawButtonDrawable(Canvas canvas, Drawable drawable, int height, int width, int top) {
        int left;
        int right;
        int bottom = top + height;
        if (getGravity() == Gravity.CENTER) {
            left = ((int) (getWidth() - drawable.getIntrinsicWidth() - getPaint().measureText(getText().toString()))) / 2;
            right = drawable.getIntrinsicWidth() + left;
        } else {
            int layoutDirection = getLayoutDirection();
            if (layoutDirection == 1) {
                left = getWidth() - width;
            } else {
                left = 0;
            }
            if (layoutDirection == 1) {
                right = getWidth();
            } else {
                right = left + width;
            }
        }
        drawable.setBounds(left, top, right, bottom);
        Drawable background = getBackground();
        if (background != null) {
            background.setBounds(left, top, right, bottom);
        }
        drawable.draw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        Drawable drawable = getButtonDrawable();
        if (drawable != null) {
            int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            int intrinsicHeight = drawable.getIntrinsicHeight();
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int height = 0;
            if (gravity != Gravity.TOP) {
                if (gravity != Gravity.CENTER_VERTICAL) {
                    if (gravity == Gravity.BOTTOM) {
                        height = getHeight() - intrinsicHeight;
                    }
                } else if (TextUtils.isEmpty(getText()) || getHeight() <= intrinsicHeight || getLineCount() <= 1) {
                    height = (getHeight() - intrinsicHeight) / 2;
                } else {
                    TextPaint paint = getPaint();
                    Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                    // The top offset ascent minus top plus top padding lines the icon up with the
                    // first text line, and it is clamped so it never goes negative.
                    drawButtonDrawable(canvas, drawable, intrinsicHeight, intrinsicWidth, Math.max((fontMetricsInt.ascent - fontMetricsInt.top) + getPaddingTop(), 0));
                    // The text gets the width left after both paddings and the icon. The
                    // StaticLayout wraps at this width, which must not be negative.
                    int width = ((getWidth() - getPaddingStart()) - getPaddingEnd()) - intrinsicWidth;
                    if (this.textLayout == null || !getText().equals(this.lastText)) {
                        this.textLayout = new StaticLayout(getText().toString(), paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                    }
                    if (this.textLayout != null) {
                        paint.setColor(getCurrentTextColor());
                        paint.setTextSize(getTextSize());
                        // In RTL the icon is at the right edge, so the text starts at the end
                        // padding. In LTR it starts after the icon and the start padding.
                        if (getLayoutDirection() == 1) {
                            intrinsicWidth = getPaddingEnd();
                        } else {
                            intrinsicWidth += getPaddingStart();
                        }
                        canvas.save();
                        canvas.translate(intrinsicWidth, 0.0f);
                        this.textLayout.draw(canvas);
                        canvas.restore();
                        // Returns here so super.onDraw does not draw the text a second time.
                        return;
                    }
                    return;
                }
            }
            // Empty text means no label to lay out, so only the button is drawn, at the offset
            // computed above. Otherwise the framework draws both.
            if (TextUtils.isEmpty(getText())) {
                drawButtonDrawable(canvas, drawable, intrinsicHeight, intrinsicWidth, height);
            } else {
                super.onDraw(canvas);
            }
        }
    }

    /**
     * Moves the box between three icon families: types 0 and 3, types 1 and 4, and types 2 and 5,
     * each with its own checked state. For example, type 0 unchecked with status 20 switches to
     * type 2 and checks, while type 1 unchecked with status 30 switches to type 2 and then checks
     * and unchecks so the animation plays. Returns false and skips the listener when the pair of
     * type and status has no rule. Any call turns off normal toggling.
     */
    public boolean setCheckMultiStatus(int checkMultiStatus) {
        boolean changed = true;
        this.checkMultiStatus = checkMultiStatus;
        this.suppressToggle = true;
        if (DEBUG) {
            VLogUtils.i("VCheckBox", "setCheckMultiStatus mCurrentTypeId:" + this.typeId + " ischeck:" + isChecked() + " checkStatus:" + checkMultiStatus);
        }
        switch (this.typeId) {
            case 0:
            case 3:
                if (!isChecked()) {
                    if (checkMultiStatus == 10) {
                        setChecked(true);
                    } else if (checkMultiStatus == 20) {
                        // Types 3 to 5 mirror types 0 to 2, so adding 3 keeps the chosen family.
                        setTypeId(this.typeId == 0 ? 2 : 5);
                        setChecked(true);
                    } else {
                        changed = false;
                    }
                } else if (checkMultiStatus == 20) {
                    setTypeId(this.typeId == 0 ? 1 : 4);
                    setChecked(false);
                } else if (checkMultiStatus == 30) {
                    setChecked(false);
                } else {
                    changed = false;
                }
                break;
            case 1:
            case 4:
                if (!isChecked()) {
                    if (checkMultiStatus == 10) {
                        setChecked(true);
                    } else if (checkMultiStatus == 30) {
                        setTypeId(this.typeId == 1 ? 2 : 5);
                        setChecked(true);
                        setChecked(false);
                    } else {
                        changed = false;
                    }
                } else if (checkMultiStatus == 20) {
                    setChecked(false);
                } else if (checkMultiStatus == 30) {
                    setTypeId(this.typeId == 1 ? 0 : 3);
                    setChecked(false);
                } else {
                    changed = false;
                }
                break;
            case 2:
            case 5:
                if (isChecked()) {
                    if (checkMultiStatus == 10) {
                        setTypeId(this.typeId == 2 ? 1 : 4);
                        setChecked(false);
                        setChecked(true);
                    } else if (checkMultiStatus == 30) {
                        setChecked(false);
                    } else {
                        changed = false;
                    }
                } else if (checkMultiStatus == 10) {
                    setTypeId(this.typeId == 2 ? 0 : 3);
                    setChecked(true);
                } else if (checkMultiStatus == 20) {
                    setChecked(true);
                } else {
                    changed = false;
                }
                break;
            default:
                changed = false;
                break;
        }
        OnStatusChangedListener onStatusChangedListener = this.statusListener;
        if (onStatusChangedListener != null && changed) {
            onStatusChangedListener.onStatusChanged(this, this.checkMultiStatus);
        }
        return changed;
    }

    /**
     * Blocked once the multi-status API or its listener is in use, so user clicks cannot change
     * the checked state behind setCheckMultiStatus.
     */
    @Override // android.widget.Checkable
    public void toggle() {
        if (!this.suppressToggle) {
            super.toggle();
        }
    }

    public void setCheckMultiStatusChangeListener(OnStatusChangedListener statusChangedListener) {
        this.suppressToggle = true;
        this.statusListener = statusChangedListener;
    }

    /**
     * Stores the flag and asks the theme utility to call back with colors for the new mode.
     * Nothing happens while the platform drawable is used.
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        logState("setFollowSystemColor");
        if (!this.useSystemDrawable) {
            this.followSystemColor = followSystemColor;
            VThemeIconUtils.setSystemColorOS4(this.context, followSystemColor, this);
        }
    }

    /**
     * Decodes a bitmap resource and scales it to a 24 dp square. For example, a 48 px source at 24
     * dp = 72 px is scaled by 1.5 on each axis. A failed decode throws here, and
     * getSysCheckDrawable catches that.
     */
    public Drawable loadBitmapDrawable(int resourceId) {
        int width = VPixelUtils.dp2Px(24.0f);
        Bitmap decodeResource = BitmapFactory.decodeResource(this.context.getResources(), resourceId);
        Matrix matrix = new Matrix();
        float f = 1.0f * width;
        matrix.postScale(f / decodeResource.getWidth(), f / decodeResource.getHeight());
        return new BitmapDrawable(this.context.getResources(), Bitmap.createBitmap(decodeResource, 0, 0, decodeResource.getWidth(), decodeResource.getHeight(), matrix, true));
    }

    /**
     * Builds the global-theme button from four bitmaps in the same order
     * buildAnimatedStateDrawable expects. No transitions are added, so state changes are not
     * animated.
     */
    public final StateListDrawable loadGlobalStateDrawable() {
        ArrayList<Drawable> globalArrayList = new ArrayList<>();
        Drawable checkedDrawable = loadBitmapDrawable(VGlobalThemeUtils.getGlobalIdentifier(this.context, "vigour_btn_check_on_normal_light", "drawable", "vivo"));
        Drawable uncheckedDrawable = loadBitmapDrawable(VGlobalThemeUtils.getGlobalIdentifier(this.context, "vigour_btn_check_off_normal_light", "drawable", "vivo"));
        Drawable disabledCheckedDrawable = loadBitmapDrawable(VGlobalThemeUtils.getGlobalIdentifier(this.context, "vigour_btn_check_on_disable_light", "drawable", "vivo"));
        Drawable disabledUncheckedDrawable = loadBitmapDrawable(VGlobalThemeUtils.getGlobalIdentifier(this.context, "vigour_btn_check_off_disable_light", "drawable", "vivo"));
        if (checkedDrawable == null || uncheckedDrawable == null || disabledCheckedDrawable == null || disabledUncheckedDrawable == null) {
            return null;
        }
        globalArrayList.add(checkedDrawable);
        globalArrayList.add(uncheckedDrawable);
        globalArrayList.add(disabledCheckedDrawable);
        globalArrayList.add(disabledUncheckedDrawable);
        return buildAnimatedStateDrawable(globalArrayList, null);
    }

    /**
     * Only typeId 6 with the global theme tries the themed bitmaps. Any failure, or another type,
     * falls back to a named platform drawable with a second name as a backup. An identifier of 0
     * means not found, and the result is then null.
     */
    private Drawable getSysCheckDrawable() {
        Drawable loadGlobalStateDrawable = null;
        if (this.applyGlobalTheme && this.typeId == 6) {
            try {
                loadGlobalStateDrawable = loadGlobalStateDrawable();
            } catch (Exception e) {
                VLogUtils.e("VCheckBox", "getSysCheckDrawable error = " + e.toString());
            }
        }

        if (loadGlobalStateDrawable == null) {
            int identifier = this.context.getResources().getIdentifier("vigour_btn_check_light", "drawable", "vivo");
            if (identifier == 0) {
                identifier = this.context.getResources().getIdentifier("btn_check", "drawable", "vivo");
            }
            loadGlobalStateDrawable = identifier > 0 ? this.context.getDrawable(identifier) : null;
        }
        return loadGlobalStateDrawable;
    }

    /**
     * Day-mode callback for ROM 14 colors. It takes background and frame from fixed slots of the
     * system palette, resets the painted tick to the library tick color, and repaints only if a
     * painted color would change or the tick differs from the configured one.
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] systemColorRom14) {
        int systemBackgroundColor = systemColorRom14[2];
        int systemFrameColor = systemColorRom14[11];
        logState("setSystemColorByDayModeRom14");
        this.currentTickColor = VResUtils.getColor(this.context, R.color.torviria_selection_checkbox_tick_color_rom13_5);
        if (this.currentBackgroundColor != systemBackgroundColor || this.currentFrameColor != systemFrameColor || this.currentTickColor != this.tickColor) {
            this.currentBackgroundColor = systemBackgroundColor;
            this.currentFrameColor = adjustColor(systemFrameColor);
            updateDrawables();
        }
    }

    @Override
    public void setSystemColorNightModeRom14(int[] systemColorRom14) {
        int systemBackgroundColor = systemColorRom14[1];
        int systemFrameColor = systemColorRom14[7];
        logState("setSystemColorNightModeRom14");
        // At night a black system palette gets its own tick color, so the tick contrasts with the
        // dark background.
        this.currentTickColor = VResUtils.getColor(this.context, VThemeIconUtils.isBlackSystemColor(systemColorRom14) ? R.color.torviria_selection_checkbox_tick_color_night_rom14_0 : R.color.torviria_selection_checkbox_tick_color_rom13_5);
        if (this.currentBackgroundColor != systemBackgroundColor || this.currentFrameColor != systemFrameColor || this.currentTickColor != this.tickColor) {
            this.currentBackgroundColor = systemBackgroundColor;
            this.currentFrameColor = adjustColor(systemFrameColor);
            updateDrawables();
        }
    }

    /**
     * Callback for older ROMs. The system primary color becomes the background, while the frame
     * keeps the configured color.
     */
    @Override
    public void setSystemColorRom13AndLess(float osVersion) {
        int mainColor = VThemeIconUtils.getSystemPrimaryColor();
        this.currentTickColor = VResUtils.getColor(this.context, R.color.torviria_selection_checkbox_tick_color_rom13_5);
        logState("setSystemColorRom13AndLess");
        if (this.currentBackgroundColor != mainColor || this.currentFrameColor != this.frameColor || this.currentTickColor != this.tickColor) {
            this.currentBackgroundColor = mainColor;
            this.currentFrameColor = adjustColor(this.frameColor);
            updateDrawables();
        }
    }

    @Override
    public void setViewDefaultColor() {
        logState("setViewDefaultColor");
        if (this.currentBackgroundColor != this.backgroundColor || this.currentFrameColor != this.frameColor || this.currentTickColor != this.tickColor) {
            this.currentBackgroundColor = this.backgroundColor;
            this.currentFrameColor = adjustColor(this.frameColor);
            this.currentTickColor = this.tickColor;
            updateDrawables();
        }
    }
}
