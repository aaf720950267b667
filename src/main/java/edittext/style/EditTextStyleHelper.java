/*
 * Keeps the styling state of one VEditText and pushes it onto the view. That state is colour
 * records for text, hint, highlight and cursor, a focus-view id, and a BackgroundStyle for
 * background resource, stroke, fill, corners, padding and height. loadStyleAttributes reads the
 * XML attributes, remaps default resource ids through EditTextThemeResolver by device, ROM version
 * and night mode, and fills those records before TextColorState.initStates runs. applyAllStyles
 * re-applies colours and background later, such as on a configuration change. startColorAnimation
 * runs one reused ValueAnimator whose values go from 1 to 0 to -1, and applyAnimatedColors and
 * blendColors turn them into stroke, fill and cursor colours.
 */
package edittext.style;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPathInterpolatorCompat;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.edittext.R$dimen;
import com.torviria.widget.edittext.R$styleable;
import com.torviria.widget.edittext.VEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * @hide
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class EditTextStyleHelper {

    /**
     * The view every apply method writes to, and whose context, ROM version and night-mode field
     * feed the resolvers.
     */
    public final VEditText editText;
    public final BackgroundStyle backgroundStyle;
    /**
     * Each colour aspect has its own TextColorState object; focusViewState uses the same type only
     * to hold a view resource id.
     */
    public final TextColorState textColorState;
    public final TextColorState hintColorState;
    public final TextColorState focusViewState;
    public final TextColorState highlightColorState;
    public final TextColorState cursorColorState;
    public final Context context;
    /**
     * Created lazily on the first startColorAnimation call and reused by every later call; null
     * until then.
     */
    public ValueAnimator animator;
    /**
     * Static, so one interpolator instance is shared by every helper and its animator.
     */
    public static final Interpolator interpolator = VPathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f);

    /**
     * Builds separate state objects from the view's context; nothing is read from attributes until
     * loadStyleAttributes is called.
     */
    public EditTextStyleHelper(VEditText editText) {
        this.editText = editText;
        this.context = editText.getContext();
        this.backgroundStyle = new BackgroundStyle(editText.getContext());
        this.textColorState = new TextColorState(editText.getContext());
        this.hintColorState = new TextColorState(editText.getContext());
        this.highlightColorState = new TextColorState(editText.getContext());
        this.cursorColorState = new TextColorState(editText.getContext());
        this.focusViewState = new TextColorState(editText.getContext());
    }

    public void setFocusViewResId(@IdRes int resId) {
        focusViewState.setResId(resId);
    }

    /**
     * Only raises the manualSet flag on the text-colour record; no colour on the view changes
     * here.
     */
    public void markTextColorChanged() {
        textColorState.manualSet = true;
    }

    public void markHintColorChanged() {
        hintColorState.manualSet = true;
    }

    public void markCursorColorChanged() {
        this.cursorColorState.manualSet = true;
    }

    /**
     * Returns early when the id is unchanged, so repeated calls with the same id leave
     * BackgroundStyle untouched.
     */
    public void setBackgroundResId(int resId) {
        if (this.backgroundStyle.getBackgroundResId() == resId) {
            return;
        }
        this.backgroundStyle.setBackgroundResId(resId);
    }

    public void setBackgroundStrokeColor(int strokeColor) {
        // Wraps the single colour in a ColorStateList and passes false as the disable flag, the
        // same argument applyAnimatedColors forwards from its caller.
        backgroundStyle.updateStrokeColor(ColorStateList.valueOf(strokeColor), false);
    }

    public void setBackgroundSolidColor(int solidColor) {
        backgroundStyle.setSolidColor(solidColor);
    }

    public void setBackgroundStrokeWidth(int strokeWidth) {
        backgroundStyle.setStrokeWidth(strokeWidth);
    }

    /**
     * Pairs the current stroke colour with the new list and hands both to BackgroundStyle in one
     * call.
     */
    public void setBackgroundColorList(ColorStateList colorList) {
        backgroundStyle.setStrokeColorList(backgroundStyle.getStrokeColor(), colorList);
    }

    /**
     * Animates stroke, solid fill and cursor from the first to the second colour of each array.
     * Each array holds a start and an end colour, and a part whose array has fewer than two
     * entries is left alone. The disable flag is forwarded to BackgroundStyle on every frame and
     * in the start, end and cancel callbacks.
     */
    @SuppressLint("ObjectAnimatorBinding")
    public void startColorAnimation(Integer[] strokeColorArray, Integer[] solidColorArray,
            Integer[] cursorColorArray, boolean hasFeedback, boolean disable,
            ColorAnimationListener listener) {


        // The duration is set here, when the animator is created: 250 ms with feedback, 0
        // otherwise.
        if (animator == null) {
            animator = new ValueAnimator();
            animator.setDuration(hasFeedback ? 250 : 0);
            animator.setInterpolator(interpolator);
        }

        // Listeners from an earlier call captured that call's arrays and flag; removing them stops
        // old colours from being applied during this run.
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                // 1.0 is the default given to safeUnboxFloat, which blendColors turns into the
                // start colour at full alpha.
                float strokeAlpha = VStringUtils.safeUnboxFloat(animation.getAnimatedValue("strokeColor"), 1.0f);
                float solidAlpha = VStringUtils.safeUnboxFloat(animation.getAnimatedValue("solidColor"), 1.0f);
                applyAnimatedColors(disable, strokeAlpha, solidAlpha,
                        strokeColorArray, solidColorArray, cursorColorArray);
            }
        });

        // 动画监听器
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                // 1.0 for both values makes blendColors pick the start colours at alpha 1 before
                // the first frame.
                applyAnimatedColors(disable, 1.0f, 1.0f,
                        strokeColorArray, solidColorArray, cursorColorArray);
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // -1.0 selects the end colours at alpha 1, so the widget settles on the target
                // colours when the animation finishes.
                applyAnimatedColors(disable, -1.0f, -1.0f,
                        strokeColorArray, solidColorArray, cursorColorArray);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                ValueAnimator valueAnimator = (ValueAnimator) animation;
                // Applies the start colours at full alpha, the same as onAnimationStart.
                applyAnimatedColors(disable, 1.0f, 1.0f,
                        strokeColorArray, solidColorArray, cursorColorArray);
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });

        // The new listeners are already attached, so cancelling a running animation reports
        // through them with this call's arrays.
        if (animator.isRunning()) {
            animator.cancel();
        }

        // Each value gets three evenly spaced keyframes: 1 at the start, 0 halfway and -1 at the
        // end. At animated fraction 0.25 the value is 0.5, which gives the start colour at half
        // alpha. At 0.75 it is -0.5, which gives the end colour at half alpha.
        List<PropertyValuesHolder> holders = new ArrayList<>();
        // 定义多个动画属性（strokeColor、solidColor）
        holders.add(PropertyValuesHolder.ofFloat("strokeColor", 1.0f, 0.0f, -1.0f));
        holders.add(PropertyValuesHolder.ofFloat("solidColor", 1.0f, 0.0f, -1.0f));
        // setValues replaces the holders from any previous call, so both names read in the update
        // listener belong to this run.
        animator.setValues(VCollectionUtils.toArray(holders, new PropertyValuesHolder[0]));

        // With debug logging on, both the stroke and solid arrays must hold at least two entries,
        // because indexes 0 and 1 are read without a size check.
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.e("VEditTextStyleHelper", "setVbackgroundStrokeSolidColor: sb = "
                    + new StringBuffer()
                    .append(" strokeColor = " + "【" + Integer.toHexString(strokeColorArray[0]) + "，" + Integer.toHexString(strokeColorArray[1]) + "】" + ";")
                    .append(" solidColor = " + "【" + Integer.toHexString(solidColorArray[0]) + "，" + Integer.toHexString(solidColorArray[1]) + "】" + ";")
            );
        }

        // 启动动画
        animator.start();
    }

    /**
     * Called for every frame and from the start, end and cancel callbacks. Each part is applied on
     * its own, so any subset of the three arrays may be given.
     */
    public final void applyAnimatedColors(boolean disable, float strokeAlpha, float solidAlpha,
            Integer[] strokeColorArray, Integer[] solidColorArray, Integer[] cursorColorArray) {

        if (VCollectionUtils.size(strokeColorArray) >= 2) { // 至少包含起始和结束颜色
            // 插值计算实例颜色（基于 strokeAlpha）
            int strokeColor = blendColors(strokeColorArray[0], strokeColorArray[1], strokeAlpha);
            backgroundStyle.updateStrokeColor(ColorStateList.valueOf(strokeColor), disable);
        }

        if (VCollectionUtils.size(solidColorArray) >= 2) {
            // 插值计算实例颜色（基于 solidAlpha）
            int solidColor = blendColors(solidColorArray[0], solidColorArray[1], solidAlpha);
            backgroundStyle.updateSolidColor(solidColor, disable);
        }

        if (VCollectionUtils.size(cursorColorArray) >= 2) {
            // 插值计算并应用光标颜色（基于 strokeAlpha）
            int cursorColor = blendColors(cursorColorArray[0], cursorColorArray[1], strokeAlpha);
            editText.setEditTextCursorDrawableTint(ColorStateList.valueOf(cursorColor));
        }
    }

    // 正值：起始色按透明度淡出；其余：结束色按透明度淡入
    public final int blendColors(int startColor, int endColor, float alpha) {
        // Example: alpha 0.5 passes the start colour with 0.5, and -0.5 passes the end colour with
        // 0.5. At exactly 0 the end colour is passed with 0.
        if (alpha > 0) {
            return VViewUtils.colorPlusAlpha(startColor, alpha);
        }
        return VViewUtils.colorPlusAlpha(endColor, -alpha);
    }

    public void setBackgroundCornerRadius(int radius) {
        this.backgroundStyle.setCornerRadius(radius);
    }

    public void setBackgroundSizeHeight(int sizeHeight) {
        this.backgroundStyle.setSizeHeight(editText, sizeHeight);
    }

    public void refreshBackgroundStyle() {
        this.backgroundStyle.refresh(editText);
    }

    public void setBackgroundRoundShape(boolean isRound) {
        backgroundStyle.setRoundShape(editText, isRound);
    }

    public void setBackgroundStrokeShape(boolean isVisibility) {
        backgroundStyle.setStrokeShape(editText, isVisibility);
    }

    public void setBackgroundPadding(int paddingTop, int paddingBottom) {
        backgroundStyle.setPadding(editText, paddingTop, paddingBottom);
    }

    public boolean isHighlightColorSet() {
        return highlightColorState.isValid();
    }

    public void markHighlightColorChanged() {
        highlightColorState.manualSet = true;
    }

    public boolean isTextColorSet() {
        return textColorState.isValid();
    }

    public boolean isHintColorSet() {
        return hintColorState.isValid();
    }

    public void applyBackground() {
        backgroundStyle.applyBackground(editText);
    }

    public BackgroundStyle getBackgroundStyle() {
        return this.backgroundStyle;
    }
    public int getFocusViewResId() {
        return focusViewState.getResId();
    }
    public final float getRomVersion() {
        return editText.getRomVersion();
    }
    public int getBackgroundResId() {
        return backgroundStyle.getBackgroundResId();
    }
    public ColorStateList getStrokeColorList() {
        return backgroundStyle.getStrokeColorList();
    }

    public int getStrokeWidth() {
        return backgroundStyle.getStrokeWidth();
    }

    public ColorStateList getSolidColorList() {
        return backgroundStyle.getSolidColorList();
    }

    public int getStrokeColor() {
        return backgroundStyle.getStrokeColor();
    }

    public float getCornerRadius() {
        return backgroundStyle.getCornerRadius();
    }

    public final boolean isDarkMode() {
        // True only when uiNightMode equals UI_MODE_NIGHT_YES exactly; the resolvers use it to
        // choose dark-mode colours.
        return editText.uiNightMode == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }

    public boolean isFitContentPadding() {
        return backgroundStyle.isFitContentPadding();
    }

    public boolean isStrokeBoundHidden() {
        return backgroundStyle.isStrokeBoundHidden();
    }

    public int getStrokeBoundHidden() {
        return backgroundStyle.strokeBoundHide;
    }

    public void setBackgroundStrokeBoundHide(int flags) {
        // The field is written directly, so applyBackground is called right after to push the new
        // flags to the view.
        backgroundStyle.strokeBoundHide = flags;
        applyBackground();
    }

    /** Colours are read again from resources, which may differ by night mode. */
    public void updateOnConfigurationChanged() {
        applyAllStyles();
    }

    public void applyDynamicSolidColor(int color) {
        backgroundStyle.updateSolidColor(color, false);
    }

    public boolean hasBackground() {
        return backgroundStyle.hasBackground();
    }

    public void applyBackgroundColors() {
        backgroundStyle.applyColors(editText);
    }

    /**
     * Must run before the apply methods, because it fills the resource ids and background fields
     * they read. Attributes missing from XML and style fall back to -1 (no resource), 0 or
     * transparent, as shown per attribute.
     */
    public void loadStyleAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.VEditText, defStyleAttr, defStyleRes);
        focusViewState.resId = a.getResourceId(R$styleable.VEditText_veditKeyBoardFocusViewResId, -1);
        // Text and hint ids go through the resolver, which swaps the default ids for the pad,
        // ROM-version or night-mode variant; any other id, including -1, is kept.
        textColorState.resId = EditTextThemeResolver.getTextColorRes(context, getRomVersion(), isDarkMode(), a.getResourceId(R$styleable.VEditText_android_textColor, -1));
        hintColorState.resId = EditTextThemeResolver.getHintColorRes(this.context, getRomVersion(), isDarkMode(), a.getResourceId(R$styleable.VEditText_android_textColorHint, -1));
        highlightColorState.resId = a.getResourceId(R$styleable.VEditText_android_textColorHighlight, -1);
        cursorColorState.resId = a.getResourceId(R$styleable.VEditText_android_textCursorDrawable, -1);

        // Uses the full ColorStateList of the resource here, while applyTextColor later wraps a
        // single colour read from the same id.
        VViewUtils.setTextColor(editText, ColorResolver.loadColorStateList(this.context, textColorState.resId));// 设置字体颜色
        editText.setHintTextColor(ColorResolver.loadColorStateList(this.context, hintColorState.resId));//设置Hint颜色

        // 设置字体大小
        int textSizeResId = EditTextThemeResolver.getTextSizeRes(getRomVersion(), a.getResourceId(R$styleable.VEditText_android_textSize, R$dimen.torviria_vedittext_text_size_rom13_5));
        // Skips applying a resolved id that VResUtils does not report as available.
        if (VResUtils.isAvailableResId(textSizeResId)) {
            VViewUtils.setTextSize(editText, textSizeResId);
        }

        // 设置初始字重
        int initialFontWeight = a.getInteger(R$styleable.VEditText_android_textFontWeight, 0);
        // A missing font-weight attribute passes 0 to VTextWeightUtils.
        VTextWeightUtils.setTextWeightCustom(editText, initialFontWeight);

        // Read unconditionally. The attributes below are read only when hasBackground() reports
        // true; otherwise those BackgroundStyle fields keep their current values.
        backgroundStyle.backgroundResId = a.getResourceId(R$styleable.VEditText_android_background, -1);

        if (backgroundStyle.hasBackground()) {
            backgroundStyle.warningType = a.getResourceId(R$styleable.VEditText_vedittext_warningType, 0);
            backgroundStyle.fitContentPadding = a.getBoolean(R$styleable.VEditText_vbackgroundIsFitContentPadding, false);//是否紧凑型padding
            backgroundStyle.strokeBoundHide = a.getInt(R$styleable.VEditText_vbackgroundStrokeBoundHide, 0);
            backgroundStyle.paddingTop = a.getDimensionPixelSize(R$styleable.VEditText_vbackgroundPaddingTop, 0);
            // Both the resource id and its pixel size are passed. The resolver returns that pixel
            // size only when no available id is set, and otherwise converts the id, remapped if it
            // is a known default.
            backgroundStyle.paddingBottom = EditTextThemeResolver.getPaddingBottomPx(context, getRomVersion(), a.getResourceId(R$styleable.VEditText_vbackgroundPaddingBottom, 0), a.getDimensionPixelSize(R$styleable.VEditText_vbackgroundPaddingBottom, 0));// 底部padding
            backgroundStyle.cornersRadius = a.getDimensionPixelSize(R$styleable.VEditText_vbackgroundCornersRadius, 0);//默认圆角
            backgroundStyle.sizeHeight = a.getDimensionPixelSize(R$styleable.VEditText_vbackgroundSizeHeight, -1);//默认高度

            // Same scheme as the bottom padding; when the attribute is absent the stroke width
            // becomes 0.
            backgroundStyle.strokeWidth = EditTextThemeResolver.getStrokeWidthPx(context, getRomVersion(), a.getResourceId(R$styleable.VEditText_vbackgroundStrokeWidth, 0), a.getDimensionPixelSize(R$styleable.VEditText_vbackgroundStrokeWidth, 0));//线宽默认为0
            // Colour attributes default to android transparent, which matches none of the
            // resolver's default ids and so passes through unchanged.
            backgroundStyle.strokeColorRes = EditTextThemeResolver.getStrokeColorRes(context, getRomVersion(), isDarkMode(), a.getResourceId(R$styleable.VEditText_vbackgroundStrokeColor, android.R.color.transparent));
            backgroundStyle.solidColorRes = EditTextThemeResolver.getSolidColorRes(context, getRomVersion(), isDarkMode(), a.getResourceId(R$styleable.VEditText_vbackgroundSolidColor, android.R.color.transparent));
            backgroundStyle.solidColorDisableRes = EditTextThemeResolver.getSolidDisableColorRes(context, getRomVersion(), isDarkMode(), a.getResourceId(R$styleable.VEditText_vbackgroundSolidColorDisenable, android.R.color.transparent));
        }

        // Recycled only after the last read; initStates below works from the stored fields, not
        // from the TypedArray.
        a.recycle();

        TextColorState.initStates(backgroundStyle, textColorState, hintColorState, highlightColorState, cursorColorState);
    }

    public void applyTextColor() {
        // Skipped when the record is not valid, which leaves the view's current colour. Otherwise
        // the id is resolved to one colour and wrapped in a list.
        if (textColorState.isValid()) {
            editText.setTextColorInternal(ColorResolver.toColorStateList(VResUtils.getColor(editText.getContext(), textColorState.resId)));
        }
    }

    public void applyHintColor() {
        if (hintColorState.isValid()) {
            editText.setHintTextColorInternal(ColorResolver.toColorStateList(VResUtils.getColor(editText.getContext(), hintColorState.resId)));
        }
    }

    /**
     * Text and hint come first, then the background colours, and the background itself last, so it
     * is applied after its colours are updated.
     */
    public void applyAllStyles() {
        applyTextColor();
        applyHintColor();
        applyBackgroundColors();
        applyBackground();
    }

    public void markBackgroundChanged() {
        this.backgroundStyle.manualSet = true;
    }

}
