/*
 * Implements a seekbar whose progress snaps to evenly spaced ticks, drawing a thumb and tick marks
 * over the track inherited from VBaseSeekbar. Touch, key and accessibility input each turn into a
 * raw value and go through moveToPosition. That method calls applyProgress to snap the value to a
 * tick index, then layoutThumb to place the thumb, and reports onProgressChanged only when the
 * tick index changes. The tickPositions array is built lazily by computeTickPositions and rebuilt
 * after onMeasure or setTickCount mark it dirty. Pressing the thumb grows its drawn bounds through
 * maxThumbWidth/maxThumbHeight and updateThumbBounds, and a track tap slides the thumb with
 * animateThumbTo.
 */
package com.torviria.widget.vgearseekbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.SeekBar;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import seekbar.CustomLogicListener;
import seekbar.SeekbarDrawables;
import seekbar.TalkbackCallback;

/**
 * Abstract base for the gear seekbar; subclasses can hook drawProgressTicks to change tick drawing
 * and onProgressUpdated to react after key or accessibility moves.
 */
public abstract class VAbsSeekbar extends VBaseSeekbar {
    private static final String TAG = "vseekbar_5.0.2.4_AbsSeekBar";
    /**
     * The shorter constructors pass this style both as the defStyleAttr argument and as the style
     * resource.
     */
    private static final int DEF_STYLE_RES = R.style.Widget_TorviRia_SeekBar_Level_os2_5;

    public Drawable thumb;
    public Drawable tickMark;
    // 是否允许父布局拦截触摸事件
    public boolean allowDispatchTouchEvent;
    // 滑块已按下的状态
    public boolean thumbPressed;
    // 轨道已按下的状态
    public boolean trackPressed;
    // 按下时滑块命中区域的扩展距离
    public int animDistance;
    // 键盘操作对应的进度步长，默认为1
    public int keyStep;
    // 伸缩动画执行Duration
    public int shrinkDuration;
    // 滑块宽度（单位px）
    public int thumbWidth;
    // 滑块高度（单位px）
    public int thumbHeight;
    // 最大滑块宽度（单位px）
    public int maxThumbWidth;
    // 最大滑块高度（单位px）
    public int maxThumbHeight;
    // 滑块左坐标(px)
    public int thumbLeft;
    // 收缩动画实例
    public ValueAnimator shrinkAnimator;
    // 展开动画实例
    public ValueAnimator expandAnimator;
    // 点击位置移动到该点滑块中心动画时属性渐变器
    public Interpolator moveInterpolator;
    // 滑块移动动画
    public ValueAnimator thumbMoveAnimator;
    // 按压动画进行中，暂不执行滑块移动动画
    public boolean suppressAnimation;
    // 滑块移动动画是否在执行
    public boolean thumbMoving;
    /**
     * Stroke color stored by setThumbColor so that refreshThumbTint can rebuild the thumb with it
     * later.
     */
    public int thumbColor;
    /**
     * Fill color stored by setThumbColor; -1 means use the default fill color resource.
     */
    public int thumbColorSecondary;
    public float trackRatio;
    /**
     * When false on API 30 and above, the accessibility state description is taken from
     * tickContentDescriptions at currentTick.
     */
    public boolean followSystemTalkback;
    // 是否应用了全局主题
    public boolean globalThemeApplied;
    /**
     * State-list thumb built from global theme drawables; while it is non-null and the global
     * theme applies, thumb colors are ignored and the press animations are skipped.
     */
    public StateListDrawable globalThumb;
    // tickMark 颜色
    public int tickColor;
    /**
     * Read by drawTickMarks as a one-based tick number: that tick is drawn with tintedTickMark
     * instead of tickMark; -1 disables this.
     */
    public int tickColorSecondary;
    /**
     * Down position, compared with touchSlop during ACTION_MOVE to tell a drag or a vertical
     * scroll from a tap.
     */
    public float touchDownX;
    public float touchDownY;
    /**
     * Fraction of the track added to every in-track touch ratio so that a drag starting slightly
     * off the thumb center does not make it jump; reset to 0 when the press is farther than
     * thumbOffset pixels from the thumb.
     */
    public float touchAdjust;
    /**
     * Value in progress units added to the computed value of in-track touches in moveThumbToTouch.
     */
    public float progressOffset;
    /**
     * Pixels the thumb may reach beyond each end of the track; drawThumb shifts the canvas left by
     * it and layoutThumb adds it twice to the travel range.
     */
    public int thumbOffset;
    /**
     * Upper limit for the minimum size of the thumb's gesture exclusion rect.
     */
    public int thumbExclusionMaxSize;
    /**
     * Rects given through setSystemGestureExclusionRects; they are appended after the thumb rect
     * on each refresh.
     */
    public List<Rect> systemGestureRects;
    /**
     * Reused list, cleared and refilled by refreshGestureExclusionRects.
     */
    public final List<Rect> gestureExclusionRects;
    /**
     * Reused rect holding the thumb bounds in view coordinates for gesture exclusion.
     */
    public final Rect thumbHitRect;
    /**
     * Thumb position last computed by layoutThumb before the press growth is added; layoutThumb
     * restores the thumb to it first, so the Integer.MIN_VALUE path reads un-grown top and bottom.
     */
    public Rect thumbBounds;
    // 刻度位已变化，绘制时需同步进度
    public boolean tickLevelDirty;
    // 振动反馈是否开启
    public boolean hapticEnabled;
    // 刻度位置需要重新计算
    public boolean tickPositionsDirty;
    // 存放tickPositions点
    public int[] tickPositions;
    // 刻度数量
    public int tickCount;
    // 当前刻度
    public int currentTick;
    /**
     * Set by setThumb and cleared by setThumbColor; decides which of the two refreshThumbTint
     * reapplies.
     */
    public boolean customThumbSet;
    public boolean customProgressSet;

    /**
     * Drawable given to setThumb; refreshThumbTint reinstalls it when no explicit thumb color is
     * set.
     */
    public Drawable customThumb;

    public Drawable customProgressDrawable;
    // 滑块初始化完成
    public boolean thumbInitialized;
    // 是否为ROM13.5及以上系统
    public boolean romAtLeast13_5;

    /**
     * Scaled touch slop in pixels; movement under it still counts as a tap.
     */
    public int touchSlop;
    /**
     * Set when a vertical move hands the gesture to the parent; the next ACTION_UP or
     * ACTION_CANCEL clears it and returns false.
     */
    public boolean scrollIntercepted;
    /**
     * True after setThumbColor; gives explicit colors priority in refreshThumbTint.
     */
    public boolean thumbColorSet;
    public Vibrator vibrator;
    public Context hostContext;
    public boolean followSystemColor;
    public boolean touchable;
    public OnSeekBarChangeListener changeListener;

    /**
     * Indexed by currentTick; setTickContentDes demands at least tickCount entries.
     */
    public List<String> tickContentDescriptions;

    /**
     * True when the last initialized accessibility event was a focus event, false after any other
     * type.
     */
    public boolean accessibilityStateAnnounced;
    // 无障碍服务接管后的播报用字符串
    public StringBuilder accessibilityBuilder;
    /**
     * When non-empty, put before the role description, followed by a comma.
     */
    public String broadcastComponentName;
    public float romVersion;

    /**
     * Tinted copy of the tick mark made by setTickMarkColor.
     */
    public Drawable tintedTickMark;

    /**
     * True between notifyStartTracking and notifyStopTracking; while true, moves and the final up
     * place the thumb under the finger.
     */
    public boolean dragging;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while true layoutThumb moves the
     * thumb at once instead of animating it.
     */
    public boolean touchDown;

    /**
     * Set when a press starts the grow animation and cleared by animateThumbExpand; while set,
     * vertical moves do not release the gesture to the parent.
     */
    public boolean thumbAnimating;
    public boolean romBelow13_5;

    public VAbsSeekbar(Context context) {
        this(context, null);
    }

