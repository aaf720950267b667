/*
 * A stepped ("gear") seek bar that snaps progress to evenly spaced ticks. It draws tick marks, a
 * rounded highlight mask and a thumb that grows while touched, and shows a bubble with the text of
 * the current tick. Touch, key and accessibility input all end in setProgressWithStick or in an
 * animation that calls it at its end. That method applies the snap threshold, fling damping and
 * haptic check, then layoutThumb moves the thumb. Colors come from the global theme, from
 * caller-set values or drawables, or from system colors, and resetDefaultColors fixes their
 * priority. The bubble lives in a custom anchor, the activity content frame or a PopupWindow,
 * whichever initToast picked.
 */
package com.torviria.widget.vgearseekbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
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

import seekbar.CustomLogicListener;
import seekbar.SeekbarDrawables;
import seekbar.TalkbackCallback;

/**
 * Touch, animation, tick and bubble state are kept as public fields that the touch handlers,
 * animator callbacks and draw passes all read and write. Tick positions are computed lazily and
 * marked dirty after every measure.
 */
public class VAbsSeekbarNewStyle extends VBaseSeekbar {
    private static final String TAG = "vseekbar_5.0.2.4_VAbsNew";
    /**
     * Converted to pixels once, when the class loads. checkTickHaptic scales it into progress
     * units: range 100, track 400 px and 10 px give a tolerance of 2.
     */
    public static final int SNAP_THRESHOLD_PX = VResUtils.dp2Px(5);//震动反馈的刻度判定范围
    /**
     * Static, so it affects every instance. When true, setProgressWithStick still finds a tick in
     * range and counts it as a stick, but keeps the raw progress instead of replacing it with the
     * tick value.
     */
    public static boolean sDisableFlingStick = false;
    public OnSeekBarChangeListener mOnSeekBarChangeListener;
    public float mCurrentScale;
    public int mToastColorRes;
    public TextView mToastTextView;
    /**
     * Pixel distance of the latest move step, or of the whole move from the down point when a drag
     * starts. computeFlingProgress turns it into progress units with scaleToRange.
     */
    public float mLastMoveDistance;
    public int mToastColor;
    /**
     * Snap zone width in progress units. It is recomputed on every setProgressWithStick call from
     * mSnapRangePx and the track width, and checkTickHaptic also uses it as the distance that
     * counts as leaving a tick.
     */
    public int mStickThreshold;
    /**
     * Haptic window in progress units, derived from SNAP_THRESHOLD_PX in checkTickHaptic.
     */
    public int mStickTolerance;
    public boolean mFollowSystemFillet;
    public boolean mIsToastDismissing;
    public ValueAnimator mStickAnimator;
    public VelocityTracker mVelocityTracker;
    /**
     * Progress value of each tick, indexed by tick level, so its length is mTickCount. It is
     * rebuilt by computeTickPositions whenever it is null or mTickPositionsDirty is set.
     */
    public int[] mTickPositions;
    public String mBroadcastComponentName;
    public int mShrinkDuration;
    public Drawable mThumb;
    public int mStrengthenDuration;
    public Drawable mTickMark;
    public int mTranslateDuration;
    /**
     * Subtracted from x when placing the background hotspot, the gesture exclusion rect, the RTL
     * bubble and the RTL highlight bitmap.
     */
    public int mThumbOffset;
    public int mMaxHeight;//seekbar的最大高度
    public int mMinHeight;//seekbar的最小高度
    /**
     * The middle height and the highlight height are derived in updateHighlightBitmap: with min 4
     * and max 12 the middle is 8 and the highlight is 10.
     */
    public int mMidHeight;
    public int mHighlightHeight;
    public Bitmap mHighlightBitmap;//高亮的bitmap
    /**
     * Added to the computed progress in calculateProgressAt, but only when the touch lies inside
     * the track.
     */
    public float mValueBaseOffset;
    public Paint mPaint;
    @ColorInt
    public int mThumbNormalColor;
    @ColorInt
    public int mThumbPressedColor;
    public int mThumbSelectedColor;
    public int mThumbWidth;
    public ValueAnimator mStrengthenAnimator;
    public ValueAnimator mShrinkAnimator;
    public ValueAnimator mProgressAnimator;
    /**
     * Track height as it is animated between mMinHeight and mMaxHeight. layoutTrack uses it for
     * the progress drawable bounds, and drawHighlight draws only while it is above mMinHeight.
     */
    public int mCurrentHeight;
    public Drawable mCustomThumb;
    public float mDownX;
    public int mThumbHeight;
    public float mDownY;
    /**
     * Snapshot taken when a shrink starts, so the shrink animates from wherever the expand
     * animation stopped.
     */
    public int mStartTrackHeight;
    public Drawable mCustomProgressDrawable;
    public boolean mIsDragging;//是否滑动
    public int mStartThumbHeight;
    public boolean mIsPressed;
    public PathInterpolator mStrengthenInterpolator;//收紧的插值器
    @ColorInt
    public int mProgressColor;
    public PathInterpolator mShrinkInterpolator;//舒展的插值器
    @ColorInt
    public int mProgressSecondColor;
    public PathInterpolator mTranslateInterpolator;//进度变化的插值器
    @ColorInt
    public int mProgressAccentColor;
    /**
     * True from ACTION_DOWN until UP or CANCEL. computeFlingProgress, setProgressWithStick,
     * handleTouchProgress and the bubble dismiss runnable all branch on it.
     */
    public boolean mIsTouchDown;
    public int mOrientation;
    public ValueAnimator.AnimatorUpdateListener mProgressUpdateListener;
    public Animator.AnimatorListener mProgressAnimatorListener;
    public boolean mIgnoreParentIntercept = false;
    public int mTickColor = -1;//自定义刻度线的颜色
    public int mHighlightTickIndex = -1;//自定义高亮刻度线的位置
    public Drawable mTintedTickMark = null;
    public int mKeyStep = 1;//键盘步长
    /**
     * -10000 works as a "no touch" marker. It is reset on UP and CANCEL and read as a pixel
     * position in computeFlingProgress.
     */
    public float mLastTouchX = -10000.0f;
    public float mPrevTouchX = -10000.0f;
    public boolean mIsVerticalScroll = false;
    /**
     * Fraction added to the track ratio in calculateProgressAt and scaleToRange.
     */
    public float mRatioOffset = 0.0f;
    /**
     * Rects given by callers through setSystemGestureExclusionRects. Each update appends them
     * after the thumb rect.
     */
    public List<Rect> mSystemGestureRects = Collections.emptyList();
    public final List<Rect> mExclusionRects = new ArrayList<>();//系统手势排除区域的 Rect列表
    public final Rect mThumbBounds = new Rect();//Thumb边界的矩形，用于计算手势排除区
    public boolean mSupportRtl = false;
    /**
     * Stays 0 until setTickCount is called. computeTickPositions, getTickIndex and the key and
     * accessibility steps divide by mTickCount - 1, so they depend on setTickCount having set two
     * or more ticks.
     */
    public int mTickCount = 0;
    /**
     * Index into both mTickPositions and mTickContentDescriptions. getProgressForTick updates it
     * as a side effect, and setCurrentTickLevel sets it directly.
     */
    public int mCurrentTickLevel = 0;
    public boolean mTickPositionsDirty = false; // 标记刻度位置是否需要重新计算
    /**
     * Set by setCurrentTickLevel and cleared by updateTickIfDirty on the next draw, which moves
     * progress to the tick then.
     */
    public boolean mNeedsTickUpdate = false;
    public int mThumbLeftOffset = 0;//滑块位置偏移量
    /**
     * Tick of the last vibration, with mLastStickProgress (its progress) and mHasCrossedTick.
     * Together they let checkTickHaptic vibrate once per tick until progress leaves that tick by
     * more than mStickThreshold.
     */
    public int mLastTickLevel = -1;
    public int mLastStickProgress = -1;
    public boolean mHasCrossedTick = false;//是否跨越刻度
    public boolean mHapticEnabled = true;// 震动反馈开关
    /**
     * Because onProgressChanged is sent only when the tick level differs from this value,
     * listeners receive one callback per tick change, not one per progress unit.
     */
    public int mLastReportedTick = -1;// 已回调的最后一刻度值，用于去重
    public float mLastEventX = -10000.0f;
    /**
     * True when the drag moves toward lower progress in the layout direction and the tracked
     * velocity has the same sign. It flips the direction tests in setProgressWithStick and
     * computeFlingProgress.
     */
    public boolean mIsReverseDrag = false;
    public boolean mAnimationEnabled = true;//是否开启收紧和舒展动画
    public boolean mCanStartDrag = true;
    public boolean mRoundedCorners = true;//是否是圆角
    /**
     * True while the progress animation runs. ACTION_UP then skips notifyStopTracking, because the
     * animator's end or cancel path sends it instead.
     */
    public boolean mHoldPopup = false;
    public boolean mIsFirstMove = true;
    public boolean mIsStickAnimating = false;
    /**
     * Starts at 30dp, and computeTickPositions replaces it with a third of the tick spacing in
     * pixels.
     */
    public int mSnapRangePx = VResUtils.dp2Px(30);
    public ViewGroup mAnchorParent = null;
    public int mToastLeftPadding = 0;
    public int mToastRightPadding = 0;
    public boolean mTouchable = true;//是否触摸响应
    /**
     * When true, the listener gets the target value as soon as the progress animation starts, and
     * a running animation is cancelled before a new one starts.
     */
    public boolean mProgressChangeImmediately = false;
    /**
     * Target of the latest progress animation, -1 before the first one. A tap during a running
     * animation in immediate mode starts from this value rather than the half-way progress.
     */
    public float mPendingProgress = -1.0f;//等待回调的进度
    public boolean mStickEnabled = true;
    public boolean mEnableHighlight = true;
    public boolean mFollowSystemTalkback = true;
    public boolean mAllowRefreshOnAttach = false;
    public boolean mThumbUsesColor = false;
    public boolean mCustomThumbSet = false;
    public boolean mCustomProgressSet = false;
    public boolean mProgressUsesColor = false;
    /**
     * True while the thumb is expanded by strengthenThumb or restoreMaxHeight. While true, a
     * vertical move is not handed to the parent, and ACTION_UP treats a tap as a snap instead of
     * an animated jump.
     */
    public boolean mIsSnapping = false;
    public boolean mFollowSystemColor = false;
    public boolean mIsAccessibilityFocused = false;
    public List<String> mTickContentDescriptions = new ArrayList<>();
    public StringBuilder mRoleDescriptionBuilder = new StringBuilder();
    public FrameLayout mToastContainer = null;
    public PopupWindow mToastPopup = null;
    public View mToastView = null;
    public boolean mToastEnabled = false;//是否显示气泡，默认不展示气泡
    public boolean mToastHasContent = false;//气泡是否有内容,有内容才进行展示
    /**
     * Milliseconds from the latest show or update of the bubble until ToastDismissRunnable hides
     * it.
     */
    public long mToastDismissDelay = 700L;
    public int mToastVerticalGap = 0;
    public boolean mToastColorSet = false;
    /**
     * Bound to the looper of the thread that builds the view; it schedules the bubble dismissal.
     */
    public Handler mHandler = new Handler();
    public ToastDismissRunnable mDismissRunnable = new ToastDismissRunnable();
    public boolean mIsGlobalTheme;
    /**
     * Context returned by ResMapManager.byRomVer. Most colors, dimensions, strings and animations
     * are read from it, while some dimensions still come from getResources().
     */
    public Context mResContext;
    public Context mOriginalContext;
    public AccessibilityManager mAccessibilityManager;
    public StateListDrawable mGlobalThumbDrawable;
    public int mTouchSlop;
    public int mExclusionMaxSize;
    public Vibrator mVibrator;
    public float mRomVersion;
    public boolean mIsRom135OrAbove;
    public boolean mIsRomBelow135;
    public LayerDrawable mGlobalProgressDrawable;

    public VAbsSeekbarNewStyle(Context context) {
        this(context, null);
    }

