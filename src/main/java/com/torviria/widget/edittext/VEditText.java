/*
 * An EditText whose cursor, highlight and selection-handle tints, text and hint colors, and
 * background stroke, fill, radius and padding are driven by a shared EditTextStyleHelper; this
 * view forwards background calls to it and tells it when outside code overrides a color. Colors
 * come from three kinds of source. These are the explicit tints kept in cursorTint, highlightTint
 * and handleTint, the theme defaults resolved by ColorResolver, and the system or dynamic palettes
 * delivered through the ISystemColorRom14 callbacks that applySystemColorOS4 triggers at
 * construction and on configuration changes. Public color and background setters record a change
 * mark in the helper, while the Internal variants reach TextView directly so that theme-driven
 * updates leave those marks untouched. The view can also stretch its keyboard-focus geometry to an
 * ancestor found by id, so IME scrolling and visible-rect reports cover that ancestor.
 */
package com.torviria.widget.edittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;

import edittext.style.BackgroundStyle;
import edittext.style.ColorAnimationListener;
import edittext.style.ColorResolver;
import edittext.style.EditTextStyleHelper;
import edittext.style.EditTextThemeResolver;

public class VEditText extends EditText implements VThemeIconUtils.ISystemColorRom14 {
    public static String STYLE_COLOR_KEY = "torviria.vedittext.style_color";
    public static String STYLE_COLOR_CURSOR_KEY = "torviria.vedittext.style_color.cursor";
    public static String STYLE_COLOR_HIGHLIGHT_KEY = "torviria.vedittext.style_color.highlight";
    public static String STYLE_COLOR_HANDLE_KEY = "torviria.vedittext.style_color.handle";
    /**
     * Java runs this initializer only after the EditText super constructor returns, so any
     * overridden setter invoked from inside that constructor sees null here; that is why several
     * overrides below test it before use.
     */
    public final EditTextStyleHelper backgroundHelper = new EditTextStyleHelper(this);
    public Context context;
    /**
     * Stay null until setEditTextStyle or setEditTextCursorTint runs; they are then handed to
     * ColorResolver.resolveColorStates as the caller-chosen sources whenever theme defaults are
     * recomputed.
     */
    public ColorStateList cursorTint, highlightTint, handleTint;
    /**
     * Read once per instance; setFollowSystemColor changes it and re-runs applySystemColorOS4 only
     * when the new value differs.
     */
    public boolean followSystemColor = VThemeIconUtils.getFollowSystemColor();
    /**
     * Result of the upward id search in getKeyBoardFocusView; once non-null it is returned
     * directly without repeating the search.
     */
    public View keyBoardFocusView;
    /**
     * Tri-state cache: null means not queried yet, so isGlobalThemeApplied reads the global-theme
     * setting at most once per view.
     */
    public Boolean globalThemeCache = null;

    public boolean keyBoardFocusedViewEnabled = true;

