/*
 * A toolbar edit button built on TextView that shows either text or a single image drawable, never
 * both: setText with non-empty text drops the image, and setImageDrawable with a non-null drawable
 * clears the text. The image is positioned ImageView-style: setFrame marks bounds ready,
 * updateImageMatrix turns ScaleType, drawable size and padding into a Matrix, and onDraw paints
 * the drawable with it. setTextByAnim and setImageDrawableByAnim cross-fade through a lazily built
 * TransitionAnimator whose listeners call applyTextAlpha and setDrawableAlpha. Text and background
 * colors follow theme and system-color callbacks and the view mode (1, 2 or 3), which also swaps
 * in lazily created inset backgrounds.
 */
package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.drawable.VToolbarInsetDrawable;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;

import java.util.HashMap;

/**
 * Implements the ISystemColorRom14 callbacks (setSystemColor..., setMyDynamicColor...,
 * setViewDefaultColor), which recolor the text, the mode backgrounds and the circle/point paths of
 * an animated vector image.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class VEditLayoutButton extends TextView implements VThemeIconUtils.ISystemColorRom14 {
    //alpha的最大值
    public final int maxAlpha = 255;

    public final boolean colorModified = false;

    public final int alphaScale = 256;

    /**
     * Set in initDrawMatrix; when true, drawable visibility is derived from getVisibility() alone
     * in setDrawableInternal, and setVisibleState does not forward visibility to the drawable.
     */
    public boolean targetSdkBelow24=false;

    //drawableState的值
    public final int[] drawableStateCache = null;

    public final boolean mergeDrawableState = false;

    /**
     * The drawable's own alpha captured by setImageDrawableByAnim; setDrawableAlpha scales fades
     * by it and writes it back when the drawable is removed, so a reused drawable does not stay
     * transparent.
     */
    public int savedAlpha=255;

    /**
     * Each nativeInt is the previous constant's plus one, so the values run 0 to 9 in declaration
     * order; updateImageMatrix picks its placement branch from the constant.
     */
    public enum ScaleType {
        MATRIX(0),
        FIT_XY(MATRIX.nativeInt + 1),
        FIT_START(FIT_XY.nativeInt + 1),
        FIT_START_CENTER_NOSCALE(FIT_START.nativeInt + 1),
        FIT_CENTER(FIT_START_CENTER_NOSCALE.nativeInt + 1),
        FIT_END(FIT_CENTER.nativeInt + 1),
        FIT_END_CENTER_NOSCALE(FIT_END.nativeInt + 1),
        CENTER_NOSCALE(FIT_END_CENTER_NOSCALE.nativeInt + 1),
        CENTER_CROP(CENTER_NOSCALE.nativeInt + 1),
        CENTER_INSIDE(CENTER_CROP.nativeInt + 1);

        ScaleType(int nativeInt) {
            this.nativeInt = nativeInt;
        }

        final int nativeInt;
    }

    /**
     * Set by setImageDrawableTint together with hasTintList; either flag makes mutateImageDrawable
     * mutate and re-tint each newly installed drawable.
     */
    public boolean hasTintMode;

    public final ColorStateList tintList = null;

    public final PorterDuff.Mode tintMode = null;

    //是否具备tint的属性
    public boolean hasTintList;

    public final Context context;

    /**
     * The image shown instead of text; setDrawableInternal registers this view as its callback and
     * detaches the previous one, and verifyDrawable accepts it so its invalidations reach this
     * view.
     */
    public Drawable imageDrawable = null;
    /**
     * drawableWidth/Height are the effective image size from getDrawableSize, or -1 while there is
     * no image; imageDrawableWidth/Height are optional overrides that win only when greater than
     * 0.
     */
    public int drawableWidth,drawableHeight,imageDrawableWidth = 0,imageDrawableHeight = 0;
    /**
     * boundsReady becomes true on the first setFrame, and updateImageMatrix does nothing before
     * it; backgroundSet turns false after setButtonBackground so view-mode changes stop replacing
     * that background.
     */
    public boolean boundsReady = false,backgroundSet;
    /**
     * When false, every system/theme color callback and applyViewModeColors leave the text color
     * and mode backgrounds alone.
     */
    public boolean followSystemColor ;

    /**
     * drawMatrix is the one Matrix reused for every scale type; imageMatrix either aliases it or
     * is null, and null makes onDraw skip canvas.concat.
     */
    public Matrix drawMatrix, imageMatrix = null;

    /**
     * Reused as source and destination rectangles for setRectToRect in the FIT_* branches, so no
     * rectangles are allocated per layout.
     */
    public final RectF srcRect = new RectF(),dstRect = new RectF();

    /**
     * Created on the first switch into view mode 3 or 2 and then cached; both are tinted on every
     * color change even while not installed as the background.
     */
    public VToolbarInsetDrawable mode3Drawable,mode2Drawable;

    public ScaleType scaleType;
    //origin的mirror后的padding。
    public final Rect originPadding;
    //viewmode模式下，背景的真实padding
    public final Rect modePadding;

    public final Rect extraPadding;

    public final VToolbar toolbar;

    public boolean useGlobalTheme;
    public int circleColor,pointColor,defaultCircleColor,defaultPointColor
    ,uiMode;

    public String circlePathName,pointPathName;

    /**
     * 1 is the starting mode; setButtonViewUIMode installs mode2Drawable for 2, mode3Drawable for
     * 3, and no mode background for any other value.
     */
    public int curEditButtonViewMode;

    public final float romVersion;

    /**
     * Created on first use by initAnimatorSet and shared by the text and image fades.
     */
    public TransitionAnimator animatorSet;

    /**
     * Full text color list kept in step by the setTextColor overrides; applyTextAlpha fades from
     * its default color and restores it, using super.setTextColor so this copy is not overwritten
     * with a faded single color.
     */
    public ColorStateList textColors;

    /**
     * Text colors restored by applyViewModeColors for modes other than 3; replaced when
     * setButtonTextColor is called with following on, and on a night-mode change.
     */
    public ColorStateList defaultTextColors;

    @ColorRes
    public int viewModeTextColorResId;

    public ColorStateList viewModeColors;

    public boolean attachedToWindow;

    /**
     * The toolbar is dereferenced immediately, so it must be non-null.
     */
    public VEditLayoutButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar toolbar) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.followSystemColor = VThemeIconUtils.getFollowSystemColor();
        this.backgroundSet = true;
        this.originPadding = new Rect();
        this.modePadding = new Rect();

        this.extraPadding = new Rect();

        curEditButtonViewMode = 1;

        this.circlePathName = "_R_G_L_1_G_D_0_P_0";
        this.pointPathName = "_R_G_L_0_G_L_0_G_D_0_P_0";

        this.attachedToWindow = false;

        // Mirrors the last visibility reported to this view; starting at GONE keeps
        // setVisibleState false until a VISIBLE report arrives.
        this.visibility = GONE;

        this.visibleState = false;

        this.animationRunning = false;

        // These fields are assigned before initCircleColors because it reads context, toolbar and
        // useGlobalTheme.
        this.context = context;
        this.useGlobalTheme = toolbar.isGlobalThemeEnabled();
        this.toolbar = toolbar;
        this.romVersion = toolbar.getRomVersion();
        // Only the night bits are kept, so onConfigurationChanged reacts to a day/night switch and
        // ignores other uiMode bits.
        this.uiMode = getResources().getConfiguration().uiMode
            &Configuration.UI_MODE_NIGHT_MASK;
        initCircleColors();


        /** 获取属性值*/
        loadAttributes(attrs);

        // initDrawMatrix creates drawMatrix, which updateImageMatrix needs once layout sets
        // boundsReady.
        initDrawMatrix();

        // Last, because initTextColor builds defaultTextColors from the theme state set above and
        // applies it.
        initTextColor();

        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "5.1.0.1");
    }

    public int visibility;

    public boolean visibleState;


    public final ColorFilter colorFilter = null;
    public final boolean hasFilter = false;

    /**
     * Each listener is created once, on the first fade that needs it, and reused by later fades.
     */
    public TransitionAnimator.TransitionListener textAlphaListener,textVisibilityListener,drawableAlphaListener,drawableVisibilityListener;

    //默认Alpha渐变插值器
    public static final Interpolator ANIM_INTERPOLATOR=new PathInterpolator(0.25f,0.1f,0.25f,1f);

    public boolean animationRunning;

    /**
     * Builds the animator once; the forward and reverse transitions get the same 0 delays, equal
     * durations and the same interpolators, so reversing a fade mirrors it.
     */
    private void initAnimatorSet(){
        if(animatorSet!=null){
            return;
        }
        TransitionAnimator.TransitionBuilder builder=new TransitionAnimator.TransitionBuilder();

        long duration=250;

        builder.setTimings(0, 0, duration, duration);

        builder.setInterpolators(ANIM_INTERPOLATOR, ANIM_INTERPOLATOR);

        builder.setReverseTimings(0, 0, duration, duration);

        builder.setReverseInterpolators(ANIM_INTERPOLATOR, ANIM_INTERPOLATOR);

        animatorSet=new TransitionAnimator(builder);
    }

    /**
     * Both setTextColor overrides refresh textColors so a later fade restores the color just set.
     */
    @Override
    public void setTextColor(@ColorInt int color){
        super.setTextColor(color);
        textColors=getTextColors();
    }

    @Override
    public void setTextColor(ColorStateList colors){
        super.setTextColor(colors);
        textColors=getTextColors();
    }

    //为动画而准备的方法
    //用于setAlpha的动画
    public static void setAlphaForAnim(VEditLayoutButton animBtn,float alpha){
        animBtn.applyTextAlpha(alpha);
    }

    public static void setDrawableAlphaForAnim(VEditLayoutButton animBtn,float alpha){
        animBtn.setDrawableAlpha(alpha);
    }

    //用于setText的动画
    public static void setTextForAnim(VEditLayoutButton animBtn, CharSequence text, BufferType type){
        animBtn.setTextInternal(text,type);
    }

    /**
     * Mode 3 takes its text colors from viewModeTextColorResId; every other mode restores
     * defaultTextColors. Both mode backgrounds are re-tinted with viewModeColors.
     */
    private void applyViewModeColors(){
        if(!followSystemColor){
            return;
        }
        switch (curEditButtonViewMode) {
            case 1:
                VViewUtils.setTextColor(this, defaultTextColors);
                break;
            case 2:
                VViewUtils.setTextColor(this, defaultTextColors);
                break;
            case 3:
                VViewUtils.setTextColor(this, VViewUtils.generateStateListColorsByColorResId(context, viewModeTextColorResId));
                break;
            default:
                VViewUtils.setTextColor(this, defaultTextColors);
                break;
        }
        VToolbarInsetDrawable.tintViewModeBg(mode3Drawable, viewModeColors);
        VToolbarInsetDrawable.tintViewModeBg(mode2Drawable, viewModeColors);
    }

    /**
     * A negative alpha marks the end of a fade-out: animation stops, the image is removed and its
     * saved alpha restored. Zero marks the start of a fade-in and starts any Animatable image.
     * Otherwise alpha scales savedAlpha, e.g. 0.5 with savedAlpha 255 gives (int) 127.5 = 127.
     */
    private void setDrawableAlpha(float alpha){
        if(imageDrawable==null){
            return;
        }
        if(alpha<0){
            stopAnimation();
            Drawable oldDrawable=imageDrawable;
            setImageDrawable(null);
            oldDrawable.setAlpha(savedAlpha);
            return;
        }
        if(alpha==0){
            startAnimation();
        }
        imageDrawable.setAlpha((int) (alpha*savedAlpha));
    }

    /**
     * Unlike setImageDrawable, this leaves the text untouched, which setImageDrawableByAnim needs
     * so the text can still fade out. Passing the current drawable again is a no-op.
     */
    private void setImageDrawableOnly(@Nullable Drawable drawable){
        if(imageDrawable==drawable){
            return;
        }
        stopAnimation();
        int oldWidth=drawableWidth;
        int oldHeight=drawableHeight;
        setDrawableInternal(drawable);
        // A relayout is requested only when the effective size changed; same-size swaps only
        // redraw.
        if(oldWidth!=drawableWidth||oldHeight!=drawableHeight){
            requestLayout();
        }
        invalidate();
    }

    /**
     * Hook called by setDrawableInternal after a non-null drawable is installed; it does nothing
     * here.
     */
    public final void onDrawableReady(){}

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (imageDrawable != null) {
            imageDrawable.setHotspot(x, y);
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        final Drawable d = imageDrawable;
        if (d != null && d.isStateful()) {
            if (d.setState(getDrawableState())) {
                invalidateDrawable(d);
            }
        }
    }

    public final void onDrawableLayoutReady(){}

    /**
     * mutate() gives the drawable its own state so tinting it does not recolor other users of the
     * same resource; this runs only after a tint was requested.
     */
    public final void mutateImageDrawable(){
        if(imageDrawable==null){
            return;
        }
        if(hasTintList||hasTintMode){
            imageDrawable=imageDrawable.mutate();
            setImageDrawableTint(tintList,tintMode);
            if (imageDrawable.isStateful()) {
                imageDrawable.setState(getDrawableState());
            }
        }
    }


    /**
     * Animations are allowed only while attached and the last reported visibility is VISIBLE.
     */
    public void updateAnimationVisibility() {
        setVisibleState(attachedToWindow && visibility == VISIBLE);
    }

    @NonNull
    @Override
    public CharSequence getAccessibilityClassName() {
        // Reported as Button so accessibility services announce it as a button, not as text.
        return Button.class.getName();
    }

    public String getCirclePathName() {
        return circlePathName;
    }

    public int getCurEditButtonViewMode() {
        return curEditButtonViewMode;
    }

    public Rect getFinalPadding(){
        // A copy is returned so callers can change it without touching originPadding.
        Rect ret=new Rect(originPadding);
        Drawable cur=getBackground();
        // originPadding is returned unless the current background is a VToolbarInsetDrawable, in
        // which case that drawable's padding overwrites it.
        if(!(cur instanceof VToolbarInsetDrawable)){
            return ret;
        }
        cur.getPadding(ret);
        return ret;
    }

    public Drawable getImageDrawable() {
        return imageDrawable;
    }

    public String getPointPathName() {
        return pointPathName;
    }

    /**
     * Horizontal padding onMeasure adds to the image width in image-only mode.
     */
    public int getViewPaddingLeftRight(){
        return originPadding.left+originPadding.right;
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Declares overlapping rendering only while a background with a current drawable exists.
        return (getBackground() != null && getBackground().getCurrent() != null);
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        // Invalidations from other drawables go to TextView. For the image, the size is re-read
        // because it may change while animating, and the matrix is rebuilt only if width or height
        // differ.
        if (drawable != imageDrawable) {
            super.invalidateDrawable(drawable);
        } else {
            if (drawable != null) {
                int[] size=getDrawableSize(drawable);
                int w = size[0];
                int h = size[1];

                if (w != drawableWidth || h != drawableHeight) {
                    drawableWidth = w;
                    drawableHeight = h;
                    updateImageMatrix();
                }
            }
            invalidate();
        }
    }

    /**
     * Each axis uses its override when greater than 0, else the intrinsic size; e.g.
     * imageDrawableWidth 48, imageDrawableHeight 0 and a 24x24 drawable give {48, 24}. Intrinsic
     * sizes may be -1 for drawables without one.
     */
    public final int[] getDrawableSize(Drawable drawable){
        int[] size=new int[2];
        int w,h;
        if(imageDrawableWidth > 0){
            w = imageDrawableWidth;
        }else{
            w = drawable.getIntrinsicWidth();
        }
        if(imageDrawableHeight > 0){
            h = imageDrawableHeight;
        }else{
            h = drawable.getIntrinsicHeight();
        }
        size[0]=w;
        size[1]=h;
        return size;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();

        if (imageDrawable != null) {
            imageDrawable.jumpToCurrentState();
        }
    }

    /**
     * Attributes resolve against the vToolBarEditButtonStyle theme attribute; absent values fall
     * back to the library text color and start-padding resources.
     */
    public final void loadAttributes(AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(
            attrs, R.styleable.VEditLayoutButton, R.attr.vToolBarEditButtonStyle, 0
        );



        viewModeTextColorResId = a.getResourceId(R.styleable.VEditLayoutButton_vtextColorViewModeBgSolid,
                R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);

        int textStartPaddingId = a.getResourceId(R.styleable.VEditLayoutButton_android_paddingStart,
                R.dimen.torviria_vtoolbar_edit_start_padding_rom13_5);

        int startPadding=VResUtils.getDimensionPixelSize(context,textStartPaddingId);

        // The start padding is used for both sides, so the left and right insets are always equal.
        originPadding.set(startPadding,0,
                startPadding,0);

        int startEndPadding = VResUtils.getDimensionPixelSize(context,
                R.dimen.torviria_vtoolbar_menu_uimode_bg_padding_startend_rom14_0);
        int topPadding = VResUtils.getDimensionPixelSize(context,
                R.dimen.torviria_vtoolbar_menu_uimode_bg_padding_top_rom14_0);
        int bottomPadding = VResUtils.getDimensionPixelSize(context,
                R.dimen.torviria_vtoolbar_menu_uimode_bg_padding_bottom_rom14_0);
        // Example: start/end 8, top 4, bottom 6 gives (-8, -4, 8, 6).
        modePadding.set(-startEndPadding,-topPadding,startEndPadding,bottomPadding);

        // The TypedArray must be recycled after the last read.
        a.recycle();
    }

    public final void initDrawMatrix(){
        drawMatrix = new Matrix();
        // Images default to FIT_CENTER until setScaleType changes it.
        scaleType=ScaleType.FIT_CENTER;

        // True for apps targeting an SDK below N (24).
        targetSdkBelow24 = getContext().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.N;
    }




    /**
     * The helper gives two color resource ids per rom version and material UI mode, index 0 for
     * the circle path and 1 for the point path. Each is swapped for a global-theme id when
     * enabled; otherwise a theme color may override it. Both results are also kept as defaults for
     * setViewDefaultColor and setSystemColorRom13AndLess to restore.
     */
    public final void initCircleColors(){
        int[] colors=ToolbarColorHelper.getLoadingColorResIds(context,toolbar.getRomVersion(),toolbar.getMaterialUIMode());
        int globalCircleColorId = VGlobalThemeUtils.getGlobalIdentifier(context,
                colors[0], useGlobalTheme, "torviria_progressbar_circle_color_rom14_0", "color",context.getPackageName());
        int globalPointColorId = VGlobalThemeUtils.getGlobalIdentifier(context,
                colors[1], useGlobalTheme, "torviria_progressbar_point_color_rom14_0", "color",context.getPackageName());

        if (useGlobalTheme) {
            circleColor = defaultCircleColor = VResUtils.getColor(context, globalCircleColorId);
            pointColor = defaultPointColor = VResUtils.getColor(context, globalPointColorId);
        } else {
            circleColor = defaultCircleColor = VThemeIconUtils.getThemeColor(context, "torviria.progressbar.loading_circle_color", VResUtils.getColor(context, globalCircleColorId));
            pointColor = defaultPointColor = VThemeIconUtils.getThemeColor(context, "torviria.progressbar.loading_point_color", VResUtils.getColor(context, globalPointColorId));
        }
    }

    public final void initTextColor(){
        int textColor=0;
        // With the global theme, the color comes from a named global resource; a resolved value of
        // 0 is treated as not found and falls through to the theme lookup below.
        if(useGlobalTheme){
            int globalResId= VGlobalThemeUtils.getGlobalIdentifier(context,
                    -1, true, "title_btn_text_defualt_normal_light");
            textColor=VResUtils.getColor(context,globalResId);
        }
        if(textColor==0){
            // The theme's edit-button color, falling back to the theme main color.
            textColor= VThemeIconUtils.getThemeColor(context,
                    "torviria.toolbar.edit_button_text_color", VThemeIconUtils.getThemeMainColor(context));
        }

        defaultTextColors=VViewUtils.generateStateListColorsByColor(textColor);

        VViewUtils.setTextColor(this, defaultTextColors);

        setGravity(Gravity.CENTER);

        VTextWeightUtils.setTextWeight75(this);

        // Also centers the text, sets weight 75 and installs the click animation through a touch
        // listener.
        VViewUtils.setClickAnimByTouchListener(this);
    }

    /**
     * Runs only on a real change. When the new drawable is Animatable and the flag says an
     * animation was running, the animation is stopped or restarted; the flag is then forced back
     * to true because stopAnimation clears it, so hiding and showing again resumes the animation.
     */
    public synchronized void setVisibleState(boolean newState) {
        if (visibleState != newState) {
            visibleState = newState;
            if (imageDrawable != null && !targetSdkBelow24) {
                imageDrawable.setVisible(newState, false);
            }
            if(animationRunning&&imageDrawable instanceof Animatable){
                if(newState){
                    startAnimation();
                }else{
                    stopAnimation();
                }
                animationRunning=true;
            }
        }
    }

    /**
     * Marks attachment before updateAnimationVisibility so the attach check passes, then caps the
     * font size level at 5 in max-display mode and 6 otherwise.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow=true;
        updateAnimationVisibility();

        boolean isMaxMode= VFontSizeLimitUtils.isMaxDisplay(context,6);
        int maxLevel=isMaxMode?5:6;
        VFontSizeLimitUtils.resetFontsizeIfneeded(context, this,maxLevel);
    }

    /**
     * Reacts only if the toolbar follows uiMode changes and the night bits differ from the stored
     * ones. When following system colors, defaultTextColors is rebuilt from the new theme before
     * the toolbar's view mode is refreshed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newMode=(newConfig.uiMode
                &Configuration.UI_MODE_NIGHT_MASK);
        if(toolbar.isFollowUiModeChange()&&uiMode!=newMode){
            uiMode=newMode;
            if(followSystemColor){
                defaultTextColors= VViewUtils.generateStateListColorsByColor(
                        VThemeIconUtils.getThemeColor(
                                context, "torviria.toolbar.edit_button_text_color",
                                VThemeIconUtils.getThemeMainColor(context)));
            }
            ViewModeHelper.refreshViewMode(context,toolbar,this);
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if(drawableStateCache==null){
            return super.onCreateDrawableState(extraSpace);
        }
        return drawableStateCache;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow=false;
        updateAnimationVisibility();
    }

    /**
     * The image is painted over whatever TextView drew. The fast path draws at the view's origin
     * when there is no matrix and no top or left padding; otherwise the canvas is shifted to the
     * content origin (originPadding.left, paddingTop) so matrix coordinates match the area
     * measured in updateImageMatrix.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (imageDrawable == null) {
            return;
        }

        if (drawableWidth == 0 || drawableHeight == 0) {
            return;     // nothing to draw (empty bounds)
        }

        if (imageMatrix == null && getPaddingTop() == 0 && getPaddingLeft() == 0) {
            imageDrawable.draw(canvas);
        } else {
            int saveCount = canvas.getSaveCount();
            canvas.save();

            canvas.translate(originPadding.left, getPaddingTop());

            if (imageMatrix != null) {
                canvas.concat(imageMatrix);
            }
            imageDrawable.draw(canvas);
            // Restores to the count saved before save(), so the translate and concat cannot leak
            // into later drawing.
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Adjusts width only in image mode, meaning empty text and a drawable width above 0. Example:
     * padding 16+16 and a 24 px image give realWidth 56; under AT_MOST 40 the target is 40.
     * TextView is measured again with an exact spec only when its own result was narrower than the
     * target and the parent did not force an exact width.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(!TextUtils.isEmpty(getText())){
            return;
        }
        if(drawableWidth<=0){
            return;
        }

        int realWidth=getViewPaddingLeftRight()+drawableWidth;
        final int widthMode=MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize=MeasureSpec.getSize(widthMeasureSpec);

        int expectedWidth=realWidth;
        if(widthMode==MeasureSpec.AT_MOST){
            expectedWidth=Math.min(widthSize,realWidth);
        }

        int selfWidth=getMeasuredWidth();

        //这里会对TextView重新测量
        if(widthMode!=MeasureSpec.EXACTLY&&realWidth>0){
            if(selfWidth<expectedWidth){
                widthMeasureSpec=MeasureSpec.makeMeasureSpec(expectedWidth,MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec,heightMeasureSpec);
            }
        }
    }

    /**
     * setLayoutDirection is invoked reflectively so a mirrorable image follows RTL changes.
     */
    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        if(imageDrawable!=null){
            VReflectionUtils.invokeMethod(imageDrawable,"setLayoutDirection",new Class[]{int.class},new Object[]{layoutDirection});
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // Re-evaluates the visible state on aggregated visibility changes; the stored visibility
        // field is not updated here.
        updateAnimationVisibility();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The stored value feeds updateAnimationVisibility; the toolbar's view mode is then
        // refreshed for the new visibility.
        this.visibility=visibility;
        updateAnimationVisibility();

        if(toolbar!=null){
            ViewModeHelper.refreshViewMode(context,toolbar,this);
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Window visibility is written into the same field, so the latest report from view or
        // window wins.
        this.visibility=visibility;
        updateAnimationVisibility();
    }

    /**
     * Animated vector drawables are queried through VViewUtils; other Animatable drawables through
     * isRunning().
     */
    public boolean isAnimationRunning(){
        if(!(imageDrawable instanceof Animatable)){
            return false;
        }
        if(VViewUtils.isAnimatedvectorDrawable(imageDrawable)){
            return VViewUtils.isAnimatedVectorDrawableRunning(this,imageDrawable,true);
        }else{
            return ((Animatable) imageDrawable).isRunning();
        }
    }

    /**
     * Maps each path name to its color so only those named paths in the animated vector are
     * recolored.
     */
    public final void updateVectorColors(Drawable drawable){
        HashMap<String,Integer> colorMap=new HashMap<>();
        colorMap.put(circlePathName,circleColor);
        colorMap.put(pointPathName,pointColor);
        VSvgColorUtils.updateAnimVectorDrawableColorByPathName(drawable, colorMap,1);
    }


    /**
     * Returns early if already running or if the image is not Animatable; animationRunning is set
     * before starting so setVisibleState knows to resume it later.
     */
    public void startAnimation(){
        if(isAnimationRunning()){
            return;
        }
        if(!(imageDrawable instanceof Animatable)){
            return;
        }
        animationRunning=true;
        if(VViewUtils.isAnimatedvectorDrawable(imageDrawable)){
            VViewUtils.startAnimatedVectorDrawable(this,imageDrawable,true);
        }else{
            ((Animatable) imageDrawable).start();
        }
    }

    /**
     * 设置按钮样式。
     */
    public void setButtonAppearance(int resid){
        // Turning off system-color following stops later theme callbacks from overriding the
        // appearance's colors.
        this.followSystemColor =false;
        setTextAppearance(context,resid);
    }

    /**
     * 覆盖掉原来的背景
     * @param resid
     */
    public void setButtonBackground(int resid){
        // Clearing backgroundSet keeps this background when the view mode changes.
        this.backgroundSet=false;

        setBackgroundResource(resid);
    }

    /**
     * 设置按钮颜色，followSystemColor 决定之后是否随着系统颜色的改变而改变。
     */
    public void setButtonTextColor(ColorStateList colors,boolean followSystemColor){
        setTextColor(colors);
        this.followSystemColor=followSystemColor;
        // When following is on, the given colors also become the default that applyViewModeColors
        // restores; otherwise the old default stays.
        defaultTextColors=followSystemColor?colors:defaultTextColors;
    }

    /**
     * Same-mode calls return at once. viewModeColors and the mode drawables are built lazily, each
     * with the shared modePadding and originPadding. Unless setButtonBackground was called, mode 2
     * or 3 installs its drawable and any other mode installs none. Horizontal padding is then
     * taken from getFinalPadding and vertical padding forced to 0.
     */
    public void setButtonViewUIMode(int viewMode){
        if (curEditButtonViewMode == viewMode) {
            return;
        }
        curEditButtonViewMode = viewMode;
        if(viewModeColors==null){
            viewModeColors= VViewUtils.generateStateListColorsByColor(ViewModeHelper.getViewModeBgColor
                (context,useGlobalTheme));
        }
        if (curEditButtonViewMode == 2) {
            if (mode2Drawable == null) {
                mode2Drawable = ViewModeHelper.createViewModeBackground(context, romVersion,
                    useGlobalTheme, toolbar.getResponsiveState(),curEditButtonViewMode,viewModeColors,modePadding);
                mode2Drawable.setViewGropOriginPadding(originPadding);
            }

        } else if (curEditButtonViewMode == 3) {
            if (mode3Drawable == null) {
                mode3Drawable = ViewModeHelper.createViewModeBackground(context, romVersion,
                    useGlobalTheme, toolbar.getResponsiveState(),curEditButtonViewMode,viewModeColors,modePadding);
                mode3Drawable.setViewGropOriginPadding(originPadding);
            }
        }
        VToolbarInsetDrawable targetDrawable=null;
        if (curEditButtonViewMode == 3) {
            targetDrawable = mode3Drawable;
        } else if (curEditButtonViewMode == 2) {
            targetDrawable = mode2Drawable;
        }
        if(backgroundSet){
            VViewUtils.setBackground(this, targetDrawable);
        }
        Rect startEndPadding=getFinalPadding();
        VViewUtils.setPadding(this,
                startEndPadding.left,
                0,startEndPadding.right,0);
        ViewModeHelper.refreshViewMode(context,toolbar,this);
    }

    /**
     * Recolors the current image right away under the new path names.
     */
    public void setCirclePointPathName(String circlePathName,String pointPathName){
        this.circlePathName=circlePathName;
        this.pointPathName=pointPathName;
        updateVectorColors(getImageDrawable());
    }

    @Override
    public boolean setFrame(int l, int t, int r, int b) {
        // Every frame change rebuilds the matrix, and the first one enables updateImageMatrix at
        // all.
        boolean changed = super.setFrame(l, t, r, b);
        boundsReady = true;
        updateImageMatrix();
        return changed;
    }

    /**
     * setText(null) does not call back into setImageDrawable, because setText clears the image
     * only for non-empty text.
     */
    public void setImageDrawable(@Nullable Drawable drawable) {
        if (drawable != null) {
            setText(null);
        }
        setImageDrawableOnly(drawable);
    }

    /**
     * 有做fade动画的设置imageDrawable方法。
     */
    public void setImageDrawableByAnim(Drawable drawable){
        if(drawable==null){
            setImageDrawable(null);
            return;
        }
        updateVectorColors(drawable);
        savedAlpha=drawable.getAlpha();
        drawable.setAlpha(0);
        setImageDrawableOnly(drawable);
        if(drawableAlphaListener==null){
            drawableAlphaListener=new TransitionAnimator.TransitionListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    setAlphaForAnim(VEditLayoutButton.this, -1f);
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    setAlphaForAnim(VEditLayoutButton.this, 1f);
                }

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float alpha = (Float) valueAnimator.getAnimatedValue("alpha");
                    setAlphaForAnim(VEditLayoutButton.this, alpha);
                }
            };
        }
        if(drawableVisibilityListener==null){
            drawableVisibilityListener=new TransitionAnimator.TransitionListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    setDrawableAlphaForAnim(VEditLayoutButton.this,1f);
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    setDrawableAlphaForAnim(VEditLayoutButton.this,0f);
                }

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float alpha = (Float) valueAnimator.getAnimatedValue("alpha");
                    setDrawableAlphaForAnim(VEditLayoutButton.this, alpha);
                }
            };
        }

        initAnimatorSet();
        animatorSet.setImageListeners(drawableAlphaListener,drawableVisibilityListener);
        animatorSet.startImageTransition();
    }

    /**
     * Overrides the image height used by getDrawableSize; a change triggers relayout and redraw.
     */
    public void setImageDrawableHeight(int h){
        if (imageDrawableHeight != h) {
            imageDrawableHeight = h;
            requestLayout();
            invalidate();
        }
    }

    //设置 imageDrawable 的着色color列表以及着色mode。
    public void setImageDrawableTint(ColorStateList colors,PorterDuff.Mode tintMode){
        hasTintList = true;
        hasTintMode=true;
        VViewUtils.tintDrawableColor(imageDrawable,colors,tintMode);
    }

    public void setImageDrawableWidth(int w){
        if (imageDrawableWidth != w) {
            imageDrawableWidth = w;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Day and night variants use the same dynamic primary color type and index.
     */
    @Override
    public void setMyDynamicColor() {
        ColorStateList colors = VViewUtils.generateStateListColorsByColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40));
        setTextColorByFollowSystemColor(colors);
    }

    @Override
    public void setMyDynamicColorNightMode() {
        ColorStateList colors = VViewUtils.generateStateListColorsByColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40));
        setTextColorByFollowSystemColor(colors);
    }

    /**
     * Null is rejected with NullPointerException. A change requests layout, and the matrix is
     * rebuilt when layout reaches setFrame.
     */
    public void setScaleType(ScaleType scaleType){
        if(scaleType==null){
            throw new NullPointerException();
        }
        if(this.scaleType!=scaleType){
            this.scaleType=scaleType;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Day mode takes the text and point color from index 2 and the circle color from index 0; a
     * missing index yields -1.
     */
    @Override
    public void setSystemColorByDayModeRom14(@NonNull int[] colors) {
        setTextColorByFollowSystemColor(VViewUtils.generateStateListColorsByColor(VCollectionUtils.getItem(colors,2,-1)));
        circleColor=VCollectionUtils.getItem(colors,0,-1);
        pointColor = VCollectionUtils.getItem(colors,2,-1);
        updateVectorColors(getImageDrawable());
    }

    /**
     * Night mode takes the text and point color from index 1 and the circle color from index 3, -1
     * if missing.
     */
    @Override
    public void setSystemColorNightModeRom14(@NonNull int[] colors) {
        setTextColorByFollowSystemColor(VViewUtils.generateStateListColorsByColor(VCollectionUtils.getItem(colors,1,-1)));
        circleColor=VCollectionUtils.getItem(colors,3,-1);
        pointColor = VCollectionUtils.getItem(colors,1,-1);
        updateVectorColors(getImageDrawable());
    }

    /**
     * Text follows the system primary color; the circle and point colors go back to the defaults
     * from initCircleColors.
     */
    @Override
    public void setSystemColorRom13AndLess(float romVersion) {
        setTextColorByFollowSystemColor(VViewUtils.generateStateListColorsByColor(VThemeIconUtils.getSystemPrimaryColor()));
        circleColor=defaultCircleColor;
        pointColor = defaultPointColor;
        updateVectorColors(getImageDrawable());
    }

    /**
     * Non-empty text removes the image; null or empty text leaves any image in place.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if(!TextUtils.isEmpty(text)){
            setImageDrawable(null);
        }
        setTextInternal(text,type);
    }

    /**
     * 有做fade动画的设置text方法。
     */
    public void setTextByAnim(final CharSequence text){
        if(textAlphaListener==null){
            textAlphaListener=new TransitionAnimator.TransitionListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    setAlphaForAnim(VEditLayoutButton.this, 1);
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    setAlphaForAnim(VEditLayoutButton.this,0f);
                    setTextForAnim(VEditLayoutButton.this,text,BufferType.NORMAL);
                }

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float alpha = (Float) valueAnimator.getAnimatedValue("alpha");
                    setAlphaForAnim(VEditLayoutButton.this, alpha);
                }
            };
        }
        if(textVisibilityListener==null){
            textVisibilityListener=new TransitionAnimator.TransitionListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    setDrawableAlphaForAnim(VEditLayoutButton.this,-1f);
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    setDrawableAlphaForAnim(VEditLayoutButton.this,1f);
                }

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float alpha = (Float) valueAnimator.getAnimatedValue("alpha");
                    setDrawableAlphaForAnim(VEditLayoutButton.this, alpha);
                }
            };
        }

        initAnimatorSet();
        animatorSet.setTextListeners(textAlphaListener,textVisibilityListener);
        animatorSet.startTextTransition();
    }

    /**
     * Modes 1 and 2 take the given colors, mode 3 its resource colors, and any other mode keeps
     * its text color. Both mode backgrounds are tinted with the given colors in every mode.
     */
    public void setTextColorByFollowSystemColor(ColorStateList colors) {
        if(!followSystemColor){
            return;
        }
        switch (curEditButtonViewMode) {
            case 1:
                VViewUtils.setTextColor(this, colors);
                break;
            case 2:
                VViewUtils.setTextColor(this, colors);
                break;
            case 3:
                VViewUtils.setTextColor(this, VViewUtils.generateStateListColorsByColorResId(context, viewModeTextColorResId));
                break;
            default:
                break;
        }
        VToolbarInsetDrawable.tintViewModeBg(mode3Drawable, colors);
        VToolbarInsetDrawable.tintViewModeBg(mode2Drawable, colors);
    }

    @Override
    public void setViewDefaultColor() {
        applyViewModeColors();
        circleColor = defaultCircleColor;
        pointColor = defaultPointColor;
        updateVectorColors(getImageDrawable());
    }

    @RemotableViewMethod
    @Override
    public void setVisibility(int visibility) {
        // Records the visibility so updateAnimationVisibility can start or stop the image
        // animation.
        super.setVisibility(visibility);
        this.visibility=visibility;
        updateAnimationVisibility();
    }

    /**
     * Calls TextView.setText directly, skipping the override that would remove the image.
     */
    public final void setTextInternal(final CharSequence text,final BufferType type){
        super.setText(text,type);
    }


    /**
     * Below 0 the text is cleared and the full color list restored; 1 or more restores it; in
     * between, the default color gets the alpha, e.g. 0.5 gives a half-transparent text color. The
     * background alpha gets the same value. super.setTextColor keeps textColors intact for the
     * restore.
     */
    public final void applyTextAlpha(float value){
        int baseColor=textColors.getDefaultColor();
        if(value<0){
            setText(null);
            super.setTextColor(textColors);
        }else if(value>=1f){
            super.setTextColor(textColors);
        }else{
            int currentColor= VViewUtils.colorPlusAlpha(baseColor,value);
            super.setTextColor(currentColor);
        }
        VViewUtils.setDrawableAlpha(getBackground(),value);
    }


    /**
     * Clears animationRunning before stopping so setVisibleState does not restart it.
     */
    public void stopAnimation(){
        if(!isAnimationRunning()){
            return;
        }
        //表示当前的Drawable是动画类型
        if(!(imageDrawable instanceof Animatable)){
            return;
        }
        animationRunning=false;
        if(VViewUtils.isAnimatedvectorDrawable(imageDrawable)){
            VViewUtils.stopAnimatedVectorDrawable(this,imageDrawable);
        }else{
            ((Animatable) imageDrawable).stop();
        }
    }

    /**
     * 确认指定的Drawable是否属于本View。
     */
    @Override
    public boolean verifyDrawable(@NonNull Drawable who) {
        // Accepting the image lets its invalidate and schedule callbacks through to this view.
        return imageDrawable == who || super.verifyDrawable(who);
    }


    /**
     * drawableChanged is true when the new drawable is the same object as the old. The old
     * drawable loses its callback and pending scheduled work, and is hidden if still attached
     * (when not the same object and targeting 24 or above). The new one gets this view as
     * callback, the layout direction, the current state and a visibility, and its size is read. A
     * null drawable sets sizes to -1, which onMeasure skips.
     */
    public final void setDrawableInternal(Drawable newDrawable){
        final Drawable oldDrawable=imageDrawable;
        boolean drawableChanged=false;
        if(oldDrawable!=null){
            drawableChanged=(oldDrawable==newDrawable);
            oldDrawable.setCallback(null);
            unscheduleDrawable(imageDrawable);
            if(!targetSdkBelow24&&!drawableChanged){
                if(isAttachedToWindow()){
                    imageDrawable.setVisible(false,false);
                }
            }
        }

        imageDrawable=newDrawable;

        if(newDrawable!=null){
            newDrawable.setCallback(this);
            //反射 LayoutDirection
            VReflectionUtils.invokeMethod(newDrawable,"setLayoutDirection",new Class[]{int.class},new Object[]{getLayoutDirection()});


            if(newDrawable.isStateful()){
                newDrawable.setState(getDrawableState());
            }

            if(!drawableChanged||targetSdkBelow24){
                // Below 24 only the view's own visibility counts; otherwise the drawable is
                // visible only if attached, the window is visible and the view is shown.
                // restart=true lets animations begin again.
                boolean visible=targetSdkBelow24?(getVisibility()==VISIBLE):(isAttachedToWindow()
                        &&getWindowVisibility()==VISIBLE&&isShown());
                newDrawable.setVisible(visible, true);
            }

            int[] size=getDrawableSize(newDrawable);
            drawableWidth=size[0];
            drawableHeight=size[1];

            mutateImageDrawable();
            onDrawableLayoutReady();

            onDrawableReady();
        }else{
            drawableWidth=drawableHeight=-1;
        }

        updateImageMatrix();
    }



    /**
     * Needs an image and a first layout. The content width subtracts originPadding, the height the
     * live top/bottom padding. An image without size, or FIT_XY, is stretched to the content with
     * no matrix; otherwise the drawable keeps its own size and imageMatrix places it.
     */
    public final void updateImageMatrix() {
        if (imageDrawable == null) {
            return;
        }
        if (!boundsReady) {
            return;
        }

        final int dwidth = drawableWidth;
        final int dheight = drawableHeight;

        int vwidth = getWidth() - (originPadding.left+originPadding.right);
        int vheight = (getHeight() - getPaddingTop()) - getPaddingBottom();

        // fits is true when each axis is either unknown (negative) or equal to the content size;
        // then no matrix is needed for the scaled types below.
        final boolean fits = (dwidth < 0 || vwidth == dwidth)
                && (dheight < 0 || vheight == dheight);

        if (dwidth <= 0 || dheight <= 0||ScaleType.FIT_XY==scaleType) {
            imageDrawable.setBounds(0, 0, vwidth, vheight);
            imageMatrix = null;
            return;
        }

        //以上判断为防错性处理

        imageDrawable.setBounds(0,0,dwidth,dheight);
        // MATRIX uses drawMatrix as it stands, but an identity matrix is dropped so onDraw can
        // take its cheaper path.
        if (ScaleType.MATRIX == scaleType) {
            if (drawMatrix.isIdentity()) {
                imageMatrix = null;
            } else {
                imageMatrix = drawMatrix;
            }
        } else if (fits) {
            imageMatrix = null;
        } else if (ScaleType.CENTER_NOSCALE == scaleType) {
            // Center bitmap in view, no scaling.
            imageMatrix = drawMatrix;
            // Example: content 100x48 and image 24x24 translate by (38, 12).
            imageMatrix.setTranslate(Math.round((vwidth - dwidth) * 0.5f),
                    Math.round((vheight - dheight) * 0.5f));

        }else if (ScaleType.CENTER_CROP == scaleType) {
            imageMatrix = drawMatrix;
            float scale;
            float dx = 0, dy = 0;

            // Crops the overflowing axis. Example: image 40x20, content 30x30: 1200 > 600, so
            // scale 1.5 and dx = (30 - 60) / 2 = -15, cutting equally from both sides.
            if (dwidth * vheight > vwidth * dheight) {
                scale = (float) vheight / (float) dheight;
                dx = (vwidth - dwidth * scale) * 0.5f;
            } else {
                scale = (float) vwidth / (float) dwidth;
                dy = (vheight - dheight * scale) * 0.5f;
            }

            imageMatrix.setScale(scale, scale);
            imageMatrix.postTranslate(Math.round(dx), Math.round(dy));
        } else if (ScaleType.CENTER_INSIDE == scaleType) {
            imageMatrix = drawMatrix;
            float scale;
            float dx;
            float dy;

            // Only shrinks. Example: image 60x30 in 30x30: scale min(0.5, 1) = 0.5, dx = 0, dy =
            // round(7.5) = 8.
            if (dwidth <= vwidth && dheight <= vheight) {
                scale = 1.0f;
            } else {
                scale = Math.min((float) vwidth / (float) dwidth,
                        (float) vheight / (float) dheight);
            }

            dx = Math.round((vwidth - dwidth * scale) * 0.5f);
            dy = Math.round((vheight - dheight * scale) * 0.5f);

            imageMatrix.setScale(scale, scale);
            imageMatrix.postTranslate(dx, dy);
        } else {
            // Generate the required transform.
            imageMatrix = drawMatrix;

            Matrix.ScaleToFit scaleToFit;

            // Fill uses ScaleToFit.FILL
            if (ScaleType.FIT_XY == scaleType) {
                scaleToFit = Matrix.ScaleToFit.FILL;
            } else if (ScaleType.FIT_START == scaleType ||
                    ScaleType.FIT_START_CENTER_NOSCALE == scaleType) {
                // Start uses ScaleToFit.START
                scaleToFit = Matrix.ScaleToFit.START;
            } else if (ScaleType.FIT_CENTER == scaleType) {
                // Center uses ScaleToFit.CENTER
                scaleToFit = Matrix.ScaleToFit.CENTER;
            } else if(ScaleType.FIT_END == scaleType||
                    ScaleType.FIT_END_CENTER_NOSCALE == scaleType){
                // End uses ScaleToFit.END
                scaleToFit = Matrix.ScaleToFit.END;
            } else {
                scaleToFit = Matrix.ScaleToFit.FILL;
            }

            srcRect.set(0, 0, dwidth, dheight);
            dstRect.set(0.0f, 0.0f, vwidth, vheight);

            // The NOSCALE fits use a destination the size of the image, so START or END mapping
            // adds no scaling. Example: content height 48 and a 24x24 image give (0, 12, 24, 36);
            // FIT_END_CENTER_NOSCALE with width 100 gives (76, 12, 100, 36).
            if(ScaleType.FIT_START_CENTER_NOSCALE == scaleType){
                dstRect.set(0, (int) ((vheight - dheight) * 0.5f), dwidth, (int) ((vheight + dheight) * 0.5f));
            }else if(ScaleType.FIT_END_CENTER_NOSCALE == scaleType){
                dstRect.set(vwidth - dwidth, (int) ((vheight - dheight) * 0.5f), vwidth, (int) ((vheight + dheight) * 0.5f));
            }

            // setRectToRect overwrites the whole matrix, so no translation from an earlier scale
            // type survives.
            imageMatrix.setRectToRect(srcRect, dstRect, scaleToFit);
        }
    }
}
