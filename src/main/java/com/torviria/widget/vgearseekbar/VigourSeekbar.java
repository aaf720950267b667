/*
 * Implements a horizontal seek bar whose track and thumb thicken while touched and shrink on
 * release, with optional tick marks the thumb snaps to, a progress bubble ("toast") above the
 * thumb, and theme-driven colors. Touch input flows from onTouchEvent through
 * updateProgressFromTouch and snapToTick into updateProgress, which moves the thumb via
 * updateThumbPosition and reports to the SeekbarChangeListener; a tap away from the thumb animates
 * progress instead. Geometry lives in shared fields (barHeight, thumbHeight, progressShift) that
 * the strengthen and shrink animators rewrite each frame before calling layoutThumbBounds. When
 * realMax is 2, public progress values are mapped to and from the internal range by
 * mapValueToProgress and mapProgressToValue. The toast's host (custom anchor, activity content
 * frame or PopupWindow) is chosen by setupToastView, which runs again whenever the anchor changes.
 */
package com.torviria.widget.vgearseekbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import seekbar.SeekbarDrawables;
import seekbar.TalkbackCallback;

public abstract class VigourSeekbar extends VBaseSeekbar {
    private static final String TAG = "vseekbar_5.0.2.4_Vigour";

    /**
     * Durations in milliseconds, read from resources in setupVigourTheme; startShrinkAnim scales
     * shrinkDuration down by how far the bar is still expanded.
     */
    public int shrinkDuration;
    public int strengthenDuration;
    /**
     * Snap distance in progress units, recomputed on every snapToTick call from a dp distance and
     * the current track width.
     */
    public int snapThreshold;
    public int translateDuration;
    /**
     * midHeight and cacheHeight are recomputed by updateCacheBitmap from minHeight and maxHeight
     * on every size change.
     */
    public int midHeight;
    /**
     * Lowest progress that touch, toast and accessibility paths may produce while
     * needMinSlidingValue is set; setMin copies the new minimum into it in that mode.
     */
    public int minSlidingValue;
    /**
     * When non-empty, prefixed with a comma to the accessibility role description.
     */
    public String broadcastComponentName;
    /**
     * Drawable given to setThumb; resetDefaultColors reinstalls it when no custom thumb colors are
     * set.
     */
    public Drawable customThumb;
    /**
     * Drawable given to setProgressDrawable; resetDefaultColors reinstalls it when neither a
     * global-theme track nor setProgressColor colors take priority.
     */
    public Drawable userProgressDrawable;
    //提供给外部的seekbar拖动进度改变监听器
    public SeekbarChangeListener seekbarChangeListener;
    public int cacheHeight;
    @ColorInt
    public int thumbColor;
    /**
     * Shared by updateCacheBitmap and drawMaskBitmap; createMaskBitmap recycles whatever bitmap it
     * holds before replacing it.
     */
    public Bitmap maskBitmap;
    @ColorInt
    public int thumbPressedColor;
    /**
     * Created in setupVigourTheme and reused for both mask bitmaps and the DST_IN composite, which
     * is why drawMaskBitmap resets it and clears the xfermode afterwards.
     */
    public Paint maskPaint;
    public int thumbSelectedColor;
    /**
     * Animates 0 to 1 to expand bar and thumb; reused across touches, with its update listener
     * replaced on each start.
     */
    public ValueAnimator thumbAnimator;
    public Drawable thumbDrawable;
    /**
     * Replaced by a fresh animator on each shrink, so only the latest one carries the update
     * listener.
     */
    public ValueAnimator shrinkAnimator;
    @ColorInt
    public int progressBackgroundColor;
    public Drawable tickMarkDrawable;
    public ValueAnimator progressAnimator;
    @ColorInt
    public int progressStartColor;
    /**
     * Pixel offset subtracted when mapping thumb bounds into view coordinates for hotspots and
     * gesture exclusion, and added to the mask width in drawMaskBitmap.
     */
    public int thumbOffset;
    /**
     * Current track thickness in pixels, animated between minHeight and maxHeight and read by
     * layoutThumbBounds and drawMaskBitmap.
     */
    public int barHeight;
    @ColorInt
    public int progressSecondaryColor;
    /**
     * Current thumb edge length in pixels; equals the thumb's intrinsic height at rest and grows
     * toward maxHeight while expanded. onTouchEvent also uses it as the hit radius around the
     * thumb.
     */
    public int thumbHeight;
    // 点击位置换算出的进度偏移量
    public float touchProgressOffset;
    // 收缩动画开始时的进度条高度
    public int animStartHeight;
    // 收缩动画开始时的 thumb 高度
    public int animStartThumbHeight;
    public PathInterpolator strengthenInterpolator;
    public PathInterpolator shrinkInterpolator;
    public PathInterpolator translateInterpolator;
    /**
     * Position of the last ACTION_DOWN, compared against touchSlop to tell horizontal drags from
     * vertical scrolls.
     */
    public float touchDownX;
    public int orientation;
    public TextView toastTextView;
    public float touchDownY;
    public boolean dragging;
    /**
     * True between ACTION_DOWN and UP or CANCEL; ToastDismissTask leaves the toast up while it is
     * set.
     */
    public boolean touchInProgress;
    public int toastColorGlobalId;
    public int toastColor;
    /**
     * Tick positions in internal progress units, in the order drawTickMarks steps through them;
     * null means no ticks and no snapping.
     */
    public int[] tickProgressValues;
    public boolean followRadius;
    public Vibrator vibrator;
    /**
     * Guards hideToastAnimated so a second dismiss animation is not started while one runs.
     */
    public boolean toastAnimating;
    /**
     * 分段进度拖动时是否允许父容器拦截 touch 事件
     */
    public boolean allowDispatchTouch = false;
    /**
     * Progress change per arrow, plus, minus or equals key press.
     */
    public int stepSize = 1;
    public float defaultScale = 0.5F;
    /**
     * Finger x during a drag; -10000 is the "no drag position" sentinel checked by
     * updateToastPosition, and lastDragX keeps the previous value so snapToTick can tell the drag
     * direction.
     */
    public float pendingDragX = -10000.0F;
    public float lastDragX = -10000.0F;
    /**
     * Set when a vertical move hands the gesture to the parent; the following UP or CANCEL only
     * clears it and changes no progress.
     */
    public boolean scrollCancelled = false;
    // 点击位置换算出的比例偏移量
    public float touchScaleOffset = 0.0F;
    /**
     * Client-supplied exclusion rects; updateExclusionRects appends them after the thumb's rect.
     */
    public List<Rect> systemGestureExclusions = Collections.emptyList();
    /**
     * Reused list so each thumb move rebuilds the exclusion set without allocating a new one.
     */
    public final List<Rect> exclusionRects = new ArrayList<>();
    public final Rect thumbBounds = new Rect();
    /**
     * Set true in the constructor; combined with isLayoutRtl it flips all horizontal geometry,
     * touch mapping and tick drawing.
     */
    public boolean rtlMirror = false;
    /**
     * -1 until setupVigourTheme replaces non-positive values with resource dimensions.
     */
    public int maxHeight = -1;
    public int minHeight = -1;
    /**
     * Thumb's left bound in track pixels, recomputed by updateThumbPosition; onTouchEvent uses it
     * to test whether a press lands on the thumb.
     */
    public int progressShift = 0;
    /**
     * When false, a tap jumps straight to the target progress instead of animating.
     */
    public boolean animateTouch = true;
    public boolean roundedCorners = true;
    public boolean tickDirty = false;
    public boolean tickVibrationEnabled = true;
    public boolean snapToTickEnabled = true;
    /**
     * Required, together with the absence of a global-theme thumb, for the strengthen animation to
     * run.
     */
    public boolean vigourStyle = true;
    public ViewGroup customAnchor = null;
    public int toastLeftPadding = 0;
    public int toastRightPadding = 0;
    public boolean followSystemTalkback = true;
    public boolean enableBackgroundCorner = true;
    public boolean useDisableAlpha = true;
    /**
     * Enables the minSlidingValue floor in touch, toast, accessibility and setMin paths.
     */
    public boolean needMinSlidingValue = false;
    public boolean useAllCallbackForAccessibility = false;
    public boolean touchable = true;
    /**
     * Makes a tap report its final progress when the progress animation starts rather than when it
     * ends.
     */
    public boolean progressChangeImmediately = false;
    /**
     * When true, onAttachedToWindow recomputes colors through refreshSystemColor.
     */
    public boolean allowRefreshColorWhenAttach = true;
    //客户自定义的thumb
    public boolean customThumbSet = false;
    //客户自定义的progress
    public boolean userProgressDrawableSet = false;
    /**
     * Whether the thumb was expanded for the current gesture; vertical moves are handed to the
     * parent only while it is false, and UP dismisses the toast at once only when it was true.
     */
    public boolean thumbExpanded = false;
    /**
     * While set, updateProgressFromTouch ignores all touches.
     */
    public boolean inputLocked = false;
    /**
     * When set, setThumbColor, setProgressColor and setToastColor store their colors without
     * applying them if system color mode is on and a system primary color exists.
     */
    public boolean followSystemColor = false;
    public boolean customThumbColorSet = false;
    public boolean progressColorSet = false;
    /**
     * Result flag of the last snapToTick call, read by the drag path to decide on a haptic tick.
     */
    public boolean snappedToTick = false;
    public boolean accessibilityFocused = false;
    public StringBuilder accessibilityBuilder = new StringBuilder();
    public FrameLayout contentFrame = null;
    public PopupWindow toastPopup = null;
    public View toastView = null;
    public boolean toastEnabled = false;
    public boolean toastHasText = false;
    /**
     * Milliseconds the toast stays after its last update before ToastDismissTask hides it.
     */
    public long toastDismissDelay = 700L;
    /**
     * Vertical gap between toast and view, set to 2dp in setupToastView.
     */
    public int toastGap = 0;
    public boolean toastColorSet = false;
    /**
     * Created with the constructing thread's looper; posts the delayed dismiss task and the
     * deferred toast removal.
     */
    public Handler handler = new Handler();
    public ToastDismissTask toastDismissTask = new ToastDismissTask();
    public boolean globalThemeApplied;
    public Context resourceContext;
    public Context context;
    /**
     * Global-theme thumb; when present it wins over colors in applyThumbColors and disables the
     * strengthen and shrink animations.
     */
    public StateListDrawable thumbStateList;
    public Drawable defaultThumbDrawable;
    public int touchSlop;
    /**
     * Upper bound on the square gesture-exclusion area built around the thumb.
     */
    public int exclusionMaxSize;
    public LayerDrawable progressLayerDrawable;
    public Drawable defaultProgressDrawable;

    /**
     * Delegates down the constructor chain to the four-argument constructor with the default
     * style.
     */
    public VigourSeekbar(Context context) {
        this(context, null);
    }

    /**
     * 设置可显示Toast的锚点布局
     * 如果进度条子底部与底部 导航底部间隔过小则Toast可能被遮挡
     *
     * @param anchor 可设置自定布局锚点，如果使用系统作为锚点，则增加
     * @param isRoot 是否使用整个显示布局作为锚点限制
     */
    public void setCustomAnchor(ViewGroup anchor, boolean isRoot) {
        // The toast is hosted in the anchor's root view or its parent rather than the anchor
        // itself, so it can be placed outside the anchor's own bounds.
        if (isRoot) {
            if (anchor.getRootView() instanceof ViewGroup) {
                customAnchor = (ViewGroup) anchor.getRootView();
            }
        } else {
            if (anchor.getParent() instanceof ViewGroup) {
                customAnchor = (ViewGroup) anchor.getParent();
            }
        }

        // If neither candidate is a ViewGroup, the anchor itself becomes the host.
        if (customAnchor == null) {
            customAnchor = anchor;//不建议设置自己作为锚点，可以会被挡住
        }

        //设置锚点后需要重新初始化Toast内容依赖于锚点设置逻辑
        setupToastView();
    }