    public VEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.context = context;
        // Night-mode bits are captured before attributes are loaded, so the styling steps that
        // follow can already read uiNightMode.
        this.uiNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        VReflectionUtils.setNightMode(this, 0);
        // Order matters: the helper must hold the style attributes and an applied background
        // before initDefaults applies all styles and system colors on top.
        initAttributes(attrs, defStyleAttr, defStyleRes);
        initDefaults();

        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "5.1.1.1");
    }

    public VEditText(Context context) {
        this(context, null);
    }

    public VEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        // Constructors without a defStyleRes fall back to the bold bottom-line style resource.
        this(context, attrs, defStyleAttr, R$style.VEditText_Default_BottomLine_Bold);
    }

    /**
     * 自定义hint文字颜色，会在不跟随系统变色时生效的hint颜色
     *
     * @param color 自定义hint文字颜色
     */
    public void setCustomHintTextColor(@ColorInt int color) {
        // The helper is told the hint changed before the internal setter applies it, because the
        // internal setter bypasses any marking of its own.
        resetBackgroundState();
        setHintTextColorInternal(ColorStateList.valueOf(color));
    }

    /**
     * 自定义hint文字颜色，会在不跟随系统变色时生效的hint颜色
     *
     * @param color 自定义hint文字颜色
     */
    public void setCustomHintTextColor(ColorStateList color) {
        resetBackgroundState();
        setHintTextColorInternal(color);
    }

    /**
     * 标记hint颜色已由外部设置
     */
    public void resetBackgroundState() {
        backgroundHelper.markHintColorChanged();
    }

    /**
     * 设置该控件光标、高亮、手柄颜色
     * 该颜色为设置生效颜色
     *
     * @deprecated 颜色跟随系统，如需设置颜色可设置为不跟随系统，然后通过 {@link VEditText#setHighlightColor(int)}、{@link VEditText#setTextCursorDrawable(Drawable)} 设置
     */
    @Deprecated
    public void setEditTextCursorTint(ColorStateList tint, PorterDuff.Mode porterDuffMode) {
        // porterDuffMode is ignored; the tint helpers always use SRC_IN.
        setEditTextCursorTint(tint);
    }

    /**
     * 设置该控件光标、高亮、手柄颜色
     * 该颜色为非设置生效颜色，属于默认颜色。
     */
    public void setEditTextCursorTint(ColorStateList tint) {
        // One list serves as cursor, highlight and handle color.
        setEditTextStyle(tint, tint, tint);
    }

    /**
     * 设置光标、高亮、手柄颜色
     * 该颜色为默认生效颜色，外部开发者未设置手柄、光标、高亮等颜色源，可通过此类实现交互效果。
     *
     * @param cursorColor    光标颜色
     * @param highlightColor 高亮颜色
     * @param handleColor    左右手柄颜色
     */
    public void setEditTextStyle(ColorStateList cursorColor, ColorStateList highlightColor, ColorStateList handleColor) {
        // Stored before applying so later theme refreshes in getThemeDefaultColor and
        // setViewDefaultColor resolve against these; cacheInner false means the highlight is
        // applied unless it matches the text color.
        cursorTint = cursorColor;
        highlightTint = highlightColor;
        handleTint = handleColor;
        applyTintColors(cursorColor, highlightColor, handleColor, false);
    }

    /**
     * 设置是否跟随系统变色
     *
     * @param value 为true则跟随系统变色，false则不跟随系统变色
     */
    public void setFollowSystemColor(boolean value) {
        if (followSystemColor != value) {
            followSystemColor = value;
            applySystemColorOS4();
        }
    }

    /**
     * 设置是否跟随系统全局圆角
     *
     * @param value 可选值 true 与 false 开启或关闭跟随系统全局圆角
     */
    public void setFollowSystemFillet(boolean value) {
        backgroundHelper.setBackgroundStrokeShape(value);
    }

    /**
     * 设置VEditText边框颜色
     */
    public void setVbackgroundStrokeColor(int strokeColor) {
        setVbackgroundStrokeColor(strokeColor, false);
    }

    /**
     * 设置VEditText边框颜色
     *
     * @param notification 是否以动画过渡
     */
    public void setVbackgroundStrokeColor(int strokeColor, boolean notification) {
        // The current focused-state stroke color becomes the animation start, so the border moves
        // from what is shown now to strokeColor.
        setVbackgroundStrokeColor(getVbackgroundStrokeColor(), strokeColor, notification);
    }

    /**
     * 设置VEditText边框颜色渐变
     */
    public void setVbackgroundStrokeColor(int startStrokeColor, int finalStrokeColor, boolean withAnimator) {
        setVbackgroundStrokeColor(startStrokeColor, finalStrokeColor, withAnimator, null);
    }

    /**
     * 设置VEditText边框颜色渐变
     */
    public void setVbackgroundStrokeColor(int startStrokeColor, int finalStrokeColor, boolean withAnimator, ColorAnimationListener animationListener) {
        Integer[] strokeColors = {startStrokeColor, finalStrokeColor};
        // Solid and theme arrays are null and isTypeChange is false, so only the stroke is
        // animated.
        backgroundHelper.startColorAnimation(strokeColors, null, null, withAnimator, false, animationListener);
    }

    /**
     * 设置VEditText边框与填充颜色渐变
     */
    public void setVbackgroundStrokeSolidColor(@Nullable Integer[] strokeColors, @Nullable Integer[] solidColors, boolean withAnimator,
            boolean isTypeChange, ColorAnimationListener animationListener) {
        backgroundHelper.startColorAnimation(strokeColors, solidColors, null, withAnimator, isTypeChange, animationListener);
    }

    /**
     * 设置当前颜色与预警颜色渐变
     */
    public void setVEditTextWarningType(int warningTextEditType, boolean withAnimator) {
        setVEditTextWarningType(warningTextEditType, withAnimator, null);
    }

    /**
     * 设置当前颜色与预警颜色渐变
     */
    public void setVEditTextWarningType(int warningTextEditType, boolean withAnimator, ColorAnimationListener colorAnimationListener) {
        // Requesting the type already active returns early, so no animation runs.
        if (backgroundHelper.getBackgroundResId() == warningTextEditType) {
            return;
        }

        // Start colors are read before the resource id is switched and end colors after, so the
        // helper must report the new type's colors as soon as setBackgroundResId returns;
        // switching to a warning type yields strokeColors {current stroke, warning stroke}.
        final Integer[] strokeColors = new Integer[2];
        strokeColors[0] = this.getVbackgroundStrokeColor();
        Integer startSolidColor = this.getVbackgroundSolidColor();
        Integer startThemeColor = getThemeDefaultColor(backgroundHelper.getBackgroundResId());

        backgroundHelper.setBackgroundResId(warningTextEditType);

        strokeColors[1] = this.getVbackgroundStrokeColor();
        Integer[] solidColors = {startSolidColor, this.getVbackgroundSolidColor()};
        Integer[] themeColors = {startThemeColor, this.getThemeDefaultColor(backgroundHelper.getBackgroundResId())};

        // isTypeChange true tells the helper this animation comes from a type switch, carrying
        // stroke, solid and theme color pairs together.
        backgroundHelper.startColorAnimation(strokeColors, solidColors, themeColors, withAnimator, true, colorAnimationListener);
    }

    /**
     * 获取VEditText背景填充色
     */
    public int getVbackgroundSolidColor() {
        ColorStateList colorStateList = backgroundHelper.getSolidColorList();
        // Returns the focused-state color, falling back to the list default; with no list it
        // returns 0. A list with focused red and default gray yields red.
        return null != colorStateList ? colorStateList.getColorForState(new int[]{android.R.attr.state_focused}, colorStateList.getDefaultColor()) : 0;
    }

    /**
     * 设置VEditText背景填充色
     */
    public void setVbackgroundSolidColor(int solidColor) {
        backgroundHelper.setBackgroundSolidColor(solidColor);
    }

    /**
     * 获取VEditText描边颜色
     */
    public int getVbackgroundStrokeColor() {
        ColorStateList list = backgroundHelper.getStrokeColorList();
        // Same lookup as the solid color: focused state first, then the default, and 0 when the
        // helper has no stroke list.
        return null != list ? list.getColorForState(new int[]{android.R.attr.state_focused}, list.getDefaultColor()) : 0;
    }

    /**
     * 获取VEditText描边宽度
     */
    public int getVbackgroundStrokeWidth() {
        return backgroundHelper.getStrokeWidth();
    }

    /**
     * 设置VEditText描边宽度
     */
    public void setVbackgroundStrokeWidth(int strokeWidth) {
        backgroundHelper.setBackgroundStrokeWidth(strokeWidth);
    }

    /**
     * 获取VEditText描边隐藏标记
     */
    public int getVbackgroundStrokeBoundHideFlag() {
        return backgroundHelper.getStrokeBoundHidden();
    }

    /**
     * 设置VEditText描边隐藏标记
     */
    public void setVbackgroundStrokeBoundHide(int strokeBoundHideFlag) {
        backgroundHelper.setBackgroundStrokeBoundHide(strokeBoundHideFlag);
    }

    /**
     * 获取VEditText圆角
     */
    public float getViewRadius() {
        return backgroundHelper.getCornerRadius();
    }

    /**
     * 设置VEditText圆角
     */
    public void setViewRadius(int radius) {
        backgroundHelper.setBackgroundCornerRadius(radius);
    }

    /**
     * Wraps each int in a single-color list so theme callbacks can pass plain colors.
     */
    public final void setTintColors(int cursorColor, int highlightColor, int handleColor, boolean cacheInner) {
        applyTintColors(
                ColorStateList.valueOf(cursorColor),
                ColorStateList.valueOf(highlightColor),
                ColorStateList.valueOf(handleColor),
                cacheInner);
    }

    public final void applyTintColors(ColorStateList cursorColor, ColorStateList highlightColor, ColorStateList handleColor, boolean cacheInner) {
        // The cursor and the handles are tinted on every call; only the highlight is conditional.
        setEditTextCursorDrawableTint(cursorColor);
        /*
         避免高亮 颜色 与字体相同致其不可见；再就是高亮为原本默认生效颜色，无需再次设置
         */
        if (!ColorResolver.isSameColor(highlightColor.getDefaultColor(), getCurrentTextColor())) {
            // Equivalent to !cacheInner || isHighlightColorSet(): with cacheInner true (the
            // theme-default pass) and no highlight recorded in the helper, the highlight is
            // skipped; with cacheInner false it is always applied unless it matched the text color
            // above.
            if (!(cacheInner && !backgroundHelper.isHighlightColorSet())) {
                setHighlightColorInternal(highlightColor.getDefaultColor());
            }
        }
        setSelectHandleTint(handleColor);
    }

    public final int getThemeDefaultColor(int backgroundResId) {
        // Resolves cursor, highlight and handle states for the given background type and returns
        // the cursor entry's default color; setVEditTextWarningType uses it for the old and new
        // type's theme colors.
        final ColorStateList[] colorResolver = ColorResolver.resolveColorStates(context, isGlobalThemeApplied(), backgroundResId, new ColorStateList[]{cursorTint, highlightTint, handleTint});
        return colorResolver[0].getDefaultColor();
    }

    public boolean isGlobalThemeApplied() {
        if (globalThemeCache == null) {
            boolean globalOpen = VGlobalThemeUtils.isApplyGlobalTheme(getContext());
            globalThemeCache = globalOpen;
        }
        // safeUnbox turns the cached Boolean into a primitive; the cache is always filled just
        // above.
        return VStringUtils.safeUnbox(globalThemeCache);
    }

    public final void initAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // 交给backgroundHelper处理背景属性
        backgroundHelper.loadStyleAttributes(context, attrs, defStyleAttr, defStyleRes);
        // The helper loads the style attributes first and only then applies the background built
        // from them.
        backgroundHelper.applyBackground();
    }

    public final void initDefaults() {
        backgroundHelper.applyAllStyles();
        // All helper styles go in before system colors, so applySystemColorOS4 can override the
        // colors they set.
        applySystemColorOS4();
    }

    // --- 公共API (转发到backgroundHelper) ---

    public BackgroundStyle getBackgroundAttrInfo() {
        // Null-tolerant because backgroundHelper can be null while the super constructor is still
        // running.
        return backgroundHelper == null ? null : backgroundHelper.getBackgroundStyle();
    }

    /**
     * 将焦点区域底部扩展到键盘焦点视图的底部
     *
     * @param r the rectangle in parent coordinates
     */

    @Override
    public void getFocusedRect(@Nullable Rect r) {
        // super fills r with this view's focused rect; only its bottom may be replaced below.
        super.getFocusedRect(r);
        View focusView = getKeyBoardFocusView();
        if (!isKeyBoardFocusViewValid(focusView) || r == null) {
            return;
        }
        // When the focus view is an ancestor, its focused-rect bottom replaces r.bottom, while
        // left, top and right stay this view's.
        if (focusView != this) {
            Rect focusRect = new Rect();
            focusView.getFocusedRect(focusRect);
            r.bottom = focusRect.bottom;
        }
    }

    @Override
    public boolean getGlobalVisibleRect(@Nullable Rect r, @Nullable Point globalOffset) {
        View focusView = getKeyBoardFocusView();
        // Without a valid focus view the normal result is returned; otherwise the ancestor's
        // visible rect is reported in place of this view's.
        if (!isKeyBoardFocusViewValid(focusView)) {
            return super.getGlobalVisibleRect(r, globalOffset);
        }
        return focusView.getGlobalVisibleRect(r, globalOffset);
    }

    /**
     * 设置键盘焦点区域所参照的视图id，从自身开始向上查找该id的视图
     *
     * @param focusId 视图id
     */
    public void setKeyboardFocusViewResId(@IdRes int focusId) {
        // Only the id is stored; the search for the matching view happens lazily in
        // getKeyBoardFocusView.
        backgroundHelper.setFocusViewResId(focusId);
    }

    public int getKeyboardFocusViewResId() {
        return backgroundHelper.getFocusViewResId();
    }

    public void setKeyBoardFocusedViewEnabled(boolean enabled) {
        this.keyBoardFocusedViewEnabled = enabled;
    }

    @Nullable
    private View getKeyBoardFocusView() {
        // Returns the cached view if present, or null when the helper's focus id is not a usable
        // resource id according to VResUtils.isAvailableResId.
        if (keyBoardFocusView != null || !VResUtils.isAvailableResId(backgroundHelper.getFocusViewResId())) {
            return keyBoardFocusView;
        }
        // Walks upward starting with this view itself, stopping at the first id match or when a
        // parent is not a View, such as the view root; without a match the field stays null.
        View view = this;
        while (true) {
            if (view.getId() == backgroundHelper.getFocusViewResId()) {
                keyBoardFocusView = view;
                break;
            }
            ViewParent parent = view.getParent();
            View parentView = null;
            if (parent instanceof View) {
                parentView = (View) parent;
            }
            if (parentView != null) {
                view = parentView;
            } else {
                break;
            }
        }
        return keyBoardFocusView;
    }

    public final boolean isKeyBoardFocusViewValid(@Nullable View focusView) {
        // A null view is invalid; a found ancestor is valid only while keyBoardFocusedViewEnabled
        // is true, but this view itself stays valid even when that flag is false.
        return (focusView != null && keyBoardFocusedViewEnabled) || focusView == this;
    }

    @Override
    public boolean requestRectangleOnScreen(@Nullable Rect rectangle) {
        View focusView = getKeyBoardFocusView();
        if (!isKeyBoardFocusViewValid(focusView) || rectangle == null) {
            return super.requestRectangleOnScreen(rectangle);
        }
        if (focusView != this) {
            // The requested rectangle grows downward by the height difference; for a 100px field
            // inside a 300px ancestor the bottom moves 200px, so the scroll reveals the ancestor's
            // lower part.
            int height = focusView.getHeight() - getHeight();
            Rect redefineRect = new Rect(rectangle.left, rectangle.top, rectangle.right, rectangle.bottom + height);
            return super.requestRectangleOnScreen(redefineRect);
        } else {
            return super.requestRectangleOnScreen(rectangle);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputed after super has applied the new configuration; the helper refreshes before
        // system colors are reapplied, so the color callbacks act on the updated background state.
        uiNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        backgroundHelper.updateOnConfigurationChanged();
        applySystemColorOS4();
    }

    public final void applySystemColorOS4() {
        // Passes this view as the ISystemColorRom14 receiver along with followSystemColor; the
        // callbacks below are the ones it can invoke.
        VThemeIconUtils.setSystemColorOS4(context, followSystemColor, this);
    }

    public void setEditTextCursorDrawableTint(ColorStateList colorStateList) {
        // Needs API 29 for the cursor-drawable getters and setters; it is skipped when the default
        // color equals lastCursorTintColor, and a null list always passes and records -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (colorStateList == null || colorStateList.getDefaultColor() != lastCursorTintColor)) {
            // This call goes through the setTextCursorDrawable override, so each tint applied here
            // also marks the cursor as changed in the helper.
            setTextCursorDrawable(VViewUtils.tintDrawableColor(getTextCursorDrawable(), colorStateList, PorterDuff.Mode.SRC_IN));
            lastCursorTintColor = colorStateList == null ? -1 : colorStateList.getDefaultColor();
        }
    }

    /**
     * Compared with each new list's default color so an unchanged cursor tint is not reapplied.
     */
    public int lastCursorTintColor;//记录上次光标着色颜色，避免重复设置

    private void setSelectHandleTint(ColorStateList colorStateList) {
        // Handle drawables can only be read and replaced from API 29; each handle is tinted only
        // when a drawable exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final Drawable handleLeft = getTextSelectHandleLeft();
            final Drawable handleRight = getTextSelectHandleRight();
            final Drawable handleCenter = getTextSelectHandle();
            if (handleLeft != null) {
                setTextSelectHandleLeft(VViewUtils.tintDrawableColor(handleLeft, colorStateList, PorterDuff.Mode.SRC_IN));
            }
            if (handleRight != null) {
                setTextSelectHandleRight(VViewUtils.tintDrawableColor(handleRight, colorStateList, PorterDuff.Mode.SRC_IN));
            }
            if (handleCenter != null) {
                setTextSelectHandle(VViewUtils.tintDrawableColor(handleCenter, colorStateList, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Holds only the UI_MODE_NIGHT_MASK bits of uiMode, set in the constructor and on every
     * configuration change.
     */
    public int uiNightMode;//当前uiMode中的夜间模式位

    public float getRomVersion() {
        return VRomVersionUtils.getMergedRomVersion(getContext());
    }

    public void setBackgroundFitContentPadding(boolean backgroundMinMaxSizeLimit) {
        backgroundHelper.setBackgroundRoundShape(backgroundMinMaxSizeLimit);
    }

    /**
     * 设置背景与内容的间隙
     *
     * @param left  左侧间隙
     * @param right 右侧间隙
     */
    public void setBackgroundPadding(int left, int right) {
        // Without a background in the helper the padding request is dropped.
        if (!backgroundHelper.hasBackground()) {
            return;
        }
        backgroundHelper.setBackgroundPadding(left, right);
    }

    /*
     * -*-*-*-*-*-*-*-*-*-系统-*-*-*-*-*-*-*-*-*-
     */

    @Override
    public void setSystemColorRom13AndLess(float version) {
        int systemPrimaryColor = VThemeIconUtils.getSystemPrimaryColor();
        // -1 signals that no system primary color was obtained, so the current tints stay.
        if (systemPrimaryColor == -1) { //未获取到系统主色
            return;
        }

        // Cursor and handles take the primary color; the highlight takes the same color passed
        // through colorPlusAlpha with 0.35.
        setTintColors(systemPrimaryColor, VViewUtils.colorPlusAlpha(systemPrimaryColor, 0.35F), systemPrimaryColor, false);
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] systemColor) {
        // Day mode reads palette index 2 and night mode index 1, so the array needs at least three
        // entries here.
        int primary60 = systemColor[2];
        setTintColors(primary60, VViewUtils.colorPlusAlpha(primary60, 0.35F), primary60, false);
    }

    @Override
    public void setSystemColorNightModeRom14(int[] systemColor) {
        int primary30 = systemColor[1];
        setTintColors(primary30, VViewUtils.colorPlusAlpha(primary30, 0.35F), primary30, false);
    }

    @Override
    public void setMyDynamicColor() {
        int neutral07 = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
        int neutral70 = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70);
        int neutral95 = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_95);
        int color = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        // The primary shade tints cursor and handles, while the neutral shades read above feed the
        // text, hint and background steps that follow.
        setTintColors(color, VViewUtils.colorPlusAlpha(color, 0.35F), color, false);
        if (backgroundHelper.isTextColorSet()) {
            setTextColorInternal(ColorResolver.createColorStateList(neutral07));
        }
        if (!backgroundHelper.isHintColorSet()) {
            setHintTextColorInternal(ColorResolver.createColorStateList(neutral70));
        }
        // The helper flags decide which neutral shade goes where: the color list only when the
        // stroke bound is hidden, the solid fill only when fit-content padding is on.
        if (backgroundHelper.isStrokeBoundHidden()) {
            backgroundHelper.setBackgroundColorList(EditTextThemeResolver.getColorStateList(neutral95));
        }
        if (backgroundHelper.isFitContentPadding()) {
            backgroundHelper.applyDynamicSolidColor(neutral95);
        }
    }

    @Override
    public void setMyDynamicColorNightMode() {
        int neutral090 = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
        int neutral50 = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50);
        int neutral080 = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
        // The background shade is the neutral color passed through colorPlusAlpha with 0.2 and is
        // used for both the color list and the solid fill below.
        int backgroundColor = VViewUtils.colorPlusAlpha(neutral080, 0.2F);
        int color = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        // In night mode the highlight uses the primary color as is, without the 0.35 alpha step
        // used in day mode.
        setTintColors(color, color, color, false);
        if (!backgroundHelper.isTextColorSet()) {
            setTextColorInternal(ColorResolver.createColorStateList(neutral090));
        }
        if (!backgroundHelper.isHintColorSet()) {
            setHintTextColorInternal(ColorResolver.createColorStateList(neutral50));
        }
        if (backgroundHelper.isStrokeBoundHidden()) {
            backgroundHelper.setBackgroundColorList(EditTextThemeResolver.getColorStateList(backgroundColor));
        }
        if (backgroundHelper.isFitContentPadding()) {
            backgroundHelper.applyDynamicSolidColor(backgroundColor);
        }
    }

    @Override
    public void setViewDefaultColor() {
        // Theme defaults go in with cacheInner true, so a highlight is reapplied only when the
        // helper reports one set; the helper then reapplies text, hint and background itself.
        final ColorStateList[] colorResolver = ColorResolver.resolveColorStates(context, isGlobalThemeApplied(), backgroundHelper.getBackgroundResId(), new ColorStateList[]{cursorTint, highlightTint, handleTint});
        applyTintColors(colorResolver[0], colorResolver[1], colorResolver[2], true);

        backgroundHelper.applyTextColor();
        backgroundHelper.applyHintColor();
        backgroundHelper.applyBackground();
    }

    @Nullable
    @Override
    public InputConnection onCreateInputConnection(@NonNull EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        if (inputConnection != null) {
            // Only fills hintText when the editor info has none, so the IME can still show the
            // field's hint.
            if (outAttrs.hintText == null) {
                outAttrs.hintText = getHint();// 添加提示
            }
        }
        return inputConnection;
    }

    @Override
    public void setTextCursorDrawable(Drawable textCursorDrawable) {
        // Every call, including those from the tint helpers, marks the cursor color as changed
        // once the helper exists.
        super.setTextCursorDrawable(textCursorDrawable);
        if (backgroundHelper != null) {
            backgroundHelper.markCursorColorChanged();
        }
    }

    @Override
    public void setHighlightColor(int color) {
        // A caller's highlight is recorded as set, which lets later theme passes with cacheInner
        // true reapply highlights.
        super.setHighlightColor(color);
        if (backgroundHelper != null) {
            backgroundHelper.markHighlightColorChanged();
        }
    }

    /**
     * The Internal setters go straight to TextView and skip the change marks, letting theme code
     * recolor without counting as a caller's choice.
     */
    public void setTextColorInternal(int color) {
        super.setTextColor(color);
    }

    public void setTextColorInternal(ColorStateList colors) {
        super.setTextColor(colors);
    }

    public void setHintTextColorInternal(ColorStateList hint) {
        super.setHintTextColor(hint);
    }

    public final void setHighlightColorInternal(int color) {
        super.setHighlightColor(color);
    }

    @Override
    public void setTextColor(int color) {
        // The color is applied first, then recorded as set by the caller.
        setTextColorInternal(color);
        if (backgroundHelper != null) {
            backgroundHelper.markTextColorChanged();
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        setTextColorInternal(colors);
        if (backgroundHelper != null) {
            backgroundHelper.markTextColorChanged();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // The background is replaced first, then the helper is told an outside background is now
        // in place.
        super.setBackgroundDrawable(background);
        if (backgroundHelper != null) {
            backgroundHelper.markBackgroundChanged();
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // After any padding change the helper recomputes the background style, so its shape
        // follows the new padding.
        super.setPadding(left, top, right, bottom);
        backgroundHelper.refreshBackgroundStyle();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        backgroundHelper.refreshBackgroundStyle();
    }


}
