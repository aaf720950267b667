/*
 * Renders a scrollable empty-state page: an icon, a title, an optional assist line, and either up
 * to two center buttons or one bottom-anchored button. applyContent builds these from fields
 * filled by XML attributes, setters or the Builder. Setup runs once on first attach (night mode,
 * text weight, dimensions, content), or earlier through Builder.build. applyContent registers the
 * view with a BaseStateManager whose window-state callbacks refresh margins and a picture-mode
 * flag. onLayout then rewrites the center block's top margin to center it against the screen, the
 * page or the space above the bottom button. showAnimated loads the icon and fades text and
 * buttons from alpha 0 to 1, making the view visible when the fade starts.
 */
package com.torviria.widget.blank;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import blankwidget.AnimatedIcon;
import blankwidget.BlankButton;

import app.debug.BaseStateManager;
import app.debug.ConfigurationListener;
import app.debug.ResponsiveState;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VNavigationBarUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Extends ScrollView so content taller than the page can scroll; the constructor's fill-viewport
 * setting keeps the inflated child at least as tall as this view, so the center block can be
 * placed anywhere in the visible height.
 */
public class VBlankView extends ScrollView implements ConfigurationListener {

    /**
     * Resolved once in the constructor by unwrapping the context; stays null when no Activity
     * wraps it, and is what getResponsiveSubject hands to the state manager.
     */
    public Activity activity;

    /**
     * Registered with this view at the end of every applyContent and given each configuration
     * change from onConfigurationChanged.
     */
    public BaseStateManager responsiveHelper = new BaseStateManager();

    public LinearLayout operateLayout;
    public RelativeLayout bottomOperateLayout;
    public View rootView;
    public RelativeLayout blankCenterLayout;
    public RelativeLayout blankIconTextLayout;
    public ImageView blankIcon;
    public TextView blankTextView;
    public TextView blankAssistTextView;

    /**
     * Pixel sizes filled by loadDimensions and the get...Margin helpers from dimension resources
     * that differ between pads and phones, and for some between landscape and portrait.
     */
    public int textMarginTop;
    public int iconMinSize;
    public int bottomButtonMarginTop;
    public int bottomButtonMarginBottom;
    /**
     * Space reserved for the bottom button, its minimum height plus its bottom margin dimension;
     * stays 0 when no bottom button is built, and onLayout and the center block margins treat 0 as
     * no bottom area.
     */
    public int bottomOperateHeight = 0;

    public CharSequence firstCenterButtonText;
    public CharSequence secondCenterButtonText;
    /**
     * VERTICAL stacks the center buttons with buttonMarginTop between them; any other value lays
     * them side by side and equalizes their widths after the first measured layout.
     */
    public int centerButtonOrientation = LinearLayout.VERTICAL;

    /**
     * 内容居中显示
     */
    public boolean pageCenterVertical = false;
    /**
     * 中间按钮的宽度
     */
    public int centerButtonMinWidth;
    public int centerButtonMaxWidth;
    /**
     * 中间按钮的高度
     */
    public int centerButtonMinHeight;

    public CharSequence bottomButtonText;
    public BlankButton bottomButton;
    public BlankButton firstCenterButton;
    public BlankButton secondCenterButton;

    /**
     * 文字样式相关
     */
    public CharSequence blankText;
    public CharSequence blankAssistText;
    public int textSize;
    public int assistTextSize;
    public int buttonMarginTop;

    public Context context;
    public boolean animateIcon = false;
    public OnClickListener bottomClickListener;
    public OnClickListener centerFirstClickListener;
    public OnClickListener centerSecondClickListener;
    /**
     * Both colors are 0 when the attribute is absent and are passed unchanged to
     * BlankButton.setColorAndCorner when buttons are built.
     */
    public int centerButtonColor;
    public int bottomButtonColor;
    public boolean buttonNightMode = true;

    public int iconResId;
    public String iconLottieJson;
    public boolean pictureMode = false;
    public boolean autoNightMode = true;
    // 单独设置的标题文字大小
    public int titleTextSizeOverride = -1;
    // 单独设置的辅助文字大小
    public int assistTextSizeOverride = -1;

    public ValueAnimator fadeAnimator;
    /**
     * True from fade start until it ends or is cancelled; showAnimated returns early while it is
     * set, so a second call cannot restart a running fade.
     */
    public boolean animating = false;
    /**
     * Cleared at the end of every non-null updatePictureMode call; while still true, that method
     * skips the freeform top-margin adjustment.
     */
    public boolean firstUpdate = true;

    /**
     * 开启后，画中画模式下内容位于屏幕中间
     */
    public boolean forcePictureModeScreenCenter = false;
    /**
     * -1 means keep the TextView's own color; the assist text then falls back to a resource color,
     * the title keeps whatever it had.
     */
    public int titleTextColor = -1;
    public int assistTextColor = -1;

    /**
     * Static, so one flag for every instance: loadIcon sets it after assigning a drawable and any
     * instance's detach clears it, which makes the next loadIcon build a new icon.
     */
    public static boolean sDrawableReady;

    /**
     * Guards onAttachedToWindow so the full setup runs on the first attach only.
     */
    public boolean attachedInitialized = false;

    /**
     * On phones this switches only the title size to the pad dimension; pads use the pad sizes
     * regardless.
     */
    public boolean isInPanel;
    /**
     * Added to the center block's computed top margin in every onLayout branch; setTopSpace also
     * applies it as this view's own top margin unless pageCenterVertical is on.
     */
    public int topSpace = 0;
    public boolean useDefaultButtonColor = true;
    /**
     * Last state delivered by the responsive callbacks; null before the first one, which makes
     * isFreeformMode false.
     */
    public ResponsiveState windowState;

    public AnimatedIcon animatedIcon;
    /**
     * Scratch buffer for the icon-text layout's accessibility description, emptied before each
     * rebuild.
     */
    public StringBuilder contentDescriptionBuilder = new StringBuilder();
    /**
     * Holds the latest title and assist text under blank_text and blank_assist_text so each text
     * setter can combine its new text with the other one.
     */
    public Map<String, CharSequence> blankTexts = new HashMap<>();
    /**
     * Used by loadIcon only when neither iconResId nor iconLottieJson is set.
     */
    public Drawable placeholderDrawable;
    public boolean placeholderFlag;

    public VBlankView(Context context) {
        this(context, null);
    }