    @Override
    public synchronized void setProgress(int progress) {
        // With realMax 2 callers pass values in realMin..max space, mapped into the internal range
        // first: with max 100, internal min 0 and realMin 20, the value 60 becomes 50.
        if (realMax == 2) {
            super.setProgress(mapValueToProgress(progress));
        } else {
            super.setProgress(progress);
        }
    }

    /**
     * 更新滑块色默认色(默认色由VigourSeekbar规则生成)
     */
    public void setThumbColor(@ColorInt int thumbColor, @ColorInt int thumbColorPressed) {
        // The -1 selected color is passed on unchanged to the thumb drawable factory.
        setThumbColor(thumbColor, thumbColorPressed, -1);
    }

    public VigourSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 更新滑块色默认色(默认色由VigourSeekbar规则生成)
     */
    public void setThumbColor(@ColorInt int thumbColor, @ColorInt int thumbColorPressed, @ColorInt int thumbColorSelected) {
        // 是否支持OS4 - System 色彩模式，支持则使用系统色彩跟随规则
        customThumbSet = false;
        // Colors are stored even when not applied below, so resetDefaultColors can use them once
        // system color following stops applying.
        customThumbColorSet = true;
        this.thumbColor = thumbColor;
        this.thumbPressedColor = thumbColorPressed;
        this.thumbSelectedColor = thumbColorSelected;
        boolean isOS4 = VThemeIconUtils.isSystemColorModeEnable();
        int sysColor = VThemeIconUtils.getSystemPrimaryColor();
        // 是否跟随系统 && OS4及以上 && 有系统主题色值
        if (followSystemColor && isOS4 && sysColor != -1) {
            // While following system colors, refreshSystemColor decides the thumb color instead of
            // this call.
            return;
        }
        applyThumbColors(thumbColor, thumbColorPressed, thumbColorSelected);
    }