    public VAbsSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, DEF_STYLE_RES);
    }

    /**
     * Uses DEF_STYLE_RES as the popup style resource.
     */
    public VAbsSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, DEF_STYLE_RES);
    }

    /**
     * Sets defaults, chooses the thumb (global theme state list or the built-in recolored
     * drawable), then installs the tick mark, progress drawable and touch and haptic settings.
     */
    public VAbsSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int popupStyleRes) {
        super(context, attrs, defStyleAttr, popupStyleRes);
        this.allowDispatchTouchEvent = false;
        this.thumbBounds = new Rect();
        this.thumbPressed = false;
        this.trackPressed = false;
        this.animDistance = 80;
        this.keyStep = 1;
        this.trackRatio = 0.5F;
        this.scrollIntercepted = false;
        this.touchAdjust = 0.0F;
        this.systemGestureRects = Collections.emptyList();
        this.gestureExclusionRects = new ArrayList();
        this.thumbHitRect = new Rect();
        this.thumbInitialized = false;
        this.tickCount = 0;
        this.currentTick = 0;
        this.tickPositionsDirty = false;
        this.tickLevelDirty = false;
        this.hapticEnabled = true;
        this.thumbColorSet = false;
        this.tickColor = -1;
        this.tickColorSecondary = -1;
        this.tintedTickMark = null;
        this.thumbMoving = false;
        this.suppressAnimation = false;
        this.touchable = true;
        this.followSystemTalkback = true;
        this.customThumbSet = false;
        this.customProgressSet = false;
        this.thumbAnimating = false;
        this.followSystemColor = false;
        this.tickContentDescriptions = new ArrayList();
        this.accessibilityStateAnnounced = false;
        this.accessibilityBuilder = new StringBuilder();
        VLogUtils.d(TAG, "init");
        // Read before any thumb is made, since it decides which of the two thumb sources below is
        // used.
        this.globalThemeApplied = VGlobalThemeUtils.isApplyGlobalTheme(context);
        VReflectionUtils.setNightMode(this, 0); // Force day mode
        this.hostContext = context;
        // Builds a state-list thumb from theme drawables looked up by name; it is installed only
        // if SeekbarDrawables returns one.
        if (this.globalThemeApplied) {
            int normalResId = VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_seek_thumb_normal_light", "drawable", "vivo");
            VGlobalThemeUtils.getGlobalIdentifier(this.hostContext, "vigour_seek_thumb_pressed_light", "drawable", "vivo");
            int selectedResId = VGlobalThemeUtils.getGlobalIdentifier(this.hostContext, "vigour_seek_thumb_selected_light", "drawable", "vivo");
            Drawable normalDrawable = VResUtils.getDrawable(this.hostContext, normalResId);
            Drawable pressedDrawable = VResUtils.getDrawable(this.hostContext, normalResId);
            Drawable selectedDrawable = VResUtils.getDrawable(this.hostContext, selectedResId);
            this.globalThumb = SeekbarDrawables.createThumbStateList(normalDrawable, pressedDrawable, selectedDrawable);
            if (this.globalThumb != null) {
                this.setThumbInternal(this.globalThumb);
            }
        }
        // Falls back to the built-in thumb when no theme thumb exists, recoloring its stroke and
        // fill by the named path "GEARSEEKBAR_THUMB_ROM13_5".
        if (!this.globalThemeApplied || this.globalThumb == null) {
            Drawable thumb5_5 = VResUtils.getDrawable(this.hostContext, R.drawable.torviria_seekbar_level_thumb_rom13_5);
            HashMap<String, Integer> colorMap = new HashMap<>();
            colorMap.put("GEARSEEKBAR_THUMB_ROM13_5", VResUtils.getColor(this.hostContext, R.color.torviria_seekbar_strokecolor_seekbar_thumb_rom13_5));
            SeekbarDrawables.applyStrokeColors(thumb5_5, colorMap);

            colorMap = new HashMap<>();
            colorMap.put("GEARSEEKBAR_THUMB_ROM13_5", VResUtils.getColor(this.hostContext, R.color.torviria_seekbar_color_seekbar_thumb_rom13_5));
            SeekbarDrawables.applyFillColors(thumb5_5, colorMap);

            this.setThumbInternal(thumb5_5);
        }
        // Set only after a thumb is installed; layoutThumb and moveThumbToTouch mirror for RTL
        // only once this is true.
        this.thumbInitialized = true;
        // The tick mark is a square with the gear width on each side; the progress drawable below
        // is given half that width.
        this.setTickMark(SeekbarDrawables.createTickMarkDrawable(this.getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width), this.getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width), this.getResources().getColor(R.color.torviria_seekbar_color_seekbar_tick_mark_rom13_5), false, 0.0F));
        Drawable progressDrawable = SeekbarDrawables.createProgressDrawable(this.hostContext, this.getResources().getDrawable(R.drawable.torviria_seekbar_level_horizontal_light_rom13_5), this.getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width) / 2);
        this.setProgressDrawableInternal(progressDrawable);
        this.setThumbOffset(context.getResources().getDimensionPixelSize(R.dimen.seekbar_thumb_offset));
        ViewConfiguration config = ViewConfiguration.get(context);
        this.touchSlop = config.getScaledTouchSlop();
        this.thumbExclusionMaxSize = this.getResources().getDimensionPixelSize(R.dimen.seekbar_thumb_exclusion_max_size);
        this.vibrator = this.getContext().getSystemService(Vibrator.class);
        // ROM version flags are computed once here and not refreshed afterwards.
        this.romVersion = VRomVersionUtils.getMergedRomVersion(this.hostContext);
        this.romAtLeast13_5 = this.romVersion >= 13.5F;
        this.romBelow13_5 = this.romVersion < 13.5F;
        this.setAccessibilityDelegate();
    }

    /**
     * Fraction of the range covered by progress, used to place the thumb. Example: min 0, max 100,
     * progress 25 gives 0.25. A range of zero or below returns 0 instead of dividing by zero.
     */
    private float getScale() {
        int min = this.getMinCompat();
        int range = this.getMax() - min;
        return range > 0 ? (float) (this.getProgress() - min) / (float) range : 0.0F;
    }

    public boolean canAdjustProgress() {
        return !this.isIndeterminate() && this.isEnabled();
    }

    /**
     * Sets only the stroke color; the fill falls back to the default color resource.
     */
    public final void applyThumbColor(@ColorInt int colorInt) {
        this.applyThumbColors(colorInt, -1);
    }

    /**
     * With a global theme thumb the colors are ignored and that thumb is reinstalled; otherwise
     * the built-in thumb is reloaded from resources and recolored. A fill of -1 means the default
     * color, so opaque white (0xFFFFFFFF, which is -1) cannot be requested as a fill.
     */
    public final void applyThumbColors(@ColorInt int colorInt1, @ColorInt int colorInt2) {
        if (this.globalThemeApplied && this.globalThumb != null) {
            this.thumb = this.globalThumb;
        } else {
            this.thumb = VResUtils.getDrawable(this.hostContext, R.drawable.torviria_seekbar_level_thumb_rom13_5);
            HashMap<String, Integer> strokeColorsLow = new HashMap<>();
            strokeColorsLow.put("GEARSEEKBAR_THUMB_ROM13_5", colorInt1);
            SeekbarDrawables.applyStrokeColors(this.thumb, strokeColorsLow);

            HashMap<String, Integer> fillColorsLow = new HashMap<>();
            if (colorInt2 != -1) {
                fillColorsLow.put("GEARSEEKBAR_THUMB_ROM13_5", colorInt2);
            } else {
                fillColorsLow.put("GEARSEEKBAR_THUMB_ROM13_5", VResUtils.getColor(this.hostContext, R.color.torviria_seekbar_color_seekbar_thumb_rom13_5));
            }
            SeekbarDrawables.applyFillColors(this.thumb, fillColorsLow);
        }

        this.setThumbInternal(this.thumb);
    }

    /**
     * Thumb bounds are relative to the padded track and start thumbOffset pixels before it, so the
     * canvas is moved by paddingLeft minus thumbOffset; save and restore keep the shift from
     * leaking into later drawing.
     */
    public void drawThumb(Canvas canvas) {
        if (this.thumb != null) {
            int count = canvas.save();
            canvas.translate((float) (this.getPaddingLeft() - this.thumbOffset), (float) this.getPaddingTop());
            this.thumb.draw(canvas);
            canvas.restoreToCount(count);
        }
    }

    public void drawProgressTicks(Canvas canvas) {
        this.drawTickMarks(canvas);
    }

    /**
     * Calls syncTickPosition first so a pending tick change updates progress before painting.
     * Ticks are drawn only when tickCount is 3 or more. Example: width 300, paddings 20, tick
     * width 10, tickCount 5 gives spacing (300-40-10)/4 = 62.5 and tick centers at x 25, 87.5,
     * 150, 212.5 and 275, vertically centered in the view.
     */
    public final void drawTickMarks(Canvas canvas) {
        if (this.tickMark != null) {
            this.syncTickPosition();
            VReflectionUtils.setCanvasNightMode(canvas, 0);
            int schemeCount = this.tickCount - 1;
            if (schemeCount > 1) {
                float spacing = 0.0F;
                int thumbHalfWidth = 0;
                int intrinsicWidth = this.tickMark.getIntrinsicWidth();
                int intrinsicHeight = this.tickMark.getIntrinsicHeight();
                // A negative intrinsic size means the drawable has none; a half size of 1 then
                // gives 2x2 bounds.
                if (intrinsicWidth >= 0) {
                    thumbHalfWidth = intrinsicWidth / 2;
                } else {
                    thumbHalfWidth = 1;
                }

                int thumbHalfHeight;
                if (intrinsicHeight >= 0) {
                    thumbHalfHeight = intrinsicHeight / 2;
                } else {
                    thumbHalfHeight = 1;
                }

                this.tickMark.setBounds(-thumbHalfWidth, -thumbHalfHeight, thumbHalfWidth, thumbHalfHeight);
                spacing = (float) (this.getWidth() - this.getPaddingLeft() - this.getPaddingRight() - intrinsicWidth) / (float) schemeCount;
                int count = canvas.save();
                canvas.translate((float) this.getPaddingLeft() + (float) thumbHalfWidth, (float) this.getHeight() / 2.0F);
                // The canvas is moved by one spacing after each tick except the last, so each tick
                // is drawn centered on its origin.
                for (int i = 0; i < this.tickCount; ++i) {
                    if (this.tickColorSecondary != -1 && i + 1 == this.tickColorSecondary && this.tintedTickMark != null) {
                        this.tintedTickMark.setBounds(this.tickMark.getBounds());
                        this.tintedTickMark.draw(canvas);
                        if (i != this.tickCount - 1) {
                            canvas.translate(spacing, 0.0F);
                        }
                    } else if (i == this.tickCount - 1) {
                        this.tickMark.draw(canvas);
                    } else {
                        this.tickMark.draw(canvas);
                        canvas.translate(spacing, 0.0F);
                    }
                }
                canvas.restoreToCount(count);
            }
        }

    }

    public void drawTickLayer(Canvas canvas) {
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        this.drawProgressTicks(canvas);
    }

    /**
     * Grows each side to at least minSize around the same center, giving the odd pixel to top or
     * left. Example: height 31, minSize 48 gives delta 17, so top moves up 9 and bottom down 8.
     * Sizes already at or above minSize are left as they are.
     */
    public void inflateRectToMin(Rect bounds, int minSize) {
        int delta = minSize - bounds.height();
        if (delta > 0) {
            int top = (delta + 1) / 2;
            int bottom = delta / 2;
            bounds.top -= top;
            bounds.bottom += bottom;
        }

        delta = minSize - bounds.width();
        if (delta > 0) {
            int left = (delta + 1) / 2;
            int right = delta / 2;
            bounds.left -= left;
            bounds.right += right;
        }

    }

    /**
     * Needs a thumb and tickCount of at least 1, since index 0 is written. Also updates thumbWidth
     * from the thumb. The loop overwrites index 0, so positions run from 0 to max minus min; each
     * ends as (int)(i * range / (tickCount - 1)) because the pixel-based value is replaced
     * whenever it differs. Example: range 100, tickCount 5 gives 0, 25, 50, 75, 100.
     */
    public final void computeTickPositions() {
        int schemeCount = this.tickCount - 1;
        this.thumbWidth = this.thumb.getIntrinsicWidth();
        float spacing = (float) (this.getWidth() - this.getPaddingLeft() - this.getPaddingRight()) / (float) schemeCount;
        int newWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        int valueRange = this.getMax() - this.getMinCompat();
        this.tickPositions = new int[this.tickCount];
        this.tickPositions[0] = this.getMinCompat();
        float scale = (float) valueRange / (float) schemeCount;
        for (int i = 0; i < this.tickCount; ++i) {
            this.tickPositions[i] = (int) ((float) i * spacing * ((float) valueRange / (float) newWidth));
            if ((float) this.tickPositions[i] != (float) i * scale) {
                this.tickPositions[i] = (int) ((float) i * scale);
            }
        }
        this.tickPositionsDirty = false;
    }

    public void setThumbColor(@ColorInt int colorInt) {
        this.setThumbColor(colorInt, -1);
    }

    /**
     * Explicit colors replace a custom thumb and are kept for refreshThumbTint. When following the
     * system color while system color mode is on and a primary color exists, they are only stored
     * and not applied now; otherwise the recolored thumb is laid out again at once.
     */
    public void setThumbColor(@ColorInt int colorInt1, @ColorInt int colorInt2) {
        this.customThumbSet = false;
        this.thumbColorSet = true;
        this.thumbColor = colorInt1;
        this.thumbColorSecondary = colorInt2;
        boolean isSystemEnable = VThemeIconUtils.isSystemColorModeEnable();
        int systemColor = VThemeIconUtils.getSystemPrimaryColor();
        if (!this.followSystemColor || !isSystemEnable || systemColor == -1) {
            this.applyThumbColors(colorInt1, colorInt2);
            this.updateThumbBounds(this.getWidth(), this.getHeight());
        }
    }

    public void setTickMarkColor(int colorInt) {
        this.setTickMarkColor(colorInt, -1);
    }

    /**
     * A first color of -1 ignores the whole call. The tint goes on a mutated copy from the
     * constant state, so the original tick mark is unchanged. Without a secondary value the tinted
     * copy becomes tickMark for every tick; it is assigned directly, not through setTickMark.
     */
    public void setTickMarkColor(int colorInt1, int colorInt2) {
        if (colorInt1 != -1) {
            this.tickColor = colorInt1;
            this.tickColorSecondary = colorInt2;
            if (this.tickMark != null) {
                this.tintedTickMark = VViewUtils.tintDrawableColor(this.tickMark.getConstantState().newDrawable().mutate(), ColorStateList.valueOf(this.tickColor), PorterDuff.Mode.SRC_IN);
            }

            if (this.tickColorSecondary == -1 && this.tickColor != -1) {
                this.tickMark = this.tintedTickMark;
            }

        }
    }

    public void notifyStartTracking() {
        this.dragging = true;
        if (this.changeListener != null) {
            this.changeListener.onStartTrackingTouch(this);
        }

    }

    /**
     * Also clears trackPressed, so later layoutThumb calls place the thumb directly instead of
     * animating.
     */
    public void notifyStopTracking() {
        this.dragging = false;
        this.trackPressed = false;
        if (this.changeListener != null) {
            this.changeListener.onStopTrackingTouch(this);
        }

    }

    /**
     * Runs from drawTickMarks during draw. When tick positions or the tick level changed, it
     * rebuilds positions if needed and moves progress to the current tick's position through
     * moveToPosition.
     */
    public final void syncTickPosition() {
        if (this.tickLevelDirty || this.tickPositionsDirty) {
            if (this.tickPositions == null || this.tickPositionsDirty) {
                this.computeTickPositions();
            }

            this.moveToPosition(this.tickPositions[this.currentTick], true, false);
            this.tickLevelDirty = false;
        }

    }

    /**
     * VThemeIconUtils picks the variant for the current system theme and calls back into one of
     * the four handlers below.
     */
    public final void applySystemColors() {
        VThemeIconUtils.setSystemColorOS4(this.getContext(), this.followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            public void setSystemColorByDayModeRom14(int[] color) {
                VAbsSeekbar.this.setSeekbarSystemColorByDayModeRom14(color);
            }

            public void setSystemColorNightModeRom14(int[] color) {
                VAbsSeekbar.this.setSeekbarSystemColorNightModeRom14(color);
            }

            public void setSystemColorRom13AndLess(float version) {
                VAbsSeekbar.this.setSeekbarSystemColorRom13AndLess(version);
            }

            public void setViewDefaultColor() {
                VAbsSeekbar.this.refreshThumbTint();
            }
        });
    }

    /**
     * Uses entries 2 (thumb), 11 (progress) and 9 (tick mark) of the color array, so it needs at
     * least 12 entries.
     */
    private void setSeekbarSystemColorByDayModeRom14(int[] color) {
        this.applyThumbColor(color[2]);
        Drawable d = SeekbarDrawables.tintDrawable(this.hostContext, R.drawable.torviria_seekbar_level_horizontal_light_rom13_5, "GEARSEEKBAR_PROGRESS_ROM13_5", color[11]);
        Drawable progressDrawable = SeekbarDrawables.createProgressDrawable(this.hostContext, d, this.getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width) / 2);
        this.setProgressDrawableInternal(progressDrawable);
        this.tickMark = SeekbarDrawables.createTickMarkDrawable(this.getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width), this.getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width), color[9], false, 0.0F);
        this.setTickMark(this.tickMark);
    }

    /**
     * Uses entries 1 (thumb), 7 (progress) and 9 (tick mark), so the array needs at least 10
     * entries.
     */
    private void setSeekbarSystemColorNightModeRom14(int[] color) {
        this.applyThumbColor(color[1]);
        Drawable d = SeekbarDrawables.tintDrawable(this.hostContext, R.drawable.torviria_seekbar_level_horizontal_light_rom13_5, "GEARSEEKBAR_PROGRESS_ROM13_5", color[7]);
        Drawable progressDrawable = SeekbarDrawables.createProgressDrawable(this.hostContext, d, this.getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width) / 2);
        this.setProgressDrawableInternal(progressDrawable);
        this.tickMark = SeekbarDrawables.createTickMarkDrawable(this.getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width), this.getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width), color[9], false, 0.0F);
        this.setTickMark(this.tickMark);
    }

    /**
     * Only the thumb is recolored; a primary color of -1 leaves it as it is, and the version is
     * not read.
     */
    private void setSeekbarSystemColorRom13AndLess(float version) {
        int color = VThemeIconUtils.getSystemPrimaryColor();
        if (color != -1) {
            this.applyThumbColor(color);
        }
    }

    /**
     * Starts the background ripple at the touch point.
     */
    public final void setBackgroundHotspot(float x, float y) {
        Drawable background = this.getBackground();
        if (background != null) {
            background.setHotspot(x, y);
        }

    }

    /**
     * Snaps and stores progress, places the thumb keeping its top and bottom (the
     * Integer.MIN_VALUE sentinel) and redraws. The listener gets the raw requested value, not the
     * snapped progress, and only when the tick index changed. Returns true in all cases.
     */
    public boolean moveToPosition(int value, boolean fromUser, boolean animate) {
        this.getProgress();
        int originLevel = this.currentTick;
        this.applyProgress(value, fromUser, animate);
        this.layoutThumb(this.getWidth(), this.getThumb(), this.getScale(), Integer.MIN_VALUE);
        this.invalidate();
        if (this.changeListener != null && originLevel != this.currentTick) {
            this.changeListener.onProgressChanged(this, value, fromUser);
        }
        return true;
    }

    /**
     * Rounds the raw value to the nearest tick and clamps it to [0, tickCount - 1]. Example: range
     * 100, tickCount 5 gives segment 25; raw 62 gives 2.98, index 2, progress 50; raw 63 gives
     * 3.02, index 3, progress 75. Vibration fires before currentTick is updated, and only on an
     * index change.
     */
    public final void applyProgress(int rawValue, boolean fromUser, boolean animate) {
        if (this.tickPositions == null || this.tickPositionsDirty) {
            this.computeTickPositions();
        }
        float segment = (float) (this.getMax() - this.getMinCompat()) / (float) (this.tickCount - 1);
        int snapIndex = (int) ((float) rawValue / segment + 0.5F);
        if (snapIndex >= this.tickCount - 1) {
            snapIndex = this.tickCount - 1;
        } else if (snapIndex < 0) {
            snapIndex = 0;
        }
        if (snapIndex != this.currentTick) {
            this.vibrateOnTick();
            this.currentTick = snapIndex;
        }
        this.setProgress(this.tickPositions[snapIndex], animate);
    }

    /**
     * Priority is explicit colors, then a custom thumb, then the theme main color; a theme color
     * of 0 leaves the thumb untouched.
     */
    public final void refreshThumbTint() {
        if (this.thumbColorSet) {
            this.applyThumbColors(this.thumbColor, this.thumbColorSecondary);
        } else if (this.customThumbSet && this.customThumb != null) {
            this.setThumbInternal(this.customThumb);
        } else {
            int themeColor = VThemeIconUtils.getThemeMainColor(this.hostContext);
            if (themeColor != 0) {
                this.applyThumbColor(themeColor);
            }
        }
    }

    /**
     * Travel is track width minus thumb width plus twice thumbOffset. Example: width 300, paddings
     * 20, thumb 40, offset 10 gives 240; scale 0.5 gives left 120. RTL mirrors this to travel
     * minus position. The bounds then grow evenly by the press growth, set the background hotspot
     * in view coordinates, and are either applied at once or slid there by animateThumbTo.
     */
    public final void layoutThumb(int width, Drawable thumb, float scale, int topOfTrack) {
        // Restores the un-grown bounds from the last layout so the old-bounds path below reads
        // un-grown top and bottom.
        this.thumb.setBounds(this.thumbBounds.left, this.thumbBounds.top, this.thumbBounds.right, this.thumbBounds.bottom);
        Drawable d = this.thumb;
        int bottom;
        int top;
        int left;
        int right;
        int available = width - this.getPaddingStart() - this.getPaddingEnd();
        int thumbWidth = d.getIntrinsicWidth();
        int thumbHeight = d.getIntrinsicHeight();
        available -= thumbWidth;
        available += this.thumbOffset * 2;
        int thumbPos = (int) (scale * (float) available + 0.5F);
        if (topOfTrack == Integer.MIN_VALUE) {
            Rect oldBounds = d.getBounds();
            top = oldBounds.top;
            bottom = oldBounds.bottom;
        } else {
            top = topOfTrack;
            bottom = topOfTrack + thumbHeight;
        }

        if (this.isLayoutRtl() && this.thumbInitialized) {
            left = available - thumbPos;
        } else {
            left = thumbPos;
        }

        right = left + thumbWidth;
        this.thumbBounds.left = left;
        this.thumbBounds.right = right;
        this.thumbBounds.bottom = bottom;
        this.thumbBounds.top = top;
        // Keeps the max size at least the current thumb size, so the growth below is never
        // negative.
        if (this.maxThumbWidth < this.thumbWidth) {
            this.maxThumbWidth = this.thumbWidth;
        }

        if (this.maxThumbHeight < this.thumbHeight) {
            this.maxThumbHeight = this.thumbHeight;
        }

        left -= (this.maxThumbWidth - this.thumbWidth) / 2;
        right += (this.maxThumbWidth - this.thumbWidth) / 2;
        int maxHeightSpan = (this.maxThumbHeight - this.thumbHeight) / 2;
        top -= maxHeightSpan;
        bottom += maxHeightSpan;
        Drawable background = this.getBackground();
        if (background != null) {
            int halfHotspotSize = this.getPaddingStart() - this.thumbOffset;
            int paddingTop = this.getPaddingTop();
            background.setHotspotBounds(left + halfHotspotSize, top + paddingTop, right + halfHotspotSize, bottom + paddingTop);
        }

        // Animates only when the position changed, a track tap is in effect and the finger is up;
        // thumbLeft is updated here only for the direct path, while the slide updates it when it
        // ends.
        if (left == this.thumbLeft || !this.trackPressed || this.touchDown) {
            d.setBounds(left, top, right, bottom);
            this.thumbLeft = d.getBounds().left;
        } else {
            this.animateThumbTo(left);
        }

        this.refreshGestureExclusionRects();

    }

    private void setAccessibilityDelegate() {
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                return super.dispatchPopulateAccessibilityEvent(host, event);
            }

            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                // 32768 is TYPE_VIEW_ACCESSIBILITY_FOCUSED.
                if (event.getEventType() == 32768) {
                    VAbsSeekbar.this.accessibilityStateAnnounced = true;
                } else {
                    VAbsSeekbar.this.accessibilityStateAnnounced = false;
                }

            }

            // Reports the view as a SeekBar and builds the role description each time from the
            // reused builder. Scroll actions are offered only when progress can move that way, and
            // are removed at the ends. ACTION_SET_PROGRESS is added even when disabled.
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (VAbsSeekbar.this.isEnabled()) {
                    info.setClassName(SeekBar.class.getName());
                    if (!VAbsSeekbar.this.followSystemTalkback && Build.VERSION.SDK_INT >= 30) {
                        // Needs more descriptions than the current tick index; otherwise it logs a
                        // warning and sets no state description.
                        if (VAbsSeekbar.this.tickContentDescriptions != null && VAbsSeekbar.this.tickContentDescriptions.size() > VAbsSeekbar.this.currentTick) {
                            info.setStateDescription((CharSequence) VAbsSeekbar.this.tickContentDescriptions.get(VAbsSeekbar.this.currentTick));
                        } else {
                            VLogUtils.w(TAG, "mTickContentDes is null or mTickContentDes Array out of bounds");
                        }
                    }

                    VAbsSeekbar.this.accessibilityBuilder.setLength(0);
                    if (!TextUtils.isEmpty(VAbsSeekbar.this.broadcastComponentName)) {
                        StringBuilder builder = VAbsSeekbar.this.accessibilityBuilder;
                        builder.append(VAbsSeekbar.this.broadcastComponentName).append(",");
                    }

                    VAbsSeekbar.this.accessibilityBuilder.append(VResUtils.getString(VAbsSeekbar.this.hostContext, R.string.torviria_seekbar_string_sliding_bar_rom_13_5));
                    info.setRoleDescription(VAbsSeekbar.this.accessibilityBuilder.toString());
                    int progress = VAbsSeekbar.this.getProgress();
                    if (progress > VAbsSeekbar.this.getMinCompat()) {
                        info.addAction(AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                    }

                    if (progress < VAbsSeekbar.this.getMax()) {
                        info.addAction(AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                    }

                    if (progress >= VAbsSeekbar.this.getMax()) {
                        info.removeAction(AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                    }

                    if (progress <= VAbsSeekbar.this.getMinCompat()) {
                        info.removeAction(AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                    }
                }

                info.addAction(AccessibilityActionCompat.ACTION_SET_PROGRESS);
            }

            // 4096 is ACTION_SCROLL_FORWARD and 8192 is ACTION_SCROLL_BACKWARD; any other action
            // not handled by super returns false, as do moves past either end. Each step is one
            // tick segment and at least 1. Example: range 100, tickCount 5 gives 25. The move is
            // animated, then tracking is closed and onProgressUpdated runs.
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (super.performAccessibilityAction(host, action, args)) {
                    return true;
                } else if (!VAbsSeekbar.this.isEnabled()) {
                    return false;
                } else if (VAbsSeekbar.this.getProgress() <= VAbsSeekbar.this.getMinCompat() && action == 8192) {
                    return false;
                } else if (VAbsSeekbar.this.getProgress() >= VAbsSeekbar.this.getMax() && action == 4096) {
                    return false;
                } else if (action != 4096 && action != 8192) {
                    return false;
                } else if (!VAbsSeekbar.this.canAdjustProgress()) {
                    return false;
                } else {
                    int increment = Math.max(1, Math.round((float) (VAbsSeekbar.this.getMax() - VAbsSeekbar.this.getMinCompat()) / (float) (VAbsSeekbar.this.tickCount - 1)));
                    increment = action == 8192 ? -increment : increment;
                    if (VAbsSeekbar.this.moveToPosition(VAbsSeekbar.this.getProgress() + increment, true, true)) {
                        VAbsSeekbar.this.notifyStopTracking();
                        VAbsSeekbar.this.onProgressUpdated();
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        });
    }

    /**
     * Order matters: the pressed state and an invalidate of the old thumb area come first, then
     * dragging is set, the thumb moves to the finger, and finally the parent is stopped from
     * taking the gesture.
     */
    public final void startTouchDrag(MotionEvent event) {
        this.setPressed(true);
        if (this.thumb != null) {
            this.invalidate(this.thumb.getBounds());
        }

        this.notifyStartTracking();
        this.moveThumbToTouch(event);
        this.disallowParentIntercept();
    }

    /**
     * Always clears thumbAnimating, but animates only for a pressed thumb with at least two ticks
     * and no global theme thumb. It cancels the grow animation and then shrinks the max size back
     * to the thumb size over 250 ms. Each frame subtracts a fraction of the remaining gap from the
     * updated value. Example: max 48, thumb 40, s 0.5 gives 44; at s 1 it equals the thumb size.
     */
    public final void animateThumbExpand() {
        this.thumbAnimating = false;
        boolean globalTheme = this.globalThemeApplied && this.globalThumb != null;
        if (this.tickCount > 1 && this.thumbPressed && !globalTheme) {
            if (this.shrinkAnimator != null) {
                this.shrinkAnimator.cancel();
            }
            this.thumbPressed = false;
            this.trackPressed = false;
            this.expandAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            Interpolator interpolator = new PathInterpolator(0.25F, 0.45F, 0.3F, 1.0F);
            this.expandAnimator.setDuration(250L);
            this.expandAnimator.setInterpolator(interpolator);
            this.expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float s = (Float) animation.getAnimatedValue();
                    if (VAbsSeekbar.this.thumb != null) {
                        VAbsSeekbar.this.maxThumbWidth = VAbsSeekbar.this.maxThumbWidth - (int) ((float) (VAbsSeekbar.this.maxThumbWidth - VAbsSeekbar.this.thumbWidth) * s);
                        VAbsSeekbar.this.maxThumbHeight = VAbsSeekbar.this.maxThumbHeight - (int) (s * (float) (VAbsSeekbar.this.maxThumbHeight - VAbsSeekbar.this.thumbHeight));
                    }

                    VAbsSeekbar.this.updateThumbBounds(VAbsSeekbar.this.getWidth(), VAbsSeekbar.this.getHeight());
                }
            });
            // Clearing suppressAnimation at end or cancel allows track-tap slides to start again.
            this.expandAnimator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationCancel(Animator animation) {
                    VAbsSeekbar.this.suppressAnimation = false;
                }

                public void onAnimationStart(Animator animation) {
                }

                public void onAnimationEnd(Animator animation) {
                    VAbsSeekbar.this.suppressAnimation = false;
                }
            });
            this.expandAnimator.start();
        }

    }

    /**
     * Sets thumbAnimating, then builds a fresh animator only while thumbPressed is set and no
     * global theme thumb applies. The max size grows from the thumb size by up to 4 dp, spread
     * evenly on both sides by layoutThumb.
     */
    public final void animateThumbShrink() {
        this.thumbAnimating = true;
        boolean globalTheme = this.globalThemeApplied && this.globalThumb != null;
        if (this.thumbPressed && !globalTheme) {
            this.shrinkDuration = this.hostContext.getResources().getInteger(R.integer.vigour_seekbar_shrink_time);
            this.shrinkAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            Interpolator interpolator = new PathInterpolator(0.25F, 0.45F, 0.3F, 1.0F);
            this.shrinkAnimator.setInterpolator(interpolator);
            this.shrinkAnimator.setDuration((long) this.shrinkDuration);
            int shrinkSize = SeekbarDrawables.dp2px(this.hostContext, 4);
            this.shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float s = (Float) animation.getAnimatedValue();
                    if (VAbsSeekbar.this.thumb != null) {
                        VAbsSeekbar.this.thumbWidth = VAbsSeekbar.this.thumb.getIntrinsicWidth();
                        VAbsSeekbar.this.thumbHeight = VAbsSeekbar.this.thumb.getIntrinsicHeight();
                        VAbsSeekbar.this.maxThumbWidth = VAbsSeekbar.this.thumbWidth + (int) ((float) shrinkSize * s);
                        VAbsSeekbar.this.maxThumbHeight = VAbsSeekbar.this.thumbHeight + (int) (s * (float) shrinkSize);
                    }

                    VAbsSeekbar.this.updateThumbBounds(VAbsSeekbar.this.getWidth(), VAbsSeekbar.this.getHeight());
                }
            });
        }

        // Starts whichever animator is stored, including one left from an earlier press when none
        // was built above; on start it sets suppressAnimation so track-tap slides wait.
        if (this.shrinkAnimator != null) {
            this.shrinkAnimator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animation) {
                    VAbsSeekbar.this.suppressAnimation = true;
                }

                public void onAnimationEnd(Animator animation) {
                }
            });
            this.shrinkAnimator.start();
        }

    }

    /**
     * Slides the thumb left edge from thumbLeft to toLeft over 300 ms, keeping top and bottom and
     * using the intrinsic width, so press growth is dropped during the slide. Example: thumbLeft
     * 100, toLeft 200, s 0.4 gives 140. The animator is created but not started while
     * suppressAnimation is set.
     */
    public final void animateThumbTo(int toLeft) {
        this.moveInterpolator = new PathInterpolator(0.28F, 0.4F, 0.2F, 1.0F);
        this.thumbMoveAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        this.thumbMoveAnimator.setInterpolator(this.moveInterpolator);
        this.thumbMoveAnimator.setDuration(300L);
        this.thumbMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                float s = (Float) valueAnimator.getAnimatedValue();
                Rect rect = VAbsSeekbar.this.thumb.getBounds();
                VAbsSeekbar.this.thumbWidth = VAbsSeekbar.this.thumb.getIntrinsicWidth();
                int left = toLeft > VAbsSeekbar.this.thumbLeft ? VAbsSeekbar.this.thumbLeft + (int) ((float) (toLeft - VAbsSeekbar.this.thumbLeft) * s) : VAbsSeekbar.this.thumbLeft - (int) ((float) (VAbsSeekbar.this.thumbLeft - toLeft) * s);
                VAbsSeekbar.this.thumb.setBounds(left, rect.top, VAbsSeekbar.this.thumbWidth + left, rect.bottom);
                VAbsSeekbar.this.refreshGestureExclusionRects();
                // thumbLeft stays at the start point until the last frame so every frame
                // interpolates from the same origin.
                if (s == 1.0F) {
                    VAbsSeekbar.this.thumbLeft = VAbsSeekbar.this.thumb.getBounds().left;
                }

            }
        });
        this.thumbMoveAnimator.addListener(new AnimatorListenerAdapter() {
            // Cancels any grow or shrink animation so the two do not fight over the thumb bounds.
            public void onAnimationStart(Animator animation) {
                if (VAbsSeekbar.this.shrinkAnimator != null && VAbsSeekbar.this.shrinkAnimator.isRunning()) {
                    VAbsSeekbar.this.shrinkAnimator.cancel();
                }

                if (VAbsSeekbar.this.expandAnimator != null && VAbsSeekbar.this.expandAnimator.isRunning()) {
                    VAbsSeekbar.this.expandAnimator.cancel();
                }

                VAbsSeekbar.this.thumbMoving = true;
            }

            public void onAnimationEnd(Animator animation) {
                VAbsSeekbar.this.thumbMoving = false;
            }
        });
        if (!this.suppressAnimation) {
            this.thumbMoveAnimator.start();
        }

    }

    public final void disallowParentIntercept() {
        if (this.getParent() != null) {
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }

    }

    /**
     * Maps the touch x to a fraction of the padded track. Left of the track gives 0, right of it
     * leaves the ratio at 1, and RTL mirrors both. Only in-track touches add touchAdjust and
     * progressOffset. Example: width 300, paddings 20, range 0 to 100, x 170 gives 150/260 =
     * 0.577, value 58, which snaps to 50 with five ticks.
     */
    public final void moveThumbToTouch(MotionEvent event) {
        int pointX = Math.round(event.getX());
        int pointY = Math.round(event.getY());
        int width = this.getWidth();
        int valuePerLevel = width - this.getPaddingLeft() - this.getPaddingRight();
        boolean isThumbValid = this.isLayoutRtl() && this.thumbInitialized;
        float ratio = 1.0F;
        float adjustedOffset = 0.0F;
        if (isThumbValid) {
            if (pointX <= width - this.getPaddingLeft()) {
                if (pointX >= this.getPaddingLeft()) {
                    ratio = (float) (valuePerLevel - pointX + this.getPaddingLeft()) / (float) valuePerLevel + this.touchAdjust;
                    adjustedOffset = this.progressOffset;
                }
            } else {
                ratio = 0.0F;
            }
        } else if (pointX >= this.getPaddingLeft()) {
            if (pointX <= width - this.getPaddingRight()) {
                ratio = (float) (pointX - this.getPaddingLeft()) / (float) valuePerLevel + this.touchAdjust;
                adjustedOffset = this.progressOffset;
            }
        } else {
            ratio = 0.0F;
        }

        // Converts the fraction back to progress units from min, then rounds before snapping.
        float val = adjustedOffset + ((float) (this.getMax() - this.getMinCompat()) * ratio + (float) this.getMinCompat());
        this.setBackgroundHotspot((float) pointX, (float) pointY);
        this.moveToPosition(Math.round(val), true, false);
    }

    public void onProgressUpdated() {
    }

    public void dispatchDraw(Canvas canvas) {
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        super.dispatchDraw(canvas);
    }

    /**
     * Unless allowed, claims the gesture from the parent on ACTION_DOWN (0) and releases it on
     * ACTION_UP (1); other actions are not handled here. Needs an attached parent.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!this.allowDispatchTouchEvent) {
            switch (event.getAction()) {
                case 0:
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case 1:
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (this.thumb != null) {
            this.thumb.setHotspot(x, y);
        }

    }

    /**
     * Pushes the drawable state to the thumb and tick mark, redrawing only those whose state
     * actually changed.
     */
    public void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable d = this.thumb;
        if (d != null && d.isStateful() && d.setState(this.getDrawableState())) {
            this.invalidateDrawable(d);
        }

        Drawable p = this.tickMark;
        if (p != null && p.isStateful() && p.setState(this.getDrawableState())) {
            this.invalidateDrawable(p);
        }

    }

    /**
     * Without a thumb only the caller's rects are used. Otherwise the thumb bounds are moved into
     * view coordinates, grown to at least min(view height, thumbExclusionMaxSize) and listed
     * before the caller's rects. Example: a 40x40 thumb, height 60, max size 48 gives a 48x48
     * rect. Applied only on API 29 and above.
     */
    public final void refreshGestureExclusionRects() {
        Drawable d = this.thumb;
        if (d == null) {
            if (Build.VERSION.SDK_INT >= 29) {
                super.setSystemGestureExclusionRects(this.systemGestureRects);
            }

        } else {
            this.gestureExclusionRects.clear();
            d.copyBounds(this.thumbHitRect);
            this.thumbHitRect.offset(this.getPaddingStart() - this.thumbOffset, this.getPaddingTop());
            this.inflateRectToMin(this.thumbHitRect, Math.min(this.getHeight(), this.thumbExclusionMaxSize));
            this.gestureExclusionRects.add(this.thumbHitRect);
            this.gestureExclusionRects.addAll(this.systemGestureRects);
            if (Build.VERSION.SDK_INT >= 29) {
                super.setSystemGestureExclusionRects(this.gestureExclusionRects);
            }

        }
    }

    /**
     * Centers whichever is taller, the thumb or the track (capped at getMaxHeightCompat), in the
     * padded height, and centers the other inside it. Example: content height 40, track 4, thumb
     * 24 gives thumbTop 8 and trackTop 18. The progress drawable spans the padded width; the thumb
     * is laid out at thumbTop.
     */
    public final void updateThumbBounds(int width, int height) {
        int trackHeight = height - this.getPaddingTop() - this.getPaddingBottom();
        Drawable progress = this.getCurrentDrawableCompat();
        Drawable currentThumb = this.thumb;
        int trackScaledHeight = Math.min(this.getMaxHeightCompat(), trackHeight);
        int thumbIntrinsicHeight;
        if (currentThumb == null) {
            thumbIntrinsicHeight = 0;
        } else {
            thumbIntrinsicHeight = currentThumb.getIntrinsicHeight();
        }
        int thumbTop;
        int trackTop;
        // 滑块比轨道高时以滑块居中，否则以轨道居中
        if (thumbIntrinsicHeight > trackScaledHeight) {
            thumbTop = (trackHeight - thumbIntrinsicHeight) / 2;
            trackTop = (thumbIntrinsicHeight - trackScaledHeight) / 2 + thumbTop;
        } else {
            trackTop = (trackHeight - trackScaledHeight) / 2;
            thumbTop = (trackScaledHeight - thumbIntrinsicHeight) / 2 + trackTop;
        }

        if (progress != null) {
            progress.setBounds(0, trackTop, width - this.getPaddingEnd() - this.getPaddingStart(), trackScaledHeight + trackTop);
        }

        if (currentThumb != null) {
            this.layoutThumb(width, currentThumb, this.getScale(), thumbTop);
        }

    }

    /**
     * Vibrates only when haptics are on here, a system property read through SeekbarDrawables
     * equals "1", and the system haptic feedback setting is not 0 (missing counts as on). The
     * vibration method is found by reflection; if it is absent or fails, the exception is logged
     * and ignored.
     */
    public final void vibrateOnTick() {
        if (!this.hapticEnabled) {
            return;
        }

        boolean isSupportLRA = "1".equals(SeekbarDrawables.getSystemProperty("persist.vivo.support.lra", "0"));
        // 判断系统触感开关是否打开
        if (vibrator != null && isSupportLRA) {
            int switchStatus = Settings.System.getInt(getContext().getContentResolver(), "haptic_feedback_enabled", 1);
            if (switchStatus != 0) {
                Method method;
                try {
                    Class clazz = vibrator.getClass();
                    method = clazz.getDeclaredMethod("vibratorPro", new Class[]{int.class, long.class, int.class});
                    if (method != null) {
                        method.invoke(this.vibrator, 113, -1, -1);
                    }
                } catch (Exception e) {
                    VLogUtils.e(e.getMessage());
                }
            }
        }
    }

    /**
     * Reapplies system colors for the new configuration, then lays the thumb out again since the
     * drawables may have been replaced.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.applySystemColors();
        this.updateThumbBounds(this.getWidth(), this.getHeight());
    }

    public Drawable getThumb() {
        return this.thumb;
    }

    public int getCurrentTickLevel() {
        return this.currentTick;
    }

    public int getThumbOffset() {
        return this.thumbOffset;
    }

    public Drawable getTickMark() {
        return this.tickMark;
    }

    /**
     * True when any ViewGroup ancestor delays its children's pressed state.
     */
    public boolean isInScrollingContainer() {
        for (ViewParent p = this.getParent(); p != null && p instanceof ViewGroup; p = p.getParent()) {
            if (((ViewGroup) p).shouldDelayChildPressedState()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 1 is View.LAYOUT_DIRECTION_RTL.
     */
    public boolean isLayoutRtl() {
        return this.getLayoutDirection() == 1;
    }

    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (this.thumb != null) {
            this.thumb.jumpToCurrentState();
        }

        Drawable d = this.tickMark;
        if (d != null) {
            d.jumpToCurrentState();
        }

    }

    /**
     * Paints the track first, then the ticks, then the thumb on top.
     */
    public synchronized void onDraw(Canvas canvas) {
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        super.onDraw(canvas);
        this.drawTickLayer(canvas);
        this.drawThumb(canvas);
    }

    /**
     * 21 is DPAD_LEFT and 69 is MINUS, which step down; 22 DPAD_RIGHT, 70 EQUALS and 81 PLUS step
     * up; other keys go to super. A handled key is consumed because moveToPosition returns true.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.isEnabled()) {
            int step = this.keyStep;
            switch (keyCode) {
                case 21:
                case 69:
                    step = -step;
                    break;
                case 22:
                case 70:
                case 81:
                    break;
                default:
                    return super.onKeyDown(keyCode, event);
            }

            // In RTL the arrows follow screen direction, so left raises progress.
            step = this.isLayoutRtl() ? -step : step;
            // Progress still snaps to a tick, so the step is at least one segment; a smaller one
            // would land back on the same tick. Example: segment 25, 50 + 1 would snap to 50.
            int segment = Math.max(1, Math.round((this.getMax() - this.getMinCompat()) / (float) (this.tickCount - 1)));
            step = Integer.signum(step) * Math.max(Math.abs(step), segment);
            if (this.moveToPosition(this.getProgress() + step, true, true)) {
                this.onProgressUpdated();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * When a progress drawable exists, the height is at least the thumb height plus 4 dp, leaving
     * room for the press growth; without one, only padding is measured. Tick positions are marked
     * dirty because the width may change.
     */
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = this.getCurrentDrawableCompat();
        Drawable thumb = this.thumb;
        int thumbHeight = thumb == null ? 0 : thumb.getIntrinsicHeight() + SeekbarDrawables.dp2px(this.hostContext, 4);
        int dw = 0;
        int dh = 0;
        if (d != null) {
            dw = Math.max(this.getMinWidthCompat(), Math.min(this.getMaxWidthCompat(), d.getIntrinsicWidth()));
            dh = Math.max(thumbHeight, Math.max(this.getMinHeightCompat(), Math.min(this.getMaxHeightCompat(), d.getIntrinsicHeight())));
        }

        dw += this.getPaddingLeft() + this.getPaddingRight();
        dh += this.getPaddingTop() + this.getPaddingBottom();
        this.setMeasuredDimension(resolveSizeAndState(dw, widthMeasureSpec, 0), resolveSizeAndState(dh, heightMeasureSpec, 0));
        this.tickPositionsDirty = true;
    }

    /**
     * Lays out the track and thumb for the new size.
     */
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.updateThumbBounds(width, height);
    }

    /**
     * Consumes all events while enabled and touchable, except the up or cancel that ends a gesture
     * handed to the parent. DOWN decides between a thumb press and a track tap, MOVE starts or
     * continues a drag or gives a vertical scroll to the parent, UP places the thumb and shrinks
     * it back, and CANCEL only ends tracking.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (this.isEnabled() && this.touchable) {
            switch (event.getAction()) {
                case 0:
                    this.touchDown = true;
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    // The hit area is the thumb bounds moved into view coordinates and widened by
                    // animDistance on each side; a miss sets trackPressed so the thumb slides to
                    // the tap on up.
                    if (this.thumb != null && this.tickCount > 1) {
                        float x = event.getX();
                        int thumbStart = this.getPaddingLeft();
                        int thumbLeft = this.thumb.getBounds().left + thumbStart;
                        int thumbRight = this.thumb.getBounds().right + thumbStart + this.animDistance;
                        if (x >= (float) (thumbLeft - this.animDistance) && x <= (float) thumbRight) {
                            this.thumbPressed = true;
                            this.trackPressed = false;
                            this.animateThumbShrink();
                        } else {
                            this.thumbPressed = false;
                            this.trackPressed = true;
                        }
                    }

                    if (this.thumb != null) {
                        int available = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
                        float scale = (float) (this.getProgress() - this.getMinCompat()) / (float) (this.getMax() - this.getMinCompat());
                        float touchX = event.getX() - (float) this.getPaddingLeft();
                        // Difference between the thumb's fraction and the touch fraction. Example:
                        // available 260, progress at 0.5, touch at 125 px gives 0.0192, a jump of
                        // 5 px, kept with thumbOffset 10.
                        this.touchAdjust = scale - touchX / (float) available;
                        // 按下点偏离滑块过远时不做偏移修正
                        float jumpDistance = this.touchAdjust * (float) available;
                        if (Math.abs(jumpDistance) > (float) this.getThumbOffset()) {
                            this.touchAdjust = 0.0F;
                        }

                    }

                    this.touchDownX = event.getX();
                    this.touchDownY = event.getY();
                    break;
                case 1:
                    this.touchDown = false;
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    // The parent owns this gesture, so nothing is applied.
                    if (this.scrollIntercepted) {
                        this.scrollIntercepted = false;
                        return false;
                    }

                    // While a slide is running only tracking is closed; the thumb finishes the
                    // slide instead of jumping.
                    if (this.thumbMoveAnimator != null && this.thumbMoveAnimator.isRunning()) {
                        this.notifyStopTracking();
                    } else {
                        if (this.dragging) {
                            this.moveThumbToTouch(event);
                            this.notifyStopTracking();
                            this.setPressed(false);
                        } else {
                            // A tap opens and closes tracking in one step; trackPressed set at
                            // down makes the thumb slide to the tap.
                            this.notifyStartTracking();
                            this.moveThumbToTouch(event);
                            this.notifyStopTracking();
                        }

                        this.invalidate();
                    }

                    this.animateThumbExpand();
                    break;
                case 2:
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    // Moves are ignored while a slide animation runs.
                    if (this.thumbMoveAnimator == null || !this.thumbMoveAnimator.isRunning()) {
                        float eventX = event.getX();
                        // trackPressed stays true only while the finger is within the slop
                        // horizontally.
                        this.trackPressed = Math.abs(eventX - this.touchDownX) < (float) this.touchSlop;
                        if (this.dragging) {
                            this.moveThumbToTouch(event);
                        } else {
                            float eventY = event.getY();
                            // A vertical move beyond the slop, or one above the view, before any
                            // press animation gives the gesture to the parent.
                            if ((Math.abs(eventY - this.touchDownY) > (float) this.touchSlop || eventY < 0.0F) && !this.thumbAnimating) {
                                this.getParent().requestDisallowInterceptTouchEvent(false);
                                this.scrollIntercepted = true;
                                return false;
                            }

                            if (!this.scrollIntercepted && Math.abs(eventX - this.touchDownX) > (float) this.touchSlop) {
                                this.startTouchDrag(event);
                            }
                        }
                    }
                    break;
                case 3:
                    this.touchDown = false;
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    if (this.scrollIntercepted) {
                        this.scrollIntercepted = false;
                        return false;
                    }

                    if (this.dragging) {
                        this.notifyStopTracking();
                        this.setPressed(false);
                    }

                    this.invalidate();
            }

            return true;
        }

        return false;
    }

    public boolean verifyDrawable(@NonNull Drawable who) {
        return who == this.thumb || who == this.tickMark || super.verifyDrawable(who);
    }

    /**
     * Keeps the caller's list and merges it with the thumb rect at once and on each later refresh.
     */
    public void setSystemGestureExclusionRects(@NonNull List<Rect> rects) {
        this.systemGestureRects = rects;
        this.refreshGestureExclusionRects();
    }

    public void setAllowDispatchTouchEvent(boolean allow) {
        this.allowDispatchTouchEvent = allow;
    }

    /**
     * Pixels added on each side of the thumb when testing a down event for a thumb press.
     */
    public void setAnimDistance(int animDistance) {
        this.animDistance = animDistance;
    }

    public void setBroadcastComponentName(String name) {
        this.broadcastComponentName = name;
    }

    /**
     * Ignored unless there are at least two ticks; the level is clamped. With fromUser, progress
     * is set at once and the listener gets the current progress with fromUser false. Without it
     * only currentTick changes, and the next draw applies it through syncTickPosition. Unchanged
     * levels do nothing.
     */
    public void setCurrentTickLevel(int level, boolean fromUser) {
        if (this.tickCount > 1) {
            if (level >= this.tickCount - 1) {
                level = this.tickCount - 1;
            } else if (level < 0) {
                level = 0;
            }

            if (this.currentTick != level) {
                if (fromUser) {
                    if (this.tickPositions == null) {
                        this.computeTickPositions();
                    }

                    this.setProgress(this.tickPositions[level], false);
                }

                this.currentTick = level;
                this.tickLevelDirty = true;
                this.invalidate();
                if (fromUser && this.changeListener != null) {
                    this.changeListener.onProgressChanged(this, this.getProgress(), false);
                }
            }

        }
    }

    public void setCustomLogicListener(CustomLogicListener listener) {
    }

    /**
     * A disabled seekbar is drawn at 30% alpha.
     */
    public void setEnabled(boolean enabled) {
        if (!enabled) {
            this.setAlpha(0.3F);
        } else {
            this.setAlpha(1.0F);
        }

        super.setEnabled(enabled);
    }

    /**
     * Reapplies system colors only when the setting changes.
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        if (this.followSystemColor != followSystemColor) {
            this.followSystemColor = followSystemColor;
            this.applySystemColors();
        }
    }

    public void setFollowSystemTalkback(boolean bl) {
        this.followSystemTalkback = bl;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        this.changeListener = l;
    }

    /**
     * Marks the progress drawable as custom; internal recoloring goes through
     * setProgressDrawableInternal instead.
     */
    public void setProgressDrawable(Drawable d) {
        this.customProgressSet = true;
        this.customProgressDrawable = d;
        this.setProgressDrawableInternal(d);
    }

    public void setSeekBarTalkCallback(TalkbackCallback callback) {
    }

    /**
     * A custom thumb wins in refreshThumbTint until setThumbColor is called again.
     */
    public void setThumb(Drawable thumb) {
        this.thumbColorSet = false;
        this.customThumbSet = true;
        this.customThumb = thumb;
        this.setThumbInternal(thumb);
    }

    /**
     * Detaches the old thumb's callback, attaches the new one, asks for layout only when a
     * replacement has a different intrinsic size, and syncs state only on replacement. A null
     * argument leaves the field unchanged.
     */
    public void setThumbInternal(Drawable thumb) {
        boolean needUpdate = false;
        if (this.thumb != null && thumb != this.thumb) {
            this.thumb.setCallback(null);
            needUpdate = true;
        }

        if (thumb != null) {
            thumb.setCallback(this);
            if (this.canResolveLayoutDirection()) {
                thumb.setLayoutDirection(this.getLayoutDirection());
            }

            if (needUpdate && (thumb.getIntrinsicWidth() != this.thumb.getIntrinsicWidth() || thumb.getIntrinsicHeight() != this.thumb.getIntrinsicHeight())) {
                this.requestLayout();
            }

            this.thumb = thumb;
            this.invalidate();
            if (needUpdate && thumb.isStateful()) {
                thumb.setState(this.getDrawableState());
            }
        }

    }

    /**
     * Only redraws; the new offset reaches the thumb bounds on the next updateThumbBounds or
     * layoutThumb.
     */
    public void setThumbOffset(int thumbOffset) {
        this.thumbOffset = thumbOffset;
        this.invalidate();
    }

    /**
     * Checked against the current tickCount, so set the tick count first.
     */
    public void setTickContentDes(List<String> tickContentDescriptions) {
        if (tickContentDescriptions.size() < this.tickCount) {
            throw new IllegalArgumentException("contentDes list的size必须大于等于设置tickcount");
        } else {
            this.tickContentDescriptions = tickContentDescriptions;
        }
    }

    /**
     * Recomputes positions at once, so a thumb must be installed and count must be at least 1.
     */
    public void setTickCount(int count) {
        this.tickCount = count;
        this.tickPositionsDirty = true;
        this.computeTickPositions();
    }

    /**
     * Detaches the old drawable and attaches the new one with this view's layout direction and
     * drawable state.
     */
    public void setTickMark(Drawable tickMark) {
        if (this.tickMark != null) {
            this.tickMark.setCallback(null);
        }

        this.tickMark = tickMark;
        if (tickMark != null) {
            tickMark.setCallback(this);
            tickMark.setLayoutDirection(this.getLayoutDirection());
            if (tickMark.isStateful()) {
                tickMark.setState(this.getDrawableState());
            }
        }

        this.invalidate();
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * Bypasses the custom-drawable flag set by the public setter.
     */
    private void setProgressDrawableInternal(Drawable d) {
        super.setProgressDrawable(d);
    }

    /**
     * onProgressChanged fires on a tick change with the raw requested value from moveToPosition,
     * or with the snapped progress from setCurrentTickLevel.
     */
    public interface OnSeekBarChangeListener {

        void onProgressChanged(VAbsSeekbar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VAbsSeekbar seekBar);

        void onStopTrackingTouch(VAbsSeekbar seekBar);
    }
}
