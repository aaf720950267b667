/*
 * Renders a horizontal seek bar with tick marks at caller-supplied progress values, pulls the
 * progress onto a nearby tick and plays a haptic pulse when a drag reaches a tick. The constructor
 * installs the thumb, tick and progress drawables from the global theme or from tinted resources,
 * then setupVigourTheme reads the thumb size and loads animation settings. Touch, key and
 * accessibility input all end in snapToTick, which sets the progress, moves the thumb through
 * positionThumb and refreshes the gesture exclusion rectangles. Drag direction comes from touchX
 * against lastTouchX, and the lastTick* fields remember the last haptic so it is not repeated;
 * setTickProgress resets them and queues a snap that drawTicks performs on the next draw. Drawing,
 * touch mapping and snapping mirror for right-to-left layouts only when isLayoutRtl() and
 * rtlEnabled both hold.
 */
package com.torviria.widget.vgearseekbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.SeekBar;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import seekbar.SeekbarDrawables;

public class VTickProgressBar extends VBaseSeekbar {
	/**
	 * When true, dispatchTouchEvent leaves the parent's interception alone; onTouchEvent still
	 * asks the parent not to intercept.
	 */
	public boolean interceptDisabled = false;
	/**
	 * Smallest pixel gap between ticks, converted by snapToTick into progress units for the
	 * current track length to get stepThreshold.
	 */
	public static final int minTickSpacing = VResUtils.dp2Px(2);
	/**
	 * Progress change per arrow, minus, plus or equals key before snapping; onKeyDown negates it
	 * for left and minus, and again in right-to-left layouts.
	 */
	public int keyStep = 1;
	/**
	 * Snap distance in progress units, recomputed at the start of every snapToTick call; the
	 * haptic checks use three times this value.
	 */
	public int stepThreshold;
	/**
	 * Pixel shift subtracted from the left padding when placing the background hotspot and the
	 * exclusion rectangle; it also widens the mask and limits the touch offset kept on press.
	 */
	public int thumbOffset;
	public Context context;
	public StateListDrawable globalThumbDrawable;//全局主题的滑块
	public boolean globalThemeApplied; //是否应用全局主题
	public int touchSlop; //滑动阈值
	public int thumbExclusionMaxSize;
	public float downX; //按下处X坐标
	public float downY;//按下处Y坐标
	public float disabledAlpha = 0.5f;
	/**
	 * -10000 lies left of any padding. It is restored on up and cancel, and only move events
	 * during a drag replace it, so snapToTick calls from taps, keys or accessibility see an
	 * off-track touch and play no haptic.
	 */
	public float touchX = -10000f;
	/**
	 * Previous touchX seen by snapToTick; touchX below it means moving left, and equal values
	 * count as moving right.
	 */
	public float lastTouchX = -10000f;
	public Drawable thumbDrawable;
	public boolean verticalScroll = false;//检测垂直滑动
	public Drawable tickMarkDrawable;
	public boolean touching;//判断是否有触控动作
	public PathInterpolator translateInterpolator; //位移插值器
	public ValueAnimator positionAnimator; //位移动画
	public int translateTime; // 位移动画时长
	/**
	 * Kept as a fraction of the track width, not in pixels, and added to the touch fraction in
	 * updateProgressFromTouch.
	 */
	public float thumbTouchOffset = 0; //滑块的跟手偏移量
	public int upperMidHeight; //最大高度与中等高度之间的轨道高度
	public int trackHeight;
	public List<Rect> gestureExclusionRects = Collections.emptyList(); //手势排除区域 默认为空列表
	public final List<Rect> combinedExclusionRects = new ArrayList<>(); //存放需要排除的矩形区域
	public final Rect thumbBounds = new Rect(); //滑块的精确边界
	public boolean rtlEnabled = false; //RTL 模式(阿拉伯)
	private static final String TAG = "vseekbar_5.0.2.4_Tick";
	public int maxHeight = -1;
	public int minHeight = -1;
	/**
	 * Thumb distance in pixels from the track start in left-to-right terms; positionThumb mirrors
	 * it for drawing and onTouchEvent mirrors it for the press hit test.
	 */
	public int thumbPosition = 0; //滑块在轨道上的位置
	public boolean dragging;
	/**
	 * -1 means no haptic has fired since construction or the last setTickProgress.
	 */
	public int lastTickValue = -1; //上一个刻度值
	/**
	 * 0 for a leftward move, 1 for rightward, -1 for none yet.
	 */
	public int lastDirection = -1; //上一个移动方向
	public int lastTickIndex = -1; //上一个刻度索引
	/**
	 * Set when the value has moved more than three thresholds away from lastTickValue; makes the
	 * next reachable tick vibrate even in the same direction.
	 */
	public boolean crossedTick = false; //是否越过刻度
	public boolean hapticEnabled = true; //触觉反馈启用
	public boolean customThumbColor = false; //自定义滑块颜色
	public @ColorInt
	int thumbEnabledColor; //滑块可用状态时颜色
	public @ColorInt
	int thumbDisabledColor; //滑块禁用状态时颜色
	public boolean hasCustomThumb = false; //是否有自定义滑块,恢复默认颜色时优先使用
	public Drawable customThumb;
	public int lastOrientation;
	public boolean hasCustomProgressDrawable = false;
	public Drawable customProgressDrawable;
	public Paint paint;
	public Bitmap trackBitmap;
	public Bitmap maxBitmap;
	public Bitmap midBitmap;
	public int midHeight;//中等轨道高度
	public float startOffset;//进度偏移量
	public boolean pressShrunk = false; //滑块是否处于按压收缩状态
	public int shrinkTime; //收缩时间
	public ValueAnimator shrinkAnimator; //收缩动画
	public ValueAnimator expandAnimator; //复原动画
	public int thumbWidthTarget; //滑块收缩/展开宽度变化的目标值
	public int thumbHeightTarget; //滑块收缩/展开高度变化的目标值
	/**
	 * Starts at the intrinsic thumb height, grows by up to 4dp in animateShrink and returns in
	 * animateExpand; positionThumb uses it as both width and height of the thumb bounds.
	 */
	public int thumbHeight;//滑块当前高度
	public int thumbWidth;//滑块实际宽度
	public boolean followSystemColor = false; //是否跟随系统颜色
	public boolean accessibilityFocused = false;  //用于TalkBack朗读
	public StringBuilder descriptionBuilder = new StringBuilder(); // 无障碍描述拼接
	public String broadcastComponentName; //用于TalkBack朗读滑块功能
	/**
	 * Progress values where ticks are drawn and snapped to; null or empty gives no ticks, no
	 * snapping and no haptics.
	 */
	public int[] tickPositions; //刻度详细值数组
	public int currentTickIndex;
	/**
	 * Set by setTickProgress and cleared by drawTicks after it snaps to
	 * tickPositions[currentTickIndex], so the snap waits for a draw with a tick drawable present.
	 */
	public boolean tickPending;
	public Vibrator vibrator;

	public VTickProgressBar(final Context context) {
		this(context, null);
	}

	public VTickProgressBar(final Context context, final AttributeSet attrs) {
		// The style resource is passed as defStyle, and the three-argument constructor passes it
		// on again as defStyleRes.
		this(context, attrs, R.style.Widget_TorviRia_SeekBar_Level_os2_5);
	}