    public VAbsSeekbarNewStyle(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.Widget_TorviRia_SeekBar_Level_os2_5);
    }

    public VAbsSeekbarNewStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Widget_TorviRia_SeekBar_Level_os2_5);
    }

    /**
     * Order matters: the thumb must exist before setupVigourTheme, which reads mThumb's intrinsic
     * height. The progress drawable is built after it, so the global layer drawable receives the
     * mMinHeight that setupVigourTheme loads.
     */
    public VAbsSeekbarNewStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        VLogUtils.d(TAG, "init");
        mIsGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        VReflectionUtils.setNightMode(this, 0);
        mResContext = ResMapManager.byRomVer(context);
        mOriginalContext = context;
        mAccessibilityManager = (AccessibilityManager) mResContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Under a global theme the thumb's three state drawables are looked up by name. If no
        // state list comes back, the check below falls through to the default colored thumb.
        if (mIsGlobalTheme) {
            int normalId = VGlobalThemeUtils.getGlobalIdentifier(mResContext, "vigour_seek_thumb_normal_light",
                    "drawable", "vivo");
            int pressedId = VGlobalThemeUtils.getGlobalIdentifier(mResContext, "vigour_seek_thumb_pressed_light",
                    "drawable", "vivo");
            int selectedId = VGlobalThemeUtils.getGlobalIdentifier(mResContext, "vigour_seek_thumb_selected_light",
                    "drawable", "vivo");
            StateListDrawable thumbDrawable = SeekbarDrawables.createThumbStateList(
                    VResUtils.getDrawable(mResContext, normalId),
                    VResUtils.getDrawable(mResContext, pressedId),
                    VResUtils.getDrawable(mResContext, selectedId));
            mGlobalThumbDrawable = thumbDrawable;
            if (thumbDrawable != null) {
                setThumbInternal(thumbDrawable);
            }
        }
        // Runs when there is no global theme or no global thumb drawable, so mThumb is set before
        // setupVigourTheme reads it.
        if (!mIsGlobalTheme || mGlobalThumbDrawable == null) {
            int thumbColor = mResContext.getResources().getColor(R.color.torviria_seekbar_track_gradient_endColor_rom13_5);
            setThumbInternal(SeekbarDrawables.createDefaultThumbDrawable(mResContext, thumbColor));
        }
        mSupportRtl = true;
        Resources resources = getResources();
        int gearWidth = R.dimen.seekbar_gear_width;
        // The tick mark is square: the gear width resource is used for both its width and its
        // height.
        setTickMark(SeekbarDrawables.createTickMarkDrawable(resources.getDimensionPixelSize(gearWidth),
                getResources().getDimensionPixelSize(gearWidth),
                mResContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_tick_mark_rom13_5), false, 0.0f));
        setThumbOffset(context.getResources().getDimensionPixelSize(R.dimen.vigour_seekbar_thumbOffset));
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mExclusionMaxSize = getResources().getDimensionPixelSize(R.dimen.seekbar_thumb_exclusion_max_size);
        setupVigourTheme();
        // May be null. triggerVibration checks it before use.
        mVibrator = getContext().getSystemService(Vibrator.class);
        float romVersion = VRomVersionUtils.getMergedRomVersion(mResContext);
        mRomVersion = romVersion;
        mIsRom135OrAbove = romVersion >= 13.5f;
        mIsRomBelow135 = romVersion < 13.5f;
        if (mIsGlobalTheme) {
            int backgroundId = VGlobalThemeUtils.getGlobalIdentifier(mResContext,
                    "vigour_progress_horizontal_background_bg_light", "drawable", "vivo");
            int progressId = VGlobalThemeUtils.getGlobalIdentifier(mResContext,
                    "vigour_progress_horizontal_progress_bg_light", "drawable", "vivo");
            int secondaryId = VGlobalThemeUtils.getGlobalIdentifier(mResContext,
                    "vigour_progress_horizontal_secondery_bg_light", "drawable", "vivo");
            mGlobalProgressDrawable = SeekbarDrawables.createProgressLayerDrawable(mResContext,
                    VResUtils.getDrawable(mResContext, backgroundId),
                    VResUtils.getDrawable(mResContext, progressId),
                    VResUtils.getDrawable(mResContext, secondaryId), mMinHeight, true);
            if (mGlobalProgressDrawable != null) {
                setProgressDrawableInternal(mGlobalProgressDrawable);
            }
        }
        if (!mIsGlobalTheme || mGlobalProgressDrawable == null) {
            // mEnableHighlight still holds its initial true here, so both highlight colors are
            // used.
            setProgressDrawableInternal(SeekbarDrawables.createProgressDrawable(mResContext,
                    mResContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5),
                    mEnableHighlight ? mResContext.getResources().getColor(R.color.torviria_seekbar_track_gradient_startColor_rom13_5) : 0,
                    mEnableHighlight ? mResContext.getResources().getColor(R.color.torviria_seekbar_progress_horizontal_second_color_rom13_5) : 0));
        }
        // mAnchorParent is still null at this point, so the bubble goes into the activity's
        // content frame or a PopupWindow until setCustomAnchor moves it.
        initToast();
    }

    /**
     * 设置气泡的锚点容器：useRootView为true时使用anchor的根view，否则使用anchor的父view，都不可用时使用anchor本身
     *
     * @param anchor
     * @param useRootView
     */
    public void setCustomAnchor(ViewGroup anchor, boolean useRootView) {
        if (useRootView) {
            if (anchor.getRootView() instanceof ViewGroup) {
                mAnchorParent = (ViewGroup) anchor.getRootView();
            }
        } else {
            if (anchor.getParent() instanceof ViewGroup) {
                mAnchorParent = (ViewGroup) anchor.getParent();
            }
        }
        if (mAnchorParent == null) {
            mAnchorParent = anchor;
        }
        // initToast takes the bubble out of its current parent and adds it to mAnchorParent,
        // dropping the content-container and popup modes.
        initToast();
    }

    public void setCustomAnchor(ViewGroup anchor) {
        setCustomAnchor(anchor, false);
    }

    /**
     * 自定义设置滑块的颜色
     *
     * @param normalColor
     * @param pressColor
     */
    public void setThumbColor(@ColorInt int normalColor, @ColorInt int pressColor) {
        setThumbColor(normalColor, pressColor, -1);
    }

    /**
     * The colors are stored even when the method returns early, so resetDefaultColors can reapply
     * them once system colors stop applying.
     */
    public void setThumbColor(@ColorInt int normalColor, @ColorInt int pressColor, @ColorInt int selectedColor) {
        this.mCustomThumbSet = false;
        this.mThumbUsesColor = true;
        this.mThumbNormalColor = normalColor;
        this.mThumbPressedColor = pressColor;
        this.mThumbSelectedColor = selectedColor;
        boolean isSystemColorEnable = VThemeIconUtils.isSystemColorModeEnable();
        int seekbarSystemColorOS4 = VThemeIconUtils.getSystemPrimaryColor();
        // Following the system color, with system color mode on and a primary color available (-1
        // means none), leaves the system thumb as it is.
        if (mFollowSystemColor && isSystemColorEnable && seekbarSystemColorOS4 != -1) {
            return;
        }
        VLogUtils.i(TAG + " isFollowSystemColor:" + mFollowSystemColor + " enable:" + isSystemColorEnable
                + " color:" + seekbarSystemColorOS4);
        applyThumbColors(normalColor, pressColor, selectedColor);
        // Lays the track out again so the new thumb gets bounds at the current progress.
        layoutTrack(getWidth(), getHeight());
    }

    public void setTickMarkColor(int otherColor) {
        setTickMarkColor(otherColor, -1);
    }

    /**
     * 设置自定义的刻度线颜色值
     *
     * @param otherColor         刻度线的颜色值
     * @param highlightTickIndex 单独着色的刻度线位置，-1时所有刻度线都使用该颜色
     */
    public void setTickMarkColor(int otherColor, int highlightTickIndex) {
        // -1 means "no color" and leaves the current tick mark unchanged.
        if (otherColor == -1) {
            return;
        }
        this.mTickColor = otherColor;
        this.mHighlightTickIndex = highlightTickIndex;
        // The tinted copy comes from the constant state and is mutated, so tinting it does not
        // change mTickMark itself.
        if (mTickMark != null) {
            // 基于原始 mTickMark 创建一个新的带 tint 的 Drawable
            this.mTintedTickMark = VViewUtils.tintDrawableColor(
                    mTickMark.getConstantState().newDrawable().mutate(),
                    ColorStateList.valueOf(mTickColor),
                    PorterDuff.Mode.SRC_IN
            );
        }
        // With no highlight index every tick uses the tinted copy. Otherwise drawTickMarks draws
        // the copy only at mHighlightTickIndex.
        if (mHighlightTickIndex == -1 && mTickColor != -1) {
            // 没有高亮索引时，整个 mTickMark 使用新颜色
            mTickMark = mTintedTickMark;
        }
    }

    /**
     * Passes the follow flag and four callbacks to VThemeIconUtils.setSystemColorOS4. The
     * callbacks route to the day, night, pre-14 and default color paths below.
     */
    private void applySystemColors() {
        VLogUtils.d(TAG + " setColorFromSystem");
        VThemeIconUtils.setSystemColorOS4(getContext(), mFollowSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorByDayModeRom14(int[] colorType) {
                setSeekbarSystemColorByDayModeRom14(colorType);
            }

            @Override
            public void setSystemColorNightModeRom14(int[] colorType) {
                setSeekbarSystemColorNightModeRom14(colorType);
            }

            @Override
            public void setSystemColorRom13AndLess(float seekbarBgAlpha) {
                setSeekbarSystemColorRom13AndLess(seekbarBgAlpha);
            }

            @Override
            public void setViewDefaultColor() {
                resetDefaultColors();
            }
        });
    }

    /**
     * Used on every touch so the background ripple follows the finger.
     */
    private void setBackgroundHotspot(final float x, final float y) {
        final Drawable background = getBackground();
        if (background != null) {
            background.setHotspot(x, y);
        }
    }

    /**
     * Priority for the progress drawable: global theme drawable, then colors from
     * setProgressColor, then a drawable from setProgressDrawable, then the theme's main color.
     * Thumb and bubble follow the same order. A theme color of 0 leaves the current drawable in
     * place.
     */
    private void resetDefaultColors() {
        VLogUtils.d(TAG + " setSeekbarViewDefaultColor");
        if (mIsGlobalTheme && mGlobalProgressDrawable != null) {
            setProgressDrawableInternal(mGlobalProgressDrawable);
        } else if (mProgressUsesColor) {
            setProgressDrawableInternal(SeekbarDrawables.createProgressDrawable(mResContext, mProgressColor,
                    mProgressSecondColor, mProgressAccentColor));
        } else if (mCustomProgressSet && mCustomProgressDrawable != null) {
            setProgressDrawableInternal(mCustomProgressDrawable);
        } else {
            int themeMainColor = VThemeIconUtils.getThemeMainColor(mResContext);
            if (themeMainColor != 0) {
                int backgroundColor = mResContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5);
                setProgressDrawableInternal(SeekbarDrawables.createProgressDrawable(mResContext, backgroundColor,
                        mEnableHighlight ? themeMainColor : 0,
                        mEnableHighlight ? mResContext.getResources().getColor(R.color.torviria_seekbar_progress_horizontal_second_color_rom13_5) : 0));
            }
        }
        if (mThumbUsesColor) {
            applyThumbColors(mThumbNormalColor, mThumbPressedColor, mThumbSelectedColor);
        } else if (mCustomThumbSet && mCustomThumb != null) {
            setThumbInternal(mCustomThumb);
        } else {
            int themeMainColor = VThemeIconUtils.getThemeMainColor(mResContext);
            if (themeMainColor != 0) {
                applyUniformThumbColor(themeMainColor);
            }
        }
        if (mToastColorSet) {
            applyToastColor(mToastColor, false);
        } else {
            int themeMainColor = VThemeIconUtils.getThemeMainColor(mResContext);
            // Without a color from setToastColor, the theme color is used, and the resource
            // default is used when that color is 0.
            applyToastColor(themeMainColor == 0
                    ? mResContext.getResources().getColor(R.color.torviria_vseekbar_toast_color_rom14_0)
                    : themeMainColor, false);
        }
    }

    /**
     * 根据进度计算 thumb 的绘制位置。
     * offset == Integer.MIN_VALUE 时保持当前 bounds 的垂直范围，仅修改 X
     */
    private void layoutThumb(int width, Drawable thumb, float scale, int offset) {
        int thumbHeight = this.mThumbHeight;
        int selfWidth = width - getPaddingLeft() - getPaddingRight();
        mThumbLeftOffset = (int) (scale * selfWidth + 0.5f);

        int top;
        int bottom;
        if (offset == Integer.MIN_VALUE) {
            // 保持当前 bounds 的垂直范围
            Rect bounds = thumb.getBounds();
            top = bounds.top;
            bottom = bounds.bottom;
        } else {
            // Centers the resized thumb on the intrinsic one: offset 10, intrinsic height 20 and
            // mThumbHeight 28 give top 6 and bottom 34.
            top = offset + (thumb.getIntrinsicHeight() - this.mThumbHeight) / 2;
            bottom = top + thumbHeight;
        }

        int thumbL;
        if (this.isLayoutRtl() && this.mSupportRtl) {
            // RTL mirrors the offset from the far end of the content width.
            thumbL = selfWidth - mThumbLeftOffset;
        } else {
            thumbL = mThumbLeftOffset;
        }

        // The thumb is kept square, so its width is also mThumbHeight.
        int thumbR = thumbHeight + thumbL;

        // 设置 background hotspot bounds（若存在 background）
        Drawable bg = this.getBackground();
        if (bg != null) {
            // Thumb bounds are relative to the content area, so padding is added, and mThumbOffset
            // removed, to get view coordinates for the ripple.
            int offsetX = getPaddingLeft() - mThumbOffset;
            int offsetY = getPaddingTop();
            bg.setHotspotBounds(thumbL + offsetX, top + offsetY, offsetX + thumbR, offsetY + bottom);
        }

        thumb.setBounds(thumbL, top, thumbR, bottom);
        //手势
        this.updateGestureExclusionRects();
    }

    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Order: pressed state and redraw first, then the start-tracking callback, then the progress
     * from this event, and only then the parent is told not to intercept.
     */
    private void startDrag(MotionEvent event) {
        setPressed(true);
        if (mThumb != null) {
            invalidate(mThumb.getBounds());
        }
        mIsDragging = true;
        mIsPressed = true;
        mLastEventX = event.getX();
        notifyStartTracking();
        handleTouchProgress(event, false, false);
        disallowParentIntercept();
    }

    private void applyUniformThumbColor(int color) {
        applyThumbColors(color, color, -1);
    }

    /**
     * System gesture exclusion exists only from API 29. Without a thumb, only the caller's rects
     * are passed on.
     */
    private void updateGestureExclusionRects() {
        Drawable thumb = mThumb;
        if (thumb == null) {
            if (Build.VERSION.SDK_INT >= 29) {
                super.setSystemGestureExclusionRects(mSystemGestureRects);
            }
            return;
        }
        mExclusionRects.clear();
        thumb.copyBounds(mThumbBounds);
        mThumbBounds.offset(getPaddingStart() - mThumbOffset, getPaddingTop());
        // Grows the thumb rect to at least min(view height, mExclusionMaxSize) on each side, so a
        // small thumb still claims a usable area.
        expandRect(mThumbBounds, Math.min(getHeight(), mExclusionMaxSize));
        // The same Rect instance is reused on every update, so the list holds a live reference to
        // it.
        mExclusionRects.add(mThumbBounds);
        mExclusionRects.addAll(mSystemGestureRects);
        if (Build.VERSION.SDK_INT >= 29) {
            super.setSystemGestureExclusionRects(mExclusionRects);
        }
    }

    private void drawTickMarks(Canvas canvas) {
        if (mTickMark == null) {
            return;
        }
        // Applies a pending setCurrentTickLevel or dirty tick positions before drawing, so the
        // ticks and the thumb match.
        updateTickIfDirty();
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        // Number of gaps between ticks. Marks are drawn only with more than one gap, that is,
        // three or more ticks.
        final int count = mTickCount - 1;

        if (count > 1) {
            final int w = mTickMark.getIntrinsicWidth();
            final int h = mTickMark.getIntrinsicHeight();
            // An intrinsic size of -1 means the drawable has none, and a half size of 1 is used
            // then.
            final int halfW = w >= 0 ? w / 2 : 1;
            final int halfH = h >= 0 ? h / 2 : 1;
            final int centerY = getHeight() / 2;
            // Bounds are centered on x = 0, so each canvas translate places a tick's center
            // exactly.
            mTickMark.setBounds(-halfW, centerY - halfH, halfW, centerY + halfH);

            // Example: width 420, paddings 10 each and mark width 8 give (400 - 8) / 4 = 98 px
            // between centers for five ticks.
            final float spacing = (float) (getWidth() - getPaddingLeft() - getPaddingRight() - w) / count;
            final int saveCount = canvas.save();
            canvas.translate(getPaddingLeft() + halfW, 0.0f);

            // The canvas moves one spacing after each tick except the last. The highlighted tick
            // is drawn with the tinted copy at the current bounds.
            for (int i = 0; i < mTickCount; i++) {
                if (mHighlightTickIndex != -1 && i == mHighlightTickIndex && mTintedTickMark != null) {
                    mTintedTickMark.setBounds(mTickMark.getBounds());
                    mTintedTickMark.draw(canvas);
                    if (i != mTickCount - 1) {
                        canvas.translate(spacing, 0.0f);
                    }
                } else if (i == count) {
                    mTickMark.draw(canvas);
                } else {
                    mTickMark.draw(canvas);
                    canvas.translate(spacing, 0.0f);
                }
            }
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Places the progress drawable and the thumb vertically. The taller of the two is centered in
     * the content height, and the shorter one is centered inside it.
     */
    private void layoutTrack(int width, int height) {
        int paddingV = getPaddingTop() + getPaddingBottom();
        int track_height = height - paddingV;
        Drawable d = getCurrentDrawableCompat();
        int th = mThumb == null ? 0 : mThumb.getIntrinsicHeight();
        int thtop, animTop;
        // Thumb taller than track: content height 40, thumb 24 and track 8 give thtop 8 and
        // animTop 16.
        if (th > mCurrentHeight) {
            int tl = (track_height - th) / 2;
            int dtop = (th - mCurrentHeight) / 2;
            thtop = tl;
            animTop = tl + dtop;
        } else {
            // Track at least as tall as the thumb: content 40, track 30 and thumb 24 give animTop
            // 5 and thtop 8.
            int dtop = (track_height - mCurrentHeight) / 2;
            int tl = (mCurrentHeight - th) / 2;
            animTop = dtop;
            thtop = dtop + tl;
        }
        if (d != null) {
            int trackWidthWithoutPaddings = width - getPaddingEnd() - getPaddingStart();
            // The width excludes start and end padding, and x starts at 0 inside the content area.
            d.setBounds(0, animTop, trackWidthWithoutPaddings, animTop + mCurrentHeight);
        }
        if (mThumb != null) {
            layoutThumb(width, mThumb, getScale(), thtop);
        }
    }

    /**
     * 震动反馈
     */
    private void triggerVibration() {
        if (!mHapticEnabled) {
            return;
        }
        boolean isSupportLra = "1".equals(SeekbarDrawables.getSystemProperty("persist.vivo.support.lra", "0"));
        //检查系统触觉反馈是否开启
        if (mVibrator != null && isSupportLra
                && Settings.System.getInt(getContext().getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) != 0) {
            // The method is looked up by reflection on the runtime class of the vibrator. When it
            // is missing or the call fails, the exception is caught and only logged.
            Class<? extends Vibrator> vibratorClass = mVibrator.getClass();
            try {
                // 获取 vibratorPro 方法，方法参数：int, long, int
                Method vibratorProMethod = vibratorClass.getDeclaredMethod("vibratorPro", int.class, long.class, int.class);
                if (vibratorProMethod != null) {
                    vibratorProMethod.invoke(mVibrator, 113, -1, -1);
                }
            } catch (Exception e) {
                // 没有找到该方法或者反射调用失败
                VLogUtils.d(TAG, "trigger vibrate error");
            }
        }
    }

    /**
     * Fraction of the range covered by the current progress, 0 for an empty range.
     */
    private float getScale() {
        return getProgressFraction(getProgress());
    }

    /**
     * Absolute horizontal speed in pixels per second, because the move handler computes velocity
     * with units of 1000. It is 0 when no tracker is active.
     */
    private float getXVelocity() {
        if (mVelocityTracker != null) {
            return Math.abs(mVelocityTracker.getXVelocity());
        }
        return 0.0f;
    }

    /**
     * Requires mThumb to be set and at least two ticks. It also refreshes mThumbWidth and
     * mSnapRangePx from the current width.
     */
    private void computeTickPositions() {
        final int count = mTickCount - 1;
        mThumbWidth = mThumb.getIntrinsicWidth();

        float spacing = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / count;
        // A third of the tick spacing: 400 px and 5 ticks give a spacing of 100 and a snap range
        // of 33 px.
        mSnapRangePx = (int) (1.0f * spacing / 3.0f);
        int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int totalRange = getMax() - getMinCompat();
        mTickPositions = new int[mTickCount];
        mTickPositions[0] = getMinCompat();
        // Integer step, for example range 100 and 4 gaps give 25. The loop replaces every
        // pixel-based value that differs with i * step, so the ticks are 0, 25, 50, 75 and 100.
        int step = totalRange / count;
        for (int i = 0; i < mTickCount; i++) {
            mTickPositions[i] = (int) (i * spacing * ((float) totalRange / trackWidth));
            if (mTickPositions[i] != i * step) {
                mTickPositions[i] = i * step;
            }
        }

        mTickPositionsDirty = false; // 计算完成
    }

    /**
     * 设置无障碍代理
     */
    private void setAccessibilityDelegate() {
        // Replaces any earlier delegate; setTickCount installs it again on each call.
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                return super.dispatchPopulateAccessibilityEvent(host, event);
            }

            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                // Only the focus event sets the flag, and any other event type clears it.
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    mIsAccessibilityFocused = true;
                } else {
                    mIsAccessibilityFocused = false;
                }
            }

            //无障碍信息回调
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (isEnabled()) {
                    info.setClassName(SeekBar.class.getName());
                    // When talkback following is off, API 30 and later read the current tick's
                    // text as the state description.
                    if (!mFollowSystemTalkback && Build.VERSION.SDK_INT >= 30) {
                        if (mTickContentDescriptions != null && mTickContentDescriptions.size() > mCurrentTickLevel) {
                            info.setStateDescription(mTickContentDescriptions.get(mCurrentTickLevel));
                        } else {
                            VLogUtils.w(TAG, "mTickContentDes is null or mTickContentDes Array out of bounds");
                        }
                    }
                    // The builder is reused: it is cleared, then an optional component name and
                    // comma are added before the localized role string.
                    mRoleDescriptionBuilder.setLength(0);
                    if (!TextUtils.isEmpty(mBroadcastComponentName)) {
                        mRoleDescriptionBuilder.append(mBroadcastComponentName).append(",");
                    }
                    mRoleDescriptionBuilder.append(VResUtils.getString(mResContext, R.string.torviria_seekbar_string_sliding_bar_rom_13_5));
                    info.setRoleDescription(mRoleDescriptionBuilder.toString());
                    final int progress = getProgress();
                    // Scroll actions are offered only when progress can move that way, and the
                    // later removals cover progress at or past either end.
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
                // Set progress is added even when the view is disabled.
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SET_PROGRESS);
            }

            //无障碍行为
            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                // The superclass gets the first chance, and the scroll handling runs only when it
                // declines.
                if (super.performAccessibilityAction(host, action, args)) {
                    return true;
                }
                if (!isEnabled()) {
                    return false;
                }
                //处理进度条为最小值时，向后滚动的无效操作
                if (getProgress() <= getMinCompat() && (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD)) {
                    return false;
                }
                //处理进度条为最大值时，向前滚动的无效操作
                if (getProgress() >= getMax() && (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD)) {
                    return false;
                }
                switch (action) {
                    case AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD:   // 向前滚动
                    case AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD: {//向后滚动
                        if (!isSeekable()) {
                            return false;
                        }
                        // One tick step of at least 1: range 100 and 5 ticks give 25.
                        final int increment = Math.max(1, Math.round((getMax() - getMinCompat()) / (float) (mTickCount - 1)));
                        final int direction = (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD) ? -increment : increment;
                        final int oldProgress = getProgress();
                        final int oldEx = getProgress() + direction;
                        if (oldEx == oldProgress) return false;
                        // Animates to the target. The animator's end callback commits the value
                        // with sticking and notifies listeners.
                        startProgressAnimation(oldProgress, oldEx);
                        onValueCommitted();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Calls the superclass directly, so drawables built internally are not recorded as custom by
     * the setProgressDrawable override.
     */
    private void setProgressDrawableInternal(Drawable d) {
        super.setProgressDrawable(d);
    }

    /**
     * Uses the system palette entries as given: colorType[2] for thumb, progress and bubble,
     * colorType[11] for the track background and colorType[9] for the ticks. The tick mark is
     * rebuilt, which drops any tint from setTickMarkColor.
     */
    private void setSeekbarSystemColorByDayModeRom14(int[] colorType) {
        VLogUtils.d(TAG + " setSeekbarSystemColorByDayModeRom14");
        applyUniformThumbColor(colorType[2]);
        int progress_background = colorType[11];
        // When system blur is supported, the background keeps the fixed resource color instead of
        // the palette entry.
        if (VBlurUtils.isSystemSupportBlur()) {
            progress_background = mResContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5);
        }
        applyProgressColors(progress_background, colorType[2]);
        applyToastColor(colorType[2], false);
        mTickMark = SeekbarDrawables.createTickMarkDrawable(getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width), getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width), colorType[9], false, 0.0f);
        setTickMark(mTickMark);
    }

    private void setSeekbarSystemColorNightModeRom14(int[] colorType) {
        VLogUtils.d(TAG + " setSeekbarSystemColorNightModeRom14");
        applyUniformThumbColor(colorType[1]);
        int progress_background = colorType[7];
        if (VBlurUtils.isSystemSupportBlur()) {
            progress_background = mResContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5);
        }
        applyProgressColors(progress_background, colorType[1]);
        // The bubble text switches to black when VThemeIconUtils reports a black system color.
        applyToastColor(colorType[1], VThemeIconUtils.isBlackSystemColor(colorType));
        mTickMark = SeekbarDrawables.createTickMarkDrawable(getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width), getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width), colorType[9], false, 0.0f);
        setTickMark(mTickMark);
    }

    private void setSeekbarSystemColorRom13AndLess(float seekbarBgAlpha) {
        VLogUtils.d(TAG + " setSeekbarSystemColorRom13AndLess");
        int brandColor = VThemeIconUtils.getSystemPrimaryColor();
        // -1 means no system primary color, and the current colors stay.
        if (brandColor == -1) {
            return;
        }
        applyUniformThumbColor(brandColor);
        applyProgressColors(mResContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5), brandColor);
        applyToastColor(brandColor, false);
    }

    /**
     * Detaches the old thumb's callback and attaches this view to the new one. A relayout is
     * requested only when a replacement changes the intrinsic size, and the drawable state is
     * copied only when replacing.
     */
    private void setThumbInternal(Drawable thumb) {
        boolean needUpdate;
        if (mThumb != null && thumb != mThumb) {
            //停止对当前mThumb的回调
            mThumb.setCallback(null);
            needUpdate = true;
        } else {
            needUpdate = false;
        }

        if (thumb != null) {
            thumb.setCallback(this);
            if (canResolveLayoutDirection()) {
                thumb.setLayoutDirection(getLayoutDirection());
            }

            // mThumb still refers to the old drawable here, so the sizes compare the new thumb
            // with the old one.
            if (needUpdate && (thumb.getIntrinsicWidth() != mThumb.getIntrinsicWidth() || thumb.getIntrinsicHeight() != mThumb.getIntrinsicHeight())) {
                requestLayout();
            }
            mThumb = thumb;
            invalidate();

            if (needUpdate && thumb.isStateful()) {
                thumb.setState(getDrawableState());
            }
        }
        if (mThumb != null) {
            VLogUtils.i(TAG + " setThumbInternal mThumb width:" + mThumb.getIntrinsicWidth() + " mThumb height:" + mThumb.getIntrinsicHeight() + " needUpdate:" + needUpdate);
        } else {
            VLogUtils.i(TAG + " mThumb is null");
        }
    }

    /**
     * 根据刻度设置气泡内容
     */
    private void setToastContent(int tick) {
        //气泡是否有内容,有内容才进行展示
        mToastHasContent = false;
        if (mToastTextView != null) {
            final int tickIndex = getTickIndex(tick);
            if (mTickContentDescriptions != null && mTickContentDescriptions.size() > tickIndex) {
                String contentDes = mTickContentDescriptions.get(tickIndex);
                mToastTextView.setText(contentDes);
            }
            mToastHasContent = true;
        }
    }

    private void setToastRadius(int radiusLevel) {
        if (mToastTextView == null || mToastView == null) {
            return;
        }

        // Radius levels: 0 gives 3dp, 2 gives 11dp, 3 gives 15dp, and any other level, including
        // 1, gives 8dp.
        switch (radiusLevel) {
            case 0:
                setRoundedOutline(mToastView, VResUtils.dp2Px(3));
                break;
            case 2:
                setRoundedOutline(mToastView, VResUtils.dp2Px(11));
                break;
            case 3:
                setRoundedOutline(mToastView, VResUtils.dp2Px(15));
                break;
            default:
                setRoundedOutline(mToastView, VResUtils.dp2Px(8));
                break;
        }
    }

    /**
     * Called from the constructor after the thumb is set, because it reads the thumb height.
     */
    private void setupVigourTheme() {
        VLogUtils.i(TAG + " setupVigourTheme");
        mOrientation = getResources().getConfiguration().orientation;
        mMaxHeight = mResContext.getResources().getDimensionPixelSize(R.dimen.vigour_seekbar_maxHeight);
        // The track starts collapsed, at the minimum height.
        mMinHeight = mCurrentHeight = mResContext.getResources().getDimensionPixelSize(R.dimen.vigour_seekbar_minHeight);
        if (Build.VERSION.SDK_INT >= 29) {
            setMinWidth(mMinHeight);
        }
        // drawHighlight uses DST_IN, which needs a software layer to blend with what was drawn
        // before it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);//禁用硬件加速，高亮绘制需要图层混合
        mStrengthenInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_strengthen_interpolator_rom13_5);
        mShrinkInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_shrink_interpolator_rom13_5);
        mTranslateInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_translate_interpolar_rom14_0);
        mStrengthenDuration = mResContext.getResources().getInteger(R.integer.vigour_seekbar_shrengthen_time);
        mShrinkDuration = mResContext.getResources().getInteger(R.integer.vigour_seekbar_shrink_time);
        mTranslateDuration = mResContext.getResources().getInteger(R.integer.torviria_seekbar_translate_time);
        mStrengthenAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mThumbHeight = mThumb.getIntrinsicHeight();//获取thumb的高度
        mStrengthenAnimator.setInterpolator(mStrengthenInterpolator);
        mStrengthenAnimator.setDuration(mStrengthenDuration);
        // Must come after the translate interpolator and duration are loaded, since the progress
        // animator uses them.
        initProgressAnimator();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Runs from drawTickMarks. It moves progress to the current tick level's position with
     * sticking and a listener callback, then clears the pending flag.
     */
    private void updateTickIfDirty() {
        if (mNeedsTickUpdate || mTickPositionsDirty) {
            if (mTickPositions == null || mTickPositionsDirty) {
                computeTickPositions();
            }
            setProgressValue(mTickPositions[mCurrentTickLevel], true, false, true, false);
            mNeedsTickUpdate = false;
        }
    }

    /**
     * Cleared, recycled and nulled. obtainVelocityTracker on the next ACTION_DOWN gets a fresh
     * one.
     */
    public final void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Skipped until the view has a content width and a track height. drawHighlight later recycles
     * this bitmap when it builds the track bitmap.
     */
    public final void updateHighlightBitmap() {
        final int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (trackWidth > 0 && mCurrentHeight > 0) {
            mMidHeight = (mMinHeight + mMaxHeight) / 2;
            mHighlightHeight = (mMidHeight + mMaxHeight) / 2;
            if (mHighlightHeight > 0) {
                mHighlightBitmap = createThumbBitmap(trackWidth, mHighlightHeight);
            }
        }
    }

    /**
     * Position is in container coordinates. RTL negates x and sets it as the start margin, and LTR
     * clamps it inside the container.
     */
    public final void positionToast(int[] position) {
        int finalX;
        if (isLayoutRtl() && mSupportRtl) {
            finalX = -position[0] - mThumbOffset;
        } else {
            finalX = clampToastX(position[0]);
        }
        ViewGroup.MarginLayoutParams toastParams = (ViewGroup.MarginLayoutParams) mToastView.getLayoutParams();
        if (toastParams != null) {
            toastParams.setMarginStart(finalX);
            toastParams.topMargin = position[1];
            mToastView.setLayoutParams(toastParams);
        }
    }

    /**
     * Sets progress without tick snapping or listener callbacks; the animator frames use it.
     */
    public final boolean setProgressAndRelayout(final int progress, final boolean fromUser) {
        setProgressWithFlag(progress, fromUser);
        layoutThumb(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
        return true;
    }

    public boolean setProgressValue(int progress, boolean notifyFromUser, boolean fromUser, boolean stick, boolean fromAnimation) {
        return setProgressWithStick(progress, notifyFromUser, fromUser, stick, fromAnimation, true);
    }

    /**
     * Main commit path. It turns the input into a fling estimate, snaps it to a nearby tick ahead
     * in the drag direction, sets progress, checks haptics, relays the thumb out and optionally
     * notifies the listener.
     */
    public boolean setProgressWithStick(int progress, boolean notifyFromUser, boolean fromUser, boolean stick,
                                        boolean fromAnimation, boolean notify) {
        int trackWidth = getWidth() - getPaddingEnd() - getPaddingStart();
        if (trackWidth > 0) {
            // Snap zone in progress units: range 100, snap range 33 px and track 400 give 8.
            mStickThreshold = (getMax() - getMinCompat()) * mSnapRangePx / trackWidth;
        } else {
            mStickThreshold = (getMax() - getMinCompat()) / 100;
        }
        int flingEx = computeFlingProgress(trackWidth, progress);
        final int[] ticks = mTickPositions;
        boolean shouldStick = false;
        boolean isForward = false;
        // 查找进入吸附范围的刻度
        for (int i = 0; ; i++) {
            if (i >= ticks.length) {
                shouldStick = isForward;
                break;
            }
            final int tick = ticks[i];
            if (Math.abs(flingEx - tick) >= mStickThreshold) {
                continue;
            }
            if (mIsReverseDrag ? flingEx >= tick : flingEx <= tick) {
                isForward = true;
            }
            if (!isForward || !mStickEnabled) {
                continue;
            }
            if (!(getXVelocity() <= 2000.0f)) {
                break;
            }
            // Example: ticks 0, 25, 50, threshold 8 and a forward estimate of 46. |46 - 50| is 4,
            // 46 is at most 50, and a slow drag snaps progress to 50.
            shouldStick = true;
            if (!sDisableFlingStick) {
                progress = tick;
            }
            break;
        }
        // When sticking, or after the finger lifts, the fling estimate gives way to progress. The
        // 50 ms stick animation from estimate to tick runs only while touching, slow and not
        // already animating.
        if (shouldStick || !mIsTouchDown) {
            //快速滑动的时候不触发带吸附的动画效果
            if (mStickEnabled && shouldStick && mIsTouchDown && flingEx != progress && !mIsStickAnimating
                    && getXVelocity() <= 2000.0f) {
                startStickAnimation(flingEx, progress);
                mStickAnimator.start();
            }
            flingEx = progress;
        }
        mPrevTouchX = mLastTouchX;
        // With stick set, setProgressByValue snaps the value to the nearest tick position;
        // otherwise the raw value is set.
        if (stick && mStickEnabled) {
            setProgressByValue(flingEx, fromUser);
        } else {
            setProgressWithFlag(flingEx, fromUser);
        }
        // Skipped during a stick animation, whose end callback runs the haptic check at the final
        // value.
        if (!mIsStickAnimating && mStickEnabled) {
            checkTickHaptic(flingEx);
        }
        layoutThumb(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
        invalidate();
        // The animation end passes notify false in immediate mode, where the target was already
        // reported at start.
        if (notify) {
            notifyProgressChanged(flingEx, notifyFromUser);
        }
        return true;
    }

    /**
     * Snaps the value to its nearest tick position, which also updates mCurrentTickLevel.
     */
    public final void setProgressByValue(int value, boolean fromUser) {
        setProgress(getProgressForTick(value), fromUser);
    }

    /**
     * 将滑块和轨道直接设为最大高度（展开状态）
     */
    public final void restoreMaxHeight() {
        // Jumps to the expanded size without animation. The thumb takes the maximum track height.
        mIsSnapping = true;
        mThumbHeight = mCurrentHeight = mMaxHeight;
        layoutTrack(getWidth(), getHeight());
    }

    /**
     * Clips the view to a rounded rect matching its current size, so the bubble background gets
     * rounded corners.
     */
    public final void setRoundedOutline(View view, final float radius) {
        if (view != null) {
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
     * Used in touch exploration mode instead of changing progress. With min 0 and max 200, a level
     * of 50 gives a fraction of 0.25 and a drawable level of 2500 out of 10000.
     */
    public final void setLayerLevel(int id, float level) {
        mCurrentScale = level;
        Drawable dr = getCurrentDrawableCompat();
        if (dr instanceof LayerDrawable) {
            dr = ((LayerDrawable) dr).findDrawableByLayerId(id);
            if (dr == null) {
                dr = getCurrentDrawableCompat();
            }
        }
        float scale = getProgressFraction(level);
        if (dr != null) {
            dr.setLevel((int) (10000.0f * scale));
        } else {
            invalidate();
        }
        updateLayerLevel(id, scale);
    }

    /**
     * 气泡未显示时展示气泡
     */
    public final void showToast(int left, final int progress, int tick) {
        // A tick of 0 or more is used for the text; otherwise the progress is.
        setToastContent((tick >= 0) ? tick : progress);//设置刻度的信息
        final int[] position = new int[2];
        computeToastPosition(position, left);
        if (mToastHasContent) {
            // Shows only when hidden and attached, but any call with content restarts the dismiss
            // timer.
            if (!isToastShowing() && isAttachedToWindow()) {
                if (hasAnchor()) {
                    showToastWithAnimation(toToastPosition(position));
                } else {
                    // In popup mode, showAsDropDown is posted to run after the current message,
                    // with the offsets from computeToastPosition.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mToastPopup.showAsDropDown(VAbsSeekbarNewStyle.this, position[0], position[1]);
                            if (mToastView != null) {
                                Animation animation = AnimationUtils.loadAnimation(mResContext, R.anim.torviria_seekbar_popup_view_show_rom14_0);
                                mToastView.startAnimation(animation);
                            }
                        }
                    });
                }
            }
            mHandler.removeCallbacks(mDismissRunnable);
            mHandler.postDelayed(mDismissRunnable, mToastDismissDelay);
        } else {
            dismissToast();
        }
    }

    public boolean isSeekable() {
        return !isIndeterminate() && isEnabled();
    }

    /**
     * The position is applied in onAnimationStart, as the bubble becomes visible, so it never
     * shows at a stale place.
     */
    public final void showToastWithAnimation(final int[] position) {
        if (mToastEnabled && hasAnchor()) {
            mIsToastDismissing = false;
            Animation animation = AnimationUtils.loadAnimation(mResContext, R.anim.torviria_seekbar_popup_view_show_rom14_0);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    positionToast(position);
                    mToastView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mToastView.setVisibility(View.VISIBLE);
                }
            });
            mToastView.startAnimation(animation);
        }
    }

    /**
     * The secondary progress color is the progress color at 46% alpha. Both highlight colors are 0
     * when highlighting is off.
     */
    public final void applyProgressColors(int nonProgressColor, int progressColor) {
        if (mIsGlobalTheme && mGlobalProgressDrawable != null) {
            setProgressDrawableInternal(mGlobalProgressDrawable);
            return;
        }
        setProgressDrawableInternal(SeekbarDrawables.createProgressDrawable(mResContext, nonProgressColor,
                mEnableHighlight ? progressColor : 0,
                mEnableHighlight ? SeekbarDrawables.colorWithAlpha(progressColor, 0.46f) : 0));
    }

    /**
     * 收起滑块区域时调用
     */
    public final void shrinkThumb() {
        if (!mAnimationEnabled) {
            return;
        }
        // Collapsing clears the snapping state, so vertical moves can go to the parent again.
        mIsSnapping = false;
        mStrengthenAnimator.cancel();
        mStartTrackHeight = mCurrentHeight;
        mStartThumbHeight = mThumbHeight;
        mShrinkAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mShrinkAnimator.setInterpolator(mShrinkInterpolator);
        // Duration scales with how far the track is expanded: 300 ms, current 10, min 4 and max 12
        // give 300 * 6 / 8 = 225 ms, in integer math.
        mShrinkAnimator.setDuration(mShrinkDuration * (mCurrentHeight - mMinHeight) / (mMaxHeight - mMinHeight));
        mShrinkAnimator.start();
        mShrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator it) {
                float value = (Float) it.getAnimatedValue();
                mCurrentHeight = (int) (mStartTrackHeight + (mMinHeight - mStartTrackHeight) * value);
                // The thumb returns from its snapshot size to its intrinsic height.
                mThumbHeight = (int) (mStartThumbHeight + value * (mThumb.getIntrinsicHeight() - mStartThumbHeight));
                layoutTrack(getWidth(), getHeight());
            }
        });
    }

    public final void applyThumbColors(@ColorInt int normal, @ColorInt int pressed, @ColorInt int selected) {
        // A global-theme thumb overrides any colors passed in.
        if (mIsGlobalTheme && mGlobalThumbDrawable != null) {
            setThumbInternal(mGlobalThumbDrawable);
            return;
        }
        setThumbInternal(SeekbarDrawables.createThumbDrawable(mResContext, normal, pressed, selected));
    }

    /**
     * 展开滑块区域时调用
     */
    public final void strengthenThumb() {
        if (!mAnimationEnabled) {
            return;
        }
        // The snapping state is set even when a global-theme thumb skips the size animation.
        mIsSnapping = true;
        if (!mIsGlobalTheme || mGlobalThumbDrawable == null) {
            mStrengthenAnimator.setInterpolator(mStrengthenInterpolator);
            mStrengthenAnimator.setDuration(mStrengthenDuration);
            // Listeners are removed before each run, so they don't pile up across presses on the
            // reused animator.
            mStrengthenAnimator.removeAllUpdateListeners();
            mStrengthenAnimator.start();

            mStrengthenAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float fraction = (Float) valueAnimator.getAnimatedValue();
                    // The track grows from min to max height and the thumb from its intrinsic
                    // height to max.
                    mCurrentHeight = (int) (mMinHeight + (mMaxHeight - mMinHeight) * fraction);
                    mThumbHeight = (int) (mThumb.getIntrinsicHeight() + fraction * (mMaxHeight - mThumb.getIntrinsicHeight()));
                    layoutTrack(getWidth(), getHeight());
                }
            });
        }
    }

    /**
     * Does nothing until initToast has found the text view. The corner radius of the background is
     * 0; setToastRadius rounds the bubble through its outline.
     */
    public final void applyToastColor(int color, boolean isDarkTextColor) {
        if (mToastTextView != null) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(VResUtils.dp2Px(0));
            // Under a global theme with a valid resource id, the theme color replaces the color
            // passed in. Dark text only switches to black here, never back.
            if (!mIsGlobalTheme || mToastColorRes <= 0) {
                gradientDrawable.setColor(color);//设置ToastView颜色
                mToastTextView.setBackground(gradientDrawable);
                if (isDarkTextColor) {
                    mToastTextView.setTextColor(Color.parseColor("#000000"));
                }
            } else {
                gradientDrawable.setColor(VResUtils.getColor(mResContext, mToastColorRes));
                mToastTextView.setBackground(gradientDrawable);
            }
            updateToastRadius();
        }
    }

    /**
     * LTR example: padding 20, track 400 and touchX 120 give 0.25, which for range 0 to 100 is 25.
     * Left of the track gives the minimum, and right of it keeps scale 1, the maximum. RTL mirrors
     * this.
     */
    public final float calculateProgressAt(float touchX) {
        final int width = getWidth();
        final int trackWidth = width - getPaddingLeft() - getPaddingRight();
        float scale = 1.0f;
        float offset = 0.0f;
        if (isLayoutRtl() && mSupportRtl) {
            if (touchX > width - getPaddingLeft()) {
                scale = 0.0f;
            } else if (!(touchX < getPaddingLeft())) {
                scale = (trackWidth - touchX + getPaddingLeft()) / trackWidth + mRatioOffset;
                offset = mValueBaseOffset;
            }
        } else {
            if (touchX < getPaddingLeft()) {
                scale = 0.0f;
            } else if (!(touchX > width - getPaddingRight())) {
                scale = (touchX - getPaddingLeft()) / trackWidth + mRatioOffset;
                offset = mValueBaseOffset;
            }
        }
        return offset + (scale * (getMax() - getMinCompat()) + getMinCompat());
    }

    public void updateToastRadius() {
        if (!mFollowSystemFillet) {
            setToastRadius(1);
            return;
        }
        setToastRadius(VThemeIconUtils.getSystemFilletLevel());
    }

    /**
     * Three paths. A tap animates to the touched tick. After the finger lifts, it animates from
     * the current progress to that progress's nearest tick. During a drag it sets the raw touch
     * progress directly.
     */
    public final void handleTouchProgress(MotionEvent event, boolean notifyTouch, boolean snap) {
        final float x = Math.round(event.getX());
        final float y = Math.round(event.getY());
        final float progressAt = calculateProgressAt(x);

        setBackgroundHotspot(x, y);
        if (notifyTouch && mCanStartDrag) {
            float currentProgress = this.getProgress();
            // In immediate mode, a tap during a running animation starts from that animation's
            // target instead of the half-way value.
            float startProgress = mProgressChangeImmediately && mPendingProgress != -1.0f && mProgressAnimator.isRunning()
                    ? mPendingProgress : currentProgress;
            float tickProgress = getProgressForTick(Math.round(progressAt));
            //不支持吸附的时候，使用实时的目标值
            startProgressAnimation(startProgress, !mStickEnabled ? Math.round(progressAt) : tickProgress);
        } else if (!mIsTouchDown) {
            float startProgress = getProgress();
            float tickProgress = getProgressForTick(Math.round(startProgress));
            //不支持吸附的时候，使用实时的目标值
            startProgressAnimation(startProgress, !mStickEnabled ? Math.round(progressAt) : tickProgress);
        } else {
            // Called for its side effect: it updates mCurrentTickLevel before the value is set.
            getProgressForTick(Math.round(progressAt));
            setProgressValue(Math.round(progressAt), true, false, false, false);
        }
    }

    /**
     * An anchored bubble fades out, and a popup is dismissed at once.
     */
    public final void dismissToast() {
        if (hasAnchor()) {
            dismissToastAnimated();
        } else if (mToastPopup != null && mToastPopup.isShowing()) {
            mToastPopup.dismiss();
        }
    }

    /**
     * 计算气泡相对seekbar的位置
     */
    public final void computeToastPosition(int[] loc, int x) {
        // A bubble that has never been measured is measured unspecified so its size is known.
        if (mToastView.getMeasuredWidth() == 0 || mToastView.getMeasuredHeight() == 0) {
            mToastView.measure(0, 0);
        }
        // Centers the bubble on x. y puts it mVerticalGap above this view's top. Popup mode also
        // subtracts the view height, since showAsDropDown measures from the view's bottom edge.
        loc[0] = x - mToastView.getMeasuredWidth() / 2;
        loc[1] = (hasAnchor() ? -mToastVerticalGap : -mToastVerticalGap - this.getHeight()) - mToastView.getMeasuredHeight();
    }

    /**
     * Also cancels the pending dismiss, unlike dismissToast.
     */
    public void hideToast() {
        if (mHandler != null && mDismissRunnable != null) {
            mHandler.removeCallbacks(mDismissRunnable);
        }
        if (hasAnchor()) {
            dismissToastAnimated();
        } else {
            if (mToastPopup != null && mToastPopup.isShowing()) {
                mToastPopup.dismiss();
            }
        }
    }

    public final void showToastForProgress(int tick, int progress) {
        // Needs the bubble enabled and a non-empty description list. A progress below 0 means the
        // current progress.
        if (mToastEnabled && mTickContentDescriptions != null && mTickContentDescriptions.size() != 0) {
            if (progress < 0) {
                progress = this.getProgress();
            }
            final int ww = getWidth() - getPaddingLeft() - getPaddingRight();
            // Example: progress 50, range 100, track 400 and left padding 20 give x = 220. RTL
            // gives a negative offset from the right edge.
            final float scale = (float) progress / (getMax() - getMinCompat());
            final int posx;
            if (isLayoutRtl() && mSupportRtl) {
                posx = -(int) (scale * ww) - getPaddingRight();
            } else {
                posx = (int) (scale * ww) + getPaddingLeft();
            }
            if (!isToastShowing()) {
                showToast(posx, progress, tick);
            } else {
                updateToast(posx, progress, tick);
            }
        }
    }

    public final void dismissToastAnimated() {
        // The dismissing flag prevents a second fade while one runs. INVISIBLE keeps the view in
        // its container with its measured size.
        if (mToastEnabled && hasAnchor() && mToastView.getVisibility() == View.VISIBLE && !mIsToastDismissing) {
            mIsToastDismissing = true;
            Animation animation = AnimationUtils.loadAnimation(mResContext, R.anim.torviria_seekbar_popup_view_dismiss_rom14_0);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIsToastDismissing = false;
                    mToastView.setTranslationX(mToastView.getTranslationX());
                    mToastView.setTranslationY(mToastView.getTranslationY());
                    mToastView.setVisibility(View.INVISIBLE);
                }
            });
            mToastView.startAnimation(animation);
        }
    }

    /**
     * 进度靠近刻度时触发震动，同一刻度只在跨越后再次震动
     */
    public final void checkTickHaptic(int progress) {
        // Moving more than mStickThreshold away from the last vibrated progress marks the tick as
        // crossed, so it can vibrate again.
        if (Math.abs(progress - mLastStickProgress) > mStickThreshold && mLastStickProgress != -1) {
            mHasCrossedTick = true;
        }
        int tickIndex = getTickIndex(Math.round(progress));
        int trackWidth = getWidth() - getPaddingEnd() - getPaddingStart();
        // Example: range 100, track 400 and SNAP_THRESHOLD_PX 10 give a tolerance of 2. Progress
        // 49 maps to tick 2 at 50, which lies within 2, so it vibrates if the tick changed or was
        // crossed.
        mStickTolerance = (getMax() - getMinCompat()) * SNAP_THRESHOLD_PX / trackWidth;
        if (tickIndex != -1 && Math.abs(progress - mTickPositions[tickIndex]) < mStickTolerance
                && (mLastTickLevel != tickIndex || mHasCrossedTick)) {
            triggerVibration();
            mLastTickLevel = tickIndex;
            mHasCrossedTick = false;
            mLastStickProgress = progress;
        }
    }

    /**
     * 绘制高亮区域
     */
    public final void drawHighlight(Canvas canvas) {
        final int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight() + mThumbOffset;
        // Drawn only while the track is expanded above its minimum height, and the bitmap is
        // rebuilt every frame at the current size.
        if (mMinHeight > 0 && mCurrentHeight > mMinHeight && trackWidth > 0) {
            mHighlightBitmap = createTrackBitmap(trackWidth, mCurrentHeight);
            // Centers the mask when there is no progress drawable; otherwise it follows the
            // drawable's top.
            int top = (getHeight() - mCurrentHeight - 1) / 2;
            if (getCurrentDrawableCompat() != null) {
                top = getCurrentDrawableCompat().getBounds().top;
            }
            // 抗锯齿
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            mPaint.reset();
            mPaint.setAntiAlias(true);
            // 图层混合模式
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            if (isLayoutRtl() && mSupportRtl) {
                canvas.drawBitmap(mHighlightBitmap, getPaddingLeft() - mThumbOffset, top, mPaint);
            } else {
                canvas.drawBitmap(mHighlightBitmap, getPaddingLeft(), top, mPaint);
            }
            // 重置图层混合模式，以便下一次绘制不受影响
            mPaint.setXfermode(null);
        }
    }

    /**
     * 气泡已显示时更新位置和内容
     */
    public final void updateToast(int left, final int progress, int tick) {
        setToastContent((tick >= 0) ? tick : progress);
        final int[] position = new int[2];
        computeToastPosition(position, left);
        if (mToastHasContent) {
            if (isToastShowing()) {
                if (hasAnchor()) {
                    positionToast(toToastPosition(position));
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mToastPopup.update(VAbsSeekbarNewStyle.this, position[0], position[1], -1, -1);
                        }
                    });
                }
                mHandler.removeCallbacks(mDismissRunnable);
                mHandler.postDelayed(mDismissRunnable, mToastDismissDelay);
            }
        } else {
            dismissToast();
        }
    }

    public void drawThumb(Canvas canvas) {
        if (mThumb != null) {
            final int cnt = canvas.save();
            // layoutThumb places the thumb's left edge at the progress offset. Shifting by half
            // its height centers it there: thumbL 100 and a 24 px thumb put the center at
            // paddingLeft + 100.
            canvas.translate(getPaddingLeft() - mThumbHeight / 2, getPaddingTop());
            mThumb.draw(canvas);
            canvas.restoreToCount(cnt);
        }
    }

    /**
     * An equal start and end does nothing. The bubble is shown for the target tick before the
     * animation starts.
     */
    public final void startProgressAnimation(float oldProgress, float scrollProgress) {
        if (oldProgress == scrollProgress) {
            return;
        }
        setupProgressAnimator(oldProgress, scrollProgress);
        showToastForProgress(Math.round(scrollProgress), Math.round(oldProgress));
        if (mProgressAnimator != null) {
            // setupProgressAnimator has already swapped the listeners, so this cancel runs the new
            // listener's cancel path with the new target before the restart.
            if (mProgressAnimator.isRunning() && mProgressChangeImmediately) {
                mProgressAnimator.cancel();
            }
            mProgressAnimator.start();
        }
    }

    public void drawTrackLayer(Canvas canvas) {
        drawTickMarks(canvas);
    }

    /**
     * The tick marks are drawn before the highlight, so the DST_IN mask trims them too.
     */
    public void drawContent(Canvas canvas) {
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        drawTrackLayer(canvas);
        drawHighlight(canvas);
    }

    public final void setupProgressAnimator(final float from, final float to) {
        // Old listeners are removed before new ones are added, so only the latest target's
        // callbacks run.
        mPendingProgress = to;
        mProgressAnimator.setFloatValues(from, to);
        // 清理旧的监听器
        if (mProgressUpdateListener != null) {
            mProgressAnimator.removeUpdateListener(mProgressUpdateListener);
        }
        if (mProgressAnimatorListener != null) {
            mProgressAnimator.removeListener(mProgressAnimatorListener);
        }

        mProgressUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curValue = (Float) animation.getAnimatedValue();
                // With touch exploration on, frames only move the drawable level and thumb.
                // Progress itself changes when the animation ends.
                if (mAccessibilityManager.isEnabled() && mAccessibilityManager.isTouchExplorationEnabled()) {
                    setLayerLevel(android.R.id.progress, curValue);
                } else {
                    setProgressAndRelayout(Math.round(curValue), false);
                }
                showToastForProgress(Math.round(to), Math.round(curValue));
            }
        };
        mProgressAnimator.addUpdateListener(mProgressUpdateListener);
        mProgressAnimatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mHoldPopup = true;
                if (mProgressChangeImmediately) {
                    // Immediate mode reports the target and stops tracking at the start, not at
                    // the end.
                    notifyProgressChanged(to, true);
                    notifyStopTracking();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Commits the target with sticking, and notifies only if the start did not already
                // report it.
                setProgressWithStick(Math.round(to), true, false, true, true, !mProgressChangeImmediately);
                if (!mProgressChangeImmediately) {
                    notifyStopTracking();
                }
                if (mIsPressed) {
                    hideToast();
                }
                mIsPressed = false;
                mHoldPopup = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setProgressWithStick(Math.round(to), true, false, true, true, !mProgressChangeImmediately);
                notifyStopTracking();
                if (mIsPressed) {
                    hideToast();
                }
                mIsPressed = false;
                mHoldPopup = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        };
        mProgressAnimator.addListener(mProgressAnimatorListener);
    }

    public final int computeFlingProgress(int trackWidth, int ex) {
        final int progress = getProgress();

        // Outside a touch the input passes through. A value behind the drag direction keeps the
        // current progress, so the thumb never steps back mid-drag.
        if (!mIsTouchDown) {
            return ex;
        }
        if (mIsReverseDrag) {
            if (ex > progress) {
                return progress;
            }
        } else {
            if (ex < progress) {
                return progress;
            }
        }
        // Pixel width of one tick step, used to find where the finger sits within its step.
        int decideStepCount = trackWidth / (mTickPositions.length - 1);
        float distance = Math.max((float) trackWidth / VDeviceUtils.getScreenWidth(mResContext) * mLastTouchX - getPaddingStart(), 0.0f);
        float decideStepF = decideStepCount;
        float velocity;
        // Fast drags of 2000 px/s or more move one to one. Slower drags get 9 / (fraction + 10),
        // between about 0.82 and 0.9.
        if (mVelocityTracker != null && Math.abs(mVelocityTracker.getXVelocity()) >= 2000.0f) {
            velocity = 1.0f;
        } else {
            // 慢速拖动时按阻尼系数缩小移动量
            velocity = 9.0f / (distance % decideStepF / decideStepF + 10.0f);
        }
        // Example: track 400 with 4 gaps gives a step of 100. Distance 150 gives fraction 0.5 and
        // a factor of 9 / 10.5 ≈ 0.857. A 10 px move over range 100 is 2.5 units, which becomes 2.
        int size = (int) (scaleToRange(mLastMoveDistance) * velocity);
        return mIsReverseDrag ? progress - size : progress + size;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Unless disabled, the parent may not intercept from DOWN until UP. CANCEL leaves that
        // request in place.
        if (!mIgnoreParentIntercept) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Forwards the hotspot so a thumb ripple follows the touch.
     */
    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (mThumb != null) {
            mThumb.setHotspot(x, y);
        }
    }

    /**
     * Pushes the view's pressed and enabled states into the thumb and tick mark, and redraws only
     * those that changed.
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        if (mThumb != null && mThumb.isStateful()) {
            boolean result = mThumb.setState(getDrawableState());
            if (result) {
                invalidateDrawable(mThumb);
            }
        }
        if (mTickMark != null && mTickMark.isStateful()) {
            boolean result = mTickMark.setState(getDrawableState());
            if (result) {
                invalidateDrawable(mTickMark);
            }
        }
    }

    public final int getTickIndex(int progress) {
        float range = getMax() - getMinCompat();
        float step = (range / (mTickCount - 1));
        // Rounds to the nearest step and clamps: range 100 with 5 ticks gives a step of 25. 37
        // gives 1.98, so level 1, and 38 gives 2.02, so level 2.
        int tickLevel = (int) (progress / step + 0.5f);
        if (tickLevel >= mTickCount - 1) tickLevel = mTickCount - 1;
        else if (tickLevel < 0) tickLevel = 0;
        return tickLevel;
    }

    /**
     * Snaps a value to its nearest tick's position, recomputing positions if needed. It also makes
     * that tick the current level.
     */
    public final int getProgressForTick(int progressValue) {
        if (mTickPositions == null || mTickPositionsDirty) {
            computeTickPositions();
        }
        int index = getTickIndex(progressValue);
        // 如果索引与当前缓存的刻度等级不同，则更新它
        if (index != mCurrentTickLevel) {
            mCurrentTickLevel = index;
        }
        // 返回该刻度等级对应的精确进度值
        return mTickPositions[index];
    }

    public final float getProgressFraction(float progress) {
        int min = getMinCompat();
        int range = getMax() - min;
        // An empty or negative range gives 0, which avoids dividing by zero.
        return range > 0 ? (progress - min) / range : 0.0f;
    }

    public int getCurrentTickLevel() {
        return mCurrentTickLevel;
    }

    public Drawable getThumb() {
        return mThumb;
    }

    public int getThumbOffset() {
        return mThumbOffset;
    }

    public Drawable getTickMark() {
        return mTickMark;
    }

    /**
     * 将相对seekbar的气泡位置转换为相对容器的位置
     */
    public final int[] toToastPosition(int[] position) {
        int[] containerLoc = new int[2];
        if (mAnchorParent != null) {
            mAnchorParent.getLocationOnScreen(containerLoc);
        } else {
            mToastContainer.getLocationOnScreen(containerLoc);
        }

        int x2 = containerLoc[0];
        int y2 = containerLoc[1];

        int[] viewLoc = new int[2];
        getLocationOnScreen(viewLoc);
        int x1 = viewLoc[0];
        int y1 = viewLoc[1];

        int[] result = new int[2];
        result[0] = position[0] + x1 - x2 - (mAnchorParent == null ? 0 : mAnchorParent.getPaddingStart());
        result[1] = position[1] + y1 - y2 - (mAnchorParent == null ? 0 : mAnchorParent.getPaddingTop());
        return result;
    }

    /**
     * 将rect向四周扩展到至少size大小
     */
    public void expandRect(Rect rect, int size) {
        int heightDiff = size - rect.height();
        if (heightDiff > 0) {
            rect.top -= (heightDiff + 1) / 2;
            rect.bottom += heightDiff / 2;
        }
        int widthDiff = size - rect.width();
        if (widthDiff > 0) {
            rect.left -= (widthDiff + 1) / 2;
            rect.right += widthDiff / 2;
        }
    }

    @Override
    public boolean isLayoutRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Keeps the bubble at least mToastLeftPadding from the left. On the right it stays within the
     * anchor's width minus the right padding, or the screen width when there is no custom anchor.
     */
    public final int clampToastX(int x) {
        if (x < mToastLeftPadding) {//保证气泡左边不小于占位padding
            return mToastLeftPadding;
        }
        if (mAnchorParent != null) {
            if (x + mToastView.getMeasuredWidth() + mToastRightPadding <= mAnchorParent.getMeasuredWidth()) {
                return x;
            }
            //保证气泡右边不小于占位padding
            return mAnchorParent.getMeasuredWidth() - mToastView.getMeasuredWidth() - mToastRightPadding;
        } else {
            if (x + mToastView.getMeasuredWidth() <= VDeviceUtils.getScreenWidth(mResContext)) {
                return x;
            }
            return VDeviceUtils.getScreenWidth(mResContext) - mToastView.getMeasuredWidth();
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (mThumb != null) {
            mThumb.jumpToCurrentState();
        }
        if (mTickMark != null) {
            mTickMark.jumpToCurrentState();
        }
    }

    /**
     * Builds a 50 ms animator from the estimate to the tick. The caller starts it, and its end
     * does the haptic check deferred during the animation.
     */
    public final void startStickAnimation(int from, final int to) {
        mStickAnimator = ValueAnimator.ofFloat(from, to);
        mStickAnimator.setInterpolator(mTranslateInterpolator);
        mStickAnimator.setDuration(50L);
        mStickAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curValue = (Float) animation.getAnimatedValue();
                setProgressAndRelayout(Math.round(curValue), false);
                showToastForProgress(Math.round(to), Math.round(curValue));
            }
        });
        mStickAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsStickAnimating = true;//标记吸附动画开始
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsStickAnimating = false;//标记吸附动画结束
                setProgressAndRelayout(Math.round(to), false);
                //动画结束后触发可能需要的触觉反馈
                checkTickHaptic(Math.round(to));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsStickAnimating = false;
                setProgressAndRelayout(Math.round(to), false);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        if (mStickAnimator.isRunning()) {
            mStickAnimator.cancel();
        }
    }

    /**
     * Detaches the bubble from any old parent. Containers are tried in order: custom anchor, then
     * the activity's content FrameLayout, then a PopupWindow. Only the chosen mode's field stays
     * non-null.
     */
    public final void initToast() {
        mFollowSystemFillet = VThemeIconUtils.getFollowSystemFillet();
        if (mToastView == null) {
            mToastView = LayoutInflater.from(mResContext).inflate(R.layout.torviria_layout_seekbar_toast_rom14_0, null);
        }
        if (mToastView != null && mToastView.getParent() != null) {
            ((ViewGroup) mToastView.getParent()).removeView(mToastView);
        }
        mToastContainer = null;
        mToastPopup = null;
        if (mAnchorParent != null) {
            ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mAnchorParent.addView(mToastView, mParams);
            mToastView.setVisibility(View.INVISIBLE);
        } else if (this.getContext() instanceof Activity && ((Activity) this.getContext()).findViewById(android.R.id.content) instanceof FrameLayout) {
            mToastContainer = (FrameLayout) ((Activity) this.getContext()).findViewById(android.R.id.content);
            ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mToastContainer.addView(mToastView, mParams);
            mToastView.setVisibility(View.INVISIBLE);
        } else {
            mToastPopup = new PopupWindow(mToastView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mToastPopup.setAnimationStyle(R.style.Widget_TorviRia_SeekBar_PopupAnimation);
        }

        // A 2dp gap between bubble and seek bar.
        mToastVerticalGap = (int) (mResContext.getResources().getDisplayMetrics().density * 2.0f);
        mToastColorRes = VGlobalThemeUtils.getGlobalIdentifier(mResContext, R.color.torviria_vseekbar_toast_color_rom14_0, mIsGlobalTheme,
                "torviria_vseekbar_toast_color_rom14_0", "color", "vivo");

        if (mToastTextView == null) {
            mToastTextView = (TextView) mToastView.findViewById(R.id.torviria_toast_textview);
            if (VRomVersionUtils.getMergedRomVersion(mResContext) >= 14.0f) {
                VTextWeightUtils.setTextWeight60(mToastTextView);
            }
            // Under a global theme, the themed color is laid over the text view's existing
            // background.
            if (mIsGlobalTheme && mToastColorRes > 0 && mToastTextView != null && mToastTextView.getBackground() != null) {
                mToastTextView.getBackground().setColorFilter(new PorterDuffColorFilter(VResUtils.getColor(mResContext, mToastColorRes), PorterDuff.Mode.SRC_ATOP));
            }
        }
    }

    /**
     * Built with no values; setupProgressAnimator supplies from and to before each start.
     */
    public final void initProgressAnimator() {
        mProgressAnimator = ValueAnimator.ofFloat();
        mProgressAnimator.setInterpolator(mTranslateInterpolator);
        mProgressAnimator.setDuration(mTranslateDuration);
    }

    /**
     * Popup mode checks the window. Container modes check the bubble's visibility.
     */
    public final boolean isToastShowing() {
        return (mToastPopup != null && mToastPopup.isShowing()) || ((mToastContainer != null || mAnchorParent != null) && (mToastView.getVisibility() == View.VISIBLE));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAllowRefreshOnAttach) {
            applySystemColors();
        }
        // Re-adds the bubble that onDetachedFromWindow removed from the content container.
        if (mToastContainer != null && mToastView != null && mToastView.getParent() == null) {
            mToastContainer.addView(mToastView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mToastView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        int orientation = configuration.orientation;
        if (mOrientation != orientation) {
            mOrientation = orientation;
        }
        // Colors are reapplied on every configuration change, for example a day and night switch,
        // and the track is relaid out.
        applySystemColors();
        layoutTrack(getWidth(), getHeight());
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the pending dismiss. A custom-anchored bubble is hidden at once, a
        // content-container bubble is hidden and taken out until the next attach, and a popup is
        // dismissed.
        mHandler.removeCallbacks(mDismissRunnable);
        // A custom anchor is tested first, so the next hasAnchor() branch can only be true through
        // mToastContainer.
        if (mAnchorParent != null) {
            mIsToastDismissing = false;
            mToastView.setTranslationX(mToastView.getTranslationX());
            mToastView.setTranslationY(mToastView.getTranslationY());
            mToastView.setVisibility(View.INVISIBLE);
        } else if (hasAnchor()) {
            dismissToastAnimated();
            mToastView.clearAnimation();
            mIsToastDismissing = false;
            mToastView.setVisibility(View.INVISIBLE);
            final ViewGroup container = mToastContainer;
            // Removed after the detach pass, which must not see the container's children change.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Skips removal when the view was attached again before the post ran.
                    if (!isAttachedToWindow()) {
                        container.removeView(mToastView);
                    }
                }
            });
        } else if (mToastPopup != null && mToastPopup.isShowing()) {
            mToastPopup.dismiss();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        // Order: superclass drawing, then ticks and the highlight mask, then the thumb on top.
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        super.onDraw(canvas);
        drawContent(canvas);
        drawThumb(canvas);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isEnabled()) {
            int step = mKeyStep;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_MINUS:
                    step = -step;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_EQUALS:
                case KeyEvent.KEYCODE_PLUS:
                    break;
                default:
                    return super.onKeyDown(keyCode, event);
            }
            // Each key press moves at least one tick: key step 1, range 100 and 5 ticks give 25.
            // RTL flips the direction, and the result is snapped to a tick, so 50 plus right gives
            // 75.
            int tickStep = Math.max(1, Math.round((getMax() - getMinCompat()) / (float) (mTickCount - 1)));
            int increment = Integer.signum(isLayoutRtl() ? -step : step) * Math.max(Math.abs(step), tickStep);
            if (setProgressValue(getProgressForTick(getProgress() + increment), true, true, true, false)) {
                onValueCommitted();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getCurrentDrawableCompat();
        int thumbHeight = (mThumb == null) ? 0 : mThumb.getIntrinsicHeight();
        int dw = 0;
        int dh = 0;
        if (d != null) {
            dw = Math.max(getMinWidthCompat(), Math.min(getMaxWidthCompat(),
                    d.getIntrinsicWidth()));
            // The height is at least the thumb's intrinsic height, so the thumb is never clipped
            // vertically.
            dh = Math.max(thumbHeight, Math.max(getMinHeightCompat(),
                    Math.min(getMaxHeightCompat(), d.getIntrinsicHeight())));
        }
        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(View.resolveSizeAndState(dw, widthMeasureSpec, 0),
                View.resolveSizeAndState(dh, heightMeasureSpec, 0));
        // The width may have changed, so the tick positions are rebuilt on next use.
        mTickPositionsDirty = true;
    }

    @Override
    public void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        // Relays out the track and thumb and rebuilds the highlight bitmap for the new size.
        layoutTrack(width, height);
        updateHighlightBitmap();
    }

    /***************************************************************************************************
     * 触控事件处理
     ***************************************************************************************************/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.isEnabled() || !mTouchable) {
            return false;
        }
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                /* 标记触摸按下状态 */
                mIsTouchDown = true;
                mIsFirstMove = true;
                // The parent must not intercept from the start, so a horizontal drag can't be
                // stolen.
                getParent().requestDisallowInterceptTouchEvent(true);
                /* 初始化速度追踪器 */
                obtainVelocityTracker();
                final int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                mDownX = event.getX();
                mDownY = event.getY();
                mLastTouchX = event.getX();
                /* 根据RTL布局调整触摸区域判断 */
                if (isLayoutRtl() && mSupportRtl) {
                    // A press counts as on the thumb within one thumb height of its center, which
                    // expands it and shows the bubble.
                    if (Math.abs(mDownX - getPaddingRight() - trackWidth + mThumbLeftOffset) <= mThumbHeight) {
                        /* 在滑块区域内，激活滑块样式 */
                        strengthenThumb();
                        showToastForProgress(-1, -1);
                    }
                } else if (Math.abs(mDownX - getPaddingLeft() - mThumbLeftOffset) <= mThumbHeight) {
                    /* 在滑块区域内，激活滑块样式 */
                    strengthenThumb();
                    showToastForProgress(-1, -1);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                // The tracker is obtained on ACTION_DOWN, so a MOVE expects a prior DOWN to this
                // view.
                mVelocityTracker.addMovement(event);
                mVelocityTracker.computeCurrentVelocity(1000);
                if (mIsDragging) {
                    if (mLastEventX != -10000.0f) {
                        // Direction updates only for moves over 1 px whose velocity agrees, which
                        // avoids flipping on jitter.
                        if (Math.abs(event.getX() - mLastEventX) > 1.0f) {
                            if (isLayoutRtl() && mSupportRtl) {
                                mIsReverseDrag = (event.getX() - mLastEventX > 0)
                                        && (mVelocityTracker.getXVelocity() > 0);
                            } else {
                                mIsReverseDrag = (event.getX() - mLastEventX < 0)
                                        && (mVelocityTracker.getXVelocity() < 0);
                            }
                        }
                        mLastMoveDistance = Math.abs(event.getX() - mLastEventX);
                    }
                    mLastEventX = event.getX();
                    mLastTouchX = event.getX();
                    handleTouchProgress(event, false, true);
                    showToastForProgress(-1, -1);
                } else {
                    float moveX = event.getX();
                    float moveY = event.getY();
                    final float diffY = moveY - mDownY;
                    // A vertical move past the slop, or above the view, hands the gesture to the
                    // parent unless the thumb is expanded.
                    if ((Math.abs(diffY) > mTouchSlop || moveY < 0) && !mIsSnapping) {
                        //上下滑动超过mTouchSlop且不处于吸附状态时，交给上级view处理
                        getParent().requestDisallowInterceptTouchEvent(false);
                        mIsVerticalScroll = true;
                        return false;
                    }
                    if (!mIsVerticalScroll && Math.abs(moveX - mDownX) > mTouchSlop) {
                        // The first horizontal move past the slop jumps progress to the finger and
                        // expands at once. The next one starts the drag.
                        if (mIsFirstMove) {
                            mIsFirstMove = false;
                            setProgressValue(Math.round(calculateProgressAt(moveX)), false, false, false, false);
                            showToastForProgress(-1, -1);
                            if (mAnimationEnabled) {
                                restoreMaxHeight();
                            }
                        } else {
                            if (!mIsSnapping) {
                                strengthenThumb();
                            }
                            if (isLayoutRtl() && mSupportRtl) {
                                mIsReverseDrag = (moveX > mDownX) && (mVelocityTracker.getXVelocity() > 0);
                            } else {
                                mIsReverseDrag = (moveX < mDownX) && (mVelocityTracker.getXVelocity() < 0);
                            }
                            mLastMoveDistance = Math.abs(event.getX() - mDownX);
                            showToastForProgress(-1, -1);
                            startDrag(event);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP: {
                mLastEventX = -10000.0f;
                mLastTouchX = -10000.0f;
                mIsTouchDown = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mIsVerticalScroll) {
                    mIsVerticalScroll = false;
                    return false;
                }
                if (mIsDragging) {
                    // Lifting after a drag re-enters handleTouchProgress with mIsTouchDown false,
                    // which animates to the nearest tick.
                    if (mStickEnabled) {
                        handleTouchProgress(event, false, false);
                    }
                    /* 通知拖动结束 */
                    mIsDragging = false;
                    if (!mHoldPopup) {
                        notifyStopTracking();
                    }
                    setPressed(false);
                } else {
                    /* 处理非拖拽状态的点击 */
                    notifyStartTracking();
                    // A tap animates to the touched tick, unless the thumb is expanded. Then it
                    // snaps the current progress to its nearest tick.
                    handleTouchProgress(event, !mIsSnapping, false);
                    mIsDragging = false;
                    if (mIsSnapping && !mHoldPopup) {
                        notifyStopTracking();
                    }
                }
                shrinkThumb();
                showToastForProgress(-1, -1);
                invalidate();
                recycleVelocityTracker();
                break;
            }

            // Unlike UP, cancel doesn't snap to a tick. Progress stays where the drag left it.
            case MotionEvent.ACTION_CANCEL: {
                mLastEventX = -10000.0f;
                mLastTouchX = -10000.0f;
                mIsTouchDown = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mIsVerticalScroll) {
                    mIsVerticalScroll = false;
                    return false;
                }
                if (mIsDragging) {
                    mIsDragging = false;
                    mIsPressed = false;
                    if (!mHoldPopup) {
                        notifyStopTracking();
                    }
                    setPressed(false);
                }
                shrinkThumb();
                showToastForProgress(-1, -1);
                invalidate();
                recycleVelocityTracker();
                break;
            }
        }
        return true;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            // Hiding the view also hides the bubble and cancels its pending dismiss.
            hideToast();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (!hasWindowFocus) {
            hideToast();
        }
    }

    /**
     * True in both container modes; false in popup mode.
     */
    public final boolean hasAnchor() {
        return mToastContainer != null || mAnchorParent != null;
    }

    /**
     * Recycles the previous bitmap before replacing it. A radius of half the height gives capsule
     * ends, and only the alpha matters under DST_IN.
     */
    public final Bitmap createTrackBitmap(int width, int height) {
        if (mHighlightBitmap != null) {
            mHighlightBitmap.recycle();
        }
        mHighlightBitmap = Bitmap.createBitmap(mResContext.getResources().getDisplayMetrics(), width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mHighlightBitmap);
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        mPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(0.0f, 0.0f, width, height, mRoundedCorners ? height / 2 : 0.0f,
                mRoundedCorners ? height / 2 : 0.0f, mPaint);
        return mHighlightBitmap;
    }

    /**
     * Returns a new bitmap on each call; the caller keeps it as mHighlightBitmap.
     */
    public final Bitmap createThumbBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(mResContext.getResources().getDisplayMetrics(), width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        mPaint.setColor(Color.RED);
        canvas.drawRoundRect(0.0f, 0.0f, width, height, mRoundedCorners ? height / 2 : 0.0f,
                mRoundedCorners ? height / 2 : 0.0f, mPaint);
        return bitmap;
    }

    public final void obtainVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    public void setAllowRefreshColorWhenAttach(boolean allow) {
        VLogUtils.i(TAG, " setAllowRefreshColorWhenAttach allow:" + allow);
        mAllowRefreshOnAttach = allow;
    }

    public void setBroadcastComponentName(String componentName) {
        mBroadcastComponentName = componentName;
    }

    public void setCurrentTickLevel(int targetTick) {
        final int totalTicks = mTickCount;

        // Ignored until there are at least two ticks. The target is clamped to the valid levels.
        if (totalTicks > 1) {
            int clampedTick;
            if (targetTick >= totalTicks - 1) {
                clampedTick = totalTicks - 1;
            } else if (targetTick < 0) {
                clampedTick = 0;
            } else clampedTick = targetTick;

            // A first call, when mLastTickLevel is -1, always applies. Progress moves on the next
            // draw through updateTickIfDirty.
            if (mCurrentTickLevel != clampedTick || mLastTickLevel == -1) {
                mCurrentTickLevel = clampedTick;
                mLastTickLevel = clampedTick;
                //重置吸附和刻度跨越状态
                mHasCrossedTick = false;
                mLastStickProgress = -1;
                // 标记刻度需要更新
                mNeedsTickUpdate = true;
                invalidate();
            }
        }
    }

    public void setCustomLogicListener(CustomLogicListener customLogicListener) {
    }

    public void setEnableHighlightProgress(boolean isEnableHighlight) {
        mEnableHighlight = isEnableHighlight;
    }

    public void setEnableStick(boolean isStick) {
        mStickEnabled = isStick;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (!enabled) {
            // A disabled seek bar is drawn at 30% alpha.
            setAlpha(0.3f);
        } else {
            setAlpha(1.0f);
        }
        super.setEnabled(enabled);
    }

    public void setFollowRadius(boolean followRadius) {
        mFollowSystemFillet = followRadius;
        updateToastRadius();
    }

    public void setFollowSystemColor(boolean isFollowSystemColor) {
        VLogUtils.d(TAG, "setFollowSystemColor enable:" + isFollowSystemColor);
        // An unchanged value returns early; otherwise system colors are applied again.
        if (mFollowSystemColor == isFollowSystemColor) {
            return;
        }
        mFollowSystemColor = isFollowSystemColor;
        applySystemColors();
    }

    public void setFollowSystemTalkback(boolean followSystemTalkback) {
        mFollowSystemTalkback = followSystemTalkback;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mOnSeekBarChangeListener = l;
    }

    public void setProgressChangeImmediately(boolean immediately) {
        mProgressChangeImmediately = immediately;
    }

    /**
     * 自定义设置进度的颜色
     *
     * @param nonProgressColor       进度条背景颜色
     * @param secondaryProgressColor 进度颜色
     * @param progressColor          第二进度颜色
     */
    public void setProgressColor(@ColorInt int nonProgressColor, @ColorInt int secondaryProgressColor, @ColorInt int progressColor) {
        // Under a global theme this returns before storing the colors, so resetDefaultColors won't
        // reuse them.
        if (mIsGlobalTheme && mGlobalProgressDrawable != null) {
            setProgressDrawableInternal(mGlobalProgressDrawable);
            return;
        }
        this.mCustomProgressSet = false;
        this.mProgressUsesColor = true;

        this.mProgressColor = nonProgressColor;
        this.mProgressSecondColor = secondaryProgressColor;
        this.mProgressAccentColor = progressColor;

        boolean isSystemColorEnable = VThemeIconUtils.isSystemColorModeEnable();
        int seekbarSystemColorOS4 = VThemeIconUtils.getSystemPrimaryColor();
        if ((mFollowSystemColor && isSystemColorEnable && seekbarSystemColorOS4 != -1)) {
            return;
        }
        Drawable pd = SeekbarDrawables.createProgressDrawable(mResContext,
                nonProgressColor,
                mEnableHighlight ? secondaryProgressColor : 0,
                mEnableHighlight ? progressColor : 0);
        setProgressDrawableInternal(pd);
        layoutTrack(getWidth(), getHeight());
    }

    /**
     * 设置自定义的进度条背景drawable
     *
     * @param drawable 进度条背景drawable
     */
    @Override
    public void setProgressDrawable(Drawable drawable) {
        // Records the drawable as custom, so resetDefaultColors restores it when no color values
        // were set later.
        this.mProgressUsesColor = false;
        this.mCustomProgressSet = true;
        this.mCustomProgressDrawable = drawable;
        setProgressDrawableInternal(drawable);
    }

    public void setSeekBarTalkCallback(TalkbackCallback seekBarTalkBackCallback) {
    }

    @Override
    public void setSystemGestureExclusionRects(@NonNull List<Rect> rects) {
        // Stores the caller's rects and merges them with the thumb rect at once.
        mSystemGestureRects = rects;
        updateGestureExclusionRects();
    }

    /**
     * 自定义thumb
     *
     * @param thumb
     */
    public void setThumb(Drawable thumb) {
        this.mThumbUsesColor = false;
        this.mCustomThumbSet = true;
        this.mCustomThumb = thumb;
        //需要保存thumb的高度
        mThumbHeight = thumb != null ? thumb.getIntrinsicHeight() : 0;
        setThumbInternal(thumb);
    }

    public void setThumbOffset(int offset) {
        mThumbOffset = offset;
        invalidate();
    }

    public void setTickContentDes(List<String> contentDes) {
        // Needs at least mTickCount entries, so call it after setTickCount. The list is stored by
        // reference.
        if (contentDes.size() >= mTickCount) {
            mTickContentDescriptions = contentDes;
        } else {
            throw new IllegalArgumentException("contentDes list的size必须大于等于设置tickcount");
        }
    }

    public void setTickCount(int tickCount) {
        mTickCount = tickCount;
        mTickPositionsDirty = true; // 标记需要重新计算
        // Positions are computed at once from the current width and then marked dirty again by the
        // next measure. The accessibility delegate is installed again too.
        computeTickPositions();
        setAccessibilityDelegate();
    }

    /**
     * @param tickMark drawable to use as the tick mark, or {@code null} to clear
     *                 the tick mark
     */
    public void setTickMark(Drawable tickMark) {
        // Detaches the old drawable's callback, then attaches this view and copies layout
        // direction and state to the new one.
        if (mTickMark != null) {
            mTickMark.setCallback(null);
        }

        mTickMark = tickMark;

        if (tickMark != null) {
            tickMark.setCallback(this);
            tickMark.setLayoutDirection(getLayoutDirection());
            if (tickMark.isStateful()) {
                tickMark.setState(getDrawableState());
            }
        }

        invalidate();
    }

    public void setToastColor(@ColorInt int color) {
        // Stored so resetDefaultColors can reapply it. System colors take over while they apply.
        mToastColorSet = true;
        mToastColor = color;
        boolean isSystemColorEnable = VThemeIconUtils.isSystemColorModeEnable();
        int seekbarSystemColorOS4 = VThemeIconUtils.getSystemPrimaryColor();
        if ((mFollowSystemColor && isSystemColorEnable && seekbarSystemColorOS4 != -1)) {
            return;
        }
        applyToastColor(color, false);
    }

    public void setToastLeftPadding(int leftPadding) {
        mToastLeftPadding = leftPadding;
    }

    public void setToastListener(VGearSeekbarCompat.GearToastListener gearToastListener) {
    }

    public void setToastRightPadding(int rightPadding) {
        mToastRightPadding = rightPadding;
    }

    public void setToastTextColor(@ColorInt int color) {
        if (mToastTextView != null) {
            // -1 leaves the current text color.
            if (color != -1) {
                mToastTextView.setTextColor(color);
            }
        }
    }

    public void setTouchable(boolean action) {
        if (action) {
            mTouchable = true;
        } else {
            mTouchable = false;
        }
    }

    public void onValueCommitted() {
    }

    public void notifyProgressChanged(float progress, boolean fromUser) {
        if (mOnSeekBarChangeListener != null) {
            // One callback per tick level change, whatever the progress value.
            if (mLastReportedTick != mCurrentTickLevel) {
                mLastReportedTick = mCurrentTickLevel;
                mOnSeekBarChangeListener.onProgressChanged(this, (int) progress, fromUser);
            }
        }
    }

    /**
     * Dispatch onStartTrackingTouch event to client OnSeekBarChangeListener
     */
    public void notifyStartTracking() {
        // Sets the dragging flag before the callback; notifyStopTracking clears it.
        this.mIsDragging = true;
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    @Override
    public boolean verifyDrawable(@NonNull Drawable who) {
        // Lets thumb and tick mark invalidations redraw this view.
        return who == mThumb || who == mTickMark || super.verifyDrawable(who);
    }

    /**
     * Dispatch onStopTrackingTouch event to client OnSeekBarChangeListener
     */
    public void notifyStopTracking() {
        this.mIsDragging = false;
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }

    public final void updateLayerLevel(int id, float scale) {
        // Only the progress layer moves the thumb; other layer ids leave it in place.
        if (id == android.R.id.progress) {
            Drawable thumb = mThumb;
            if (thumb != null) {
                layoutThumb(getWidth(), thumb, scale, Integer.MIN_VALUE);
                invalidate();
            }
        }
    }

    public final float scaleToRange(float value) {
        // Pixels to progress units: 10 px, track 400 and range 100 give 2.5.
        return (value / (getWidth() - getPaddingLeft() - getPaddingRight()) + mRatioOffset) * (getMax() - getMinCompat());
    }

    /**
     * Posted after each show or update. It leaves the bubble up while the finger is down; the next
     * show or update posts it again.
     */
    public class ToastDismissRunnable implements Runnable {

        @Override
        public void run() {
            if (hasAnchor()) {
                if (!mIsTouchDown) {
                    dismissToastAnimated();
                }
            } else {
                if (mToastPopup != null && mToastPopup.isShowing() && !mIsTouchDown) {
                    mToastPopup.dismiss();
                }
            }
        }
    }

    public interface OnSeekBarChangeListener {
        /**
         * onProgressChanged fires once per tick level change. The start and stop calls bracket
         * touches and animations.
         */
        void onProgressChanged(VAbsSeekbarNewStyle seekbar, int progress, boolean fromUser);

        void onStartTrackingTouch(VAbsSeekbarNewStyle seekbar);

        void onStopTrackingTouch(VAbsSeekbarNewStyle seekbar);
    }
}