    public VigourSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Widget_TorviRia_SeekBar);
    }

    /**
     * Order matters: a thumb must be installed before setupVigourTheme, which reads its intrinsic
     * height, and the progress drawable is built after it so it receives the resolved minHeight
     * instead of -1.
     */
    public VigourSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        VLogUtils.d(TAG, "init");
        globalThemeApplied = VGlobalThemeUtils.isApplyGlobalTheme(context);
        VReflectionUtils.setNightMode(this, 0);
        //获取原生系统资源
        resourceContext = ResMapManager.byRomVer(context);
        this.context = context;
        //设置全局风格
        if (globalThemeApplied) {
            int normalId = VGlobalThemeUtils.getGlobalIdentifier(resourceContext, "vigour_seek_thumb_normal_light", "drawable", "vivo");
            int pressId = VGlobalThemeUtils.getGlobalIdentifier(resourceContext, "vigour_seek_thumb_pressed_light", "drawable", "vivo");
            int selectedId = VGlobalThemeUtils.getGlobalIdentifier(resourceContext, "vigour_seek_thumb_selected_light", "drawable", "vivo");
            thumbStateList = SeekbarDrawables.createThumbStateList(VResUtils.getDrawable(resourceContext, normalId), VResUtils.getDrawable(resourceContext, pressId), VResUtils.getDrawable(resourceContext, selectedId));
            // A null state list falls through to the color-built default thumb below.
            if (thumbStateList != null) {
                setThumbInternal(thumbStateList);
            }
        }
        //如果系统不支持，default使用原始颜色
        if (!globalThemeApplied || thumbStateList == null) {
            //需要创建原来的mainThemeColor的Drawable作为默认的ThumbDrawable
            int mainThemeColor = VResUtils.getColor(resourceContext, R.color.torviria_seekbar_track_gradient_endColor_rom13_5);
            defaultThumbDrawable = SeekbarDrawables.createDefaultThumbDrawable(resourceContext, mainThemeColor);
            setThumbInternal(defaultThumbDrawable);
        }
        // Enables mirroring so RTL layouts flip thumb, ticks and touch mapping.
        rtlMirror = true;
        setThumbOffset(context.getResources().getDimensionPixelSize(R.dimen.vigour_seekbar_thumbOffset));
        // Slop used by onTouchEvent to separate taps, drags and vertical scrolls.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        exclusionMaxSize = getResources().getDimensionPixelSize(R.dimen.seekbar_thumb_exclusion_max_size);
        setupVigourTheme();

        //系统风格
        if (globalThemeApplied) {
            int backgroundDrawableId = VGlobalThemeUtils.getGlobalIdentifier(resourceContext, "vigour_progress_horizontal_background_bg_light", "drawable", "vivo");
            int progressDrawableId = VGlobalThemeUtils.getGlobalIdentifier(resourceContext, "vigour_progress_horizontal_progress_bg_light", "drawable", "vivo");
            int secProgressDrawableId = VGlobalThemeUtils.getGlobalIdentifier(resourceContext, "vigour_progress_horizontal_secondery_bg_light", "drawable", "vivo");
            progressLayerDrawable = SeekbarDrawables.createProgressLayerDrawable(resourceContext, VResUtils.getDrawable(resourceContext, backgroundDrawableId), VResUtils.getDrawable(resourceContext, progressDrawableId), VResUtils.getDrawable(resourceContext, secProgressDrawableId), minHeight, true);
            if (progressLayerDrawable != null) {
                setProgressDrawableInternal(progressLayerDrawable);
            }
        }
        //如果系统不支持，default使用原始颜色
        if (!globalThemeApplied || progressLayerDrawable == null) {
            int progressBackgroundColor = resourceContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5);
            int progressStartColor = resourceContext.getResources().getColor(R.color.torviria_seekbar_track_gradient_startColor_rom13_5);
            int progressSecondaryColor = resourceContext.getResources().getColor(R.color.torviria_seekbar_progress_horizontal_second_color_rom13_5);
            defaultProgressDrawable = SeekbarDrawables.createProgressDrawable(resourceContext, progressBackgroundColor, progressStartColor, progressSecondaryColor, minHeight, enableBackgroundCorner, useDisableAlpha);
            setProgressDrawableInternal(defaultProgressDrawable);
        }

        // Installs a default tick drawable sized from the gear width resource; ticks only appear
        // once setTickProgress supplies positions.
        setTickMark(SeekbarDrawables.createTickMarkDrawable(getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width), getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width), resourceContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_tick_mark_rom13_5), false, 0.0F));
        // Chooses the toast host now, with no custom anchor yet, so it lands in the activity
        // content frame or a popup.
        setupToastView();

        setAccessibilityDelegate();
    }

    @Override
    public void setProgress(int progress, boolean fromUser) {
        // Same mapping as setProgress(int) when realMax is 2; fromUser passes through unchanged.
        if (realMax == 2) {
            super.setProgress(mapValueToProgress(progress), fromUser);
        } else {
            super.setProgress(progress, fromUser);
        }
    }

    /**
     * 设置可显示Toast的锚点布局
     * 如果进度条底部与底部 导航底部间隔过小则Toast可能被遮挡
     *
     * @param anchor 可设置自定布局锚点，如果使用系统作为锚点，则增加
     */
    public void setCustomAnchor(ViewGroup anchor) {
        setCustomAnchor(anchor, false);
    }

    /**
     * 计算 Toast 相对于本控件的偏移位置
     *
     * @param toastPos 输出：0--x, 1--y
     * @param x        thumb 位置
     */
    private void computeToastOffset(int[] toastPos, int x) {
        // measure(0, 0) passes UNSPECIFIED specs, so an unmeasured toast gets its wrap-content
        // size before being centered.
        if (toastView.getMeasuredWidth() == 0 || toastView.getMeasuredHeight() == 0) {
            toastView.measure(0, 0);
        }
        // Centers the toast horizontally on x.
        toastPos[0] = x - toastView.getMeasuredWidth() / 2;
        // Anchored toasts are positioned from this view's top, while PopupWindow.showAsDropDown
        // offsets start at the view's bottom, so the popup path also subtracts the view height: a
        // 40px view, 30px toast and 4px gap give -34 anchored and -74 for the popup.
        toastPos[1] = (hasToastAnchor() ? -toastGap : -toastGap - getHeight()) - toastView.getMeasuredHeight();
    }

    /**
     * 根据当前进度或拖动位置更新 Toast 的位置和内容
     *
     * @param displayProgress 需要显示的进度，小于0时使用当前进度
     * @param progress        当前进度，小于0时使用实际进度
     */
    private void updateToastPosition(int displayProgress, int progress) {
        // Toasts are off unless toastEnabled is set elsewhere; then this is a no-op.
        if (!toastEnabled) {
            return;
        }
        // A negative argument selects the current internal progress.
        if (progress < 0) {
            progress = getProgressInternal();
        }
        if (needMinSlidingValue) {
            progress = Math.max(progress, minSlidingValue);
        }
        int width = getWidth();
        int available = width - getPaddingLeft() - getPaddingRight();
        // scale is progress's fraction of the range; minPos is the pixel position of
        // minSlidingValue, used as the left clamp for the finger when needMinSlidingValue is set.
        float range = getMax() - getMinCompat();
        float scale = (progress - getMinCompat()) / range;
        float minScale = (minSlidingValue - getMinCompat()) / range;
        float minPos = minScale * available + getPaddingLeft();
        int x;
        // During a drag the toast follows the finger rather than progress, clamped to the padded
        // track; the clamped value is written back to pendingDragX, which snapToTick also reads.
        if (dragging && pendingDragX != -10000.0F) {
            if (needMinSlidingValue) {
                if (pendingDragX <= minPos) {
                    pendingDragX = minPos;
                } else if (pendingDragX <= getPaddingLeft()) {
                    pendingDragX = getPaddingLeft();
                }
            } else if (pendingDragX <= getPaddingLeft()) {
                pendingDragX = getPaddingLeft();
            }
            if (pendingDragX >= width - getPaddingRight()) {
                pendingDragX = width - getPaddingRight();
            }
            // In mirrored RTL x is kept negative, and applyToastLayout negates it back into a
            // margin.
            if (isLayoutRtl() && rtlMirror) {
                x = -width + (int) pendingDragX;
            } else {
                x = (int) pendingDragX;
            }
        } else if (isLayoutRtl() && rtlMirror) {
            x = -(int) (scale * available) - getPaddingRight();
        } else {
            x = (int) (scale * available) + getPaddingLeft();
        }
        // A hidden toast is shown with its entry animation; one already up is only moved.
        if (!isToastShowing()) {
            showToastAnimated(x, progress, displayProgress);
        } else {
            showToastAt(x, progress, displayProgress);
        }
    }

    /**
     * Moves an already visible toast and pushes back its dismiss timer; it never shows a hidden
     * toast, and a missing text view hides it.
     */
    private void showToastAt(int targetX, int progressValue, int progressMapped) {
        setToastContent(progressMapped >= 0 ? progressMapped : progressValue);

        final int[] toastPos = new int[2];
        computeToastOffset(toastPos, targetX);

        if (toastHasText) {
            if (isToastShowing()) {
                if (hasToastAnchor()) {
                    applyToastLayout(computeAnchorCoords(toastPos));
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Width and height of -1 keep the popup's current size while moving
                            // it.
                            toastPopup.update(VigourSeekbar.this, toastPos[0], toastPos[1], -1, -1);
                        }
                    });
                }
                // Restarting the timer keeps the toast up until toastDismissDelay after the last
                // update.
                handler.removeCallbacks(toastDismissTask);
                handler.postDelayed(toastDismissTask, toastDismissDelay);
            }
        } else {
            hideToast();
        }
    }

    /**
     * Builds the gesture-exclusion list with a square around the thumb first and the client's
     * rects after; without a thumb only the client rects are passed. The super calls are limited
     * to API 29, where setSystemGestureExclusionRects exists.
     */
    private void updateExclusionRects() {
        Drawable thumb = thumbDrawable;
        if (thumb == null) {
            if (Build.VERSION.SDK_INT >= 29) {
                super.setSystemGestureExclusionRects(systemGestureExclusions);
            }
            return;
        }
        exclusionRects.clear();
        // Thumb bounds are track-relative, so they are shifted by start padding minus thumbOffset
        // and by top padding into view coordinates.
        thumb.copyBounds(thumbBounds);
        thumbBounds.offset(getPaddingStart() - thumbOffset, getPaddingTop());
        // Grown to a square no larger than the view height or exclusionMaxSize.
        growRectToSize(thumbBounds, Math.min(getHeight(), exclusionMaxSize));
        exclusionRects.add(thumbBounds);
        exclusionRects.addAll(systemGestureExclusions);
        if (Build.VERSION.SDK_INT >= 29) {
            super.setSystemGestureExclusionRects(exclusionRects);
        }
    }

    private void layoutThumbBounds(int w, int h) {
        // Vertically centers track and thumb against each other inside the padded height, using
        // the taller one as reference: with 60px available, a 24px thumb and an 8px bar, thumbTop
        // is 18 and progressTop 26, both centered on 30. The intrinsic thumb height is used here;
        // updateThumbPosition centers the animated thumbHeight inside that slot.
        int available = h - getPaddingTop() - getPaddingBottom();// 总高度
        Drawable progress = getCurrentDrawableCompat();
        Drawable thumb = thumbDrawable;
        int thumbIntrinsicHeight = thumb == null ? 0 : thumb.getIntrinsicHeight();
        int thumbTop;
        int progressTop;
        // 比较 thumb 与进度条的高度，以较高者居中
        if (thumbIntrinsicHeight > barHeight) {
            thumbTop = (available - thumbIntrinsicHeight) / 2;
            progressTop = (thumbIntrinsicHeight - barHeight) / 2 + thumbTop;
        } else {
            progressTop = (available - barHeight) / 2;
            thumbTop = (barHeight - thumbIntrinsicHeight) / 2 + progressTop;
        }

        if (progress != null) {
            // The track spans the padded width from 0 and is barHeight tall, so it follows the
            // animated thickness.
            progress.setBounds(0, progressTop, w - getPaddingRight() - getPaddingLeft(), barHeight + progressTop);
        }

        if (thumb != null) {
            updateThumbPosition(w, thumb, getScale(), thumbTop);
        }
    }

    private void requestParentNoIntercept() {
        if (getParent() != null) {
            // Keeps scrolling ancestors from taking the gesture once a drag has begun.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Plays a haptic tick through a method looked up by reflection on the vibrator's runtime
     * class; any lookup or invocation failure is caught and logged so dragging carries on.
     */
    private void vibrateOnTick() {
        if (!tickVibrationEnabled) {
            return;
        }

        // 获取持久化系统属性，检测是否支持线性马达（LRA）
        boolean isSupportLRAMotor = "1".equals(SeekbarDrawables.getSystemProperty("persist.vivo.support.lra", "0"));

        // 有震动器、支持线性马达且用户开启了触感反馈时才震动
        if (vibrator != null && isSupportLRAMotor
                && Settings.System.getInt(getContext().getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) != 0) {
            final Class<?> cls = vibrator.getClass();
            try {
                // 通过反射获取名为 "vibratorPro" 的方法，该方法用于触发震动
                Method method = cls.getDeclaredMethod("vibratorPro", int.class, long.class, int.class);
                if (method != null) {
                    // 调用 "vibratorPro" 方法，触发特定类型的震动
                    method.invoke(vibrator, 113, -1, -1);
                }
            } catch (Exception e2) {
                VLogUtils.e(e2.getMessage());
            }
        }
    }

    /**
     * Builds a color track whose secondary layer comes from the start color via colorWithAlpha
     * with 0.46; a global-theme track, when present, is used instead and both colors are ignored.
     */
    private void applyProgressDrawable(int progressBackgroundColor, int progressStartColor) {
        if (globalThemeApplied && progressLayerDrawable != null) {
            setProgressDrawableInternal(progressLayerDrawable);
            return;
        }
        defaultProgressDrawable = SeekbarDrawables.createProgressDrawable(resourceContext, progressBackgroundColor, progressStartColor, SeekbarDrawables.colorWithAlpha(progressStartColor, 0.46F), minHeight, enableBackgroundCorner, useDisableAlpha);
        setProgressDrawableInternal(defaultProgressDrawable);
    }

    /**
     * 更新滑块色默认色(默认色由VigourSeekbar规则生成)
     *
     * @param thumbColor 滑块色
     */
    private void applyThumbColor(@ColorInt int thumbColor) {
        applyThumbColors(thumbColor, thumbColor, -1);
    }

    /**
     * The global-theme state list wins over any colors; otherwise a new thumb is built from the
     * three colors and installed through setThumbInternal.
     */
    private void applyThumbColors(@ColorInt int thumbColor, @ColorInt int thumbColorPressed, @ColorInt int thumbSelectedColor) {
        if (globalThemeApplied) {
            if (thumbStateList != null) {
                setThumbInternal(thumbStateList);
                return;
            }
        }// 使用旧规则系统色
        defaultThumbDrawable = SeekbarDrawables.createThumbDrawable(resourceContext, thumbColor, thumbColorPressed, thumbSelectedColor);
        setThumbInternal(defaultThumbDrawable);
    }

    /**
     * Gives the toast text a square-cornered colored background, since rounding comes from the
     * outline clip set by updateToastRadius. A global-theme toast color resource overrides
     * toastColor, and black text is forced only on the non-themed path.
     */
    private void applyToastColor(int toastColor, boolean isToastBlackColor) {
        if (toastTextView != null) {
            // 创建一个 GradientDrawable
            GradientDrawable answerBackgroundGD = new GradientDrawable();
            // 设置形状为矩形
            answerBackgroundGD.setShape(GradientDrawable.RECTANGLE);
            // 设置圆角半径
            answerBackgroundGD.setCornerRadius(VResUtils.dp2Px(0));
            if (globalThemeApplied && toastColorGlobalId > 0) {
                answerBackgroundGD.setColor(VResUtils.getColor(resourceContext, toastColorGlobalId));
                toastTextView.setBackground(answerBackgroundGD);
            } else {
                answerBackgroundGD.setColor(toastColor);
                toastTextView.setBackground(answerBackgroundGD);
                if (isToastBlackColor) {
                    toastTextView.setTextColor(Color.parseColor("#000000"));
                }
            }
            updateToastRadius();
        }
    }

    private void hideToast() {
        // Anchored toasts fade out through hideToastAnimated; popups are dismissed immediately.
        if (hasToastAnchor()) {
            hideToastAnimated();
        } else {
            if (toastPopup != null && toastPopup.isShowing()) {
                toastPopup.dismiss();
            }
        }
    }

    private void hideToastAnimated() {
        // Returns early if the toast is already hidden or a dismiss is running, so repeated hide
        // calls start at most one animation.
        if (!toastEnabled || !hasToastAnchor() || toastView.getVisibility() != View.VISIBLE || toastAnimating) {
            return;
        }
        toastAnimating = true;
        Animation anim = AnimationUtils.loadAnimation(resourceContext, R.anim.torviria_seekbar_popup_view_dismiss_rom14_0);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                toastAnimating = false;
                toastView.setTranslationX(toastView.getTranslationX());
                toastView.setTranslationY(toastView.getTranslationY());
                // Hidden only at the end, so isToastShowing keeps reporting true during the fade.
                toastView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        toastView.startAnimation(anim);
    }

    private void drawMaskBitmap(Canvas canvas) {
        // Rounds the ends of the thickened track by compositing a rounded white mask with DST_IN
        // over what super.onDraw and drawTickMarks already drew, keeping pixels only inside the
        // mask. It runs only while barHeight exceeds minHeight, i.e. while expanded or shrinking,
        // and the mask extends thumbOffset past the padded track width.
        int progressWidth = getWidth() - getPaddingLeft() - getPaddingRight() + thumbOffset;
        if (minHeight <= 0 || barHeight <= minHeight || progressWidth <= 0) {
            return;
        }
        // A new bitmap at the current barHeight is made on each call, since the height changes
        // every animation frame.
        maskBitmap = createMaskBitmap(progressWidth, barHeight);
        // Centers the mask vertically unless the track drawable provides its actual top.
        int drawTop = (getHeight() - barHeight - 1) / 2;
        if (getCurrentDrawableCompat() != null) {
            drawTop = getCurrentDrawableCompat().getBounds().top;
        }
        // Turns on anti-aliasing and bitmap filtering for the canvas so the mask's curved edges
        // blend smoothly.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        maskPaint.reset();
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // In mirrored RTL the mask starts thumbOffset further left.
        if (isLayoutRtl() && rtlMirror) {
            canvas.drawBitmap(maskBitmap, getPaddingLeft() - thumbOffset, drawTop, maskPaint);
        } else {
            canvas.drawBitmap(maskBitmap, getPaddingLeft(), drawTop, maskPaint);
        }
        // Clearing the xfermode keeps later draws with maskPaint in normal mode.
        maskPaint.setXfermode(null);
    }

    private void drawTickMarks(Canvas canvas) {
        // Draws the tick drawable centered at each tick's track position by walking the canvas
        // from tick to tick in pixel steps of spacing times the progress gap. A last tick sitting
        // at max is pulled back by one tick width so it stays inside the track end.
        if (tickProgressValues == null) return;
        if (tickMarkDrawable != null) {
            if (tickDirty) {
                tickDirty = false;
            }
            VReflectionUtils.setCanvasNightMode(canvas, 0);
            int count = tickProgressValues.length;
            if (count > 0) {
                final int w = tickMarkDrawable.getIntrinsicWidth();
                final int h = tickMarkDrawable.getIntrinsicHeight();
                // Drawables without an intrinsic size report -1, which yields a 2px square.
                final int halfW = w >= 0 ? w / 2 : 1;
                final int halfH = h >= 0 ? h / 2 : 1;
                // Bounds centered on the origin, so each translate places a tick's center.
                tickMarkDrawable.setBounds(-halfW, -halfH, halfW, halfH);
                final int available = getWidth() - getPaddingLeft() - getPaddingRight();
                // Pixels per progress unit: 300px over a 0..100 range gives 3, so ticks at 0, 50
                // and 100 sit 150px apart.
                final float spacing = (float) available / (getMax() - getMinCompat());
                final int saveCount = canvas.save();
                if (isLayoutRtl() && rtlMirror) {
                    // Mirrored layout starts at the right end and steps leftward.
                    canvas.translate(available + getPaddingLeft() - halfW, getHeight() / 2.0f);
                    canvas.translate(-spacing * (tickProgressValues[0] - getMinCompat()), 0.0f);
                    for (int i = 0; i < count; i++) {
                        if (i == count - 1) {
                            if (tickProgressValues[i] == getMax()) {
                                canvas.translate(w, 0.0f);
                            }
                            tickMarkDrawable.draw(canvas);
                        } else {
                            tickMarkDrawable.draw(canvas);
                            canvas.translate(-((tickProgressValues[i + 1] - tickProgressValues[i]) * spacing), 0.0f);
                        }
                    }
                } else {
                    // Starting halfW inside the padding puts the first tick's left edge at the
                    // track start.
                    canvas.translate(getPaddingLeft() + halfW, getHeight() / 2.0f);
                    canvas.translate((tickProgressValues[0] - getMinCompat()) * spacing, 0.0f);
                    for (int i = 0; i < count; i++) {
                        if (i == count - 1) {
                            if (tickProgressValues[i] == getMax()) {
                                canvas.translate(-w, 0.0f);
                            }
                            tickMarkDrawable.draw(canvas);
                        } else {
                            tickMarkDrawable.draw(canvas);
                            canvas.translate((tickProgressValues[i + 1] - tickProgressValues[i]) * spacing, 0.0f);
                        }
                    }
                }
                canvas.restoreToCount(saveCount);
            }
        }
    }

    /**
     * 将相对本控件的 Toast 位置换算为相对锚点布局的位置
     */
    private int[] computeAnchorCoords(int[] toastPos) {
        // Converts view-relative toast coordinates to host-relative ones through screen positions,
        // minus the custom anchor's padding: toast x -20, this view at screen x 100, anchor at 0
        // and 16px start padding give 64. Without a custom anchor the content frame must be set.
        int[] anchorLoc = new int[2];
        View anchorView = customAnchor;
        if (anchorView != null) {
            anchorView.getLocationOnScreen(anchorLoc);
        } else {
            contentFrame.getLocationOnScreen(anchorLoc);
        }
        int[] selfLoc = new int[2];
        getLocationOnScreen(selfLoc);
        int[] relativePos = new int[2];
        relativePos[0] = toastPos[0] + selfLoc[0] - anchorLoc[0] - (customAnchor == null ? 0 : customAnchor.getPaddingStart());
        relativePos[1] = toastPos[1] + selfLoc[1] - anchorLoc[1] - (customAnchor != null ? customAnchor.getPaddingTop() : 0);
        return relativePos;
    }

    private int clampToastX(int x) {
        // Keeps the toast inside its host horizontally: negative x becomes 0, and the right edge
        // is held within the custom anchor's width or within the screen width less
        // toastRightPadding. A 100px toast at x 300 on a 360px screen with no padding moves to
        // 260.
        if (x < 0) {
            return 0;
        }
        if (customAnchor != null) {
            if (toastView.getMeasuredWidth() + x <= customAnchor.getMeasuredWidth()) {
                return x;
            }
            return customAnchor.getMeasuredWidth() - toastView.getMeasuredWidth();
        }

        if (toastView.getMeasuredWidth() + x + toastRightPadding <= VDeviceUtils.getScreenWidth(resourceContext)) {
            return x;
        }
        return VDeviceUtils.getScreenWidth(resourceContext) - toastView.getMeasuredWidth() - toastRightPadding;
    }

    private void setupToastView() {
        // Detaches the toast from any previous host and attaches it to a new one in priority
        // order: custom anchor, the activity's content FrameLayout, otherwise a PopupWindow.
        // contentFrame and toastPopup are cleared first so hasToastAnchor and isToastShowing
        // reflect only the new host. The text view is found and styled only on the first call.
        followRadius = VThemeIconUtils.getFollowSystemFillet();
        if (toastView == null) {
            toastView = LayoutInflater.from(resourceContext).inflate(R.layout.torviria_layout_seekbar_toast_rom14_0, null);
        }

        // A view can have only one parent, so it is removed before the next addView.
        if (toastView != null && toastView.getParent() != null) {
            ((ViewGroup) toastView.getParent()).removeView(toastView);
        }

        contentFrame = null;
        toastPopup = null;

        if (customAnchor != null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            customAnchor.addView(toastView, layoutParams);
            // Added invisible; showToastLayoutAnim makes it visible when the toast is first shown.
            toastView.setVisibility(View.INVISIBLE);
        } else if (getContext() instanceof Activity
                && ((Activity) getContext()).findViewById(android.R.id.content) instanceof FrameLayout) {
            // 获取contentFrame视图
            contentFrame = (FrameLayout) ((Activity) getContext()).findViewById(android.R.id.content);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            contentFrame.addView(toastView, layoutParams);
            toastView.setVisibility(View.INVISIBLE);
        } else {
            toastPopup = new PopupWindow(toastView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            toastPopup.setAnimationStyle(R.style.Widget_TorviRia_SeekBar_PopupAnimation);
        }

        // 2dp converted to pixels.
        toastGap = (int) (resourceContext.getResources().getDisplayMetrics().density * 2.0F);

        toastColorGlobalId = VGlobalThemeUtils.getGlobalIdentifier(resourceContext, R.color.torviria_vseekbar_toast_color_rom14_0, globalThemeApplied, "torviria_vseekbar_toast_color_rom14_0", "color", "vivo");
        if (toastTextView == null) {
            toastTextView = toastView.findViewById(R.id.torviria_toast_textview);
            VReflectionUtils.setNightMode(toastTextView, 0);
            if (VRomVersionUtils.getMergedRomVersion(resourceContext) >= 14.0f) {
                VTextWeightUtils.setTextWeight60(toastTextView);
            }
            updateToastMinWidth();
            if (globalThemeApplied && toastColorGlobalId > 0) {
                // Tints the layout's own toast background with the themed color when one exists.
                if (toastTextView != null && toastTextView.getBackground() != null) {
                    toastTextView.getBackground().setColorFilter(new PorterDuffColorFilter(VResUtils.getColor(resourceContext, toastColorGlobalId), PorterDuff.Mode.SRC_ATOP));
                }
            }
        }
    }

    private boolean isToastShowing() {
        // Popup hosts report the popup's state; view hosts report the toast's visibility.
        return toastPopup != null && toastPopup.isShowing()
                || (contentFrame != null || customAnchor != null) && toastView.getVisibility() == View.VISIBLE;
    }

    private boolean hasToastAnchor() {
        return contentFrame != null || customAnchor != null;
    }

    private Bitmap createMaskBitmap(int width, int height) {
        // Frees the previous mask before allocating, as drawMaskBitmap calls this on every draw; a
        // radius of height/2 makes the ends fully round.
        if (maskBitmap != null) {
            maskBitmap.recycle();
        }
        //仅仅为了蒙版
        maskBitmap = Bitmap.createBitmap(resourceContext.getResources().getDisplayMetrics(), width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        maskPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(0, 0, width, height, roundedCorners ? (height / 2) : 0, roundedCorners ? (height / 2) : 0, maskPaint);
        return maskBitmap;
    }

    private Bitmap createRoundBitmap(int width, int height) {
        // Same rounded shape as createMaskBitmap, but returns a fresh bitmap without recycling
        // anything.
        Bitmap bitmap = Bitmap.createBitmap(resourceContext.getResources().getDisplayMetrics(), width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        maskPaint.setColor(Color.RED);
        canvas.drawRoundRect(0, 0, width, height, roundedCorners ? (height / 2) : 0, roundedCorners ? (height / 2) : 0, maskPaint);
        return bitmap;
    }

    private float getScale() {
        // Fraction of the range covered by internal progress, 0 when the range is empty: progress
        // 25 in 0..100 gives 0.25.
        int min = getMinCompat();
        int max = getMax() - min;
        return max > 0 ? (float) (getProgressInternal() - min) / (float) max : 0;
    }

    private void updateCacheBitmap() {
        // Sets midHeight halfway between minHeight and maxHeight and cacheHeight halfway between
        // that and maxHeight; with 8 and 24 they are 16 and 20. The bitmap stored in maskBitmap is
        // recycled by the next drawMaskBitmap.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0 || barHeight <= 0) return;
        midHeight = (minHeight + maxHeight) / 2;
        cacheHeight = (midHeight + maxHeight) / 2;
        if (cacheHeight <= 0) return;
        maskBitmap = createRoundBitmap(width, cacheHeight);
    }

    private void applyToastLayout(int[] relativePos) {
        // Positions the anchored toast via margins: LTR clamps the start margin with clampToastX,
        // mirrored RTL negates the x from updateToastPosition and subtracts thumbOffset. Skipped
        // if the toast has no margin layout params yet.
        int marginStart = isLayoutRtl() && rtlMirror ? -relativePos[0] - thumbOffset : clampToastX(relativePos[0]);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) toastView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.setMarginStart(marginStart);
            layoutParams.topMargin = relativePos[1];
            toastView.setLayoutParams(layoutParams);
        }
    }

    private void refreshSystemColor() {
        // Lets VThemeIconUtils decide whether and how to follow system colors; it calls back one
        // of the four paths below, and resetDefaultColors is the one that restores user or theme
        // colors.
        VThemeIconUtils.setSystemColorOS4(getContext(), followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorByDayModeRom14(int[] systemColor) {
                setSeekbarSystemColorByDayModeRom14(systemColor);
            }

            @Override
            public void setSystemColorNightModeRom14(int[] systemColor) {
                setSeekbarSystemColorNightModeRom14(systemColor);
            }

            @Override
            public void setSystemColorRom13AndLess(float alpha) {
                setSeekbarSystemColorRom13AndLess(alpha);
            }

            @Override
            public void setViewDefaultColor() {
                resetDefaultColors();
            }
        });
    }

    private void setBackgroundHotspot(float x, float y) {
        Drawable background = getBackground();
        if (background != null) {
            // Moves the background ripple hotspot to the touch point.
            background.setHotspot(x, y);
        }
    }

    private boolean applyProgressAnimated(int progress, boolean fromUser) {
        // Runs per frame of the tap animation: sets progress without the listener callback and
        // moves the thumb horizontally, keeping its vertical bounds through the Integer.MIN_VALUE
        // gap.
        setProgressInternal(progress, fromUser);
        updateThumbPosition(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
        return true;
    }

    /**
     * OS4 - System 跟随系统 - 如果用户有调用setThumbColor/setProgressDrawable/setToastColor等方法则优先使使用原理值色值规则
     */
    private void resetDefaultColors() {
        // Each part has its own priority: the track uses the global-theme drawable, then
        // setProgressColor colors, then setProgressDrawable's drawable, then the theme main color;
        // the thumb uses setThumbColor colors, then setThumb's drawable, then the main color. A
        // main color of 0 leaves track or thumb unchanged.
        VLogUtils.d(TAG, "setSeekbarViewDefaultColor:" + globalThemeApplied + ",isSetProgressColor:" + progressColorSet + ",isProgressDrawableFromUser:" + userProgressDrawableSet + ",mUserProgressDrawable:" + userProgressDrawable);
        //progress背景色处理
        if (globalThemeApplied && progressLayerDrawable != null) {
            setProgressDrawableInternal(progressLayerDrawable);
        } else if (progressColorSet) {
            setProgressDrawableInternal(SeekbarDrawables.createProgressDrawable(resourceContext, progressBackgroundColor, progressStartColor, progressSecondaryColor, minHeight, enableBackgroundCorner, useDisableAlpha));
        } else if (userProgressDrawableSet && userProgressDrawable != null) {
            setProgressDrawableInternal(userProgressDrawable);
        } else {
            int mainThemeColor = VThemeIconUtils.getThemeMainColor(resourceContext);
            if (mainThemeColor != 0) {
                VLogUtils.d(TAG, "setSeekbarViewDefaultColor:" + "mainThemeColor:" + Integer.toHexString(mainThemeColor));
                int secondryColor = resourceContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5);
                int progressSecondColor = resourceContext.getResources().getColor(R.color.torviria_seekbar_progress_horizontal_second_color_rom13_5);
                setProgressDrawableInternal(SeekbarDrawables.createProgressDrawable(resourceContext, secondryColor, mainThemeColor, progressSecondColor, minHeight, enableBackgroundCorner, useDisableAlpha));
            }
        }

        // thumb 处理
        if (customThumbColorSet) {
            applyThumbColors(thumbColor, thumbPressedColor, thumbSelectedColor);
        } else if (customThumbSet && customThumb != null) {
            setThumbInternal(customThumb);
        } else {
            int mainThemeColor = VThemeIconUtils.getThemeMainColor(resourceContext);
            if (mainThemeColor != 0) {
                applyThumbColor(mainThemeColor);
            }
        }

        // toast 处理
        if (toastColorSet) {
            applyToastColor(toastColor, false);
        } else {
            int mainThemeColor = VThemeIconUtils.getThemeMainColor(resourceContext);
            applyToastColor(mainThemeColor == 0 ? resourceContext.getResources().getColor(R.color.torviria_vseekbar_toast_color_rom14_0) : mainThemeColor, false);
        }
    }

    private void updateThumbPosition(int w, Drawable thumb, float scale, int gap) {
        // Places the thumb as a thumbHeight square whose left edge is the rounded scale times
        // track width, e.g. 0.5 of 300px gives 150, or available minus that in mirrored RTL. gap
        // is the slot top from layoutThumbBounds, and Integer.MIN_VALUE keeps the current vertical
        // bounds. Also moves the background hotspot bounds and refreshes gesture exclusion.
        int thumbSize = thumbHeight;
        int available = w - getPaddingLeft() - getPaddingRight();

        progressShift = (int) (scale * available + 0.5f);
        int top, bottom;
        // 计算 thumb 上下限
        if (gap == Integer.MIN_VALUE) {
            Rect oldBounds = thumb.getBounds();
            top = oldBounds.top;
            bottom = oldBounds.bottom;
        } else {
            // Centers the animated thumbHeight in the intrinsic slot: a 24px thumb grown to 32
            // starts 4px above gap.
            top = gap + (thumb.getIntrinsicHeight() - thumbHeight) / 2;
            bottom = top + thumbSize;
        }
        // 确定 thumb 左右限
        int left;
        if (isLayoutRtl() && rtlMirror) {
            left = available - progressShift;
        } else {
            left = progressShift;
        }
        int right = thumbSize + left;

        Drawable target = getBackground();
        if (target != null) {
            final int offsetX = getPaddingLeft() - thumbOffset;
            final int offsetY = getPaddingTop();
            target.setHotspotBounds(left + offsetX, top + offsetY, offsetX + right, offsetY + bottom);
        }
        thumb.setBounds(left, top, right, bottom);
        updateExclusionRects();
    }

    private void setProgressDrawableInternal(Drawable d) {
        // Bypasses the override below so internal and theme changes don't mark the drawable as
        // user-supplied.
        super.setProgressDrawable(d);
    }

    private void setSeekbarSystemColorByDayModeRom14(int[] systemColor) {
        // Uses entry 2 of the system color array for thumb, track progress and toast, entry 11 for
        // the track background unless blur is supported, and entry 9 for tick marks.
        VLogUtils.d(TAG, "setSeekbarSystemColorByDayModeRom14");
        applyThumbColor(systemColor[2]);
        int bg = systemColor[11];
        applyProgressDrawable(VBlurUtils.isSystemSupportBlur() ? resourceContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5) : bg, systemColor[2]);
        applyToastColor(systemColor[2], false);

        tickMarkDrawable = SeekbarDrawables.createTickMarkDrawable(getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width), getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width), systemColor[9], false, 0.0F);
        setTickMark(tickMarkDrawable);
    }

    private void setSeekbarSystemColorNightModeRom14(int[] systemColor) {
        // Same as the day path but with entries 1, 7 and 9, and black toast text when
        // isBlackSystemColor reports it.
        VLogUtils.d(TAG, "setSeekbarSystemColorNightModeRom14");
        int color = systemColor[1];
        applyThumbColor(color);
        int bg = systemColor[7];
        applyProgressDrawable(VBlurUtils.isSystemSupportBlur() ? resourceContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5) : bg, color);
        applyToastColor(color, VThemeIconUtils.isBlackSystemColor(systemColor));

        tickMarkDrawable = SeekbarDrawables.createTickMarkDrawable(getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width), getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width), systemColor[9], false, 0.0F);
        setTickMark(tickMarkDrawable);
    }

    private void setSeekbarSystemColorRom13AndLess(float systemAlpha) {
        // Does nothing without a system primary color; otherwise applies it to thumb, track and
        // toast over the resource background.
        int sysColor = VThemeIconUtils.getSystemPrimaryColor();
        if (sysColor == -1) {
            return;
        }
        applyThumbColor(sysColor);
        applyProgressDrawable(resourceContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5), sysColor);
        applyToastColor(sysColor, false);
    }

    private void setThumbInternal(Drawable thumb) {
        // Swaps thumb drawables, moving the Drawable callback to the new one so only the current
        // thumb triggers invalidation. "changed" is true only when an existing thumb is replaced,
        // so the constructor's first call skips relayout and bounds come later from onSizeChanged.
        // A size change also requests layout because onMeasure depends on the thumb height.
        boolean changed;
        if (thumbDrawable != null && thumb != thumbDrawable) {
            thumbDrawable.setCallback(null);
            changed = true;
        } else {
            changed = false;
        }
        if (thumb != null) {
            thumb.setCallback(this);
            if (canResolveLayoutDirection()) {
                thumb.setLayoutDirection(getLayoutDirection());
            }
            // 尺寸变化时需要重新布局
            if (changed && (thumb.getIntrinsicWidth() != thumbDrawable.getIntrinsicWidth()
                    || thumb.getIntrinsicHeight() != thumbDrawable.getIntrinsicHeight())) {
                requestLayout();
            }
        }
        thumbDrawable = thumb;
        invalidate();
        if (changed) {
            layoutThumbBounds(getWidth(), getHeight());
            if (thumb != null && thumb.isStateful()) {
                // A new stateful thumb would otherwise show its default state until the next state
                // change.
                thumb.setState(getDrawableState());
            }
        }
    }

    private void setToastContent(int progress) {
        // toastHasText becomes true whenever the text view exists; callers hide the toast when it
        // stays false.
        toastHasText = false;
        if (toastTextView != null) {
            toastTextView.setText(formatToastText(progress));
            toastHasText = true;
        }
    }

    /**
     * 根据系统圆角等级设置 Toast 圆角
     */
    private void setToastRadius(int radius) {
        if (toastTextView == null || toastView == null) return;
        // Maps the system corner level to a dp radius: 0 gives 3, 2 gives 11, 3 gives 15, anything
        // else, including the 1 used when not following, gives 8.
        switch (radius) {
            case 0:
                applyRoundCorners(toastView, VResUtils.dp2Px(3));
                break;
            case 2:
                applyRoundCorners(toastView, VResUtils.dp2Px(11));
                break;
            case 3:
                applyRoundCorners(toastView, VResUtils.dp2Px(15));
                break;
            default:
                applyRoundCorners(toastView, VResUtils.dp2Px(8));
                break;
        }
    }

    /**
     * 为视图设置圆角
     *
     * @param view   目标视图
     * @param radius 圆角半径
     */
    private void applyRoundCorners(View view, float radius) {
        if (view != null) {
            // The outline reads the view's size each time it is queried, so the rounding follows
            // later size changes.
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            view.setClipToOutline(true);
        }
    }

    /**
     * Animated toast at top
     *
     * @param x              thumb position x
     * @param progressValue  real progress value
     * @param progressMapped progress to display, ignored if negative
     */
    private void showToastAnimated(final int x, final int progressValue, int progressMapped) {
        // Starts showing only when attached and not already showing; the dismiss timer is
        // restarted whenever there is text.
        setToastContent(progressMapped >= 0 ? progressMapped : progressValue);
        final int[] toastPos = new int[2];
        computeToastOffset(toastPos, x);

        if (toastHasText) {
            if (isAttachedToWindow() && !isToastShowing()) {
                if (hasToastAnchor()) {
                    showToastLayoutAnim(computeAnchorCoords(toastPos));
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Offsets are the values captured in the final toastPos array when the
                            // runnable was posted.
                            toastPopup.showAsDropDown(VigourSeekbar.this, toastPos[0], toastPos[1]);
                            if (toastView != null) {
                                Animation startAnim = AnimationUtils.loadAnimation(resourceContext, R.anim.torviria_seekbar_popup_view_show_rom14_0);
                                toastView.startAnimation(startAnim);
                            }
                        }
                    });
                }
            }
            handler.removeCallbacks(toastDismissTask);
            handler.postDelayed(toastDismissTask, toastDismissDelay);
        } else {
            hideToast();
        }
    }

    private void showToastLayoutAnim(final int[] relativePos) {
        // Resets toastAnimating so a later hideToastAnimated is not blocked, and applies margins
        // when the animation starts so the toast appears in its new place.
        if (toastEnabled && hasToastAnchor()) {
            toastAnimating = false;
            Animation anim = AnimationUtils.loadAnimation(resourceContext, R.anim.torviria_seekbar_popup_view_show_rom14_0);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    toastView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    applyToastLayout(relativePos);
                    toastView.setVisibility(View.VISIBLE);
                }
            });
            toastView.startAnimation(anim);
        }
    }

    private void beginPressDrag(MotionEvent event) {
        // Enters drag mode: pressed state, the listener's start callback, an immediate
        // non-animated progress update and a request that ancestors stop intercepting.
        setPressed(true);
        if (thumbDrawable != null) {
            invalidate(thumbDrawable.getBounds());
        }
        dragging = true;
        notifyStartTracking();
        updateProgressFromTouch(event, false);
        requestParentNoIntercept();
    }

    private void startShrinkAnim() {
        // Animates barHeight back to minHeight and thumbHeight back to the intrinsic height from
        // wherever they are, cancelling an unfinished expansion first. Duration scales with the
        // remaining expansion: shrinkDuration 300, min 8, max 24 and bar 16 give 150ms. Skipped
        // entirely with a global-theme thumb.
        thumbExpanded = false;
        if (!globalThemeApplied || thumbStateList == null) {
            thumbAnimator.cancel();
            animStartHeight = barHeight;
            animStartThumbHeight = thumbHeight;
            shrinkAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            shrinkAnimator.setDuration(shrinkDuration * (barHeight - minHeight) / (maxHeight - minHeight));
            shrinkAnimator.setInterpolator(shrinkInterpolator);
            shrinkAnimator.start();
            shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    barHeight = (int) (animStartHeight + (minHeight - animStartHeight) * value);
                    thumbHeight = (int) (animStartThumbHeight + value * (thumbDrawable.getIntrinsicHeight() - animStartThumbHeight));
                    layoutThumbBounds(getWidth(), getHeight());
                }
            });
        }
    }

    private void startStrengthenAnim() {
        // Grows barHeight from minHeight to maxHeight and thumbHeight from intrinsic to maxHeight;
        // at value 0.5 with 8 and 24 and a 20px thumb that is 16 and 22. Listeners are cleared
        // before adding so repeated starts keep one. Runs only with vigourStyle and no
        // global-theme thumb, though thumbExpanded is set either way.
        thumbExpanded = true;
        if ((!globalThemeApplied || thumbStateList == null) && vigourStyle) {
            thumbAnimator.setInterpolator(strengthenInterpolator);
            thumbAnimator.setDuration(strengthenDuration);
            thumbAnimator.start();
            thumbAnimator.removeAllUpdateListeners();
            thumbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    barHeight = (int) (minHeight + (maxHeight - minHeight) * value);
                    thumbHeight = (int) (thumbDrawable.getIntrinsicHeight() + value * (maxHeight - thumbDrawable.getIntrinsicHeight()));
                    layoutThumbBounds(getWidth(), getHeight());
                }
            });
        }
    }

    private void updateProgressFromTouch(MotionEvent event, boolean animate) {
        // Turns touch x into internal progress: before the track start gives min, past the end
        // gives max, otherwise the fraction of the padded width plus the configured offsets. Width
        // 332, 16px paddings and x 166 give 0.5, i.e. 50 in 0..100, in either direction. animate
        // true is the tap path, false the drag path.
        if (inputLocked) return;
        float x = event.getX();
        float y = event.getY();
        int width = getWidth();
        int visibleWidth = width - getPaddingLeft() - getPaddingRight();
        float tmpScale = 1.0f;
        float progressOffset = 0.0f;
        if (isLayoutRtl() && rtlMirror) {
            if (x > width - getPaddingLeft()) {
                tmpScale = 0.0f;
            } else if (!(x < getPaddingLeft())) {
                // Mirrored RTL measures the fraction from the right edge.
                tmpScale = ((float) visibleWidth - x + (float) getPaddingLeft()) / (float) visibleWidth + touchScaleOffset;
                progressOffset = touchProgressOffset;
            }
        } else {
            if (x < getPaddingLeft()) {
                tmpScale = 0.0f;
            } else if (!(x > width - getPaddingRight())) {
                tmpScale = (x - getPaddingLeft()) / (float) visibleWidth + touchScaleOffset;
                progressOffset = touchProgressOffset;
            }
        }
        float progress = progressOffset + (tmpScale * (float) (getMax() - getMinCompat()) + getMinCompat());
        // Clamps below minSlidingValue before snapping, so neither path goes under the floor.
        if (needMinSlidingValue) {
            progress = Math.max(minSlidingValue, progress);
        }
        setBackgroundHotspot(x, y);
        if (animate) {
            if (animateTouch) {
                // Tap snapping uses the wider 10dp threshold.
                if (tickProgressValues != null && tickProgressValues.length > 0) {
                    progress = snapToTick(progress, true);
                }
                final float fromProgress = getProgressInternal();
                // Animates from current to target; frames set progress without callbacks while the
                // toast shows the target value.
                progressAnimator = ValueAnimator.ofFloat(fromProgress, progress);
                progressAnimator.setInterpolator(translateInterpolator);
                progressAnimator.setDuration(translateDuration);
                final float finalProgress = progress;
                progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        applyProgressAnimated(Math.round(value), false);
                        updateToastPosition(Math.round(finalProgress), Math.round(value));
                    }
                });
                progressAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // A cancelled animation still reports the target as a final touch change
                        // and ends tracking.
                        updateProgress(Math.round(finalProgress), true, false, true);
                        notifyStopTracking();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The final callback fires at exactly one of start or end, chosen by
                        // progressChangeImmediately.
                        if (!progressChangeImmediately) {
                            updateProgress(Math.round(finalProgress), true, false, true);
                            notifyStopTracking();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (progressChangeImmediately) {
                            updateProgress(Math.round(finalProgress), true, false, true);
                            notifyStopTracking();
                        }
                    }
                });
                // Shows or moves the toast before starting, at the current position with the
                // target text.
                updateToastPosition(Math.round(progress), Math.round(fromProgress));
                if (progressAnimator != null) {
                    progressAnimator.start();
                }
            } else {
                // Without animation the tap jumps to the snapped target and ends tracking.
                updateProgress(Math.round(tickProgressValues != null && tickProgressValues.length > 0 ? snapToTick(progress, true) : progress), true, false, false);
                notifyStopTracking();
            }
        } else {
            // Drag path: directional snapping, a haptic tick when a snap changes progress, and a
            // change callback only when the value differs.
            if (tickProgressValues != null && tickProgressValues.length > 0) {
                progress = snapToTick(progress, false);
            }
            if (snappedToTick && progress != getProgressInternal() && tickVibrationEnabled && vibrator != null) {
                vibrateOnTick();
            }
            updateProgress(Math.round(progress), true, false, false);
        }
    }

    /**
     * update Toast Radius
     */
    public void updateToastRadius() {
        // Without corner following the fixed level 1 is used, which gives 8dp.
        if (!followRadius) {
            setToastRadius(1);
            return;
        }
        setToastRadius(VThemeIconUtils.getSystemFilletLevel());
    }

    public void dismissToast() {
        // Cancels the pending timer and hides at once, anchored toasts with their fade.
        if (handler != null && toastDismissTask != null) {
            handler.removeCallbacks(toastDismissTask);
        }
        if (hasToastAnchor()) {
            hideToastAnimated();
        } else {
            if (toastPopup != null && toastPopup.isShowing()) {
                toastPopup.dismiss();
            }
        }
    }

    public void drawThumb(Canvas canvas) {
        // The thumb's bounds begin at progressShift, so shifting left by half thumbHeight centers
        // it there: progressShift 100, a 24px thumb and 16px padding draw it from 104 to 128.
        if (thumbDrawable != null) {
            final int saveCount = canvas.save();
            canvas.translate(getPaddingLeft() - thumbHeight / 2, getPaddingTop());
            thumbDrawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    public void drawProgressMask(Canvas canvas) {
        drawMaskBitmap(canvas);
    }

    public int mapProgressToValue(float progress) {
        // Linear map from the internal range to realMin..max, rounded to the nearest integer.
        final int max = getMax();
        int realMin = getRealMin();
        return Math.round(realMin + (max - realMin) * ((progress - getMinCompat()) / (max - getMinCompat())));
    }

    public int mapValueToProgress(float value) {
        // Inverse of mapProgressToValue: with max 100, internal min 0 and realMin 20, value 20
        // gives 0 and 100 gives 100.
        final int max = getMax();
        int realMin = getRealMin();
        int min = getMinCompat();
        return Math.round(min + (max - min) * ((value - realMin) / (max - realMin)));
    }

    /**
     * 将进度吸附到最近的 Tick 位置
     *
     * @param progress 原始进度
     * @param fromTap  是否由点击触发
     * @return 吸附后的进度
     */
    public final float snapToTick(float progress, boolean fromTap) {
        // 初始化标志位，假设当前不会吸附到Tick位置
        snappedToTick = false;

        // 如果没有设置Tick值，则直接返回原始的进度值
        if (tickProgressValues == null) {
            return progress;
        }
        // 如果吸附功能未启用，则直接返回原始的进度值
        if (!snapToTickEnabled) {
            return progress;
        }
        // 计算滑块的宽度
        int width = getWidth() - getPaddingEnd() - getPaddingStart();

        // 如果滑块宽度大于0，则根据是否通过点击调用此方法来确定吸附阈值
        if (width > 0) {
            // Threshold in progress units is range times a dp distance over track width, in
            // integer arithmetic: range 100, 300px width and 10dp at density 3 (30px) give 10; the
            // 2dp drag distance gives 2.
            snapThreshold = (getMax() - getMinCompat()) * VResUtils.dp2Px(fromTap ? 10 : 2) / width;
        } else {
            // Width not known yet: 1% of the range.
            snapThreshold = (getMax() - getMinCompat()) / 100;
        }

        if (fromTap) {
            // Tap: any tick within the threshold is taken; when several qualify the last one in
            // the array wins.
            for (int i = 0, count = tickProgressValues.length; i < count; i++) {
                if (Math.abs(progress - tickProgressValues[i]) < snapThreshold) {
                    progress = tickProgressValues[i];
                    snappedToTick = true;
                }
            }
        } else {
            // Drag direction comes from successive pendingDragX values; the first move after a
            // reset compares with the -10000 sentinel and counts as rightward.
            boolean isLeft = pendingDragX < lastDragX;
            lastDragX = pendingDragX;
            for (int i = 0, count = tickProgressValues.length; i < count; i++) {
                if (Math.abs(progress - tickProgressValues[i]) < snapThreshold) {
                    // A tick is taken only when progress approaches it in the direction of motion,
                    // e.g. moving right in LTR snaps to a tick ahead of progress, so the thumb can
                    // leave a tick without being pulled back onto it.
                    if (isLayoutRtl() && rtlMirror) {
                        if (isLeft) {
                            if (progress < tickProgressValues[i]) {
                                snappedToTick = true;
                            }
                        } else {
                            if (progress > tickProgressValues[i]) {
                                snappedToTick = true;
                            }
                        }
                    } else {
                        if (isLeft) {
                            if (progress > tickProgressValues[i]) {
                                snappedToTick = true;
                            }
                        } else {
                            if (progress < tickProgressValues[i]) {
                                snappedToTick = true;
                            }
                        }
                    }
                    if (snappedToTick) {
                        progress = tickProgressValues[i];
                    }
                }
            }
        }
        return progress;
    }

    public final String formatToastText(int progress) {
        // Subtracts negativeOffset from the shown number: progress 30 with offset 50 shows -20.
        int value = progress - negativeOffset;
        String text = "" + value;
        // When realMax is 2 the progress is mapped back as getProgress does, for example max 100,
        // realMin 20 and progress 50 give 60.
        return realMax == 2 ? "" + (mapProgressToValue(progress) - negativeOffset) : text;
    }

    /**
     * 将矩形向四周扩展到至少 size 大小
     */
    public void growRectToSize(Rect rect, int size) {
        // Odd extra space goes to the top and left: a 20px side grown to 47 gains 14 on the first
        // side and 13 on the other.
        int extraHeight = size - rect.height();
        if (extraHeight > 0) {
            rect.top -= (extraHeight + 1) / 2;
            rect.bottom += extraHeight / 2;
        }
        int extraWidth = size - rect.width();
        if (extraWidth > 0) {
            rect.left -= (extraWidth + 1) / 2;
            rect.right += extraWidth / 2;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Unless allowed, ancestors are kept from intercepting from DOWN until UP, so a scrolling
        // container cannot take over a drag.
        if (!allowDispatchTouch) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        // Forwards the hotspot so the thumb's touch feedback follows the finger.
        super.drawableHotspotChanged(x, y);
        if (thumbDrawable != null) {
            thumbDrawable.setHotspot(x, y);
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        final Drawable thumb = thumbDrawable;
        int[] thumbStateSet = getDrawableState();
        if (useDisableAlpha && !isEnabled()) {
            // {-state_enabled} matches state-list items declared for the disabled state.
            thumbStateSet = new int[]{-android.R.attr.state_enabled};
        }
        if (thumb != null && thumb.isStateful() && thumb.setState(thumbStateSet)) {
            invalidateDrawable(thumb);
        }
        final Drawable tickMark = this.tickMarkDrawable;
        if (tickMark != null && tickMark.isStateful() && tickMark.setState(thumbStateSet)) {
            invalidateDrawable(tickMark);
        }
    }

    /**
     * Hook run after each key or accessibility step; empty here.
     */
    public void onStepFeedback() {
    }

    public void notifyProgressChanged(int progress, int oldProgress, boolean fromUser, boolean forceNotify) {
        // Reports the mapped value when realMax is 2; forceNotify reports even an unchanged value.
        if (seekbarChangeListener != null && (progress != oldProgress || forceNotify)) {
            int value = realMax == 2 ? mapProgressToValue(progress) : progress;
            seekbarChangeListener.onProgressChanged(this, value, fromUser);
        }
    }

    public void notifyStartTracking() {
        SeekbarChangeListener listener = seekbarChangeListener;
        if (listener != null) {
            listener.onStartTrackingTouch(this);
        }
    }

    @Override
    public synchronized int getProgress() {
        // Public progress is in realMin..max space when realMax is 2.
        if (realMax == 2) {
            return mapProgressToValue(getProgressInternal());
        }
        return getProgressInternal();
    }

    public synchronized int getProgressInternal() {
        // Unmapped progress as stored by the base class; internal code uses this for geometry.
        return super.getProgress();
    }

    public Drawable getThumb() {
        return thumbDrawable;
    }

    public int getThumbOffset() {
        return thumbOffset;
    }

    public void notifyStopTracking() {
        SeekbarChangeListener listener = seekbarChangeListener;
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }

    @Override
    public boolean isLayoutRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (thumbDrawable != null) {
            thumbDrawable.jumpToCurrentState();
        }
        if (tickMarkDrawable != null) {
            tickMarkDrawable.jumpToCurrentState();
        }
    }

    public final synchronized void setProgressInternal(int progress, boolean fromUser) {
        // Sets progress without the realMax mapping that setProgress applies.
        super.setProgress(progress, fromUser);
    }

    /**
     * 更新进度
     *
     * @param progress 进度
     * @param fromUser 更新进度是否由UI操作引起的
     * @param isChange 传给 setProgress 的 fromUser 参数
     * @param isTouch  进度未变化时是否也触发回调
     * @return
     */
    public boolean updateProgress(int progress, boolean fromUser, boolean isChange, boolean isTouch) {
        // The thumb moves horizontally only; its vertical bounds stay as laid out.
        int oldProgress = getProgressInternal();
        setProgressInternal(progress, isChange);
        updateThumbPosition(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
        // 刷新当前progress绘制
        invalidate();

        // 根据参数更新回调
        if (seekbarChangeListener != null && (progress != oldProgress || isTouch)) {
            int value = realMax == 2 ? mapProgressToValue(progress) : progress;
            // The reported value has negativeOffset removed, matching formatToastText.
            seekbarChangeListener.onProgressChanged(this, value - negativeOffset, fromUser);
        }
        // Always true, so the key and accessibility paths always run onStepFeedback.
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Colors are recomputed on attach unless setAllowRefreshColorWhenAttach turned it off.
        if (allowRefreshColorWhenAttach) {
            refreshSystemColor();
        }
        // Restores a toast that onDetachedFromWindow removed from the content frame.
        if (contentFrame != null && toastView != null && toastView.getParent() == null) {
            contentFrame.addView(toastView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            toastView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
        }
        // Configuration changes include night mode and orientation, so colors are recomputed and
        // geometry laid out again.
        refreshSystemColor();
        layoutThumbBounds(getWidth(), getHeight());
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops pending dismissals first so none fires on a detached view.
        handler.removeCallbacks(toastDismissTask);
        if (customAnchor != null) {
            toastAnimating = false;
            toastView.setTranslationX(toastView.getTranslationX());
            toastView.setTranslationY(toastView.getTranslationY());
            toastView.setVisibility(View.INVISIBLE);
        } else if (hasToastAnchor()) {
            hideToastAnimated();
            toastView.clearAnimation();
            toastAnimating = false;
            toastView.setVisibility(View.INVISIBLE);
            final ViewGroup frame = contentFrame;
            // Removed after the detach pass, which must not see the frame's children change.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Skips removal if the view was reattached before the post ran, leaving the
                    // toast in place.
                    if (!isAttachedToWindow()) {
                        frame.removeView(toastView);
                    }
                }
            });
        } else {
            if (toastPopup != null && toastPopup.isShowing()) {
                toastPopup.dismiss();
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        // Night-mode recoloring is turned off for this canvas, the same call used on every canvas
        // this class draws on.
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        super.onDraw(canvas);
        // Ticks are drawn before the mask so they are clipped with the track, and the thumb last
        // so it is not clipped.
        drawTickMarks(canvas);
        drawProgressMask(canvas);
        drawThumb(canvas);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isEnabled()) {
            // Left/minus decrease and right/plus/equals increase by stepSize; RTL flips the sign
            // so arrows move the thumb visually.
            int increment = stepSize;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_MINUS:
                    increment = -increment;
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_PLUS:
                case KeyEvent.KEYCODE_EQUALS:
                    break;
                default:
                    return super.onKeyDown(keyCode, event);
            }
            if (isLayoutRtl()) {
                increment = -increment;
            }
            // isChange true becomes setProgress's fromUser for key steps.
            if (updateProgress(getProgressInternal() + increment, true, true, false)) {
                onStepFeedback();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Desired width is the track's intrinsic width clamped to min/max width; desired height is
        // the larger of the thumb's intrinsic height and the clamped track height. Padding is then
        // added and resolveSizeAndState applies the parent's constraints.
        Drawable d = getCurrentDrawableCompat();
        int thumbHeight = thumbDrawable == null ? 0 : thumbDrawable.getIntrinsicHeight();
        int dw = 0;
        int dh = 0;
        if (d != null) {
            dw = Math.max(getMinWidthCompat(), Math.min(getMaxWidthCompat(), d.getIntrinsicWidth()));
            dh = Math.max(thumbHeight, Math.max(getMinHeightCompat(), Math.min(getMaxHeightCompat(), d.getIntrinsicHeight())));
        }
        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(View.resolveSizeAndState(dw, widthMeasureSpec, 0), View.resolveSizeAndState(dh, heightMeasureSpec, 0));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Geometry and the cache bitmap depend on size, so both are rebuilt.
        layoutThumbBounds(w, h);
        updateCacheBitmap();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or untouchable bars decline the gesture so it goes elsewhere.
        if (!(isEnabled() && touchable)) {
            VLogUtils.d(TAG + " onTouchEvent is not Enable or is not touchable return");
            return false;
        }

        boolean wasExpanded;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchInProgress = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                touchDownX = event.getX();
                touchDownY = event.getY();
                // A press within thumbHeight pixels of the thumb expands it at once and shows the
                // toast; presses elsewhere wait for a move or become a tap on UP.
                if (isLayoutRtl() && rtlMirror) {
                    if (Math.abs(touchDownX - getPaddingRight() - visibleWidth + progressShift) <= thumbHeight) {
                        startStrengthenAnim();
                        updateToastPosition(-1, -1);
                    }
                } else {
                    if (Math.abs(touchDownX - getPaddingLeft() - progressShift) <= thumbHeight) {
                        startStrengthenAnim();
                        updateToastPosition(-1, -1);
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                // Once dragging, every move updates progress and the toast.
                if (dragging) {
                    pendingDragX = event.getX();
                    updateProgressFromTouch(event, false);
                    updateToastPosition(-1, -1);
                    break;
                }
                float x = event.getX();
                float y = event.getY();
                // 纵向移动超过阈值且 thumb 未展开时，交给父容器滚动
                if ((Math.abs(y - touchDownY) > touchSlop || y < 0) && !thumbExpanded) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    scrollCancelled = true;
                    return false;
                }
                // Horizontal movement beyond touch slop starts a drag, expanding first when the
                // press was away from the thumb.
                if (!scrollCancelled && Math.abs(x - touchDownX) > touchSlop) {
                    if (!thumbExpanded) {
                        startStrengthenAnim();
                    }
                    updateToastPosition(-1, -1);
                    beginPressDrag(event);
                }
                break;

            case MotionEvent.ACTION_UP:
                // The drag sentinel is reset first so any toast update on release follows
                // progress.
                pendingDragX = -10000f;
                touchInProgress = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                // The gesture went to the parent, so no progress change happens.
                if (scrollCancelled) {
                    scrollCancelled = false;
                    return false;
                }
                // Drag end: a final non-animated update, sentinels reset and the stop callback.
                if (dragging) {
                    pendingDragX = event.getX();
                    updateProgressFromTouch(event, false);
                    pendingDragX = -10000f;
                    lastDragX = -10000f;
                    dragging = false;
                    notifyStopTracking();
                    setPressed(false);
                } else {
                    // Tap: progress jumps, animated only when the press did not already expand the
                    // thumb; that path sends its own stop callback, so stopTracking is sent here
                    // only for the expanded case.
                    dragging = true;
                    notifyStartTracking();
                    updateProgressFromTouch(event, !thumbExpanded);
                    dragging = false;
                    if (thumbExpanded) {
                        notifyStopTracking();
                    }
                }
                // A toast opened by expansion is dismissed right away; one shown by a tap stays
                // until ToastDismissTask hides it.
                wasExpanded = thumbExpanded;
                startShrinkAnim();
                updateToastPosition(-1, -1);
                if (wasExpanded) {
                    dismissToast();
                }
                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                pendingDragX = -10000f;
                touchInProgress = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (scrollCancelled) {
                    scrollCancelled = false;
                    return false;
                }
                // Cancel ends tracking without a final progress update.
                if (dragging) {
                    dragging = false;
                    notifyStopTracking();
                    setPressed(false);
                }
                wasExpanded = thumbExpanded;
                startShrinkAnim();
                updateToastPosition(-1, -1);
                if (wasExpanded) {
                    dismissToast();
                }
                invalidate();
                break;
        }
        // Consuming each handled event keeps the rest of the gesture coming here.
        return true;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // A hidden bar dismisses its toast so it is not left floating in the host.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            dismissToast();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Losing window focus dismisses the toast immediately.
        if (!hasWindowFocus) {
            dismissToast();
        }
    }

    public boolean setProgressByOffset(final int progress, boolean fromUser, boolean isChanged, boolean forceNotify) {
        // Takes progress in offset space, adds negativeOffset and goes through setProgress, so
        // realMax 2 mapping applies; with offset 50, -20 becomes 30. The callback reads progress
        // back after setting, so it reports any clamping done by the base class.
        int oldProgress = getProgressInternal();
        int newProgress = progress + negativeOffset;
        setProgress(newProgress, isChanged);
        updateThumbPosition(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
        invalidate();// 刷新当前progress绘制
        int currentProgress = getProgressInternal();
        if (seekbarChangeListener != null && (currentProgress != oldProgress || forceNotify)) {
            int value = realMax == 2 ? mapProgressToValue(currentProgress) : currentProgress;
            seekbarChangeListener.onProgressChanged(this, value - negativeOffset, fromUser);
        }
        return true;
    }

    public final void updateToastMinWidth() {
        // Sizes the toast for the widest expected label, the formatted max plus padding on both
        // sides, but never below the resource minimum, so the bubble keeps its width as digits are
        // added.
        int minWidth = VResUtils.getDimensionPixelSize(resourceContext, R.dimen.torviria_abs_seekbar_new_style_toast_min_width);
        int paddingLeft = VResUtils.getDimensionPixelSize(resourceContext, R.dimen.torviria_abs_seekbar_new_style_toast_padding_left);
        int minVisibleWidth = (int) toastTextView.getPaint().measureText(formatToastText(getMax())) + paddingLeft * 2;
        if (toastTextView != null) {
            VViewUtils.setMinimumWidth(toastTextView, Math.max(minWidth, minVisibleWidth));
        }
    }

    /**
     * set accessibility
     */
    public void setAccessibilityDelegate() {
        // Presents the view to accessibility services as a SeekBar, with scroll actions limited to
        // the current range and a role description of the optional component name plus a resource
        // string.
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            public boolean canScroll() {
                return !isIndeterminate() && isEnabled();
            }

            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                // Records whether the last initialized event was accessibility focus.
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    accessibilityFocused = true;
                } else {
                    accessibilityFocused = false;
                }
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (isEnabled()) {
                    info.setClassName(SeekBar.class.getName());
                    int progress = getProgressInternal();
                    // When followSystemTalkback is off, API 30+ announces the raw internal
                    // progress as the state description.
                    if (!followSystemTalkback && Build.VERSION.SDK_INT >= 30) {
                        info.setStateDescription("" + progress);
                    }
                    accessibilityBuilder.setLength(0);
                    if (!TextUtils.isEmpty(broadcastComponentName)) {
                        accessibilityBuilder.append(broadcastComponentName).append(",");
                    }
                    accessibilityBuilder.append(VResUtils.getString(resourceContext, R.string.torviria_seekbar_string_slide_thumb_rom13_5));
                    info.setRoleDescription(accessibilityBuilder.toString());

                    // Backward is offered only above min and forward only below max; the removals
                    // drop them at the ends.
                    if (progress > getMinCompat()) {
                        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                    }
                    if (progress < getMax()) {
                        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                    }
                    if (progress >= getMax()) {
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                    }
                    if (progress <= getMinCompat()) {
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                    }
                }
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SET_PROGRESS);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                // The default handling runs first; only scroll forward and backward are handled
                // here.
                if (super.performAccessibilityAction(host, action, args)) return true;
                if (!isEnabled()) return false;
                if ((getProgressInternal() <= getMinCompat()) && action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD)
                    return false;
                if ((getProgressInternal() >= getMax()) && action == AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD)
                    return false;
                if (action != AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD && action != AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD)
                    return false;
                if (!canScroll()) return false;
                // Steps by 5% of the range, at least 1: range 100 gives 5, range 30 gives 2, range
                // 7 gives 1.
                int increment = Math.max(1, Math.round((getMax() - getMinCompat()) / 20.0f));
                if (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD) increment = -increment;
                int progress = getProgressInternal() + increment;
                if (needMinSlidingValue) {
                    progress = Math.max(minSlidingValue, getProgressInternal() + increment);
                }
                // Start and stop callbacks wrap the step only when useAllCallbackForAccessibility
                // is set.
                if (useAllCallbackForAccessibility) {
                    notifyStartTracking();
                }
                if (updateProgress(progress, true, true, false)) {
                    if (useAllCallbackForAccessibility) {
                        notifyStopTracking();
                    }
                    onStepFeedback();
                    return true;
                }
                return false;
            }
        });
    }

    public void setAllowDispatchTouchEvent(boolean allowDispatch) {
        VLogUtils.d(TAG, "setAllowDispatchTouchEvent allow:" + allowDispatch);
        allowDispatchTouch = allowDispatch;
    }

    public void setAllowRefreshColorWhenAttach(boolean refreshColorWhenAttach) {
        this.allowRefreshColorWhenAttach = refreshColorWhenAttach;
    }

    public void setBroadcastComponentName(String name) {
        this.broadcastComponentName = name;
    }

    public void setCalculateMode(int calculateMode) {
        // realMax selects the progress mapping mode used throughout: 2 enables value mapping, and
        // setMin forwards to the base class only at 0.
        this.realMax = calculateMode;
    }

    public void setEnableBackgroundCorner(boolean enableCorner) {
        this.enableBackgroundCorner = enableCorner;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabled bars are dimmed to 30% opacity unless useDisableAlpha is off.
        if (!enabled && useDisableAlpha) {
            setAlpha(0.3F);
        } else {
            setAlpha(1.0F);
        }
        super.setEnabled(enabled);
    }

    public void setFollowRadius(boolean followRadius) {
        this.followRadius = followRadius;
        updateToastRadius();
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        // Colors are recomputed only on an actual change.
        if (this.followSystemColor == followSystemColor) return;
        this.followSystemColor = followSystemColor;
        refreshSystemColor();
    }

    public void setFollowSystemTalkback(boolean follow) {
        VLogUtils.d(TAG, " setFollowSystemTalkback:" + follow);
        this.followSystemTalkback = follow;
    }

    /**
     * Stores the expanded track thickness only; the base class is not told.
     */
    @Override
    public void setMaxHeight(int height) {
        this.maxHeight = height;
    }

    @Override
    public synchronized void setMin(int min) {
        // realMin always takes the value; the base minimum changes only when realMax is 0, and
        // with needMinSlidingValue the floor follows too.
        if (realMax == 0) {
            super.setMin(min);
        }
        this.realMin = min;
        if (needMinSlidingValue) {
            this.minSlidingValue = min;
        }
    }

    /**
     * Sets both the resting and the current track thickness without calling the base class.
     */
    @Override
    public void setMinHeight(int height) {
        this.minHeight = height;
        this.barHeight = height;
    }

    public void setMinSlidingValue(int value) {
        this.minSlidingValue = value;
    }

    public void setNeedMinSlidingValue(boolean needMinSlidingValue) {
        this.needMinSlidingValue = needMinSlidingValue;
    }

    public void setOnSeekBarChangeListener(SeekbarChangeListener l) {
        seekbarChangeListener = l;
    }

    public void setProgressChangeImmediately(boolean progressChangeImmediately) {
        this.progressChangeImmediately = progressChangeImmediately;
    }

    /**
     * 更新进度条颜色(默认色由VigourSeekbar规则生成)
     *
     * @param progressBackgroundColor 进度条背景色
     * @param progressStartColor      进度渐变起始色
     * @param progressSecondaryColor  二级进度控制渐变末尾色
     */
    public void setProgressColor(@ColorInt int progressBackgroundColor, @ColorInt int progressStartColor, @ColorInt int progressSecondaryColor) {
        // A global-theme track overrides colors and returns before they are stored.
        if (globalThemeApplied && progressLayerDrawable != null) {
            setProgressDrawableInternal(progressLayerDrawable);
            return;
        }
        // 是否支持OS4 - System 色彩模式，支持则使用系统色彩跟随规则
        userProgressDrawableSet = false;
        // Stored for resetDefaultColors even when system color following skips applying them.
        progressColorSet = true;
        this.progressBackgroundColor = progressBackgroundColor;
        this.progressStartColor = progressStartColor;
        this.progressSecondaryColor = progressSecondaryColor;
        boolean isOS4 = VThemeIconUtils.isSystemColorModeEnable();
        int sysColor = VThemeIconUtils.getSystemPrimaryColor();
        // 是否跟随系统 && OS4及以上 && 有系统主题色值
        if (followSystemColor && isOS4 && sysColor != -1) {
            return;
        }
        Drawable progressDrawable = SeekbarDrawables.createProgressDrawable(resourceContext, progressBackgroundColor, progressStartColor, progressSecondaryColor, minHeight, enableBackgroundCorner, useDisableAlpha);
        setProgressDrawableInternal(progressDrawable);
        // The new drawable needs bounds before it is drawn.
        layoutThumbBounds(getWidth(), getHeight());
    }

    /**
     * 更新进度条样式
     *
     * @param drawable 进度条Drawable
     */
    @Override
    public void setProgressDrawable(Drawable drawable) {
        // Remembered so resetDefaultColors can restore it after system colors.
        progressColorSet = false;
        userProgressDrawableSet = true;
        userProgressDrawable = drawable;
        setProgressDrawableInternal(drawable);
    }

    @Override
    public void setSystemGestureExclusionRects(@NonNull List<Rect> rects) {
        // Client rects are merged with the thumb's rect rather than replacing it.
        this.systemGestureExclusions = rects;
        updateExclusionRects();
    }

    public void setTalkbackCallback(TalkbackCallback callback) {
    }

    /**
     * 对外设置滑块Thumb样式
     *
     * @param drawable 滑块Drawable样式
     */
    public void setThumb(Drawable drawable) {
        customThumbColorSet = false;
        customThumbSet = true;
        this.customThumb = drawable;
        // thumbHeight restarts from the new intrinsic height; null gives 0.
        this.thumbHeight = drawable != null ? drawable.getIntrinsicHeight() : 0;
        setThumbInternal(drawable);
    }

    public void setThumbOffset(int offset) {
        thumbOffset = offset;
        invalidate();
    }

    public void setTickMark(Drawable tickMark) {
        // Moves the drawable callback to the new tick mark and syncs its direction and state.
        if (tickMarkDrawable != null) {
            tickMarkDrawable.setCallback(null);
        }
        tickMarkDrawable = tickMark;
        if (tickMark != null) {
            tickMark.setCallback(this);
            tickMark.setLayoutDirection(getLayoutDirection());
            if (tickMark.isStateful()) {
                tickMark.setState(getDrawableState());
            }
        }
        invalidate();
    }

    public void setTickProgress(int[] tickProgress) {
        // With realMax 2 ticks arrive in value space and are mapped into a new internal-progress
        // array; otherwise the caller's array is kept as is. The vibrator is fetched once, when
        // ticks first exist.
        if (realMax == 2) {
            if (tickProgress != null && tickProgress.length > 0) {
                tickProgressValues = new int[tickProgress.length];
                for (int i = 0; i < tickProgress.length; i++) {
                    tickProgressValues[i] = mapValueToProgress(tickProgress[i]);
                }
            }
        } else {
            tickProgressValues = tickProgress;
        }
        tickDirty = true;
        if (tickProgress != null && tickProgress.length > 0 && vibrator == null) {
            vibrator = getContext().getSystemService(Vibrator.class);
        }
        invalidate();
    }

    public void setToastColor(@ColorInt int toastColor) {
        // Stored for resetDefaultColors, then applied unless system colors are being followed.
        toastColorSet = true;
        this.toastColor = toastColor;
        boolean isOS4 = VThemeIconUtils.isSystemColorModeEnable();
        int sysColor = VThemeIconUtils.getSystemPrimaryColor();
        // 是否跟随系统 && OS4及以上 && 有系统主题色值
        if (followSystemColor && isOS4 && sysColor != -1) {
            return;
        }
        applyToastColor(toastColor, false);
    }

    public void setToastLeftPadding(int padding) {
        this.toastLeftPadding = padding;
    }

    public void setToastListener(VProgressSeekbarCompat.ProgressToastListener toastListener) {
        // Recomputes the toast's minimum width from the current max.
        updateToastMinWidth();
    }

    public void setToastRightPadding(int padding) {
        this.toastRightPadding = padding;
    }

    /**
     * 设置Toast 的文字色值
     *
     * @param color
     */
    public void setToastTextColor(@ColorInt int color) {
        if (toastTextView != null) {
            toastTextView.setTextColor(color);
        }
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setUseAllCallbackForAccessibility(boolean useAllCallbackForAccessibility) {
        VLogUtils.d(TAG, " setUseAllCallbackForAccessibility:" + useAllCallbackForAccessibility);
        this.useAllCallbackForAccessibility = useAllCallbackForAccessibility;
    }

    public void setUseDisableAlpha(boolean useDisableAlpha) {
        this.useDisableAlpha = useDisableAlpha;
    }

    public void setVigourStyle(boolean vigourStyle) {
        this.vigourStyle = vigourStyle;
    }

    public void setupVigourTheme() {
        // Resolves sizes, interpolators and durations from resources and creates the animators and
        // mask paint. Needs thumbDrawable set, since it reads its intrinsic height, and must run
        // before touch or drawing, which use the animators and maskPaint.
        orientation = getResources().getConfiguration().orientation;
        maxHeight = (maxHeight <= 0 ? resourceContext.getResources().getDimensionPixelSize(R.dimen.vigour_seekbar_maxHeight) : maxHeight);
        // minHeight comes from resources when unset, and barHeight starts at that resting
        // thickness.
        barHeight = minHeight = (minHeight <= 0 ? resourceContext.getResources().getDimensionPixelSize(R.dimen.vigour_seekbar_minHeight) : minHeight);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setMinHeight(minHeight);
        }
        // A software layer gives the view its own offscreen buffer, so the DST_IN mask in
        // drawMaskBitmap only clears this view's pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        strengthenInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_strengthen_interpolator_rom13_5);
        shrinkInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_shrink_interpolator_rom13_5);
        translateInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_translate_interpolar_rom14_0);
        strengthenDuration = resourceContext.getResources().getInteger(R.integer.vigour_seekbar_shrengthen_time);
        shrinkDuration = resourceContext.getResources().getInteger(R.integer.vigour_seekbar_shrink_time);
        translateDuration = resourceContext.getResources().getInteger(R.integer.torviria_seekbar_translate_time);
        thumbAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        shrinkAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        thumbHeight = thumbDrawable.getIntrinsicHeight();
        this.thumbAnimator.setInterpolator(strengthenInterpolator);
        this.thumbAnimator.setDuration((long) strengthenDuration);
        this.shrinkAnimator.setInterpolator(shrinkInterpolator);
        this.shrinkAnimator.setDuration((long) shrinkDuration);
        progressAnimator = ValueAnimator.ofFloat(0f, 100f);
        progressAnimator.setInterpolator(translateInterpolator);
        progressAnimator.setDuration(translateDuration);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public boolean verifyDrawable(@NonNull Drawable who) {
        // Accepts invalidation requests from the thumb held in thumbDrawable, in addition to the
        // base class's drawables.
        return who == thumbDrawable || super.verifyDrawable(who);
    }

    /**
     * 延时隐藏 Toast，手指仍在触摸时不隐藏
     */
    public class ToastDismissTask implements Runnable {
        @Override
        public void run() {
            // Anchored toasts fade and popups are dismissed; neither is hidden while a finger is
            // down, and the next show reschedules the task.
            if (hasToastAnchor()) {
                if (!touchInProgress) {
                    hideToastAnimated();
                }
            } else if (toastPopup != null && toastPopup.isShowing() && !touchInProgress) {
                toastPopup.dismiss();
            }
        }
    }

    /**
     * Listener that receives notification of changes in slider status.
     */
    public interface SeekbarChangeListener {

        /**
         * Notification that the user has started a touch gesture.
         *
         * @param view The VigourSeekbar in which the touch gesture began
         */
        void onStartTrackingTouch(VigourSeekbar view);

        /**
         * Notification that the progress level has changed. Clients can use the
         * fromUser parameter to distinguish user-initiated changes from those
         * that occurred programmatically.
         *
         * @param view     The seekbar whose progress has changed
         * @param progress The current progress level
         * @param fromUser True if the progress change was initiated by the user.
         */
        void onProgressChanged(VigourSeekbar view, int progress, boolean fromUser);

        /**
         * Notification that the user has finished a touch gesture.
         *
         * @param view The VigourSeekbar in which the touch gesture ended
         */
        void onStopTrackingTouch(VigourSeekbar view);
    }
}