    public VBlankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation and every later resource lookup go through this wrapped context, while the
        // styled attributes below are read from the context passed in.
        this.context = ResMapManager.byRomVer(context);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "5.0.0.9");
        activity = getActivityFrom(this.context);

        // Without attributes the fields keep their declared defaults: no texts, no icon, vertical
        // center buttons, button colors 0.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VBlankView, defStyleAttr, 0);
            iconResId = a.getResourceId(R.styleable.VBlankView_iconImageResource, 0);
            iconLottieJson = a.getString(R.styleable.VBlankView_iconLottieJson);
            blankText = a.getString(R.styleable.VBlankView_blankText);
            blankAssistText = a.getString(R.styleable.VBlankView_blankAssistText);
            firstCenterButtonText = a.getString(R.styleable.VBlankView_firstCenterButtonText);
            secondCenterButtonText = a.getString(R.styleable.VBlankView_secondCenterButtonText);
            bottomButtonText = a.getString(R.styleable.VBlankView_bottomButtonText);
            centerButtonOrientation = a.getInteger(R.styleable.VBlankView_centerButtonOrientation, LinearLayout.VERTICAL);
            pageCenterVertical = a.getBoolean(R.styleable.VBlankView_pageCenterVertical, false);
            centerButtonColor = a.getColor(R.styleable.VBlankView_centerButtonColor, 0);
            bottomButtonColor = a.getColor(R.styleable.VBlankView_bottomButtonColor, 0);
            forcePictureModeScreenCenter = a.getBoolean(R.styleable.VBlankView_forcePictureModeScreenCenter, false);
            isInPanel = a.getBoolean(R.styleable.VBlankView_isInPanel, false);
            a.recycle();
        }
        setFillViewport(true);

        // With attachToRoot true, inflate returns this view itself, so rootView is this ScrollView
        // and the lookups below search the child just added.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.vigour_default_blank_layout, this, true);
        blankCenterLayout = rootView.findViewById(R.id.blank_center);
        blankIconTextLayout = rootView.findViewById(R.id.blank_icon_text_layout);
        blankIcon = rootView.findViewById(R.id.blank_icon);
        blankTextView = rootView.findViewById(R.id.blank_text);
        blankAssistTextView = rootView.findViewById(R.id.blank_assist_text);
        operateLayout = rootView.findViewById(R.id.blank_operate);
        bottomOperateLayout = rootView.findViewById(R.id.blank_bottom_operate);

        // Fade-in of texts and buttons: 250 ms from 0 to 1 on a cubic curve with control points
        // (0.33, 0) and (0.67, 1); the update listener copies the value into each alpha and the
        // state listener toggles visibility and animating.
        fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeAnimator.setDuration(250);
        fadeAnimator.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
        fadeAnimator.addUpdateListener(fadeUpdateListener);
        fadeAnimator.addListener(fadeListener);

        // Starts hidden; it becomes visible only when a fade started by showAnimated begins.
        setVisibility(GONE);
        VLogUtils.d("VBlankView", "vblank_5.0.0.9");
    }

    /**
     * Visibility is switched on at start so the alpha ramp is seen; end and cancel both force full
     * alpha, so a fade cancelled by hideImmediately or a visibility change never leaves content
     * partly transparent.
     */
    public Animator.AnimatorListener fadeListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
            setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
            showContent();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            animating = false;
            showContent();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * True when either the default locale or this view's layout direction is right-to-left;
     * applyContent uses it to put the gap between side-by-side center buttons on the side facing
     * the first button.
     */
    private boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL || getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Buttons are null-checked because applyContent only creates those whose text is non-empty;
     * the icon is not faded here.
     */
    public ValueAnimator.AnimatorUpdateListener fadeUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float alpha = (float) animation.getAnimatedValue();
            blankTextView.setAlpha(alpha);
            blankAssistTextView.setAlpha(alpha);
            if (firstCenterButton != null) {
                firstCenterButton.getView().setAlpha(alpha);
            }
            if (secondCenterButton != null) {
                secondCenterButton.getView().setAlpha(alpha);
            }
            if (bottomButton != null) {
                bottomButton.getView().setAlpha(alpha);
            }
        }
    };

    // 根据设备类型和横竖屏获取标题文字的上边距
    private void getBlankTextMarginTop() {
        // Pads use one dimension in any orientation; phones pick the landscape or portrait
        // dimension.
        boolean isLand = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        textMarginTop = context.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_text_margin_top_rom13_5 : isLand ? R.dimen.torviria_blank_text_horizontal_margin_top_rom13_5 : R.dimen.torviria_blank_text_margin_top_rom13_5);
    }


    /**
     * Sets buttonMarginTop, the gap above the center button row and, in vertical orientation,
     * between the two center buttons, with the same pad, landscape and portrait choice as the
     * title margin.
     */
    private void getOperationButtonMargin() {
        boolean isLand = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        buttonMarginTop = context.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_button_margin_top_rom13_5 : isLand ? R.dimen.torviria_blank_button_horizontal_margin_top_rom13_5 : R.dimen.torviria_blank_button_margin_top_rom13_5);
    }

    /**
     * Phones, and pads whose view context is not itself an Activity, keep the default bottom
     * margin; other pads choose among four dimensions by orientation and by whether the navigation
     * bar shows.
     */
    private void getBottomButtonMargin() {
        int marBottom = R.dimen.torviria_blank_bottom_button_marginb_rom13_5;

        // The Activity check uses getContext(), the context given at construction, not the wrapped
        // context field.
        if (VDeviceUtils.isPad() && getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            boolean isLand = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

            boolean isNavigationBar = VNavigationBarUtils.isNavigationBarShow(activity);

            if (isLand) {
                marBottom = isNavigationBar ? R.dimen.torviria_pad_blank_bottom_button_marginb_has_navigation_landscape_rom13_5 : R.dimen.torviria_pad_blank_bottom_button_marginb_no_navigation_landscape_rom13_5;
            } else {
                marBottom = isNavigationBar ? R.dimen.torviria_pad_blank_bottom_button_marginb_has_navigation_portrait_rom13_5 : R.dimen.torviria_pad_blank_bottom_button_marginb_no_navigation_portrait_rom13_5;
            }
        }

        bottomButtonMarginBottom = context.getResources().getDimensionPixelSize(marBottom);

    }

    /**
     * Reaches the hidden WindowManagerGlobal class by reflection, asks its window manager service
     * for its freeform task bundles and returns the first. Returns null when the list counts as
     * empty or when any reflective step throws, for example because the class or method does not
     * exist; the failure is only logged.
     */
    private Bundle getFreeModeBundle() {
        Bundle bundle = null;
        try {
            Class clsWindowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
            Method mtdGetWindowManagerService = clsWindowManagerGlobal.getDeclaredMethod("getWindowManagerService");
            mtdGetWindowManagerService.setAccessible(true);
            // getWindowManagerService is static, so invoke ignores the receiver argument passed
            // here.
            Object wms = mtdGetWindowManagerService.invoke(clsWindowManagerGlobal);
            Method mtdGetVivoFreeformTasks = wms.getClass().getDeclaredMethod("getVivoFreeformTasks");
            mtdGetVivoFreeformTasks.setAccessible(true);
            List<Bundle> list = (List<Bundle>) mtdGetVivoFreeformTasks.invoke(wms);
            if (!VCollectionUtils.isEmpty(list)) {
                bundle = list.get(0);
            }
        } catch (Exception ex) {
            VLogUtils.d("VBlankView", "getFreeModeBundle error");
        }

        return bundle;
    }

    /**
     * 获得全屏时的高度
     */
    private int getFullScreenHeight() {
        // Measures the physical display including system bars through getRealSize, not the app
        // window; the Rect only wraps that size, so the result is the real display height.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Rect realIncludeRect = new Rect();
        Point realIncludeNavPoint = new Point();
        display.getRealSize(realIncludeNavPoint);
        int dw = realIncludeNavPoint.x;
        int dh = realIncludeNavPoint.y;
        realIncludeRect.set(0, 0, dw, dh);
        return realIncludeRect.height();
    }

    /**
     * These static accessors let the anonymous listeners below and Builder read or write this
     * view's fields; the setter variants return the value they stored.
     */
    public static BlankButton secondCenterButtonOf(VBlankView view) {
        return view.secondCenterButton;
    }

    public static BlankButton firstCenterButtonOf(VBlankView view) {
        return view.firstCenterButton;
    }

    public static void showContentOf(VBlankView view) {
        view.showContent();
    }

    public static TextView blankTextViewOf(VBlankView view) {
        return view.blankTextView;
    }

    public static TextView blankAssistTextViewOf(VBlankView view) {
        return view.blankAssistTextView;
    }

    /**
     * 获取底部按钮
     */
    public static BlankButton getBottomButtonOf(VBlankView view) {
        return view.bottomButton;
    }

    public static Context contextOf(VBlankView view) {
        return view.context;
    }

    public static CharSequence setFirstCenterButtonTextOf(VBlankView view, CharSequence charSequence) {
        view.firstCenterButtonText = charSequence;
        return charSequence;
    }

    /**
     * 设置中间第二个按钮显示的文字内容
     */
    public static CharSequence setSecondCenterButtonTextOf(VBlankView view, CharSequence charSequence) {
        view.secondCenterButtonText = charSequence;
        return charSequence;
    }

    public static OnClickListener setFirstCenterClickListenerOf(VBlankView view, OnClickListener onClickListener) {
        view.centerFirstClickListener = onClickListener;
        return onClickListener;
    }

    public static OnClickListener setSecondCenterClickListenerOf(VBlankView view, OnClickListener onClickListener) {
        view.centerSecondClickListener = onClickListener;
        return onClickListener;
    }

    public static View rootViewOf(VBlankView view) {
        return view.rootView;
    }

    public static boolean isAnimateIcon(VBlankView view) {
        return view.animateIcon;
    }

    /**
     * Builder.build calls this before applyContentOf because applyContent applies the sizes
     * loadDimensions reads.
     */
    public static void refreshDimensions(VBlankView view) {
        view.loadDimensions();
    }

    public static void applyContentOf(VBlankView view) {
        view.applyContent();
    }

    public static AnimatedIcon animatedIconOf(VBlankView view) {
        return view.animatedIcon;
    }

    public static boolean setAnimating(VBlankView view, boolean animating) {
        view.animating = animating;
        return animating;
    }

    /**
     * 设置标题文字
     */
    public void setBlankText(CharSequence str) {
        // Updates the title in place without rebuilding buttons, then rebuilds the accessibility
        // description as the new title followed by a space and the stored assist text when one
        // exists; for title "No files" and assist "Tap to add" it becomes "No files Tap to add".
        blankText = str;
        blankTextView.setText(str);
        contentDescriptionBuilder.setLength(0);
        contentDescriptionBuilder.append(str).append(blankTexts.get("blank_assist_text") != null ? " " + blankTexts.get("blank_assist_text") : "");
        blankTexts.put("blank_text", str);
        if (blankIconTextLayout != null && contentDescriptionBuilder.length() > 0) {
            blankIconTextLayout.setContentDescription(contentDescriptionBuilder.toString());
        }
    }

    /**
     * 设置辅助文字
     */
    public void setBlankAssistText(CharSequence str) {
        // Empty or null text hides the assist line and leaves the stored text and description as
        // they were; otherwise the line is shown and the description is rebuilt from the stored
        // title and this text.
        blankAssistText = str;
        if (!TextUtils.isEmpty(blankAssistText)) {
            blankAssistTextView.setText(blankAssistText);
            blankAssistTextView.setVisibility(View.VISIBLE);
            contentDescriptionBuilder.setLength(0);
            contentDescriptionBuilder.append(blankTexts.get("blank_text") != null ? " " + blankTexts.get("blank_text") : "").append(str);
            blankTexts.put("blank_assist_text", str);
            if (blankIconTextLayout != null && contentDescriptionBuilder.length() > 0) {
                blankIconTextLayout.setContentDescription(contentDescriptionBuilder.toString());
            }

        } else {
            blankAssistTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the listener so the button built by a later applyContent gets it, and attaches it now
     * when the button already exists.
     */
    public void setBottomButtonClickListener(OnClickListener listener) {
        bottomClickListener = listener;
        if (bottomButton != null && bottomButton.getView() != null) {
            bottomButton.getView().setOnClickListener(bottomClickListener);
        }
    }

    /**
     * Same pattern for both center buttons: each listener is stored for future rebuilds and
     * attached now only to a button that exists.
     */
    public void setCenterButtonClickListener(OnClickListener centerFirstClickListener, OnClickListener centerSecondClickListener) {
        this.centerFirstClickListener = centerFirstClickListener;
        if (firstCenterButton != null && firstCenterButton.getView() != null) {
            firstCenterButton.getView().setOnClickListener(this.centerFirstClickListener);
        }
        this.centerSecondClickListener = centerSecondClickListener;
        if (secondCenterButton != null && secondCenterButton.getView() != null) {
            secondCenterButton.getView().setOnClickListener(this.centerSecondClickListener);
        }
    }

    /**
     * 是否使用系统按钮默认色，默认使用
     */
    public void setUseDefaultButtonColor(boolean useDefaultButtonColor) {
        // Only read when applyContent creates center buttons, so it must be set before build or
        // the first attach to have an effect.
        this.useDefaultButtonColor = useDefaultButtonColor;
    }

    /**
     * 立即隐藏，无需等待动画隐藏结束
     */
    public void hideImmediately() {
        // Cancelling a running fade triggers onAnimationCancel, which clears animating and
        // restores full alpha before the view goes GONE.
        if (animatedIcon != null) {
            animatedIcon.stop();
        }
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }

    /**
     * 设置顶部间距，默认为0
     */
    public void setTopSpace(int topSpace) {
        // With pageCenterVertical on, the space is applied only through onLayout's margin
        // arithmetic, not as this view's margin.
        if (!pageCenterVertical) {
            VViewUtils.setMarginTop(this, topSpace);
        }
        this.topSpace = topSpace;
    }

    /**
     * 查看底部按钮View
     */
    public View getBottomButtonView() {
        // Returns null until applyContent has built a bottom button, and again after a rebuild
        // with empty bottom text.
        if (bottomButton == null || bottomButton.getView() == null) return null;
        return bottomButton.getView();
    }

    /**
     * 查看中间第一个按钮View
     */
    public View getFirstCenterButtonView() {
        if (firstCenterButton == null || firstCenterButton.getView() == null) return null;
        return firstCenterButton.getView();
    }

    /**
     * 查看中间第二个按钮View
     */
    public View getSecondCenterButtonView() {
        if (secondCenterButton == null || secondCenterButton.getView() == null) return null;
        return secondCenterButton.getView();
    }

    public View getIconView() {
        return blankIcon;
    }

    /**
     * 获取内容主标题的TextView
     */
    public TextView getBlankTextView() {
        return blankTextView;
    }

    /**
     * 获取内容副标题的TextView
     */
    public TextView getBlankAssistTextView() {
        return blankAssistTextView;
    }

    /**
     * 获取页面中间部分内容View
     */
    public View getBlankCenterLayout() {
        return blankCenterLayout;
    }


    /**
     * Returns -1 without a freeform bundle. Otherwise it computes, in unscaled pixels, the top
     * margin putting the center block at the middle of the scaled screen: half the scaled display
     * height, minus this view's scaled window y, minus half the scaled content height, divided by
     * the scale. Example: scale 0.5, display 2400, window y 100, content 400 gives (600 - 50 -
     * 100) / 0.5 = 900. The result can also be negative.
     */
    public final int getFreeformTopMargin() {
        Bundle bundle = getFreeModeBundle();
        if (bundle == null) return -1;

        float scale = (float) bundle.get("vivo_freeform_scale");
        int fullHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * scale);

        int[] onScreenXY = new int[2];
        getLocationInWindow(onScreenXY);

        int scaleContentHeight = (int) (blankCenterLayout.getHeight() * scale);
        return (int) ((fullHeight / 2 - onScreenXY[1] * scale - scaleContentHeight / 2) / scale);
    }

    /**
     * 当前窗口是否为自由窗（小窗）
     */
    public final boolean isFreeformMode() {
        // Only window status 256 counts as freeform; false while no state has arrived.
        return windowState != null && windowState.getWindowStatus() == 256;
    }

    /**
     * Zero alpha on texts and existing buttons so the fade in showAnimated starts from invisible;
     * the icon keeps its alpha.
     */
    public final void hideContent() {
        blankTextView.setAlpha(0);
        blankAssistTextView.setAlpha(0);
        if (firstCenterButton != null) {
            firstCenterButton.getView().setAlpha(0);
        }
        if (secondCenterButton != null) {
            secondCenterButton.getView().setAlpha(0);
        }
        if (bottomButton != null) {
            bottomButton.getView().setAlpha(0);
        }
    }

    /**
     * Called from the fade's end and cancel callbacks so content always ends fully opaque.
     */
    public final void showContent() {
        blankTextView.setAlpha(1f);
        blankAssistTextView.setAlpha(1f);
        if (firstCenterButton != null) {
            firstCenterButton.getView().setAlpha(1f);
        }
        if (secondCenterButton != null) {
            secondCenterButton.getView().setAlpha(1f);
        }
        if (bottomButton != null) {
            bottomButton.getView().setAlpha(1f);
        }
    }

    /**
     * 获取应用到该view的Activity
     */
    public Activity getActivityFrom(Context context) {
        // Walks the base-context chain and returns the first Activity; returns null once the chain
        // reaches a context that is not a ContextWrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Reads every device-dependent size and must run before applyContent, which applies them;
     * called from onAttachedToWindow and Builder.build. Pads get pad dimensions throughout, and
     * isInPanel affects only the phone title size.
     */
    public final void loadDimensions() {
        Resources res = context.getResources();

        iconMinSize = res.getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_icon_min_rom13_5 : R.dimen.torviria_blank_icon_min_rom13_5);
        getBlankTextMarginTop();
        textSize = res.getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_text_size_rom13_5 : isInPanel ? R.dimen.torviria_pad_blank_text_size_rom13_5 : R.dimen.torviria_blank_text_size_rom13_5);
        assistTextSize = res.getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_assist_text_size_rom13_5 : R.dimen.torviria_blank_assist_text_size_rom13_5);
        getOperationButtonMargin();
        centerButtonMinWidth = res.getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_center_button_min_width_rom13_5 : R.dimen.torviria_blank_center_button_min_width_rom13_5);
        centerButtonMaxWidth = res.getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_center_button_max_width_rom13_5 : R.dimen.torviria_blank_center_button_max_width_rom13_5);
        centerButtonMinHeight = res.getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_center_button_min_height_rom13_5 : R.dimen.torviria_blank_center_button_min_height_rom13_5);

        bottomButtonMarginTop = res.getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_bottom_button_margint_rom13_5 : R.dimen.torviria_blank_bottom_button_margint_rom13_5);
        getBottomButtonMargin();
    }

    /**
     * Applies the same mode value to the icon and both text views; runs only during the first
     * attach.
     */
    public final void applyNightMode() {
        VReflectionUtils.setNightMode(blankIcon, 0);
        VReflectionUtils.setNightMode(blankTextView, 0);
        VReflectionUtils.setNightMode(blankAssistTextView, 0);
    }

    /**
     * Pads go through the Rom14 helper with weight 60, phones through the fixed weight-60 helper;
     * title and assist text always get the same weight.
     */
    public final void applyTextWeight() {
        if (VDeviceUtils.isPad()) {
            VTextWeightUtils.setTextWeightRom14(blankTextView, 60);
            VTextWeightUtils.setTextWeightRom14(blankAssistTextView, 60);
        } else {
            VTextWeightUtils.setTextWeight60(blankTextView);
            VTextWeightUtils.setTextWeight60(blankAssistTextView);
        }
    }

    /**
     * Rebuilds all content from the current fields and can be rerun: it first removes old buttons,
     * nulls their references and zeroes bottomOperateHeight, so buttons whose text is now empty
     * disappear.
     */
    private void applyContent() {
        operateLayout.removeAllViews();
        bottomOperateLayout.removeAllViews();
        operateLayout.setVisibility(View.GONE);
        bottomOperateLayout.setVisibility(View.GONE);
        firstCenterButton = null;
        secondCenterButton = null;
        bottomButton = null;
        bottomOperateHeight = 0;
        VViewUtils.setMinimumHeight(blankIcon, iconMinSize);
        VViewUtils.setMinimumWidth(blankIcon, iconMinSize);

        // Refilled below from the non-empty title and assist text; when both are empty the layout
        // keeps its previous description.
        contentDescriptionBuilder.setLength(0);

        if (!TextUtils.isEmpty(blankText)) {
            // -1 means no override; both the override and the resource size are applied in pixels.
            if (titleTextSizeOverride != -1) {
                blankTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSizeOverride);
            } else {
                blankTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            blankTextView.setText(blankText);
            blankTexts.put("blank_text", blankText);
            contentDescriptionBuilder.append(blankText);
            blankTextView.setVisibility(View.VISIBLE);

            if (titleTextColor != -1) blankTextView.setTextColor(titleTextColor);

            // The title's top margin is set only when the title is shown, so a lone assist text
            // has no added gap.
            VViewUtils.setMarginTop(blankTextView, textMarginTop);
        } else {
            blankTextView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(blankAssistText)) {
            blankAssistTextView.setText(blankAssistText);

            blankTexts.put("blank_assist_text", blankAssistText);
            contentDescriptionBuilder.append(blankAssistText);

            if (assistTextSizeOverride != -1) {
                blankAssistTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, assistTextSizeOverride);
            } else {
                blankAssistTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, assistTextSize);
            }

            if (assistTextColor != -1) {
                blankAssistTextView.setTextColor(assistTextColor);
            } else {
                // The assist text always receives a color: the override when set, otherwise the
                // resource default.
                blankAssistTextView.setTextColor(context.getResources().getColor(R.color.torviria_vblank_assist_text_color_rom13_5));
            }
            blankAssistTextView.setVisibility(View.VISIBLE);
        } else {
            blankAssistTextView.setVisibility(View.GONE);
        }

        if (contentDescriptionBuilder.length() > 0) {
            blankIconTextLayout.setContentDescription(contentDescriptionBuilder.toString());
        }

        if (TextUtils.isEmpty(firstCenterButtonText) && TextUtils.isEmpty(secondCenterButtonText)) {
            // 没有中间按钮时才显示底部按钮
            if (!TextUtils.isEmpty(bottomButtonText)) {
                // Reserved height is the bottom button's minimum height plus the bottom margin
                // dimension; the center block margins and onLayout treat it as the space the
                // bottom area takes.
                bottomOperateHeight = context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_height_rom13_5) + context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_marginb_rom13_5);
                bottomOperateLayout.setVisibility(View.VISIBLE);
                VViewUtils.setMarginBottom(bottomOperateLayout, bottomButtonMarginBottom);
                VViewUtils.setMarginTop(bottomOperateLayout, bottomButtonMarginTop);
                bottomButton = BlankButton.create(this.context, 3);
                bottomButton.setColorAndCorner(bottomButtonColor, context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_corner_rom13_5), buttonNightMode);
                bottomButton.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_height_rom13_5));
                bottomButton.setMinWidth(context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5));
                // Min width, max width and the layout width below all use one dimension, so the
                // bottom button has a fixed width.
                bottomButton.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5));
                bottomButton.setText(bottomButtonText);
                // The stored listener may be null, leaving the button without a click handler
                // until setBottomButtonClickListener runs.
                bottomButton.getView().setOnClickListener(bottomClickListener);
                bottomButton.setButtonMode(1);
                RelativeLayout.LayoutParams bbButtonParams = new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5), ViewGroup.LayoutParams.WRAP_CONTENT);
                bbButtonParams.addRule(12);
                bottomOperateLayout.addView(bottomButton.getView(), bbButtonParams);
            }
        } else {
            // At least one center text is non-empty here; each non-empty text gets its own button,
            // so a single text yields one center button and no bottom button is built.
            operateLayout.setVisibility(View.VISIBLE);
            VViewUtils.setMarginTop(operateLayout, buttonMarginTop);
            operateLayout.setOrientation(centerButtonOrientation);
            if (!TextUtils.isEmpty(firstCenterButtonText)) {
                firstCenterButton = BlankButton.create(context, VDeviceUtils.isPad() ? 4 : 2);
                firstCenterButton.setUseDefaultColor(useDefaultButtonColor);
                firstCenterButton.setColorAndCorner(centerButtonColor, context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_corner_rom13_5), buttonNightMode);
                firstCenterButton.setMinHeight(centerButtonMinHeight);
                firstCenterButton.setMinWidth(centerButtonMinWidth);
                firstCenterButton.setText(firstCenterButtonText);
                firstCenterButton.getView().setOnClickListener(centerFirstClickListener);
                // Full width in vertical mode, capped by the max width; in horizontal mode the
                // button wraps its text up to the horizontal max width.
                FrameLayout.LayoutParams firstBtnParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (centerButtonOrientation == LinearLayout.VERTICAL) {
                    firstCenterButton.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_center_button_max_width_rom13_5));
                } else {
                    firstBtnParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    firstCenterButton.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_center_button_horizontal_max_width_rom13_5));
                }

                firstCenterButton.getView().setLayoutParams(firstBtnParams);
                firstCenterButton.setButtonMode(1);
                operateLayout.addView(firstCenterButton.getView());
            }
            if (!TextUtils.isEmpty(secondCenterButtonText)) {
                secondCenterButton = BlankButton.create(context, VDeviceUtils.isPad() ? 4 : 2);
                secondCenterButton.setUseDefaultColor(useDefaultButtonColor);
                secondCenterButton.setColorAndCorner(centerButtonColor, context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_corner_rom13_5), buttonNightMode);
                secondCenterButton.setMinHeight(centerButtonMinHeight);
                secondCenterButton.setMinWidth(centerButtonMinWidth);
                secondCenterButton.setText(secondCenterButtonText);
                secondCenterButton.getView().setOnClickListener(centerSecondClickListener);
                // Two parameter sets get identical values; which one is attached depends on the
                // app's targetSdkVersion below.
                ViewGroup.MarginLayoutParams secondBtnParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams secondBtnParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (centerButtonOrientation == LinearLayout.VERTICAL) {
                    // In vertical mode the second button sits buttonMarginTop below the first;
                    // updateMarginsForConfig refreshes this gap on configuration changes.
                    secondBtnParams1.topMargin = secondBtnParams.topMargin = buttonMarginTop;
                    secondCenterButton.setMaxWidth(centerButtonMaxWidth);
                } else {
                    secondBtnParams1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    secondBtnParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // The horizontal gap goes on the side facing the first button: right margin
                    // for right-to-left, left margin otherwise.
                    if (isRtl()) {
                        secondBtnParams1.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_margin_left_rom13_5);
                        secondBtnParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_margin_left_rom13_5);
                    } else {
                        secondBtnParams1.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_margin_left_rom13_5);
                        secondBtnParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_margin_left_rom13_5);
                    }
                    secondCenterButton.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_center_button_horizontal_max_width_rom13_5));
                    if (firstCenterButton != null) {
                        // 横向排列时让两个按钮宽度一致，放不下时平分可用宽度
                        secondCenterButton.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Acts only once either button has a measured width; until then
                                // the listener stays registered and runs again on the next layout
                                // pass.
                                if ((secondCenterButtonOf(VBlankView.this) != null && firstCenterButtonOf(VBlankView.this) != null) && (secondCenterButtonOf(VBlankView.this).getView().getWidth() > 0 || firstCenterButtonOf(VBlankView.this).getView().getWidth() > 0)) {
                                    // Width the row needs at current sizes: two outer margins, the
                                    // gap and both buttons. Example with margin 48, gap 24,
                                    // buttons 500 and 520: 96 + 24 + 1020 = 1140.
                                    int measureWidth = VBlankView.contextOf(VBlankView.this).getResources().getDimensionPixelSize(R.dimen.torviria_blank_margin_rom13_5) * 2 + VBlankView.contextOf(VBlankView.this).getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_margin_left_rom13_5) + secondCenterButtonOf(VBlankView.this).getView().getWidth() + firstCenterButtonOf(VBlankView.this).getView().getWidth();
                                    VLogUtils.d("VBlankView", "mCenterOperate : " + firstCenterButtonOf(VBlankView.this).getView().getWidth() + " , mCenterOperate1 : " + secondCenterButtonOf(VBlankView.this).getView().getWidth() + " , mBlankCenterLayout : " + rootViewOf(VBlankView.this).getWidth() + " , getWidth : " + VBlankView.this.getWidth() + ",measureWidth:" + measureWidth + "_vblank_5.0.0.9");

                                    // Adjusts only when the widths differ or the row is wider than
                                    // rootView, which is this view.
                                    if (firstCenterButtonOf(VBlankView.this) != null && firstCenterButtonOf(VBlankView.this).getView().getWidth() > 0 && (firstCenterButtonOf(VBlankView.this).getView().getWidth() != secondCenterButtonOf(VBlankView.this).getView().getWidth() || measureWidth > rootViewOf(VBlankView.this).getWidth())) {
                                        // Half of the width left after both margins and the gap,
                                        // e.g. (1080 - 96 - 24) / 2 = 480.
                                        int btnWidth = (rootViewOf(VBlankView.this).getWidth() - VBlankView.contextOf(VBlankView.this).getResources().getDimensionPixelSize(R.dimen.torviria_blank_margin_rom13_5) * 2 - VBlankView.contextOf(VBlankView.this).getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_margin_left_rom13_5)) / 2;
                                        // If half the width exceeds both buttons, the narrower one
                                        // is widened to the wider (300 and 200 become 300 each);
                                        // otherwise both get btnWidth, so 500 and 520 in a 1080
                                        // row become 480 each.
                                        if (btnWidth > firstCenterButtonOf(VBlankView.this).getView().getWidth() && btnWidth > secondCenterButtonOf(VBlankView.this).getView().getWidth()) {
                                            if (firstCenterButtonOf(VBlankView.this).getView().getWidth() > secondCenterButtonOf(VBlankView.this).getView().getWidth()) {
                                                ViewGroup.LayoutParams LayoutParams1 = secondCenterButtonOf(VBlankView.this).getView().getLayoutParams();
                                                LayoutParams1.width = firstCenterButtonOf(VBlankView.this).getView().getWidth();
                                                secondCenterButtonOf(VBlankView.this).getView().setLayoutParams(LayoutParams1);
                                            } else {
                                                ViewGroup.LayoutParams LayoutParams1 = firstCenterButtonOf(VBlankView.this).getView().getLayoutParams();
                                                LayoutParams1.width = secondCenterButtonOf(VBlankView.this).getView().getWidth();
                                                firstCenterButtonOf(VBlankView.this).getView().setLayoutParams(LayoutParams1);
                                            }
                                        } else {
                                            ViewGroup.LayoutParams LayoutParams1 = firstCenterButtonOf(VBlankView.this).getView().getLayoutParams();
                                            LayoutParams1.width = btnWidth;
                                            firstCenterButtonOf(VBlankView.this).getView().setLayoutParams(LayoutParams1);

                                            ViewGroup.LayoutParams LayoutParams2 = secondCenterButtonOf(VBlankView.this).getView().getLayoutParams();
                                            LayoutParams2.width = btnWidth;
                                            secondCenterButtonOf(VBlankView.this).getView().setLayoutParams(LayoutParams2);
                                        }
                                    }

                                    // Removed after the first pass with a measured width, so the
                                    // layout requested by the width changes does not run the
                                    // equalizing again.
                                    secondCenterButtonOf(VBlankView.this).getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            }
                        });
                    }

                }
                // Apps targeting above API 23 get the plain MarginLayoutParams, older targets the
                // LinearLayout ones; both carry the same width and margins.
                if (getContext().getApplicationInfo().targetSdkVersion > 23) {
                    secondCenterButton.getView().setLayoutParams(secondBtnParams);
                } else {
                    secondCenterButton.getView().setLayoutParams(secondBtnParams1);
                }

                secondCenterButton.setButtonMode(1);
                operateLayout.addView(secondCenterButton.getView());

            }
        }

        // The center block gets top and bottom margins equal to bottomOperateHeight, keeping it
        // that far from both edges while CENTER_VERTICAL centers it; vertically page-centered
        // pages outside picture mode drop the rule and the top margin, leaving placement to
        // onLayout.
        ViewGroup.LayoutParams layoutParams = blankCenterLayout.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams blankCenterLayoutPaddingParams = (RelativeLayout.LayoutParams) layoutParams;
            blankCenterLayoutPaddingParams.bottomMargin = blankCenterLayoutPaddingParams.topMargin = bottomOperateHeight;
            if (pageCenterVertical && !pictureMode) {
                blankCenterLayoutPaddingParams.topMargin = 0;
                blankCenterLayoutPaddingParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                blankCenterLayoutPaddingParams.topMargin = bottomOperateHeight;
                blankCenterLayoutPaddingParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            blankCenterLayout.setLayoutParams(blankCenterLayoutPaddingParams);
        }

        // Runs on every applyContent, so each rebuild registers this view with the state manager
        // again.
        responsiveHelper.register(this);
    }

    /**
     * Builds a new icon when this instance has none or the shared flag is cleared, from iconResId
     * or iconLottieJson when either is set, otherwise from the placeholder drawable and flag; once
     * built it is reused until some instance detaches.
     */
    public final void loadIcon() {
        if (!sDrawableReady || animatedIcon == null) {
            if (iconResId != 0 || !TextUtils.isEmpty(iconLottieJson)) {
                animatedIcon = AnimatedIcon.create(this.context, iconResId, iconLottieJson);
            } else {
                animatedIcon = AnimatedIcon.createFromDrawable(this.context, placeholderDrawable, placeholderFlag);
            }
            blankIcon.setImageDrawable(animatedIcon.getDrawable());
            sDrawableReady = true;
        }
    }

    /**
     * Order matters: the icon is loaded so animatedIcon exists, content is hidden so the fade
     * starts at 0, and the view is set GONE so the fade's start callback makes it visible again;
     * going GONE also stops the icon through onVisibilityChanged.
     */
    public void showAnimated() {
        if (animating) return;

        loadIcon();

        hideContent();
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
        // Resets any earlier scroll so the content is shown from the top.
        scrollTo(0, 0);

        if (animatedIcon != null) {
            // With animateIcon on, the end callback restarts the icon each time it finishes, so it
            // loops until animateIcon turns false or callbacks are cleared; otherwise existing
            // callbacks are removed and the icon plays once.
            if (animateIcon) {
                Animatable2.AnimationCallback animationCallback = new Animatable2.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        if (isAnimateIcon(VBlankView.this)) {
                            animatedIconOf(VBlankView.this).start();
                        }
                    }
                };
                animatedIcon.registerAnimationCallback(animationCallback);
            } else {
                animatedIcon.clearAnimationCallbacks();
            }
            animatedIcon.start();
        }
        fadeAnimator.start();
    }

    public final void updateBottomMargin(ResponsiveState state) {
        // Refreshes the bottom margin only when a bottom button text is set, since the pad margin
        // depends on orientation and the navigation bar; the state argument is not read.
        if (!TextUtils.isEmpty(bottomButtonText)) {
            getBottomButtonMargin();
            VViewUtils.setMarginBottom(bottomOperateLayout, bottomButtonMarginBottom);
        }
    }

    /**
     * 和横竖屏相关的间距更新
     */
    public final void updateMarginsForConfig(ResponsiveState state) {
        // Re-reads the orientation-dependent gaps and applies them to the title and the center
        // button row.
        getOperationButtonMargin();
        getBlankTextMarginTop();
        VViewUtils.setMarginTop(blankTextView, textMarginTop);
        VViewUtils.setMarginTop(operateLayout, buttonMarginTop);
        // The gap between stacked center buttons exists only in vertical orientation, so only then
        // is the second button's top margin refreshed.
        if (centerButtonOrientation == LinearLayout.VERTICAL) {
            if (!TextUtils.isEmpty(secondCenterButtonText) && secondCenterButton != null) {
                VViewUtils.setMarginTop(secondCenterButton.getView(), buttonMarginTop);
            }
        }
    }

    /**
     * Picture mode is true for window status 256 or 2, for status 4 only when the window is taller
     * than half the display, and false for any other status. Layout params change only when the
     * flag flips on a vertically page-centered page; a null state changes nothing and leaves
     * firstUpdate set.
     */
    public void updatePictureMode(ResponsiveState state) {
        if (state == null) return;

        boolean pictureMode = true;
        int status = state.getWindowStatus();

        if (status != 256 && status != 2) {
            if (status == 4) {
                pictureMode = isHeightOverHalf(state);
            } else {
                pictureMode = false;
            }
        }

        if (this.pictureMode != pictureMode) {
            this.pictureMode = pictureMode;
            // Pages that are not vertically centered keep the CENTER_VERTICAL rule from
            // applyContent, so only the flag changes for them.
            if (pageCenterVertical) {
                VLogUtils.i(" updatePictureMode :" + state.toString() + "_vblank_5.0.0.9");
                ViewGroup.LayoutParams layoutParams = blankCenterLayout.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams bCenterParams = (RelativeLayout.LayoutParams) layoutParams;
                    // Starts from symmetric margins equal to the bottom area height, as
                    // applyContent sets them.
                    bCenterParams.bottomMargin = bCenterParams.topMargin = bottomOperateHeight;
                    if (pictureMode) {
                        // Forced screen centering in freeform is skipped on the first update;
                        // later, a freeform margin of zero or more replaces the rule, while a
                        // negative one adds the centering rule back.
                        if (forcePictureModeScreenCenter && isFreeformMode()) {
                            if (!firstUpdate) {
                                int freeformTop = 0;
                                if (windowState.getWindowStatus() == 256) {
                                    freeformTop = getFreeformTopMargin();
                                }

                                if (freeformTop < 0) {
                                    if (bCenterParams.topMargin != freeformTop) {
                                        bCenterParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                    }
                                } else {
                                    if (bCenterParams.topMargin != freeformTop) {
                                        bCenterParams.bottomMargin = bottomOperateHeight;
                                        bCenterParams.topMargin = freeformTop;
                                        bCenterParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                        blankCenterLayout.setLayoutParams(bCenterParams);
                                    }
                                }
                            }
                        } else {
                            bCenterParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        }
                    } else {
                        // Leaving picture mode hands placement back to onLayout with top margin 0
                        // and no centering rule.
                        bCenterParams.topMargin = 0;
                        bCenterParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                    }
                    blankCenterLayout.setLayoutParams(bCenterParams);
                }
            }
        }

        firstUpdate = false;
    }

    public final boolean isHeightOverHalf(ResponsiveState state) {
        // Compares the state's window height with the full physical display height; a 1300 px
        // window on a 2400 px display gives about 0.54, which is over the 0.5 threshold.
        float heightRatio = (float) state.windowHeight / getFullScreenHeight();
        float mRatio = 0.5f;
        return heightRatio > mRatio;
    }

    /**
     * 当前页面内容高度是否超出，需要滑动
     */
    public boolean needsScroll() {
        // Compares this view's height with its only child's height plus the start and bottom
        // paddings; with no child nothing scrolls.
        boolean needScroll = false;
        View view = getChildAt(0);
        if (view != null) {
            int height = view.getHeight();
            if (getHeight() < height + getPaddingStart() + getPaddingBottom()) {
                needScroll = true;
            }
        }
        return needScroll;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Setup runs only on the first attach, and later re-attaches keep the built content; if
        // Builder.build already ran, dimensions and content are rebuilt once more here.
        if (!attachedInitialized) {
            applyNightMode();
            applyTextWeight();
            loadDimensions();
            applyContent();
            attachedInitialized = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards every configuration change to the state manager, which this view registered
        // with in applyContent.
        responsiveHelper.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the shared flag so the next loadIcon on any instance builds a new drawable, and
        // drops icon callbacks so a looping icon stops restarting itself.
        sDrawableReady = false;
        if (animatedIcon != null) {
            animatedIcon.clearAnimationCallbacks();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Repositions the center block after each layout by rewriting its margins, in three cases:
        // page-centered outside picture mode, any page with a bottom button, and picture-mode
        // freeform pages forced to the screen center. Each branch changes params only when the top
        // margin differs, so the layout it requests finds nothing to change and the cycle stops.
        super.onLayout(changed, left, top, right, bottom);
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VBlankView", "onLayout-mPageCenterVertical:" + pageCenterVertical);
        }
        if (pageCenterVertical && !pictureMode) {
            int contentHeight = blankCenterLayout.getHeight();
            int layoutHeight = bottom - top;
            // Space for content once the bottom area and top space are removed; if the content
            // does not fit, the block is simply pinned at topSpace.
            int availableHeight = layoutHeight - bottomOperateHeight - topSpace;
            if (availableHeight > contentHeight) {
                int windowCenter = getFullScreenHeight() / 2;
                int[] layoutLocation = {0, 0};
                getLocationOnScreen(layoutLocation);
                int layoutScreenY = layoutLocation[1];
                if (layoutScreenY < windowCenter && layoutScreenY + layoutHeight > windowCenter) {
                    // 页面跨过屏幕中线时，让内容在屏幕中垂直居中
                    int[] contentLocation = {0, 0};
                    blankCenterLayout.getLocationOnScreen(contentLocation);
                    int halfContentHeight = contentHeight / 2;
                    int pageCenterY = windowCenter - halfContentHeight;
                    // Top margin that puts the content's middle on the screen's middle line.
                    // Example: display 2400 (center 1200), page top at y 300, content 600 gives
                    // 1200 - 300 - 300 = 600.
                    int centerMarginTop = windowCenter - layoutLocation[1] - halfContentHeight;
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d("VBlankView", "windowCenter : " + windowCenter + " layoutHeight : " + layoutHeight + " contentHeight : " + contentHeight + " layoutScreenY : " + layoutLocation[1] + " | contentScreenY : " + contentLocation[1] + " pageCenterY : " + pageCenterY + " centerMarginTop : " + centerMarginTop + "_vblank_5.0.0.9");
                    }
                    // Used only when positive and leaving the content inside availableHeight: 600
                    // passes for availableHeight 1800 since 600 < 1800 - 600; otherwise the
                    // in-page fallback below applies.
                    if (centerMarginTop > 0 && centerMarginTop < availableHeight - contentHeight) {
                        ViewGroup.LayoutParams layoutParams = blankCenterLayout.getLayoutParams();
                        if (layoutParams instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                            if (params.topMargin != centerMarginTop + topSpace) {
                                params.bottomMargin = bottomOperateHeight;
                                params.topMargin = centerMarginTop + topSpace;
                                params.removeRule(RelativeLayout.CENTER_VERTICAL);
                                blankCenterLayout.setLayoutParams(params);
                            }
                        }
                    } else {
                        ViewGroup.LayoutParams layoutParams = blankCenterLayout.getLayoutParams();
                        if (layoutParams instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                            int freeSpace = layoutHeight - contentHeight;
                            int halfFreeSpace = freeSpace / 2;
                            int bottomHeight = bottomOperateHeight;
                            // Centers within the page, but when half the free space would not
                            // clear the bottom area, the content is pushed to end just above it.
                            // Example: page 2000, content 600, bottom 200 gives 700; page 1000,
                            // content 700 gives half 150 <= 200, so 300 - 200 = 100.
                            int marginTop = (halfFreeSpace <= bottomHeight ? freeSpace - bottomHeight : halfFreeSpace) + topSpace;
                            if (params.topMargin != marginTop) {
                                params.bottomMargin = bottomHeight;
                                params.topMargin = marginTop;
                                params.removeRule(RelativeLayout.CENTER_VERTICAL);
                                blankCenterLayout.setLayoutParams(params);
                            }
                        }
                    }
                } else {
                    // The page does not cross the screen's middle line, so the content is centered
                    // within the page by the same formula.
                    ViewGroup.LayoutParams layoutParams = blankCenterLayout.getLayoutParams();
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                        int freeSpace = layoutHeight - contentHeight;
                        int halfFreeSpace = freeSpace / 2;
                        int bottomHeight = bottomOperateHeight;
                        int marginTop = (halfFreeSpace <= bottomHeight ? freeSpace - bottomHeight : halfFreeSpace) + topSpace;
                        if (params.topMargin != marginTop) {
                            params.bottomMargin = bottomHeight;
                            params.topMargin = marginTop;
                            params.removeRule(RelativeLayout.CENTER_VERTICAL);
                            blankCenterLayout.setLayoutParams(params);
                        }
                    }
                }
            } else {
                // Content taller than the available height is pinned at topSpace so scrolling
                // starts from the top.
                ViewGroup.LayoutParams layoutParams = blankCenterLayout.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                    int marginTop = topSpace;
                    if (params.topMargin != marginTop) {
                        params.bottomMargin = bottomOperateHeight;
                        params.topMargin = marginTop;
                        params.removeRule(RelativeLayout.CENTER_VERTICAL);
                        blankCenterLayout.setLayoutParams(params);
                    }
                }
            }
        } else if (bottomOperateHeight > 0) {
            int contentHeight = blankCenterLayout.getHeight();
            int remainingHeight = bottom - top - topSpace - contentHeight;
            // With a bottom button, the block is centered by rule when the leftover height fits
            // the bottom area twice, once above and once below; otherwise it is pushed down as far
            // as the bottom area allows.
            if (remainingHeight >= bottomOperateHeight * 2) {
                ViewGroup.LayoutParams layoutParams = blankCenterLayout.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                    // A top margin of -1 marks the rule-centered state, so this branch sets the
                    // params once rather than on every layout.
                    if (params.topMargin != -1) {
                        params.bottomMargin = bottomOperateHeight;
                        params.topMargin = -1;
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                        blankCenterLayout.setLayoutParams(params);
                    }
                }
            } else {
                ViewGroup.LayoutParams layoutParams = blankCenterLayout.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                    // Example: page 1000, content 700, topSpace 0, bottom 200: remaining 300 <
                    // 400, so top margin max(300 - 200, 0) = 100, ending the content right above
                    // the bottom area; a negative difference clamps to 0.
                    int marginTop = Math.max(remainingHeight - bottomOperateHeight, 0) + topSpace;
                    if (params.topMargin != marginTop) {
                        params.bottomMargin = bottomOperateHeight;
                        params.topMargin = marginTop;
                        params.removeRule(RelativeLayout.CENTER_VERTICAL);
                        blankCenterLayout.setLayoutParams(params);
                    }
                }
            }
        } else if (pictureMode && forcePictureModeScreenCenter && isFreeformMode()) {
            // Places the block at the freeform screen-center margin plus topSpace, recomputed on
            // every layout.
            int marginTop = getFreeformTopMargin() + topSpace;
            ViewGroup.LayoutParams layoutParams = blankCenterLayout.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                if (params.topMargin != marginTop) {
                    params.bottomMargin = bottomOperateHeight;
                    params.topMargin = marginTop;
                    params.removeRule(RelativeLayout.CENTER_VERTICAL);
                    blankCenterLayout.setLayoutParams(params);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 内容无需滑动时直接消费触摸事件
        if (needsScroll()) {
            // Only content that needs scrolling reaches ScrollView's gesture handling.
            return super.onTouchEvent(ev);
        }
        return true;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any hide, whether from showAnimated, hideImmediately or a hidden ancestor, stops the
        // icon and cancels the fade; the cancel callback then restores full alpha.
        if (visibility != View.VISIBLE) {
            if (animatedIcon != null) {
                animatedIcon.stop();
            }
            if (fadeAnimator != null && fadeAnimator.isRunning()) {
                fadeAnimator.cancel();
            }
        }
    }

    @Override
    public Activity getResponsiveSubject() {
        // Activity observed by the state manager; null when the context had none.
        return activity;
    }

    @Override
    public void onResponsiveStateChanged(ResponsiveState state) {
        // A state change without a configuration change refreshes picture mode and the bottom
        // margin, leaving orientation-dependent gaps untouched.
        windowState = state;
        updatePictureMode(state);
        updateBottomMargin(state);
    }

    @Override
    public void onResponsiveConfigurationChanged(Configuration newConfig, ResponsiveState state, boolean firstDispatch) {
        // Configuration changes refresh the orientation-dependent gaps first, then picture mode
        // and the bottom margin; firstDispatch is not read.
        windowState = state;
        updateMarginsForConfig(state);
        updatePictureMode(state);
        updateBottomMargin(state);
    }

    /**
     * Collects center button texts and listeners on an existing view, then build loads dimensions
     * and rebuilds content so the values show at once; with a null view setCenterButtons does
     * nothing and build would fail on it.
     */
    public static class Builder {
        public VBlankView blankView;

        public Builder(VBlankView blankView) {
            this.blankView = blankView;
        }

        public VBlankView build() {
            VBlankView.refreshDimensions(blankView);
            VBlankView.applyContentOf(blankView);
            return this.blankView;
        }

        public Builder setCenterButtons(CharSequence firstText, CharSequence secondText, OnClickListener firstListener, OnClickListener secondListener) {
            VBlankView view = blankView;
            if (view != null) {
                VBlankView.setFirstCenterButtonTextOf(view, firstText);
                VBlankView.setSecondCenterButtonTextOf(blankView, secondText);
                VBlankView.setFirstCenterClickListenerOf(blankView, firstListener);
                VBlankView.setSecondCenterClickListenerOf(blankView, secondListener);
            }
            return this;
        }
    }
}