	public VTickProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
		this(context, attrs, defStyle, R.style.Widget_TorviRia_SeekBar_Level_os2_5);
	}

	/**
	 * Order matters: a thumb must be installed before setupVigourTheme, which reads its intrinsic
	 * size and creates the paint that the bitmap helpers draw with.
	 */
	public VTickProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		VLogUtils.d(TAG, "init");

		this.globalThemeApplied = VGlobalThemeUtils.isApplyGlobalTheme(context); //判断是否已应用全局主题
		VReflectionUtils.setNightMode(this, 0);
		this.context = context;

		//滑块拖动
		if (this.globalThemeApplied) { //全局主题获取用户所选滑块
			int globalThumbIcon = VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_seek_thumb_normal_light", "drawable", "vivo");
			int globalThumbPressedIcon = VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_seek_thumb_pressed_light", "drawable", "vivo");
			int globalThumbSelectedIcon = VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_seek_thumb_selected_light", "drawable", "vivo");

			// 组装三态缩略图
			this.globalThumbDrawable = SeekbarDrawables.createThumbStateList(
					VResUtils.getDrawable(context, globalThumbIcon),
					VResUtils.getDrawable(context, globalThumbIcon),
					VResUtils.getDrawable(context, globalThumbSelectedIcon));

			// If the theme resources yield no state list, the block below installs the default
			// thumb instead.
			if (this.globalThumbDrawable != null) {
				setThumbInternal(this.globalThumbDrawable);
			}
		}

		// The default thumb pairs an enabled image tinted with the gradient end color and a
		// disabled image tinted with the gradient start color.
		if (!this.globalThemeApplied || this.globalThumbDrawable == null) { //非全局主题
			Drawable baseThumb = SeekbarDrawables.createThumbDrawable(context,
					SeekbarDrawables.tintDrawable(context, R.drawable.torviria_seekbar_thumb_normal_light_enable_rom13_5,
							"SEEKBAR_THUMB_ROM13_5", getResources().getColor(R.color.torviria_seekbar_track_gradient_endColor_rom13_5)),
					SeekbarDrawables.tintDrawable(context, R.drawable.torviria_seekbar_thumb_normal_light_disable_rom13_5,
							"SEEKBAR_THUMB_ROM13_5", getResources().getColor(R.color.torviria_seekbar_track_gradient_startColor_rom13_5)));

			setThumbInternal(baseThumb);
		}

		//刻度滑动
		rtlEnabled = true;
		// A gear_width square in the tick color; drawTicks centres it on each tick position.
		Drawable baseTickMark = SeekbarDrawables.createTickMarkDrawable(
				getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width),
				getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width),
				getResources().getColor(R.color.torviria_seekbar_color_seekbar_tick_mark_rom13_5),
				false,
				0f
		);
		setTickMark(baseTickMark);

		// Goes through the internal setter so the constructor's track is not recorded as a custom
		// progress drawable.
		setProgressDrawableInternal(
				SeekbarDrawables.createProgressDrawable(
						context, getResources().getDrawable(R.drawable.torviria_seekbar_level_horizontal_light_rom13_5),
						getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width) / 2
				)
		);

		setThumbOffset(context.getResources().getDimensionPixelSize(R.dimen.seekbar_thumb_offset));
		// Distance a move must exceed before onTouchEvent treats it as a horizontal drag or a
		// vertical scroll.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		thumbExclusionMaxSize = getResources()
				.getDimensionPixelSize(R.dimen.seekbar_thumb_exclusion_max_size); //手势排除区域最⼤⾼度
		// Must follow the thumb setup above, because it reads thumbDrawable without a null check.
		setupVigourTheme();
		// 获取 vibrator 服务
		vibrator = getContext().getSystemService(Vibrator.class);
		setAccessibilityDelegate();
	}

	// 创建轨道 Bitmap 用于遮罩
	// 如果存在旧有的 trackBitmap，先回收它
	// Bitmap.createBitmap()：创建一个宽度为 width，高度为 height 的透明背景（ARGB_8888）的 Bitmap。
	private Bitmap createTrackBitmap(int width, int height) {
		if (trackBitmap != null) {
			trackBitmap.recycle();
		}
		trackBitmap = Bitmap.createBitmap(this.context.getResources().getDisplayMetrics(), width, height, Bitmap.Config.ARGB_8888);
		// 创建一个 Canvas 画布，并在这个 Bitmap 上绘制。
		Canvas canvas = new Canvas(trackBitmap);
		VReflectionUtils.setCanvasNightMode(canvas, 0);
		paint.setColor(Color.WHITE); //画笔颜色为白色（用于遮罩）
		//画一个圆角矩形，用于遮罩轨道
		canvas.drawRoundRect(0f, 0f, width, height, height / 2, height / 2, paint);
		return trackBitmap;
	}

	//创建颜色的bitmap
	// bitmap.createBitmap()：创建一个宽度为 width，高度为 height 的透明背景（ARGB_8888）的 Bitmap。
	private Bitmap createColoredBitmap(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(this.context.getResources().getDisplayMetrics(), width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		VReflectionUtils.setCanvasNightMode(canvas, 0);
		paint.setColor(Color.RED);
		canvas.drawRoundRect(0f, 0f, width, height, height / 2, height / 2, paint);
		return bitmap;

	}

	// 更新轨道 Bitmap
	private void updateBitmaps() {
		// Example: minHeight 4 and maxHeight 12 give midHeight 8 and upperMidHeight 10, so bitmaps
		// 12, 8 and 10 pixels tall and as wide as the padded track are built.
		int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		// 如果可用宽度 <= 0 或轨道高度 <= 0，不刷新
		if (availableWidth <= 0 || trackHeight <= 0) return;
		midHeight = (minHeight + maxHeight) / 2; //最小与最大高度之间的中等高度
		upperMidHeight = (maxHeight + midHeight) / 2; //中等与最大高度之间的高度

		// maxHeight > 0 → 生成最大高度轨道条
		if (maxHeight > 0) {
			maxBitmap = createColoredBitmap(availableWidth, maxHeight);
		}
		// midHeight > 0 → 生成中等高度轨道条
		if (midHeight > 0) {
			midBitmap = createColoredBitmap(availableWidth, midHeight);
		}

		// upperMidHeight > 0 → 生成对应高度轨道条
		if (upperMidHeight > 0) {
			trackBitmap = createColoredBitmap(availableWidth, upperMidHeight);
		}
	}

	/**
	 * 滑块与轨道跟随系统颜色改变
	 */
	private void applyFollowSystemColor() {
		// VThemeIconUtils picks the callback from followSystemColor and the system color state;
		// the day and night variants recolor thumb, track and ticks, the older-system variant only
		// the thumb, and the default variant restores the thumb through applyThumbTheme.
		VThemeIconUtils.setSystemColorOS4(getContext(), followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
			@Override
			public void setSystemColorByDayModeRom14(int[] colors) {
				setSeekbarSystemColorByDayModeRom14(colors);
			}

			@Override
			public void setSystemColorNightModeRom14(int[] colors) {
				setSeekbarSystemColorNightModeRom14(colors);
			}

			@Override
			public void setSystemColorRom13AndLess(float alpha) {
				setSeekbarSystemColorRom13AndLess(alpha);
			}

			@Override
			public void setViewDefaultColor() {
				applyThumbTheme();
			}
		});

	}

	//恢复默认滑块颜色：自定义颜色 > 自定义滑块 > 主题主色
	private void applyThumbTheme() {
		// Colors given to setThumbColor win, then a drawable given to setThumb, then the theme
		// main color; a main color of 0 leaves the current thumb as it is.
		if (customThumbColor) {
			setThumbColors(thumbEnabledColor, thumbDisabledColor);
		} else {
			if (hasCustomThumb && customThumb != null) {
				setThumbInternal(customThumb);
				return;
			}
			int themeMainColor = VThemeIconUtils.getThemeMainColor(context);
			if (themeMainColor != 0) {
				setThumbColors(themeMainColor, themeMainColor);
			}
		}
	}

	/**
	 * 深色模式下应用系统主题色
	 */
	private void setSeekbarSystemColorNightModeRom14(int[] systemColorArr) {
		//滑块
		int systemColor = systemColorArr[1]; // 深色模式取index为1的颜色设置滑块
		// Enabled and disabled states share one color here, so a disabled thumb is told apart only
		// by its own disabled image.
		setThumbColors(systemColor, systemColor);
		//分级轨道
		Drawable progressDrawable = SeekbarDrawables.tintDrawable(
				context, R.drawable.torviria_seekbar_level_horizontal_light_rom13_5,
				"GEARSEEKBAR_PROGRESS_ROM13_5", systemColorArr[7]
		);
		setProgressDrawableInternal(SeekbarDrawables.createProgressDrawable(context, progressDrawable,
				getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width) / 2));

		//实心圆点颜色
		Drawable tickMark = SeekbarDrawables.createTickMarkDrawable(
				getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width),
				getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width),
				systemColorArr[9], false, 0
		);
		setTickMark(tickMarkDrawable = tickMark);
	}

	/**
	 * 浅色模式下应用系统主题色
	 */
	private void setSeekbarSystemColorByDayModeRom14(int[] systemColorArr) {
		//滑块
		int systemColor = systemColorArr[2]; // 亮色模式取index为2的颜色设置滑块
		setThumbColors(systemColor, systemColor);
		//分级轨道
		Drawable progressDrawable = SeekbarDrawables.tintDrawable(
				this.context,
				R.drawable.torviria_seekbar_level_horizontal_light_rom13_5,
				"GEARSEEKBAR_PROGRESS_ROM13_5",
				systemColorArr[11]
		);
		setProgressDrawableInternal(SeekbarDrawables.createProgressDrawable(this.context, progressDrawable,
				getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width) / 2));

		//实心圆点颜色
		Drawable tickMark = SeekbarDrawables.createTickMarkDrawable(
				getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width),
				getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width),
				systemColorArr[9], false, 0
		);
		this.tickMarkDrawable = tickMark;
		this.setTickMark(tickMark);
	}

	/**
	 * ROM13及以下应用系统主色
	 */
	private void setSeekbarSystemColorRom13AndLess(float systemColor) {
		// The alpha argument is not used; a primary color of -1 leaves the thumb unchanged.
		int systemPrimaryColor = VThemeIconUtils.getSystemPrimaryColor();
		if (systemPrimaryColor == -1) return;
		setThumbColors(systemPrimaryColor, systemPrimaryColor);
	}

	private void setupVigourTheme() {
		// Recorded so onConfigurationChanged can detect a real orientation change.
		lastOrientation = getResources().getConfiguration().orientation;
		//刷新轨道高度
		if (maxHeight <= 0) {
			this.maxHeight = context.getResources().getDimensionPixelSize(R.dimen.vigour_seekbar_maxHeight);
		}
		if (minHeight <= 0) {
			this.minHeight = context.getResources().getDimensionPixelSize(R.dimen.vigour_seekbar_minHeight);
		}
		// trackHeight equal to minHeight keeps drawTrackMask off until trackHeight is raised.
		trackHeight = minHeight;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			setMinWidth(minHeight);
		}
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		//位移动画插值器
		translateInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_translate_interpolar_rom14_0);
		shrinkTime = context.getResources().getInteger(R.integer.vigour_seekbar_shrink_time);
		translateTime = context.getResources().getInteger(R.integer.torviria_seekbar_translate_time);
		thumbHeight = thumbDrawable.getIntrinsicHeight();
		thumbWidth = thumbDrawable.getIntrinsicWidth();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public void setBroadcastComponentName(String value) {
		this.broadcastComponentName = value;
	}

	//设置滑块与轨道跟随系统颜色(公开)
	public void setFollowSystemColor(boolean followSystemColor) {
		// Returns early when unchanged, so the theme callbacks run only on a real switch.
		if (this.followSystemColor == followSystemColor) {
			return;
		}
		this.followSystemColor = followSystemColor;
		applyFollowSystemColor();
	}

	@Override
	public void setMaxHeight(int height) {
		// Only stores the value; the track is not re-laid out until the next size change or thumb
		// color update.
		maxHeight = height;
	}

	@Override
	public void setMinHeight(int height) {
		minHeight = height;
		// Resets trackHeight too, which makes drawTrackMask's trackHeight > minHeight test false
		// again.
		trackHeight = height;
	}

	private void disallowParentIntercept() {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	//开始拖动
	public void startDragging() {
		// Only the flag changes; touch code also writes dragging directly around these calls.
		dragging = true;
	}

	//停止拖动
	public void stopDragging() {
		dragging = false;
	}

	private void setProgressDrawableInternal(Drawable progressDrawable) {
		super.setProgressDrawable(progressDrawable);
	}


	//设置滑块颜色（公开）
	public void setThumbColor(@ColorInt int enabledColor, @ColorInt int disabledColor) {
		// Remembered even when not applied, so applyThumbTheme can restore these colors later.
		customThumbColor = true;
		thumbEnabledColor = enabledColor;
		thumbDisabledColor = disabledColor;
		//用系统颜色的就不要设置
		boolean isSystemColorEnable = VThemeIconUtils.isSystemColorModeEnable();
		int cureSystemColor = VThemeIconUtils.getSystemPrimaryColor();
		// While system colors are followed and available, that path owns the thumb color and this
		// call only records the values.
		if (followSystemColor && isSystemColorEnable && cureSystemColor != -1) {
			return;
		}
		setThumbColors(enabledColor, disabledColor);
		// Re-lays out track and thumb because the new drawable may have a different intrinsic
		// size.
		layoutTrackBounds(getWidth(), getHeight());
	}

	//设置滑块主题（核心逻辑）
	private void setThumbColors(int enabledColor, int disabledColor) {
		// A global theme thumb takes precedence over any requested color.
		if (globalThemeApplied && globalThumbDrawable != null) {
			setThumbInternal(globalThumbDrawable);
			return;
		}
		Drawable normalDrawable = SeekbarDrawables.tintDrawable(this.context, R.drawable.torviria_seekbar_thumb_normal_light_enable_rom13_5, "SEEKBAR_THUMB_ROM13_5", enabledColor);
		Drawable disabledDrawable = SeekbarDrawables.tintDrawable(this.context, R.drawable.torviria_seekbar_thumb_normal_light_disable_rom13_5, "SEEKBAR_THUMB_ROM13_5", disabledColor);
		Drawable bg = SeekbarDrawables.createThumbDrawable(this.context, normalDrawable, disabledDrawable);
		setThumbInternal(bg);
	}

	//设置刻度位置及当前刻度索引，下次绘制时吸附到该刻度
	public void setTickProgress(int[] positionsArray, int index) {
		// The array is kept as given, not copied; the haptic memory is cleared so the first tick
		// after the change can vibrate.
		tickPositions = positionsArray;
		currentTickIndex = index;
		tickPending = true;
		lastTickValue = -1;
		lastDirection = -1;
		lastTickIndex = -1;
		invalidate();
	}

	private void drawTrackMask(Canvas canvas) {
		// The mask is widened by thumbOffset, and in right-to-left layouts it is shifted left by
		// the same amount.
		int maskWidth = getWidth() - getPaddingLeft() - getPaddingRight() + this.thumbOffset;
		int top;
		// 当最小高度>0且轨道高度>最小高度，才绘制轨道遮罩
		if (this.minHeight > 0 && this.trackHeight > this.minHeight && maskWidth > 0) {
			// 生成白色圆角的轨道遮罩bitmap
			this.trackBitmap = createTrackBitmap(maskWidth, this.trackHeight);
			// 计算垂直居中的top坐标
			top = (getHeight() - this.trackHeight - 1) / 2;
			// 存在进度drawable时与其顶部对齐
			if (getCurrentDrawableCompat() != null) {
				// Progress drawable bounds come from layoutTrackBounds, so the mask lines up with
				// the drawn track.
				top = getCurrentDrawableCompat().getBounds().top;
			}
			// 设置绘制过滤器（抗锯齿与位图过滤）
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			//恢复绘制器默认状态
			this.paint.reset();
			//开启抗锯齿，让边缘更平滑
			this.paint.setAntiAlias(true);
			// 蒙版遮罩模式，只保留已绘制内容与遮罩重叠的部分
			this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			// 按布局方向绘制遮罩
			if (isLayoutRtl() && this.rtlEnabled) {
				canvas.drawBitmap(this.trackBitmap, (float) (getPaddingLeft() - this.thumbOffset), top, this.paint);
			} else {
				canvas.drawBitmap(this.trackBitmap, getPaddingLeft(), top, this.paint);
			}
			//清除混合模式
			this.paint.setXfermode(null);
		}
	}


	/**
	 * 刻度绘制逻辑
	 */
	private void drawTicks(Canvas canvas) {
		// Without a tick drawable the pending snap from setTickProgress is also held back.
		if (tickMarkDrawable == null) return;
		// 处理待吸附的刻度
		if (tickPending) {
			snapToProgress(tickPositions[currentTickIndex], true, false);
			tickPending = false;
		}
		//关闭Canvas的夜间模式渲染
		VReflectionUtils.setCanvasNightMode(canvas, 0);
		int listSize = tickPositions != null ? tickPositions.length : 0;
		if (listSize > 0) {
			int tickWidth = tickMarkDrawable.getIntrinsicWidth();
			int tickHeight = tickMarkDrawable.getIntrinsicHeight();
			//有些drawable没有设置大小
			int halfWidth = tickWidth >= 0 ? tickWidth / 2 : 1;
			int halfHeight = tickHeight >= 0 ? tickHeight / 2 : 1;
			tickMarkDrawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
			//计算每刻度宽度
			int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			int scrollableRange = getMax() - getMinCompat();
			// Example: a 600-pixel track with min 0 and max 100 gives 6 pixels per unit, so ticks
			// {0, 50, 100} with an 8-pixel mark land at padding+4, padding+304 and padding+604.
			float pixelsPerUnit = (float) trackWidth / (float) scrollableRange;
			int saveCount = canvas.save(); //起点绘制
			int[] ticks = tickPositions;
			//从第一个刻度开始到最后一个刻度结束
			if (isLayoutRtl() && rtlEnabled) {
				// Mirrored start: the origin goes to the right track end minus half a mark, and
				// each step moves left.
				canvas.translate((float) (getPaddingLeft() + trackWidth) - (float) halfWidth, (float) getHeight() / 2f); //起点移到本view的右端
				canvas.translate(-pixelsPerUnit * (ticks[0] - getMinCompat()), 0.0F); //移到第一个刻度位置
				for (int i = 0; i < listSize; i++) {
					if (i == listSize - 1) {//最后一个刻度
						// A tick at max would overhang the track end; the extra shift by the mark
						// width pulls it inward, e.g. padding+604 becomes padding+596 in the
						// left-to-right case.
						if (ticks[i] == getMax()) {
							canvas.translate((float) tickWidth, 0.0F);
						}
						tickMarkDrawable.draw(canvas);
					} else {
						tickMarkDrawable.draw(canvas);
						int distance = ticks[i + 1] - ticks[i];//下一个刻度位置
						canvas.translate(-(distance * pixelsPerUnit), 0.0F);
					}
				}
			} else {
				canvas.translate((float) getPaddingLeft() + (float) halfWidth, (float) getHeight() / 2f);
				canvas.translate((float) (ticks[0] - getMinCompat()) * pixelsPerUnit, 0.0F);
				for (int i = 0; i < listSize; i++) {
					if (i == listSize - 1) {
						if (ticks[i] == getMax()) {
							canvas.translate(-tickWidth, 0.0F);
						}
						tickMarkDrawable.draw(canvas);
					} else {
						tickMarkDrawable.draw(canvas);
						int distance = ticks[i + 1] - ticks[i];//下一个间距位置的
						canvas.translate((float) distance * pixelsPerUnit, 0.0F);
					}
				}
			}
			canvas.restoreToCount(saveCount);
		}
	}


	/**
	 * 尝试吸附到指定进度对应的刻度
	 */
	public boolean snapToProgress(int progress, boolean animate, boolean userInitiated) {
		// Forwards with force false, so reaching a tick here may vibrate.
		return snapToTick(progress, animate, userInitiated, false);
	}


	/**
	 * 吸附/触刻度位置，force为true时不触发震动
	 */
	public boolean snapToTick(int value, boolean animate, boolean userInitiated, boolean force) {
		int savedValue = getProgress();
		int trackLength = getWidth() - getPaddingEnd() - getPaddingStart();// 轨道可用长度
		// 吸附阈值按轨道长度换算
		if (trackLength > 0) {
			int scrollRange = getMax() - getMinCompat();
			// Example: a 6-pixel spacing, range 1000 and a 600-pixel track give a threshold of
			// 6*1000/600 = 10; with no width yet, range/100 is used instead, also 10 here.
			stepThreshold = (minTickSpacing * scrollRange) / trackLength;
		} else {
			stepThreshold = (getMax() - getMinCompat()) / 100;
		}
		boolean movingLeft = touchX < lastTouchX; //向左滑动
		int[] ticksList = tickPositions;
		int tickCount = ticksList != null ? ticksList.length : 0;
		// A value is pulled onto a tick only while still approaching it: moving right with ticks
		// {0, 50, 100} and threshold 10, 45 becomes 50 but 55 stays. In right-to-left layouts a
		// leftward touch raises the value, hence the flipped test; if several ticks qualify, the
		// last one checked wins.
		for (int i = 0; i < tickCount; i++) {
			if (Math.abs(value - ticksList[i]) < stepThreshold) {
				if (isLayoutRtl() && rtlEnabled) {
					if (movingLeft ? value < ticksList[i] : value > ticksList[i]) {
						value = ticksList[i];
					}
				} else {
					if (movingLeft ? value > ticksList[i] : value < ticksList[i]) {
						value = ticksList[i];
					}
				}
			}
		}
		lastTouchX = touchX;
		// Progress is set before the haptic checks so they see the snapped value.
		setProgressWithFlag(value, userInitiated);
		// 触摸点越出轨道范围时不触发震动
		int viewWidth = getWidth();
		// Touches beyond the padded track, including the -10000 sentinel, count as off-track and
		// skip the haptic block.
		boolean isJumpBack = isLayoutRtl() && rtlEnabled
				? touchX > (float) (viewWidth - getPaddingLeft()) || touchX < (float) getPaddingLeft()
				: touchX > (float) (viewWidth - getPaddingRight()) || touchX < (float) getPaddingLeft();
		if (!force && !isJumpBack) {
			//判断是否有触刻度
			int crossedIdx = -1;
			// Keeps the last tick within three thresholds of the value, so with overlapping
			// windows the later tick in the array is chosen.
			for (int i = 0; i < tickCount; i++) {
				// 与当前刻度的值距离在3个间隔范围内，就视为穿过该刻度
				if (Math.abs(value - ticksList[i]) < (stepThreshold * 3)) {
					crossedIdx = i;
				}
			}
			// 与上一次震动时的值相差超过3倍阈值，则视为越过刻度
			if (Math.abs(value - lastTickValue) > (stepThreshold * 3) && lastTickValue != -1) {
				crossedTick = true;
			}
			// 向左滑动且尚未到达该刻度
			if (crossedIdx != -1 && movingLeft && value < ticksList[crossedIdx]) {
				crossedTick = false;
			}
			// 向右滑动且尚未到达该刻度
			if (crossedIdx != -1 && !movingLeft && value > ticksList[crossedIdx]) {
				crossedTick = false;
			}
			// 触发震动，手势操作方向跟上次不一致，并且跟上次穿过刻度的下标不一致，或越过了刻度
			if (crossedIdx != -1 && (lastDirection != (movingLeft ? 0 : 1) && crossedIdx != lastTickIndex || crossedTick)) {
				performHaptic();//震动
				lastDirection = movingLeft ? 0 : 1;
				crossedTick = false;
				lastTickValue = value;
				lastTickIndex = crossedIdx;
			}
		}
		// 更新 thumb 位置
		positionThumb(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
		// 重绘界面
		invalidate();
		return true;
	}


	// 应用震动反馈
	private void performHaptic() {
		// Four gates apply: the field flag, a system property read through SeekbarDrawables that
		// must equal "1", a non-null vibrator, and the system haptic setting, which counts as on
		// when unset.
		if (!hapticEnabled) return;
		String lraValue = SeekbarDrawables.getSystemProperty("persist.vivo.support.lra", "0");
		boolean lra = "1".equals(lraValue);
		if (vibrator != null && lra && Settings.System.getInt(getContext().getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) != 0) {
			// The vibratorPro method is found by reflection on the concrete vibrator class; if it
			// is absent or the call fails, the exception is logged and no pulse plays.
			Class<? extends Vibrator> clazz = vibrator.getClass();
			try {
				Method vibratorProMethod = clazz.getDeclaredMethod("vibratorPro", Integer.TYPE, Long.TYPE, Integer.TYPE);
				if (vibratorProMethod != null) {
					vibratorProMethod.invoke(vibrator, 113, -1, -1);
				}
			} catch (Exception e) {
				VLogUtils.e(e.getMessage());
			}
		}
	}


	private float getScale() {
		int min = getMinCompat();
		int range = getMax() - min;
		// Example: progress 30 with min 10 and max 110 gives 20/100 = 0.2; a zero or negative
		// range gives 0.
		return range > 0 ? (float) (getProgress() - min) / (float) range : 0f;
	}

	//更新轨道与滑块边界
	private void layoutTrackBounds(int width, int height) {
		//计算可用高度（去除上下padding）
		int contentHeight = height - getPaddingTop() - getPaddingBottom();
		Drawable backgroundDrawable = getCurrentDrawableCompat();
		Drawable thumbDrawable = this.thumbDrawable;

		int thumbHeight = thumbDrawable == null ? 0 : thumbDrawable.getIntrinsicHeight();
		int trackHeight = Math.min(getMaxHeightCompat(), contentHeight);
		int trackTop = 0;
		int thumbTop = 0;

		// Example: content 40, thumb 24, track 8 gives thumbTop 8 and trackTop 8 + 8 = 16,
		// centring both in the padded area.
		if (thumbHeight > trackHeight) {
			//滑块比轨道高 - 以滑块居中，轨道在滑块内居中
			thumbTop = (contentHeight - thumbHeight) / 2;
			trackTop = thumbTop + (thumbHeight - trackHeight) / 2;
		} else {
			//轨道不低于滑块 - 以轨道居中，滑块在轨道内居中
			trackTop = (contentHeight - trackHeight) / 2;
			thumbTop = trackTop + (trackHeight - thumbHeight) / 2;
		}
		if (backgroundDrawable != null) {
			// Bounds are relative to the padded origin, which the base drawing is assumed to
			// translate into.
			backgroundDrawable.setBounds(0, trackTop, width - getPaddingEnd() - getPaddingStart(), trackTop + trackHeight);
		}
		if (thumbDrawable != null) {
			positionThumb(width, thumbDrawable, getScale(), thumbTop);
		}
	}

	/**
	 * 更新滑块位置，top为Integer.MIN_VALUE时沿用滑块当前的上下边界
	 */
	private void positionThumb(int width, Drawable thumb, float scale, int top) {
		// 轨道可用宽度(去除左右边距)
		int actualTrackWidth  = width - getPaddingLeft() - getPaddingRight();

		// 滑块实际绘制坐标
		thumbPosition = (int) (scale * actualTrackWidth  + 0.5f);
		// 上下坐标
		int availableTop = top;
		int availableBottom = availableTop + thumbHeight;
		if (top == Integer.MIN_VALUE) { //沿用当前边界
			Rect topBound = thumb.getBounds();
			availableTop = topBound.top;
			availableBottom = topBound.bottom;
		}else{ //按滑块当前高度居中
			// While thumbHeight is animated above the intrinsic height the offset is negative,
			// e.g. intrinsic 24 and current 28 give -2, so the thumb grows equally above and
			// below.
			int offsetToCenter = (thumb.getIntrinsicHeight() - thumbHeight) / 2;
			availableTop = availableTop + offsetToCenter;
			availableBottom = availableTop + thumbHeight;
		}
		int leftRightPos = thumbPosition;
		if(isLayoutRtl() && rtlEnabled){
			// In right-to-left layouts 150 on a 600-pixel track becomes 450.
			leftRightPos = actualTrackWidth  - leftRightPos;
		}
		// 偏移到左右位置
		final int left = leftRightPos;
		// The width reuses thumbHeight, so the thumb bounds form a square of the animated size.
		final int right = left + thumbHeight;

		Drawable background = getBackground();
		if (background != null) {
			// Hotspot bounds are moved into view coordinates so the background ripple follows the
			// thumb.
			final int offsetX = getPaddingLeft() - thumbOffset;
			final int offsetY = getPaddingTop();
			// 背景热点区域跟随滑块
			background.setHotspotBounds(left + offsetX,
					availableTop + offsetY,
					right + offsetX,
					availableBottom + offsetY);
		}
		// 设置滑块边界
		thumb.setBounds(left,
				availableTop,
				right,
				availableBottom);
		// 校准排除区域
		updateExclusionRects();
	}

	/**
	 * Passes the touch point to the background so its ripple starts where the finger is.
	 */
	private void setBackgroundHotspot(float x, float y) {
		Drawable background = getBackground();
		if (background != null) {
			background.setHotspot(x, y);
		}
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// Keeps the night mode setting off for child drawing, as in onDraw and drawTicks.
		VReflectionUtils.setCanvasNightMode(canvas, 0);
		super.dispatchDraw(canvas);
	}

	//执行 Drawable 状态检测，确保拖动过程中滑块底纹能正确切换
	@Override
	public void drawableStateChanged() {
		super.drawableStateChanged();
		// 进度条透明度随启用禁用更新
		Drawable progressDrawable = getProgressDrawable();
		// Example: disabledAlpha 0.5 gives alpha 127 when disabled and 255 when enabled; a
		// disabledAlpha of 1 or more skips this.
		if (progressDrawable != null && disabledAlpha < 1) {
			// 禁用时半透明、启用时保持默认
			progressDrawable.setAlpha(isEnabled() ? 0xFF : (int) (0xFF * disabledAlpha));
		}
		// 滑块状态切换绘制视图并刷新
		Drawable thumb = thumbDrawable;
		if (thumb != null && thumb.isStateful()) {
			int[] state = getDrawableState();
			// Invalidates only when the state change alters the drawable's appearance.
			if (thumb.setState(state)) {
				invalidateDrawable(thumb);
			}
		}
		// 刻度状态
		if (tickMarkDrawable != null && tickMarkDrawable.isStateful()) {
			int[] state = getDrawableState();
			if (tickMarkDrawable.setState(state)) {
				invalidateDrawable(tickMarkDrawable);
			}
		}
	}

	public Drawable getThumb() {
		return thumbDrawable;
	}

	public int getThumbOffset() {
		return thumbOffset;
	}

	//更新系统手势排除区域（滑块区域 + 外部设置的区域）
	private void updateExclusionRects() {
		Drawable thumb = thumbDrawable; // 滑块
		// Without a thumb only the caller's rectangles are passed on, and on older releases
		// nothing is sent.
		if (thumb == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				super.setSystemGestureExclusionRects(gestureExclusionRects);
			}
			return;
		}
		//清空旧数据
		combinedExclusionRects.clear();
		//获取当前的thumb边界
		thumb.copyBounds(thumbBounds);
		// Shifts the thumb bounds from the padded origin into view coordinates, matching the
		// hotspot offset in positionThumb.
		thumbBounds.offset(getPaddingStart() - thumbOffset, getPaddingTop()); //偏移原点坐标，适应内边距（padding）和滑块偏移（thumbOffset）
		//将滑块区域扩展到视图高度与配置上限中的较小值
		expandRectToSize(thumbBounds, Math.min(getHeight(), thumbExclusionMaxSize));
		combinedExclusionRects.add(thumbBounds); //滑块区域作为必须排除的核心区域
		// The thumbBounds object itself is stored, so the list reflects later changes to that
		// Rect.
		combinedExclusionRects.addAll(gestureExclusionRects); //外部设置的排除区域
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //设置手势排除区域
			super.setSystemGestureExclusionRects(combinedExclusionRects);
		}
	}


	//若矩形高度或宽度小于size → 向两侧对称扩展到size
	public void expandRectToSize(Rect r, int size) {
		int delta = size - r.height();
		if (delta > 0) {
			r.top -= (delta + 1) / 2;
			r.bottom += delta / 2;
		}
		int widthDelta = size - r.width();
		if (widthDelta > 0) {
			r.left -= (widthDelta + 1) / 2;
			r.right += widthDelta / 2;
		}
	}


	public Drawable getTickMark() {
		return tickMarkDrawable;
	}

	//设置 拖动事件监听器，此处无实际用处
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
	}

	@Override
	public boolean isLayoutRtl() {
		// 获取view的布局方向,判断是否为从右向左(RTL)布局
		return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
	}

	@Override
	public void drawableHotspotChanged(float x, float y) {
		super.drawableHotspotChanged(x, y);
		Drawable thumb = thumbDrawable;
		if (thumb != null) {
			// Forwards the hotspot so a ripple in the thumb follows the finger.
			thumb.setHotspot(x, y);
		}
	}

	//使 Drawable 立即切换到当前状态，跳过动画过渡
	@Override
	public void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();
		Drawable thumb = thumbDrawable;
		if (thumb != null) {
			thumb.jumpToCurrentState();
		}
		if (tickMarkDrawable != null) {
			// The tick mark is reset too, so neither drawable animates after a state jump.
			tickMarkDrawable.jumpToCurrentState();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		int orientation = configuration.orientation;
		//屏幕方向变化时丢弃最大高度轨道位图
		if (lastOrientation != orientation) {
			maxBitmap = null;
			lastOrientation = orientation;
		}
	}


	//设置自定义滑块
	public void setThumb(Drawable thumb) {
		// Recorded so applyThumbTheme restores this drawable instead of a tinted default.
		hasCustomThumb = true;
		customThumb = thumb; //滑块主题
		setThumbInternal(thumb);
	}

	public void setThumbInternal(Drawable thumb) {
		Drawable oldThumb = thumbDrawable;
		boolean needUpdate = false;
		// The old drawable's callback is cleared so it can no longer invalidate this view.
		if (oldThumb != null && thumb != oldThumb) {
			//解绑旧 Drawable 的回调
			oldThumb.setCallback(null);
			needUpdate = true;
		}
		if (thumb != null) {
			thumb.setCallback(this);
			if (canResolveLayoutDirection()) {//对齐当前视图的布局方向（LTR / RTL）
				thumb.setLayoutDirection(getLayoutDirection());
			}
			// Sizes are compared before the field is replaced; a size change needs a new measure
			// pass.
			if (needUpdate && (thumb.getIntrinsicWidth() != thumbDrawable.getIntrinsicWidth() || thumb.getIntrinsicHeight() != thumbDrawable.getIntrinsicHeight())) {
				requestLayout();//控件布局需要调整
			}
			thumbDrawable = thumb;
			invalidate();
			// A replacement thumb takes the current pressed and enabled state at once instead of
			// waiting for the next state change.
			if (needUpdate && thumb.isStateful()) {
				int[] state = getDrawableState();
				thumb.setState(state);
			}
		}
	}

	public void setThumbOffset(int offset) {
		// Only invalidates; the hotspot and exclusion rectangles pick up the offset at the next
		// positionThumb.
		thumbOffset = offset;
		invalidate();
	}

	public void setTickMark(Drawable tickMark) {
		if (tickMarkDrawable != null) {
			tickMarkDrawable.setCallback(null);
		}
		tickMarkDrawable = tickMark;
		if (tickMark != null) {
			tickMark.setCallback(this);
			// Layout direction is copied so a direction-aware tick drawable mirrors with the view.
			tickMark.setLayoutDirection(getLayoutDirection());
			if (tickMark.isStateful()) {
				tickMark.setState(getDrawableState());
			}
		}
		invalidate();
	}

	@Override
	public boolean verifyDrawable(@NonNull Drawable who) {
		//检查传入的 Drawable 资源是否属于当前视图管理范围
		return who == thumbDrawable || who == tickMarkDrawable || super.verifyDrawable(who);
	}

	public void drawThumb(Canvas canvas) {
		if (thumbDrawable != null) {
			int count = canvas.save();
			// Moves left by half the thumb size so the thumb centre sits on thumbPosition: with
			// 20-pixel padding, a 24-pixel thumb at 150 spans 158 to 182 in view coordinates.
			canvas.translate(getPaddingLeft() - thumbHeight / 2, getPaddingTop());
			thumbDrawable.draw(canvas);
			canvas.restoreToCount(count);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: // 手指接触屏幕时触发
				touching = true;
				getParent().requestDisallowInterceptTouchEvent(true); // 禁止父View拦截触摸事件
				int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight(); // 可绘制区域宽度
				if (thumbDrawable != null) { // 滑块位移补偿
					// Example: progress 50 of 0..100, a 600-pixel track and a touch at padding+290
					// give 0.5 - 0.483 = 0.017, about 10 pixels; it is kept only if within
					// thumbOffset, so grabbing the thumb off-centre does not make it jump.
					float positionInView = ((float) (getProgress() - getMinCompat()) / (float) (getMax() - getMinCompat())) - ((event.getX() - (float) (getPaddingLeft())) / (float) availableWidth); // 当前进度与触摸点比例之差
					thumbTouchOffset = positionInView; // 滑块偏移比例
					if (Math.abs(thumbTouchOffset * (float) availableWidth) > getThumbOffset()) { //偏移超过滑块偏移量时不做补偿
						thumbTouchOffset = 0;
					}
				}
				downX = event.getX(); // 触摸点X坐标
				downY = event.getY(); // 触摸点Y坐标
				//触摸点离滑块很近需要收缩滑块
				if (isLayoutRtl() && rtlEnabled) {
					float eventX = downX;
					int durX = getPaddingRight();
					float currentThumbPos = availableWidth - thumbPosition;
					float value = eventX - durX - currentThumbPos;
					boolean flag = Math.abs(value) <= thumbHeight;
					if (flag) {
						animateShrink();// 滑块收缩
					}
				} else {
					int durX = getPaddingLeft();
					float eventX = downX;
					float currentThumbPos = thumbPosition;
					float value = eventX - durX - currentThumbPos;
					boolean flag = Math.abs(value) <= thumbHeight;
					if (flag) {
						animateShrink();// 滑块收缩
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				getParent().requestDisallowInterceptTouchEvent(true); // 阻止父布局滑动
				// 已进入拖动模式
				if (dragging) {
					this.touchX = event.getX();
					updateProgressFromTouch(event, false);
				} else { // 未进入拖动模式
					float x = event.getX();
					float y = event.getY();
					// 检测垂直滑动意图
					if ((Math.abs(y - downY) > touchSlop || y < 0) && !pressShrunk) {
						getParent().requestDisallowInterceptTouchEvent(false);
						verticalScroll = true;
						return false;
					}
					// 检测有效水平滑动，超过阈值启动拖动
					if (!verticalScroll && Math.abs(x - downX) > touchSlop) {
						if (!pressShrunk) {
							animateShrink();
						}
						onDragStart(event);
					}
				}
				break;
			case MotionEvent.ACTION_UP: // 手指离开屏幕触发
				this.touchX = -10000;
				touching = false;
				getParent().requestDisallowInterceptTouchEvent(true);
				// 处理垂直滑动中断
				if (verticalScroll) {
					verticalScroll = false;
					return false;
				}
				// Ends a drag with a final progress update and releases the pressed state.
				if (dragging) {
					updateProgressFromTouch(event, false);
					dragging = false;
					stopDragging();
					setPressed(false);
				} else {
					// A tap far from the thumb animates to the tap point, whose end listener
					// clears dragging; a tap on the thumb jumps there directly and stops dragging
					// here.
					dragging = true;
					startDragging();
					updateProgressFromTouch(event, !pressShrunk);
					dragging = false;
					if (pressShrunk) {
						stopDragging();
					}
				}
				// Runs after each handled release so the press animation is undone whether or not
				// a drag took place.
				animateExpand(); //滑块复位
				invalidate();
				break;
			case MotionEvent.ACTION_CANCEL: // 触摸事件被中断触发,如父布局拦截
				this.touchX = -10000;
				touching = false;
				getParent().requestDisallowInterceptTouchEvent(true);
				// 处理垂直滑动中断
				if (verticalScroll) {
					verticalScroll = false;
					return false;
				}
				// Unlike up, cancel does not move the progress to the last touch.
				if (dragging) {
					dragging = false;
					stopDragging();
					setPressed(false);
				}
				animateExpand();
				invalidate();
				break;
		}
		return true;
	}


	// 滑块收缩
	private void animateShrink() {
		// Set even under a global theme thumb, where no animation runs, so the vertical scroll
		// check in onTouchEvent still sees the press.
		pressShrunk = true;
		if (!globalThemeApplied || globalThumbDrawable == null) {
			shrinkTime = context.getResources().getInteger(R.integer.vigour_seekbar_shrink_time);
			shrinkAnimator = ValueAnimator.ofFloat(0, 1);
			PathInterpolator interpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
			shrinkAnimator.setInterpolator(interpolator);
			shrinkAnimator.setDuration(shrinkTime);
			// Each frame sets the size to the intrinsic size plus up to 4dp scaled by the animated
			// fraction, then re-lays out track and thumb.
			int defaultThumb = SeekbarDrawables.dp2px(context, 4);
			shrinkAnimator.start();
			shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float animatedValue = (float) animation.getAnimatedValue();
					if (thumbDrawable != null) {
						thumbWidthTarget = thumbDrawable.getIntrinsicWidth();
						thumbHeightTarget = thumbDrawable.getIntrinsicHeight();
						thumbWidth = thumbWidthTarget + (int) (defaultThumb * animatedValue);
						thumbHeight = thumbHeightTarget + (int) (defaultThumb * animatedValue);
					}
					layoutTrackBounds(getWidth(), getHeight());
				}
			});
		}
	}

	// 滑块复位
	private void animateExpand() {
		// The previous state is captured so a release that never started the press animation does
		// not run the reverse one.
		boolean tempPressShrunk = pressShrunk;
		pressShrunk = false;
		if (!globalThemeApplied || globalThumbDrawable == null) {
			if (tempPressShrunk) {
				if (shrinkAnimator != null && shrinkAnimator.isRunning()) {
					shrinkAnimator.cancel();
				}
				expandAnimator = ValueAnimator.ofFloat(0, 1);
				PathInterpolator interpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
				expandAnimator.setDuration(250);
				expandAnimator.setInterpolator(interpolator);
				expandAnimator.start();
				expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator expand) {
						float animatedValue = (float) expand.getAnimatedValue();
						if (thumbDrawable != null) {
							// Each frame closes a fraction of the remaining gap: 28 to target 24
							// at fraction 0.5 gives 26, then 0.8 gives 25, and fraction 1 lands on
							// 24.
							int width = thumbWidth - (int) ((thumbWidth - thumbWidthTarget) * animatedValue);
							thumbWidth = width;
							int height = thumbHeight - (int) (animatedValue * (thumbHeight - thumbHeightTarget));
							thumbHeight = height;
						}
						layoutTrackBounds(getWidth(), getHeight());
					}
				});
			}
		}
	}

	//拖动开始
	private void onDragStart(MotionEvent event) {
		// Pressed state lets stateful thumb and background drawables switch to their pressed look
		// during the drag.
		setPressed(true); // 激活按压态
		if (thumbDrawable != null) {
			invalidate(thumbDrawable.getBounds()); // 刷新滑块区域
		}
		dragging = true;
		startDragging(); //标记拖动状态
		updateProgressFromTouch(event, false); // 首次更新进度
		disallowParentIntercept(); // 禁止父容器拦截（确保滑动优先）
	}

	//根据触摸位置计算进度，支持立即更新和动画平滑更新
	public final void updateProgressFromTouch(MotionEvent event, boolean animate) { //event-触摸事件，animate-是否以动画过渡到目标进度
		// Example left-to-right: padding 20, width 640, track 600 and a touch at 320 give scale
		// 0.5, so with range 0..100 and zero offsets the target is 50.
		int touchX = Math.round(event.getX());
		int touchY = Math.round(event.getY()); //触摸点x、y坐标
		int width = getWidth();
		int availableWidth = width - getPaddingLeft() - getPaddingRight(); //进度条实际可滑动宽度（排除左右 padding）
		float scale = 1.0f;
		float progress = 0.0f;
		if (isLayoutRtl() && rtlEnabled) { //阿拉伯语
			// Mirrored mapping: touches beyond the right inset give 0 and touches left of the left
			// padding keep scale 1, so the right end is the minimum.
			if (touchX <= width - getPaddingLeft()) {
				if (touchX >= getPaddingLeft()) {
					scale = (float) (availableWidth - touchX + getPaddingLeft()) / (float) availableWidth;
					progress = startOffset;
					scale += thumbTouchOffset;
				}
			} else {
				scale = 0.0f;
			}
		} else {
			// Touches beyond the right padding keep scale 1 and reach the maximum; touches left of
			// the padding give 0. The touch offset applies only inside the track.
			if (touchX >= getPaddingLeft()) {
				if (touchX <= width - getPaddingRight()) {
					scale = (float) (touchX - getPaddingLeft()) / (float) availableWidth;
					progress = startOffset;
					scale += thumbTouchOffset;
				}
			} else {
				scale = 0.0f;
			}
		}
		// startOffset shifts the result in progress units only for touches inside the track.
		float targetPosition = progress + (scale * (float) (getMax() - getMinCompat()) + (float) getMinCompat());
		setBackgroundHotspot(touchX, touchY);
		// The animator uses setProgressInternal, which neither snaps nor vibrates; the final snap
		// with force true runs when it ends or is cancelled, so the tap lands on a tick without a
		// pulse.
		if (animate) { //以动画平滑过渡到目标进度
			positionAnimator = ValueAnimator.ofFloat(getProgress(), targetPosition);
			positionAnimator.setInterpolator(translateInterpolator);
			positionAnimator.setDuration(translateTime);
			positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float animatedValue = (float) animation.getAnimatedValue();
					setProgressInternal(Math.round(animatedValue), false);
				}
			});
			positionAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					snapToTick(Math.round(targetPosition), true, false, true);
					stopDragging();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					snapToTick(Math.round(targetPosition), true, false, true);
					stopDragging();
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
			if (positionAnimator != null && positionAnimator != null) {
				positionAnimator.start();
			}
		} else if (!touching) {
			snapToTick(Math.round(targetPosition), true, false, false);
		} else {
			snapToTick(Math.round(targetPosition), true, false, false);
		}
	}

	/**
	 * Moves progress and thumb without snapping or haptics, keeping the thumb's vertical bounds.
	 */
	private boolean setProgressInternal(int progress, boolean fromUser) {
		setProgressWithFlag(progress, fromUser);
		int width = getWidth();
		Drawable thumb = getThumb();
		float scale = getScale();
		int top = Integer.MIN_VALUE;
		positionThumb(width, thumb, scale, top);
		return true;
	}


	/**
	 * 处理键盘事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Disabled views leave key handling to the base class.
		if (!isEnabled()) return super.onKeyDown(keyCode, event);

		int step = keyStep; // 基础移动步长
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:  // 左箭头键
			case KeyEvent.KEYCODE_MINUS:      // 减号键
				// Falls through on purpose so both directions share the snapping code below.
				step = -step;                 // 反向步长
				// 继续执行增加方向的处理
			case KeyEvent.KEYCODE_DPAD_RIGHT: // 右箭头键
			case KeyEvent.KEYCODE_EQUALS:     // 等号键
			case KeyEvent.KEYCODE_PLUS:       // 加号键
				// In right-to-left layouts left raises progress, which moves the mirrored thumb
				// leftward on screen.
				if (isLayoutRtl()) step = -step; // RTL 布局反向
				// 吸附到符合对齐方式的刻度
				if (snapToTick(getProgress() + step, true, true, false)) {
					onTickSelected();      // 回调触发
					return true;
				}
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable track = getCurrentDrawableCompat();
		Drawable thumb = thumbDrawable; //滑块
		int thumbHeight = thumb == null ? 0 : thumb.getIntrinsicHeight();
		int dw = 0;
		int dh = 0;
		if (track != null) {
			dw = Math.max(getMinWidthCompat(), Math.min(getMaxWidthCompat(), track.getIntrinsicWidth()));
			dh = Math.max(thumbHeight, Math.max(getMinHeightCompat(), Math.min(getMaxHeightCompat(), track.getIntrinsicHeight())));
		}
		dw += getPaddingLeft() + getPaddingRight();
		dh += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSizeAndState(dw, widthMeasureSpec, 0), resolveSizeAndState(dh, heightMeasureSpec, 0));
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Lays out track and thumb first, then rebuilds the height-specific bitmaps for the new
		// width.
		super.onSizeChanged(w, h, oldw, oldh);
		//分配track位置
		layoutTrackBounds(w, h);
		//刷新位图
		updateBitmaps();
	}

	@Override
	public synchronized void onDraw(Canvas canvas) {
		VReflectionUtils.setCanvasNightMode(canvas, 0);
		// The base draw paints the progress drawable; ticks go on top, the mask then trims both,
		// and the thumb comes last so it is not trimmed.
		super.onDraw(canvas);
		// 先绘制刻度
		drawTicks(canvas);
		//再绘制轨道遮罩
		drawTrackMask(canvas);
		//最后绘制滑块
		drawThumb(canvas);
	}

	@Override
	public void setProgressDrawable(Drawable d) {
		// Recorded as custom, unlike the internal setter the theme code uses.
		hasCustomProgressDrawable = true;
		customProgressDrawable = d;
		setProgressDrawableInternal(d);
	}


	//刻度选中回调
	public void onTickSelected() {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Runs before onTouchEvent: down keeps the parent from intercepting, and up gives it
		// interception back.
		if (!interceptDisabled) {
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

	//设置额外的系统手势排除区域，默认情况为空列表
	@Override
	public void setSystemGestureExclusionRects(@NonNull List<Rect> rects) {
		// The caller's list is kept and merged with the thumb rectangle on each thumb move, so the
		// thumb area stays excluded.
		this.gestureExclusionRects = rects; //将开发者传入的列表保存到 gestureExclusionRects 变量
		updateExclusionRects(); //刷新并应用系统手势区域
	}

	public interface OnSeekBarChangeListener {

	}


	/**
	 * 无障碍代理
	 */
	public void setAccessibilityDelegate() {
		// Reports the view as a seek bar and maps scroll actions to tick-snapped steps.
		ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
			//是否可调节,额外判断了视图可用性
			public boolean isSeekable() {
				return !isIndeterminate() && isEnabled();
			}

			@Override
			public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
				super.onInitializeAccessibilityEvent(host, event);
				// Only a focus event sets the flag; any other event initialised here clears it.
				if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
					accessibilityFocused = true;
				} else {
					accessibilityFocused = false;
				}
			}

			@Override
			public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
				super.onInitializeAccessibilityNodeInfo(v, info);
				if (isEnabled()) {
					info.setClassName(SeekBar.class.getName());
					int progress = getProgress();
					// The builder is reused, so it is emptied before the optional name and the
					// slide hint are joined with a comma.
					descriptionBuilder.setLength(0);
					if (!TextUtils.isEmpty(broadcastComponentName)) {
						descriptionBuilder.append(broadcastComponentName).append(",");
					}
					descriptionBuilder.append(VResUtils.getString(context, R.string.torviria_seekbar_string_slide_thumb_rom13_5));
					info.setRoleDescription(descriptionBuilder.toString());
					// Backward is offered only above the minimum and forward only below the
					// maximum; the removals cover progress already at either end.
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
				// Added even when disabled; performAccessibilityAction handles only scroll forward
				// and backward beyond what the base delegate does.
				info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SET_PROGRESS);
			}

			/**
			 * 处理无障碍前进/后退滚动操作
			 */
			@Override
			public boolean performAccessibilityAction(View host, int action, Bundle args) {
				if (super.performAccessibilityAction(host, action, args)) {
					return true;
				}
				if (!isEnabled()) {
					return false;
				}

				if ((getProgress() <= getMinCompat()) && (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD)) {
					return false;
				}
				if ((getProgress() >= getMax()) && (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD)) {
					return false;
				}

				if (action != AccessibilityNodeInfo.ACTION_SCROLL_FORWARD
						&& action != AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
					return false;
				}

				if (!isSeekable()) {
					return false;
				}

				// Example: range 100 gives steps of 5, and range 10 gives 1, so twenty steps cover
				// the range before snapping.
				int increment = Math.max(1, Math.round(
						(getMax() - getMinCompat()) / 20.0f));
				if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
					increment = -increment;
				}

				if (snapToTick(getProgress() + increment, true, true, false)) {
					onTickSelected();
					return true;
				}

				return false;
			}
		});
	}

}
