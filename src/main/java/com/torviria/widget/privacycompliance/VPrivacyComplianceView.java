package com.torviria.widget.privacycompliance;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.vivo.privacycompliance.R;

import dialog.list.SelectViewFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;

import privacy.dialog.PrivacyDialogListener;

import app.debug.BaseStateManager;
import app.debug.ConfigurationListener;
import app.debug.GridIndentListener;
import app.debug.ResponsiveListener;
import app.debug.ResponsiveState;

/**
 * Most setters write both the header in appContent and its centered twin in appCenter, so
 * whichever copy is showing carries the same icon, name and slogan.
 */
public class VPrivacyComplianceView extends FrameLayout implements ConfigurationListener {
    public Context context;
    /**
     * Bottom padding of the centered header during the first-attach animation; read from the
     * start_anim_bottom attribute with a 40dp default and changeable through setStartAnimBottom.
     */
    public int startAnimBottom = 0;
    public RelativeLayout rootLayout;
    public RelativeLayout contentLayout;
    public ScrollView scrollView;
    public LinearLayout appContent;
    public ImageView appIcon;
    public TextView appName;
    public TextView appSlogan;
    public LinearLayout operationArea;
    public LinearLayout privacyContent;
    public TextView privacyState;
    public LinearLayout checkboxArea;
    public LinearLayout buttonArea;
    public VButton negativeButton;
    public VButton positiveButton;
    public LinearLayout appCenter;
    public ImageView appIconCenter;
    public TextView appNameCenter;
    public TextView sloganCenter;
    /**
     * The constructor registers this view here, and onConfigurationChanged forwards every
     * configuration change to it.
     */
    public BaseStateManager baseStateManager = new BaseStateManager();
    /**
     * Last state received from either responsive callback; it stays null until the first one
     * arrives, and refreshMarginBottom and isGridIndentEnabled read this field directly rather
     * than a parameter.
     */
    public ResponsiveState responsiveState;
    /**
     * Set only when adapterTextSize is false; applyLayoutForState reads the app name and slogan
     * sizes through it while the font scale is forced to 1.
     */
    public Resources resources;
    public LinearLayout privacyStateContainer;
    public LinearLayout accessibilityAppContent;
    /**
     * Holds the user's font scale while applyLayoutForState temporarily writes 1 into the shared
     * configuration, so the scale can be written back afterwards.
     */
    public float fontScale = 1;
    public boolean isNightMode = false;
    /**
     * Initial display density in px per dp (dpi / 160), with 3 kept when the lookup fails. Top
     * margins are scaled by displayDensity / screenDensity; e.g. 480 dpi gives 3.0, and at a
     * current density of 2.75 a 120 px margin becomes 130 px.
     */
    public float displayDensity = 3;
    public boolean followSystemColor = true;
    public boolean autoLayout = true;
    /**
     * Rebuilt by setCheckbox in label order, so setCheckboxChecked(i, ...) addresses the i-th
     * label of the last call.
     */
    public ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * Width anchor for the button area: when grid indent is enabled, buttonArea aligns its start
     * and end to this view, so its margins and width set the button row's extent.
     */
    public TextView emptyBarrier;
    public ImageView appImg;
    public ImageView appImgCenter;
    public boolean forceStartAnimation = false;
    public LinearLayout appCustomContent;
    public LinearLayout appCustomContentCenter;
    /**
     * Spacer whose height refreshMarginBottom sets to the navigation bar height or to 0.
     */
    public View bottomSpaceView;
    public boolean observerNavigationBar;
    public boolean adapterTextSize;
    public boolean followEdgeToEdge = false;
    /**
     * Bottom navigation bar inset from the insets listener; 0 until the first insets dispatch,
     * which is why the margin code also takes the framework navigation_bar_height dimen and uses
     * the larger of the two.
     */
    public int realNavigationBarHeight;
    /**
     * Current density, against which the initial density in displayDensity is compared when
     * scaling margins.
     */
    public float screenDensity;
    /**
     * Real screen height in pixels; the multi-window check in refreshMarginBottom compares the
     * spacer's position with 80% of it. It stays 0 if the display query in the constructor fails.
     */
    public int screenHeightPixels;
    /**
     * Smaller screen side in dp; e.g. 1080 x 2400 px at density 3 gives 360.
     */
    public int minScreenDp;
    /**
     * Consulted only by refreshMarginBottom, and only when the screen is not portrait, to decide
     * whether the navigation bar spacer is kept in landscape splits.
     */
    public boolean needCheckBottom;
    /**
     * Recomputed at the start of every applyOrientationLayout; updateBottomMargin and
     * updateContentWidth read the value afterwards, so they must run after it within the same
     * pass.
     */
    public boolean isPadSplit;
    /**
     * Static, so one flag serves every instance in the process: the first attach animates and sets
     * it false, and it only returns to true when a view with forceStartAnimation detaches.
     */
    public static boolean isFirstStart = true;
    /**
     * Static cache holding one reflected method: the SplitController isActivityEmbedded method on
     * API 33 and above, or the Activity canBeBreak method below that. Since the SDK level is fixed
     * in a process, only one of the two paths fills it.
     */
    public static Method embeddedMethodCache;
    /**
     * Merged ROM version read once in the constructor; below 13 the buttons get the older stroke
     * styling, and below 15 grid indent is always treated as enabled.
     */
    public float romVersion;
    public int customPageMargin = -1; // 定制的页面边距，-1为不启用。受此参数影响的内容页边距、页面内allow框等边距，按钮边距
    /**
     * Applied to appCustomContent as its content description when the window regains focus with
     * announcements on.
     */
    public String appCustomContentDescription;
    /**
     * Static; onWindowFocusChanged sends the hover-enter event only while it is true.
     */
    public static boolean isAccessibilityAnnounced;
    private static final String TAG = "vprivacycompliance_5.1.0.4";

    /**
     * 任务栏是否显示
     */
    public boolean taskBarVisible = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, so the view
     * must be constructed on a thread with a Looper, and onChange is delivered there.
     */
    public ContentObserver taskBarObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            try {
                // The setting is re-read and the layout refreshed with the task bar flag set,
                // which makes the layout passes skip the content padding changes and only move
                // margins.
                taskBarVisible = isTaskBarVisibleSetting(context);
                // 任务栏状态发生变化，刷新布局
                refreshLayoutWithFlag(responsiveState, true);
                VLogUtils.d(TAG, "taskbar: show = " + taskBarVisible + ",notGridIndent=" + isGridIndentEnabled());
            } catch (Exception e) {
                VLogUtils.e(TAG, "taskbar show SettingNotFoundException", e);
            }
        }
    };
    public boolean alwaysStartAnimation = false;
    public AnimatorSet animatorSet;

    public VPrivacyComplianceView(Context context) {
        this(context, null);
    }

    public VPrivacyComplianceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The density and ROM version are read before initViews so later steps can use them, and the
     * settings observer is registered before the first task bar read so no change is missed. If
     * the activity lookup or display query throws, the error is logged and screenHeightPixels and
     * minScreenDp stay 0.
     */
    public VPrivacyComplianceView(Context context, AttributeSet attrs, int attr) {
        super(context, attrs);
        this.context = context;
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "5.1.0.4");
        displayDensity = getDefaultDisplayDensity();
        romVersion = VRomVersionUtils.getMergedRomVersion(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.privacy_compliance_view);
        // Attribute values fall back to 40dp for the animation padding and to true for both
        // observing the navigation bar and following the system text size.
        startAnimBottom = typedArray.getDimensionPixelSize(R.styleable.privacy_compliance_view_start_anim_bottom, VPixelUtils.dp2Px(40));
        observerNavigationBar = typedArray.getBoolean(R.styleable.privacy_compliance_view_is_observer_navigationBar, true);
        adapterTextSize = typedArray.getBoolean(R.styleable.privacy_compliance_view_is_adapter_text_size, true);
        typedArray.recycle();
        // The observer is unregistered again in onDetachedFromWindow.
        this.context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("pref_task_bar_visible_for_others"), false, taskBarObserver);
        taskBarVisible = isTaskBarVisibleSetting(this.context);
        initViews();
        screenDensity = getResources().getDisplayMetrics().density;
        try {
            // Real metrics include system bars, so screenHeightPixels is the whole panel height
            // and not just the window's.
            Display defaultDisplay = getResponsiveSubject().getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getRealMetrics(displayMetrics);
            screenHeightPixels = displayMetrics.heightPixels;
            minScreenDp = (int) (Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels) / screenDensity);
        } catch (Exception e) {
            VLogUtils.e(TAG, "get DisplayMetrics error:", e);
        }
        // Registered only after initViews, so state callbacks already find every child view
        // assigned.
        baseStateManager.register(this);
        // Both icon copies get night mode 0 through VReflectionUtils; setAutoNightMode later
        // targets this view, not these icons.
        VReflectionUtils.setNightMode(appIcon, 0);
        VReflectionUtils.setNightMode(appIconCenter, 0);
    }

    public LinearLayout getAppContent() {
        return appContent;
    }

    /**
     * Overrides the framework's getRootView, so callers get the inflated RelativeLayout of this
     * page instead of the top of the window's view hierarchy.
     */
    @Override
    public RelativeLayout getRootView() {
        return rootLayout;
    }

    public LinearLayout getAppCustomContent() {
        return appCustomContent;
    }

    public LinearLayout getAppCustomContentCenter() {
        return appCustomContentCenter;
    }

    public ImageView getAppImg() {
        return appImg;
    }

    public ImageView getAppImgCenter() {
        return appImgCenter;
    }

    public TextView getAppName() {
        return appName;
    }

    public TextView getAppNameCenter() {
        return appNameCenter;
    }

    public TextView getAppSlogan() {
        return appSlogan;
    }

    public TextView getAppSloganCenter() {
        return sloganCenter;
    }

    public BaseStateManager getBaseStateManager() {
        return baseStateManager;
    }

    public LinearLayout getButtonArea() {
        return buttonArea;
    }

    /**
     * updateBottomMargin and refreshMarginBottom compare this value with 2 to choose their task
     * bar and edge-to-edge handling.
     */
    public int getCurrentDockedSide() {
        return VDisplayUtils.getCurrentDockedSide(context);
    }

    public VButton getNegativeButton() {
        return negativeButton;
    }

    public VButton getPositiveButton() {
        return positiveButton;
    }

    public TextView getPrivacyStateView() {
        return privacyState;
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

    /**
     * 设置app内容主区域
     *
     * @param customAppContentView
     */
    public void setAppCustomContentView(View customAppContentView) {
        // Adds only to the main header; the centered copy stays empty unless
        // setAppCustomContentCenterView is also called. Each call appends another child.
        setAppCustomContentVisibility(true);
        appCustomContent.addView(customAppContentView);
    }

    /**
     * 设置app内容主区域
     *
     * @param layoutId
     */
    public void setAppCustomContentView(int layoutId) {
        // The layout is inflated twice because a View can have only one parent, giving the main
        // and centered headers separate instances.
        setAppCustomContentVisibility(true);
        appCustomContent.addView(LayoutInflater.from(context).inflate(layoutId, null));
        appCustomContentCenter.addView(LayoutInflater.from(context).inflate(layoutId, null));
    }

    /**
     * 设置app内容中间区域
     *
     * @param customAppContentCenterView
     */
    public void setAppCustomContentCenterView(View customAppContentCenterView) {
        setAppCustomContentVisibility(true);
        appCustomContentCenter.addView(customAppContentCenterView);
    }

    /**
     * 设置app内容主区域辅助正文
     *
     * @param customAppContentDescription
     */
    public void setAppCustomContentDescription(String customAppContentDescription) {
        this.appCustomContentDescription = customAppContentDescription;
    }


    /**
     * 是否显示自定义view，若为false则显示VPrivacyComplianceView自带的appICon,name,slogan
     *
     * @param isShow
     */
    public void setAppCustomContentVisibility(boolean isShow) {
        // Shows the custom containers and hides the built-in icon, name and slogan in both
        // headers, or the reverse when isShow is false.
        appCustomContent.setVisibility(isShow ? VISIBLE : GONE);
        appCustomContentCenter.setVisibility(isShow ? VISIBLE : GONE);
        appIcon.setVisibility(isShow ? GONE : VISIBLE);
        appIconCenter.setVisibility(isShow ? GONE : VISIBLE);
        appName.setVisibility(isShow ? GONE : VISIBLE);
        appNameCenter.setVisibility(isShow ? GONE : VISIBLE);
        appSlogan.setVisibility(isShow ? GONE : VISIBLE);
        sloganCenter.setVisibility(isShow ? GONE : VISIBLE);
    }

    /**
     * 设置appicom
     *
     * @param appIconRes
     */
    public void setAppIcon(int appIconRes) {
        appIcon.setImageResource(appIconRes);
        appIconCenter.setImageResource(appIconRes);
    }

    public void setAppIcon(Bitmap appIcon) {
        this.appIcon.setImageBitmap(appIcon);
        this.appIconCenter.setImageBitmap(appIcon);
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon.setImageDrawable(appIcon);
        this.appIconCenter.setImageDrawable(appIcon);
    }

    /**
     * 设置ImageView
     *
     * @param object
     */
    public void setAppImg(Object object) {
        // Accepts an Integer resource id, a Drawable or a Bitmap; any other type leaves both
        // images unchanged but still switches the headers to image mode below.
        if (object instanceof Integer) {
            appImg.setImageResource((Integer) object);
            appImgCenter.setImageResource((Integer) object);
        } else if (object instanceof Drawable) {
            appImg.setImageDrawable((Drawable) object);
            appImgCenter.setImageDrawable((Drawable) object);
        } else if (object instanceof Bitmap) {
            appImg.setImageBitmap((Bitmap) object);
            appImgCenter.setImageBitmap((Bitmap) object);
        }
        // The image replaces the icon, name and slogan in both header copies.
        appImg.setVisibility(VISIBLE);
        appImgCenter.setVisibility(VISIBLE);
        appIcon.setVisibility(GONE);
        appIconCenter.setVisibility(GONE);
        appName.setVisibility(GONE);
        appNameCenter.setVisibility(GONE);
        appSlogan.setVisibility(GONE);
        sloganCenter.setVisibility(GONE);
    }

    /**
     * 设置appName文本
     *
     * @param appName 文本
     */
    public void setAppName(CharSequence appName) {
        // Only the main header copy gets a content description, matching the copy that
        // accessibility events are sent from.
        this.appName.setText(appName);
        this.appName.setContentDescription(appName);
        this.appNameCenter.setText(appName);
    }

    /**
     * 设置appName文本大小
     *
     * @param unit
     * @param size
     */
    public void setAppNameSize(int unit, float size) {
        this.appName.setTextSize(unit, size);
        this.appNameCenter.setTextSize(unit, size);
    }

    /**
     * 设置app的操作区域
     *
     * @param operationView
     */
    public void setAppOperate(View operationView) {
        operationArea.setVisibility(VISIBLE);
        operationArea.addView(operationView);
    }

    /**
     * 设置appSlogan文本
     *
     * @param appSlogan 文本
     */
    public void setAppSlogan(CharSequence appSlogan) {
        // Unlike setAppName, the slogan views are also made visible here.
        this.appSlogan.setText(appSlogan);
        this.appSlogan.setVisibility(VISIBLE);
        this.appSlogan.setContentDescription(appSlogan);
        this.sloganCenter.setText(appSlogan);
        this.sloganCenter.setVisibility(VISIBLE);
    }

    /**
     * 设置appSlogan文本大小
     *
     * @param unit
     * @param size
     */
    public void setSloganSize(int unit, float size) {
        this.appSlogan.setTextSize(unit, size);
        this.sloganCenter.setTextSize(unit, size);
    }

    /**
     * 设置是否根据窗口状态自动调整顶部边距
     *
     * @param autoLayout
     */
    public void setAutoLayout(boolean autoLayout) {
        // When false, applyLayoutForState and applyOrientationLayout leave the top margins of
        // scrollView and appContent as they are.
        this.autoLayout = autoLayout;
    }

    /**
     * 设置暗黑模式，nightMode大于0时视为暗黑模式
     *
     * @param nightMode 暗黑模式
     */
    public void setAutoNightMode(int nightMode) {
        // Any positive value counts as night mode, which makes onConfigurationChanged reapply the
        // night colors.
        VReflectionUtils.setNightMode(this, nightMode);
        this.isNightMode = nightMode > 0;
    }

    public void setCanTouchBlankArea(boolean canTouchBlankArea) {
        // Has an effect only when the statement view is a ClickableSpanTextView.
        if (privacyState instanceof ClickableSpanTextView)
            ((ClickableSpanTextView) privacyState).setCanTouchBlankArea(canTouchBlankArea);
    }

    /**
     * 设置checkbox是否显示
     *
     * @param visibility
     */
    public void setCheckBoxVisible(int visibility) {
        checkboxArea.setVisibility(visibility);
    }

    /**
     * 设置checkbox是否被选中
     *
     * @param index
     * @param isChecked
     */
    public void setCheckboxChecked(int index, boolean isChecked) {
        // Index must lie within the labels of the last setCheckbox call, otherwise the list throws
        // IndexOutOfBoundsException.
        checkBoxes.get(index).setChecked(isChecked);
    }

    /**
     * 设置自定义页面的边距
     *
     * @param margin
     */
    public void setCustomPageMargin(int margin) {
        // Relayout runs at once, so call this after the first responsive state has arrived; -1
        // restores the resource-defined margins.
        this.customPageMargin = margin;
        refreshLayout(responsiveState);
    }

    /**
     * 是否适配edgeToEdge
     *
     *
     * @param enable
     */
    public void setFollowEdgeToEdge(boolean enable) {
        // Read by refreshMarginBottom and updateBottomMargin when sizing the bottom spacer and
        // button margin.
        this.followEdgeToEdge = enable;
    }

    /**
     * 设置是否跟随系统色，默认跟随系统色
     *
     * @param enable
     */
    public void setFollowSystemColor(boolean enable) {
        VLogUtils.d(TAG, "enableFollowSystemColor : " + enable);
        this.followSystemColor = enable;
        // The negative button was set not to follow the system color in initViews; this call
        // overrides that for both buttons and the statement text.
        if (negativeButton != null)
            negativeButton.setFollowColor(followSystemColor);
        if (positiveButton != null)
            positiveButton.setFollowColor(followSystemColor);
        if (privacyState != null && privacyState instanceof ClickableSpanTextView)
            ((ClickableSpanTextView) privacyState).setFollowColor(followSystemColor);
    }

    public void setLayoutNoLimits(boolean noLimits) {
    }

    /**
     * 设置是否检验底部导航栏
     *
     * @param needCheckBottom
     */
    public void setNeedCheckBottom(boolean needCheckBottom) {
        // Only affects the landscape case in refreshMarginBottom, where it lets split statuses
        // 128, 32 and 64 keep the navigation bar spacer.
        this.needCheckBottom = needCheckBottom;
    }

    /**
     * 设置取消按钮颜色
     *
     * @param color
     */
    public void setNegativeButtonColor(int color) {
        // Text and outline get the same color.
        negativeButton.setTextColor(color);
        negativeButton.setStrokeColor(color);
    }

    /**
     * 设置取消按钮文本
     *
     * @param text
     */
    public void setNegativeButtonText(String text) {
        negativeButton.setText(text);
    }

    /**
     * 暗黑模式
     *
     * @param i 大于0时视为暗黑模式
     */
    public void setNightMode(int i) {
        // On API 28 and above, a method handle with this class as special caller invokes View's
        // setNightMode directly; any failure is logged, and isNightMode is set in every case.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            try {
                java.lang.invoke.MethodHandles.lookup().findSpecial(View.class, "setNightMode", java.lang.invoke.MethodType.methodType(void.class, int.class), VPrivacyComplianceView.class).invoke(this, i);
            } catch (Throwable e) {
                VLogUtils.e(TAG, "setNightMode error:" + e);
            }
        }
        this.isNightMode = i > 0;
    }

    /**
     * 是否监听虚拟导航栏适配
     *
     * @param observerNavigationBar
     */
    public void setObserverNavigationBar(boolean observerNavigationBar) {
        // When false, refreshMarginBottom takes its first branch, so the spacer is sized only by
        // the edge-to-edge rules.
        this.observerNavigationBar = observerNavigationBar;
    }

    /**
     * 设置确定按钮颜色
     *
     * @param color
     */
    public void setPositiveButtonColor(int color) {
        positiveButton.setTextColor(color);
        positiveButton.setStrokeColor(color);
    }

    /**
     * 设置确定按钮文本
     *
     * @param text
     */
    public void setPositiveButtonText(String text) {
        positiveButton.setText(text);
    }

    /**
     * 用于显示隐私声明文字内容
     *
     * @param privacyState
     */
    public void setPrivacyState(CharSequence privacyState) {
        // A movement method is needed for clickable spans in the text to react to touches. The
        // argument must be non-null because toString is called on it for the content description.
        this.privacyState.setText(privacyState);
        this.privacyState.setMovementMethod(LinkMovementMethod.getInstance());
        this.privacyState.setContentDescription(privacyState.toString());
        this.privacyState.setVisibility(VISIBLE);
    }

    /**
     * 用于显示隐私声明自定义View
     *
     * @param privacyStateView
     */
    public void setPrivacyStateView(View privacyStateView) {
        // Views are appended, so repeated calls stack several statement views in the container.
        if (privacyStateContainer != null) {
            privacyStateContainer.addView(privacyStateView);
            privacyStateContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置动画距离底边的Padding
     *
     * @param bottom
     */
    public void setStartAnimBottom(int bottom) {
        startAnimBottom = bottom;
        // Also applied immediately so a later change takes effect even after the initial attach.
        appCenter.setPadding(0, 0, 0, bottom);
    }

    public final void initViews() {
        VLogUtils.d(TAG, "init");
        // Inflated without a parent and then added with MATCH_PARENT params, so the layout's own
        // root params are replaced and it fills this frame.
        View view = LayoutInflater.from(context).inflate(R.layout.torviria_layout_privacycompliance_rom14, null);
        addView(view, new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rootLayout = view.findViewById(R.id.privacy_compliance_root);
        contentLayout = view.findViewById(R.id.privacy_compliance_content);
        scrollView = view.findViewById(R.id.scrollerContent);
        appContent = view.findViewById(R.id.appContent);
        appIcon = view.findViewById(R.id.appIcon);
        appName = view.findViewById(R.id.appName);
        appSlogan = view.findViewById(R.id.appSlogan);
        operationArea = view.findViewById(R.id.operationArea);
        privacyContent = view.findViewById(R.id.privacyContent);
        privacyState = view.findViewById(R.id.privacyState);
        checkboxArea = view.findViewById(R.id.checkboxArea);
        buttonArea = view.findViewById(R.id.buttonArea);
        negativeButton = view.findViewById(R.id.negativeButton);
        positiveButton = view.findViewById(R.id.positiveButton);
        appCenter = view.findViewById(R.id.appCenter);
        appIconCenter = view.findViewById(R.id.appIconCenter);
        appNameCenter = view.findViewById(R.id.appNameCenter);
        sloganCenter = view.findViewById(R.id.appSloganCenter);
        privacyStateContainer = view.findViewById(R.id.privacyStateContent);
        accessibilityAppContent = view.findViewById(R.id.accessibility_app_content);
        emptyBarrier = view.findViewById(R.id.empty_barrier);
        appImg = view.findViewById(R.id.appImag);
        appImgCenter = view.findViewById(R.id.appImagCenter);
        appCustomContent = view.findViewById(R.id.appCustomContent);
        appCustomContentCenter = view.findViewById(R.id.appCustomContentCenter);
        bottomSpaceView = view.findViewById(R.id.bottom_space_navigationbar);
        // The positive button follows the system color and corner style; the negative button
        // follows the corner style only and takes its outline color from the resource set below.
        positiveButton.setFollowColor(followSystemColor);
        positiveButton.setFollowFillet(followSystemColor);
        negativeButton.setFollowFillet(followSystemColor);
        negativeButton.setFollowColor(false);
        // Header text copies get weight 70 and the slogans and statement 60 through
        // VTextWeightUtils, matching main and centered copies.
        VTextWeightUtils.setTextWeightCustom(appName, 70);
        VTextWeightUtils.setTextWeightCustom(appSlogan, 60);
        VTextWeightUtils.setTextWeightCustom(privacyState, 60);
        VTextWeightUtils.setTextWeightCustom(appNameCenter, 70);
        VTextWeightUtils.setTextWeightCustom(sloganCenter, 60);
        negativeButton.setStrokeColor(getResources().getColor(R.color.origin_privacy_view_negative_button_color_rom13_5));
        negativeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getGridIndentHelper();
            }
        });
        positiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getGridIndentHelper();
            }
        });
        // Each container takes the listener only if it implements ResponsiveListener; an indent
        // change then triggers a relayout.
        setGridIndentListener(contentLayout);
        setGridIndentListener(buttonArea);
        setGridIndentListener(appCenter);
        // On ROM versions below 13 both buttons get an outline, 1dp stroke, 15dip text and weight
        // 40; from ROM 13, fold devices get 16sp text at weight 70 and other devices keep the
        // layout's values.
        if (VRomVersionUtils.getMergedRomVersion(context) < 13) {
            buttonArea.setMinimumWidth(VPixelUtils.dp2Px(40));
            positiveButton.setStrokeColor(Color.parseColor("#456FFF"));
            positiveButton.setStrokeWidth(VPixelUtils.dp2Px(1));
            positiveButton.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            VTextWeightUtils.setTextWeightCustom(positiveButton.getButtonTextView(), 40);
            negativeButton.setStrokeColor(Color.parseColor("#456FFF"));
            negativeButton.setStrokeWidth(VPixelUtils.dp2Px(1));
            negativeButton.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            VTextWeightUtils.setTextWeightCustom(negativeButton.getButtonTextView(), 40);
        } else {
            if (VDeviceUtils.isFold()) {
                negativeButton.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                positiveButton.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                VTextWeightUtils.setTextWeightCustom(positiveButton.getButtonTextView(), 70);
                VTextWeightUtils.setTextWeightCustom(negativeButton.getButtonTextView(), 70);
            }
        }
        // Spring and fling effects are attached by reflection; if either class or method is
        // absent, callStaticSpringMethod only logs and the scroll view works without it.
        callStaticSpringMethod("com.vivo.springkit.nestedScroll.SpringEffectHelper", "setSpringEffect", new Class[]{Context.class, View.class, boolean.class}, context, scrollView, true);
        callStaticSpringMethod("com.vivo.springkit.nestedScroll.FlingEffectHelper", "setFlingEffect", new Class[]{Context.class, View.class, boolean.class}, context, scrollView, true);
        scrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        // The field is typed ScrollView, so the check goes through Object to test for the
        // fast-scroll subclass.
        if ((Object) scrollView instanceof VFastScrollView) {
            ((VFastScrollView) (Object) scrollView).setScrollBarEnabled(true);
            ((VFastScrollView) (Object) scrollView).post(new Runnable() {
                @Override
                public void run() {
                    ((VFastScrollView) (Object) scrollView).setScrollBarShow(true);
                }
            });
        }
        // Records the bottom inset of the navigation bars and, once a responsive state exists,
        // recomputes the bottom margins as a non-taskbar update. The insets are returned
        // unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(this, new androidx.core.view.OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                Insets systemGestureInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                realNavigationBarHeight = systemGestureInsets.bottom;
                VLogUtils.d(TAG,"onApplyWindowInsets:"+realNavigationBarHeight);
                if(responsiveState != null){
                    updateBottomMargin(responsiveState, false);
                }
                return insets;
            }
        });
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "onAttachToWindow-isFirstStart:" + isFirstStart);
        }
        // isFirstStart is static, so every instance in the process shares it. On the first
        // attach, the content starts hidden behind the centered header, padded up by
        // startAnimBottom, and the start animation fades it in and swaps in the content's header.
        if (isFirstStart) {
            privacyContent.setAlpha(0);
            buttonArea.setAlpha(0);
            operationArea.setAlpha(0);
            appContent.setVisibility(View.INVISIBLE);
            appCenter.setVisibility(VISIBLE);
            appCenter.setPadding(0, 0, 0, startAnimBottom);
            // The three fades start together with default duration; at start the listener hides
            // the centered header and reveals appContent, so the header appears to move into the
            // content.
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(privacyContent, View.ALPHA, 1),
                    ObjectAnimator.ofFloat(buttonArea, View.ALPHA, 1), ObjectAnimator.ofFloat(operationArea, View.ALPHA, 1));
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    appCenter.setVisibility(GONE);
                    appContent.setVisibility(VISIBLE);
                }
            });
            animatorSet.start();
            // Cleared right after starting so later attaches, in this or any other instance, skip
            // the animation.
            isFirstStart = false;
        }
    }

    /**
     * 配置变化时分发给状态管理器，暗黑模式下重新设置颜色
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The state manager is notified first; in night mode the colors are then re-read from
        // resources so values for the new configuration take effect.
        this.baseStateManager.onConfigurationChanged(newConfig);
        if (isNightMode) {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.origin_privacy_view_background_color_rom13_5));
            appName.setTextColor(getResources().getColor(R.color.origin_privacy_view_app_name_color_rom13_5));
            appSlogan.setTextColor(getResources().getColor(R.color.origin_privacy_view_app_slogan_color_rom13_5));
            privacyState.setTextColor(getResources().getColor(R.color.origin_privacy_view_state_color_rom13_5));
            buttonArea.setBackgroundColor(getResources().getColor(R.color.origin_privacy_view_background_color_rom13_5));
            negativeButton.setStrokeColor(getResources().getColor(R.color.origin_privacy_view_negative_button_color_rom13_5));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "onDetachedFromWindow-mForceStartAnimation:" + forceStartAnimation);
        }
        // Paired with the registration in the constructor.
        context.getContentResolver().unregisterContentObserver(taskBarObserver);
        // Re-arming the shared flag lets the next attached instance play the start animation
        // again.
        if (forceStartAnimation) {
            isFirstStart = true;
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Ending jumps all three faded areas to full alpha, so content hidden mid-animation is not
        // left partly transparent when shown again.
        if (visibility != VISIBLE) {
            cancelStartAnimation();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // A hover-enter event moves accessibility focus to the header: the custom content when it
        // is visible, otherwise the accessibility wrapper of the built-in header.
        if (hasWindowFocus && isAccessibilityAnnounced) {
            if (appCustomContent.getVisibility() == VISIBLE) {
                appCustomContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                if (!VStringUtils.isEmpty(appCustomContentDescription)) {
                    appCustomContent.setContentDescription(appCustomContentDescription);
                }
            } else {
                accessibilityAppContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        }
    }

    /**
     * Looks up a static method by name and parameter types and invokes it with a null receiver.
     * Any failure, such as a missing class, is logged and swallowed, so callers cannot tell
     * whether it ran.
     */
    public static void callStaticSpringMethod(String className, String methodName, Class<?>[] methods, Object... objects) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(methodName, methods);
            method.setAccessible(true);
            method.invoke(null, objects);
        } catch (Exception e) {
            VLogUtils.e("callSpringEffect error:" + e);
        }
    }

    public void setCheckbox(String... labels) {
        // -1 never matches a loop index, so no box starts checked.
        setCheckbox(-1, labels);
    }

    /**
     * Replaces any earlier checkboxes; each label gets a full-width row with an 8dp top gap except
     * the first. For ("A", "B") with index 1, only the box labelled B starts checked. Duplicate
     * labels each get their own box, and an index outside the labels checks none.
     */
    public void setCheckbox(int defaultSelectIndex, String... labels) {
        setCheckBoxVisible(VISIBLE);
        checkboxArea.removeAllViews();
        checkBoxes.clear();
        for (int i = 0; i < labels.length; i++) {
            String label = labels[i];
            LinearLayout checkBoxLayout = new LinearLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.START;
            if (i != 0) {
                layoutParams.topMargin = VPixelUtils.dp2Px(8);
            }
            // The view from SelectViewFactory is cast to CheckBox, so the factory must return a
            // CheckBox for type 0.
            final CheckBox checkBox = (CheckBox) SelectViewFactory.create(context, 0).getSelectView();
            checkBox.setPaddingRelative(VPixelUtils.dp2Px(5), 0, 0, 0);
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5));
            VTextWeightUtils.setTextWeight60(checkBox);
            checkBox.setTextColor(getResources().getColor(R.color.origin_privacy_view_checkbox_hint_color_rom13_5));
            checkBox.setText(label);
            checkBoxes.add(checkBox);
            checkBoxLayout.addView(checkBox, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // Clicking the row outside the box toggles it by hand; clicks on the box itself use
            // the CheckBox's own toggling.
            checkBoxLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                    getGridIndentHelper();
                }
            });
            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getGridIndentHelper();
                }
            });
            if (defaultSelectIndex == i)
                checkBox.setChecked(true);

            checkboxArea.addView(checkBoxLayout, layoutParams);
        }
    }

    /**
     * The system setting counts as visible only when it equals 1. If reading it throws, for
     * example when the key is unset, the secure getIntForUser is called by reflection with default
     * 0 and user 0, and a null or non-integer result counts as 0, i.e. not visible.
     */
    public boolean isTaskBarVisibleSetting(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(),
                    "pref_task_bar_visible_for_others") == 1;
        } catch (Throwable e) {
            Object result = VReflectionUtils.invokeStaticMethod(Settings.Secure.class.getName(),
                    "getIntForUser", new Class[]{ContentResolver.class, String.class, int.class, int.class},
                    new Object[]{context.getContentResolver(), "pref_task_bar_visible_for_others", 0, 0});
            return VStringUtils.safeUnboxInteger(result, 0) == 1;
        }
    }

    /**
     * Missing or unreadable settings give 0, so the margins then fall back to no task bar offset.
     */
    public int getTaskBarHeight(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), "pref_task_bar_height");
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * 强制停止动画,属于完成状态
     */
    public void cancelStartAnimation() {
        // Does nothing before the first animated attach, when no set exists.
        if (animatorSet != null) {
            animatorSet.end();
        }
    }

    @Override
    public void onResponsiveConfigurationChanged(Configuration newConfig, ResponsiveState responsiveState, boolean bySplit) {
        // Both responsive callbacks store the state first, because later steps such as
        // refreshMarginBottom read the field rather than their parameter.
        this.responsiveState = responsiveState;
        refreshLayout(responsiveState);
    }

    /**
     * 窗口状态变化时刷新布局
     *
     * @param responsiveState
     */
    @Override
    public void onResponsiveStateChanged(ResponsiveState responsiveState) {
        this.responsiveState = responsiveState;
        refreshLayout(responsiveState);
    }

    /**
     * 获取context所在的Activity
     *
     * @return
     */
    @Override
    public Activity getResponsiveSubject() {
        return VViewUtils.getActivityFromContext(context);
    }

    /**
     * Used for the statuses 1, 16 and 256 and for pad split. contentRatio scales the vertical
     * gaps: 1 normally and 0.625 for status 256, so a 40 px operation gap becomes 25 px. Device
     * types other than 2 get content padding (skipped for task bar updates) and barrier margins
     * first.
     */
    public final void applyLayoutForState(ResponsiveState responsiveState, float contentRatio, boolean isFromTaskbarObserver) {
        if (responsiveState.deviceType != 2) {
            if (!isFromTaskbarObserver) {
                if (isGridIndentEnabled()) {
                    // -1 means no custom margin, so the resource margin is used; any other value
                    // overrides it.
                    int contentMargin = customPageMargin == -1 ? context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5) : customPageMargin;
                    contentLayout.setPadding(contentMargin, 0, contentMargin, 0);
                }
            }
            RelativeLayout.LayoutParams empptTxtLayoutParams = (RelativeLayout.LayoutParams) emptyBarrier.getLayoutParams();
            int startEndMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5);
            if (isGridIndentEnabled()) {
                startEndMargin = customPageMargin == -1 ? startEndMargin : customPageMargin;
                empptTxtLayoutParams.setMarginStart(startEndMargin);
                empptTxtLayoutParams.setMarginEnd(startEndMargin);
            } else {
                empptTxtLayoutParams.setMarginStart(0);
                empptTxtLayoutParams.setMarginEnd(0);
            }
            // -1 is MATCH_PARENT, so the barrier spans the content width minus its margins.
            empptTxtLayoutParams.width = -1;
            emptyBarrier.setLayoutParams(empptTxtLayoutParams);
        }
        if (autoLayout) {
            // Display id 1 with device type 16 gets no top margin. Otherwise the margin is the
            // status bar height plus the scaled content top margin, e.g. 80 + 40 = 120 px, then
            // multiplied by displayDensity / screenDensity.
            int disPlayId = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getDisplayId();
            RelativeLayout.LayoutParams scrollLayoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            int topMargin = 0;
            if (disPlayId == 1 && responsiveState.deviceType == 16) {
                topMargin = 0;
            } else {
                topMargin = getSystemDimen("status_bar_height") + (int) (context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scroll_content_topMargin_rom13_5) * contentRatio);
            }
            scrollLayoutParams.topMargin = (int) (topMargin * displayDensity / screenDensity);
            scrollView.setLayoutParams(scrollLayoutParams);
            // appContent's margin is the desired content offset minus the scroll view's offset, so
            // the two add up to the resource value. Outside pad split it is clamped at 0, e.g. 200
            // - 120 = 80 px before density scaling.
            if (topMargin != 0) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) appContent.getLayoutParams();
                int appContentTopMargin;
                if (isPadSplit) {
                    int appContentOriginTopMargin = context.getResources().getDimensionPixelSize(responsiveState.orientation == 1 ?
                            R.dimen.origin_privacy_view_content_topMargin_pad_split_portrait_rom13_5 :
                            R.dimen.origin_privacy_view_content_topMargin_pad_split_landscape_rom13_5);
                    // Pad split picks the portrait or landscape resource by orientation and is not
                    // clamped, so the result can be negative.
                    appContentTopMargin = appContentOriginTopMargin - topMargin;
                } else {
                    appContentTopMargin = Math.max(0, context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_topMargin_rom13_5) - topMargin);
                }
                layoutParams.topMargin = (int) (appContentTopMargin * displayDensity / screenDensity);
                appContent.setLayoutParams(layoutParams);
            }
        }
        RelativeLayout.LayoutParams operationLayoutParams = (RelativeLayout.LayoutParams) operationArea.getLayoutParams();
        int operationTopMargin = (int) (context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_operation_topMargin_rom13_5) * contentRatio);
        operationLayoutParams.topMargin = operationTopMargin;
        operationArea.setLayoutParams(operationLayoutParams);
        LinearLayout.LayoutParams appNameLayoutParams = (LinearLayout.LayoutParams) appName.getLayoutParams();
        int appNameTopMargin = (int) (context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_appName_topMargin_rom13_5) * contentRatio);
        appNameLayoutParams.topMargin = appNameTopMargin;
        appName.setLayoutParams(appNameLayoutParams);
        // The same LayoutParams object is given to both name views, so a later change to one also
        // changes the other.
        appNameCenter.setLayoutParams(appNameLayoutParams);
        RelativeLayout.LayoutParams scrollViewLayoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        int scrollViewBottomMargin = (int) (context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_topMargin_rom13_5) * contentRatio);
        scrollViewLayoutParams.bottomMargin = scrollViewBottomMargin;
        scrollView.setLayoutParams(scrollViewLayoutParams);
        RelativeLayout.LayoutParams buttonAreaLayoutParams = (RelativeLayout.LayoutParams) buttonArea.getLayoutParams();
        int buttonAreaBottomMargin = (int) (context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_bottomMargin_rom13_5) * contentRatio);
        buttonAreaLayoutParams.bottomMargin = buttonAreaBottomMargin;
        // With grid indent enabled the button row spans the barrier, with start/end margins only
        // below ROM 15, and its horizontal padding is cleared, undoing padding the ROM 15
        // horizontal split branch may have set. Otherwise the alignment and margins are removed.
        if (isGridIndentEnabled()) {
            int buttonAreaStartEndMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_start_end_margin_rom13_5);
            buttonAreaLayoutParams.addRule(RelativeLayout.ALIGN_END, R.id.empty_barrier);
            buttonAreaLayoutParams.addRule(RelativeLayout.ALIGN_START, R.id.empty_barrier);
            if (romVersion < 15) {
                buttonAreaLayoutParams.setMarginStart(buttonAreaStartEndMargin);
                buttonAreaLayoutParams.setMarginEnd(buttonAreaStartEndMargin);
            }
            buttonArea.setPadding(0, buttonArea.getPaddingTop(), 0, buttonArea.getPaddingBottom());
        } else {
            buttonAreaLayoutParams.removeRule(RelativeLayout.ALIGN_END);
            buttonAreaLayoutParams.removeRule(RelativeLayout.ALIGN_START);
            buttonAreaLayoutParams.setMarginStart(0);
            buttonAreaLayoutParams.setMarginEnd(0);
        }
        buttonArea.setLayoutParams(buttonAreaLayoutParams);
        // Device type 2 takes the minimum heights whose resource names carry "pad"; other types
        // use the default button minimum height.
        if (responsiveState.deviceType == 2) {
            buttonArea.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_minHeight_pad_rom13_5));
        }
        positiveButton.setMinHeight(context.getResources().getDimensionPixelSize(
                responsiveState.deviceType == 2 ?
                        R.dimen.origin_privacy_view_button_minHeight_pad_rom13_5 : R.dimen.origin_privacy_view_button_minHeight_rom13_5));
        negativeButton.setMinHeight(context.getResources().getDimensionPixelSize(
                responsiveState.deviceType == 2 ?
                        R.dimen.origin_privacy_view_button_minHeight_pad_rom13_5 : R.dimen.origin_privacy_view_button_minHeight_rom13_5));
        LinearLayout.LayoutParams altButtonLayoutParams = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
        int neutralMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_space_rom13_5);
        // This right margin is the gap between the two buttons; updateContentWidth overrides it
        // with an end margin for device type 2.
        altButtonLayoutParams.rightMargin = neutralMargin;
        negativeButton.setLayoutParams(altButtonLayoutParams);
        // When text should not follow the system size, the shared Configuration's fontScale is set
        // to 1 and resources are updated, so sp sizes resolve unscaled. E.g. at fontScale 1.3 and
        // density 3, a 20sp name reads 60 px instead of 78 px.
        if (!adapterTextSize) {
            Configuration c = context.getResources().getConfiguration();
            resources = getResources();
            if (c.fontScale != 1) {
                fontScale = c.fontScale;
                c.fontScale = 1f;
                resources.updateConfiguration(c, resources.getDisplayMetrics());
            }
        }
        float fontSize = (adapterTextSize ? getResources() : resources).getDimension(
                R.dimen.origin_privacy_view_appName_text_size_rom13_5);
        appName.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        appNameCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        fontSize = (adapterTextSize ? getResources() : resources).getDimension(
                R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5);
        appSlogan.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        sloganCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        // The user's scale is written back only if the configuration still holds 1, so a scale
        // changed in between is kept.
        if (!adapterTextSize) {
            Configuration c = context.getResources().getConfiguration();
            resources = getResources();
            if (c.fontScale == 1) {
                c.fontScale = fontScale;
                resources.updateConfiguration(c, resources.getDisplayMetrics());
            }
        }
        // Read after the font scale is restored, so the statement text follows the user's size
        // setting even when the header does not.
        fontSize = getResources().getDimension(R.dimen.origin_privacy_view_private_state_text_size_rom13_5);
        privacyState.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    /**
     * Chooses a layout branch from windowStatus: the three horizontal split statuses, the three
     * vertical ones, or applyLayoutForState for 1, 16, 256 and pad split. Any other status, such
     * as 240, gets only the bottom margin and width updates that run last.
     */
    public final void applyOrientationLayout(ResponsiveState responsiveState, boolean isFromTaskbarObserver) {
        float contentRatio;

        // Computed first because the orientation override below and every later step depend on it.
        isPadSplit = isPadSplitMode(responsiveState);
        // Status 256 shrinks the vertical gaps to 0.625 and leaves the configuration untouched.
        if (responsiveState.windowStatus == 256) {
            contentRatio = 0.625F;
        } else {
            Configuration c = context.getResources().getConfiguration();
            if (isPadSplit) {
                // For pad split the orientation is taken from the configuration text: rotations of
                // 90 or 270 degrees count as 2, anything else as 1.
                if (getResources().getConfiguration().toString().contains("ROTATION_90") || getResources().getConfiguration().toString().contains("ROTATION_270")) {
                    responsiveState.setOrientationOverride(2);
                } else {
                    responsiveState.setOrientationOverride(1);
                }
            }
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "update orientation-original orientation:" + c.orientation + "update orientation:" + responsiveState.orientation);
            }
            // The state's orientation is written into the shared resources configuration so
            // orientation-qualified dimensions resolve for it; refreshLayoutWithFlag restores the
            // original afterwards.
            c.orientation = responsiveState.orientation;
            getResources().updateConfiguration(c, getResources().getDisplayMetrics());
            contentRatio = 1;
        }

        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "responsiveState.mWindowStatus=" + responsiveState.windowStatus + " config:" + context.getResources().getConfiguration() + " mIsPadSplit:" + isPadSplit);
        }
        int sideContentMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5);
        // The log calls statuses 128, 64 and 32 left-right splits and statuses 8, 4 and 2
        // top-bottom splits.
        boolean isSplitHorizontal = (
                (responsiveState.windowStatus == 128 ||
                        responsiveState.windowStatus == 64 ||
                        responsiveState.windowStatus == 32

                ));
        boolean isSplitVertical = (
                (responsiveState.windowStatus == 8 ||
                        responsiveState.windowStatus == 4 ||
                        responsiveState.windowStatus == 2
                ));
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "isLeftRightSplit=" + isSplitHorizontal + " isTopBottomSplit=" + isSplitVertical + ",fromTaskBarObserver=" + isFromTaskbarObserver +",notGridIndent="+isGridIndentEnabled());
        }
        if (!isPadSplit && isSplitHorizontal) {
            if (!isFromTaskbarObserver) {
                if (responsiveState.deviceType != 2) {
                    if (isGridIndentEnabled()) {
                        // Horizontal splits use an 18dp content margin instead of the resource
                        // margin, unless a custom margin is set.
                        int contentMargin = customPageMargin == -1 ? VPixelUtils.dp2Px(18) : customPageMargin;
                        contentLayout.setPadding(contentMargin, 0, contentMargin, 0);
                    }
                }
            }
            RelativeLayout.LayoutParams buttonAreaLayoutParams = (RelativeLayout.LayoutParams) buttonArea.getLayoutParams();
            // Below ROM 15 the button row aligns to the barrier; from ROM 15 it is padded by 18dp,
            // or the custom margin, and the alignment rules are removed, letting it span its
            // parent.
            if(isGridIndentEnabled()) {
                buttonAreaLayoutParams.setMarginStart(0);
                buttonAreaLayoutParams.setMarginEnd(0);
                if (romVersion < 15) {
                    buttonAreaLayoutParams.addRule(RelativeLayout.ALIGN_END, R.id.empty_barrier);
                    buttonAreaLayoutParams.addRule(RelativeLayout.ALIGN_START, R.id.empty_barrier);
                } else {
                    int buttonAreaHorizontalMargin = customPageMargin == -1 ? VPixelUtils.dp2Px(18) : customPageMargin;
                    buttonArea.setPadding(buttonAreaHorizontalMargin, buttonArea.getPaddingTop(), buttonAreaHorizontalMargin, buttonArea.getPaddingBottom());
                    buttonAreaLayoutParams.removeRule(RelativeLayout.ALIGN_END);
                    buttonAreaLayoutParams.removeRule(RelativeLayout.ALIGN_START);
                }
            }else {
                buttonAreaLayoutParams.removeRule(RelativeLayout.ALIGN_END);
                buttonAreaLayoutParams.removeRule(RelativeLayout.ALIGN_START);
            }
            if (responsiveState.deviceType == 2) {
                buttonAreaLayoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_buttonView_bottommargin_pad_landscape);
            }
            buttonArea.setLayoutParams(buttonAreaLayoutParams);
            // Device types 1 and 4 use the resource top margin as-is on the scroll view and zero
            // on appContent; type 8 uses the unfoldable split resources with the same subtraction
            // and density scaling as applyLayoutForState.
            if (autoLayout) {
                if (responsiveState.deviceType == 1 || responsiveState.deviceType == 4) {
                    RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                    scrollParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_appContent_topmargin_rom13_5);
                    scrollView.setLayoutParams(scrollParams);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) appContent.getLayoutParams();
                    layoutParams.topMargin = 0;
                    appContent.setLayoutParams(layoutParams);
                } else if (responsiveState.deviceType == 8) {
                    int topMargin = getSystemDimen("status_bar_height") + (int) (context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scroll_content_unfoldable_split_topMargin_rom13_5) * contentRatio);
                    RelativeLayout.LayoutParams scrollViewLayoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                    scrollViewLayoutParams.topMargin = (int) (topMargin * displayDensity / screenDensity);
                    scrollView.setLayoutParams(scrollViewLayoutParams);
                    RelativeLayout.LayoutParams appContentLayoutParams = (RelativeLayout.LayoutParams) appContent.getLayoutParams();
                    int appContentUnfoldableSplitTopMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_unfoldable_split_topMargin_rom13_5) - topMargin;
                    appContentLayoutParams.topMargin = (int) (appContentUnfoldableSplitTopMargin * displayDensity / screenDensity);
                    appContent.setLayoutParams(appContentLayoutParams);
                }

                if (responsiveState.deviceType == 2) {
                    int topMargin = getSystemDimen("status_bar_height") + (int) (context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scroll_content_topMargin_rom13_5) * contentRatio);
                    int contentMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_topMargin_pad_landscape_rom13_5) - topMargin;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) appContent.getLayoutParams();
                    layoutParams.topMargin = (int) (contentMargin * displayDensity / screenDensity);
                    appContent.setLayoutParams(layoutParams);
                }
            }
            if (emptyBarrier != null) {
                int empptTxtWidth;
                if (responsiveState.deviceType != 2) {
                    // The barrier becomes two 132dp columns plus a 16dp gap, 280dp in all, e.g.
                    // 840 px at density 3; device type 2 keeps MATCH_PARENT.
                    empptTxtWidth = VPixelUtils.dp2Px(16) + VPixelUtils.dp2Px(132) * 2;
                } else {
                    empptTxtWidth = -1;
                }

                RelativeLayout.LayoutParams empptTxtLayoutParams = (RelativeLayout.LayoutParams) emptyBarrier.getLayoutParams();
                if (responsiveState.deviceType != 2&&isGridIndentEnabled()) {
                    // Without a custom margin the barrier has no side margins here, since its
                    // width is already fixed.
                    int startEndMargin = customPageMargin == -1 ? 0 : customPageMargin;
                    empptTxtLayoutParams.setMarginStart(startEndMargin);
                    empptTxtLayoutParams.setMarginEnd(startEndMargin);
                }
                empptTxtLayoutParams.width = empptTxtWidth;
                emptyBarrier.setLayoutParams(empptTxtLayoutParams);
            }

        } else if (!isPadSplit && isSplitVertical) {
            if (!isFromTaskbarObserver) {
                if (isGridIndentEnabled()) {
                    // Vertical splits use the resource side margin, or the custom one.
                    int contentMargin = customPageMargin == -1 ? sideContentMargin : customPageMargin;
                    contentLayout.setPadding(contentMargin, 0, contentMargin, 0);
                }
            }

            if (autoLayout) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                // The scroll view sits below the status bar plus a fixed gap, not density scaled,
                // and appContent's own top margin is cleared.
                layoutParams.topMargin = getSystemDimen("status_bar_height") + context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_appContent_topmargin_rom13_5);
                scrollView.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) appContent.getLayoutParams();
                layoutParams1.topMargin = 0;
                appContent.setLayoutParams(layoutParams1);
                if (responsiveState.deviceType == 2) {
                    int topMargin = getSystemDimen("status_bar_height") + (int) (context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scroll_content_topMargin_rom13_5) * contentRatio);
                    int contentMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_topMargin_pad_portrait_rom13_5) - topMargin;
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) appContent.getLayoutParams();
                    layoutParams2.topMargin = (int) (contentMargin * displayDensity / screenDensity);
                    appContent.setLayoutParams(layoutParams2);
                }
            }

            RelativeLayout.LayoutParams scrollLayoutPrarams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            scrollLayoutPrarams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scrollView_bottommargin_rom13_5);
            scrollView.setLayoutParams(scrollLayoutPrarams);

            RelativeLayout.LayoutParams operationAreaLayoutParams = (RelativeLayout.LayoutParams) operationArea.getLayoutParams();
            operationAreaLayoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_operationArea_topmargin_rom13_5);
            operationArea.setLayoutParams(operationAreaLayoutParams);

            RelativeLayout.LayoutParams buttonAreaLparams = (RelativeLayout.LayoutParams) buttonArea.getLayoutParams();
            buttonAreaLparams.bottomMargin = context.getResources().getDimensionPixelSize(responsiveState.deviceType == 2 ?
                    R.dimen.origin_privacy_view_buttonView_bottommargin_pad_portrait : R.dimen.origin_privacy_view_buttonView_bottommargin_rom13_5);
            // Device type 2 gets no side margin for the button row; other types use the resource
            // margin.
            int buttonMargin = responsiveState.deviceType == 2 ? 0 : context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_start_end_margin_rom13_5);
            if (isGridIndentEnabled()) {
                buttonAreaLparams.setMarginStart(buttonMargin);
                buttonAreaLparams.setMarginEnd(buttonMargin);
                int buttonAreaHorizontalMargin = customPageMargin == -1 ? VPixelUtils.dp2Px(18) : customPageMargin;
                buttonArea.setPadding(0, buttonArea.getPaddingTop(), 0, buttonArea.getPaddingBottom());
                buttonAreaLparams.addRule(RelativeLayout.ALIGN_END, R.id.empty_barrier);
                buttonAreaLparams.addRule(RelativeLayout.ALIGN_START, R.id.empty_barrier);
            }else {
                buttonAreaLparams.removeRule(RelativeLayout.ALIGN_END);
                buttonAreaLparams.removeRule(RelativeLayout.ALIGN_START);
                buttonAreaLparams.setMarginStart(0);
                buttonAreaLparams.setMarginEnd(0);
            }
            buttonArea.setLayoutParams(buttonAreaLparams);

            if (emptyBarrier != null && responsiveState.deviceType != 2) {
                int empptTxtWidth = LayoutParams.MATCH_PARENT;
                RelativeLayout.LayoutParams buttonAreaLayoutParams = (RelativeLayout.LayoutParams) emptyBarrier.getLayoutParams();
                if(isGridIndentEnabled()){
                    int startEndMargin = customPageMargin == -1 ? sideContentMargin : customPageMargin;
                    buttonAreaLayoutParams.setMarginStart(startEndMargin);
                    buttonAreaLayoutParams.setMarginEnd(startEndMargin);
                }else {
                    buttonAreaLayoutParams.setMarginStart(0);
                    buttonAreaLayoutParams.setMarginEnd(0);
                }
                buttonAreaLayoutParams.width = empptTxtWidth;
                emptyBarrier.setLayoutParams(buttonAreaLayoutParams);
            }
        } else if (responsiveState.windowStatus == 1 || responsiveState.windowStatus == 16
                || responsiveState.windowStatus == 256 || isPadSplit) {
            applyLayoutForState(responsiveState, contentRatio, isFromTaskbarObserver);
        }
        // These two always run, whichever branch was taken, so the bottom spacing and pad content
        // width are updated even for unlisted statuses.
        updateBottomMargin(responsiveState, isFromTaskbarObserver);
        updateContentWidth(responsiveState, isFromTaskbarObserver);
    }

    /**
     * Acts only for device type 2. Windows that are not status 128 or 256, not pad split in
     * orientation 1 and not embedded get a fixed, centered content width; the rest go full width
     * with the one-third landscape margins.
     */
    public final void updateContentWidth(ResponsiveState responsiveState, boolean isFromTaskbarObserver) {
        if (responsiveState.deviceType == 2) {
            if (responsiveState.windowStatus != 128 && responsiveState.windowStatus != 256
                    && (!isPadSplit || responsiveState.orientation != 1) && !isActivityEmbedded()) {

                FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
                int windowWidth = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_width_pad_rom13_5);
                // The fixed width applies only with grid indent enabled and no custom margin;
                // otherwise the content fills the window and relies on the custom padding.
                if (isGridIndentEnabled() && customPageMargin == -1) {
                    frameLayoutParams.width = windowWidth;
                } else {
                    frameLayoutParams.width = -1;
                }
                frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                contentLayout.setLayoutParams(frameLayoutParams);

                if (isGridIndentEnabled()) {
                    int contentMargin = customPageMargin == -1 ? 0 : customPageMargin;
                    contentLayout.setPadding(contentMargin, 0, contentMargin, 0);
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
                int neutralMargin = VResUtils.getDimensionPixelSize(context, R.dimen.origin_privacy_view_button_space_pad_rom13_5);
                layoutParams.setMarginEnd(neutralMargin);
                negativeButton.setLayoutParams(layoutParams);
                // In pad split with orientation 2 the button row's side margins are cleared so it
                // follows the barrier exactly.
                if (isPadSplit && responsiveState.orientation == 2) {
                    RelativeLayout.LayoutParams buttonAreaLayoutParams = (RelativeLayout.LayoutParams) buttonArea.getLayoutParams();
                    if(isGridIndentEnabled()) {
                        buttonAreaLayoutParams.setMarginStart(0);
                        buttonAreaLayoutParams.setMarginEnd(0);
                    }
                    buttonArea.setLayoutParams(buttonAreaLayoutParams);
                }

                if (emptyBarrier != null) {
                    RelativeLayout.LayoutParams buttonAreaLayoutParams = (RelativeLayout.LayoutParams) emptyBarrier.getLayoutParams();
                    if (isGridIndentEnabled()) {
                        int startEndMargin = customPageMargin == -1 ? 0 : customPageMargin;
                        buttonAreaLayoutParams.setMarginStart(startEndMargin);
                        buttonAreaLayoutParams.setMarginEnd(startEndMargin);
                    }
                    // With no custom margin the barrier takes the same fixed width as the content,
                    // keeping the buttons as wide as the text column.
                    if (customPageMargin == -1) {
                        buttonAreaLayoutParams.width = windowWidth;
                    } else {
                        buttonAreaLayoutParams.width = LayoutParams.MATCH_PARENT;
                    }
                    emptyBarrier.setLayoutParams(buttonAreaLayoutParams);
                }

            } else {
                FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
                frameLayoutParams.width = LayoutParams.MATCH_PARENT;

                int contentMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_start_end_pad_landscape_one_third_rom13_5);
                // Task bar updates skip the padding, but contentMargin still feeds the barrier
                // margins below.
                if (!isFromTaskbarObserver&&isGridIndentEnabled()) {
                    contentMargin = customPageMargin == -1 ? contentMargin : customPageMargin;
                    contentLayout.setPadding(contentMargin, 0, contentMargin, 0);
                }

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
                layoutParams.setMarginEnd(VResUtils.getDimensionPixelSize(context, R.dimen.origin_privacy_view_button_space_pad_landscape_one_third_rom13_5));
                negativeButton.setLayoutParams(layoutParams);

                if (emptyBarrier != null) {
                    RelativeLayout.LayoutParams buttonAreaLayoutParams = (RelativeLayout.LayoutParams) emptyBarrier.getLayoutParams();
                    buttonAreaLayoutParams.width = LayoutParams.MATCH_PARENT;
                    if (isGridIndentEnabled()) {
                        buttonAreaLayoutParams.setMarginStart(contentMargin);
                        buttonAreaLayoutParams.setMarginEnd(contentMargin);
                    }else {
                        buttonAreaLayoutParams.setMarginStart(0);
                        buttonAreaLayoutParams.setMarginEnd(0);
                    }
                    emptyBarrier.setLayoutParams(buttonAreaLayoutParams);
                }
            }
        }
    }

    /**
     * True only for device type 2 when the activity is embedded or the status is one of the split
     * values 64, 128, 32, 4, 8 or 2; statuses 1, 16 and 256 never count.
     */
    public final boolean isPadSplitMode(ResponsiveState responsiveState) {
        if (responsiveState.deviceType != 2) {
            return false;
        }

        if (isActivityEmbedded() || responsiveState.windowStatus == 64 || responsiveState.windowStatus == 128 ||
                responsiveState.windowStatus == 32 ||
                responsiveState.windowStatus == 4 || responsiveState.windowStatus == 8 ||
                responsiveState.windowStatus == 2) {
            return true;
        }
        return false;
    }

    /**
     * From API 33 the check goes through SplitController by reflection, with the reflected method
     * cached in the shared static field; any failure, including a context that is not an Activity,
     * returns false. Earlier releases use isActivityCanBeBreak instead.
     */
    public final boolean isActivityEmbedded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                final Class<?> clazz = Class.forName("androidx.window.extensions.embedding.SplitController");
                final Method getInstanceMethod = clazz.getDeclaredMethod("getInstance");
                Object splitController = getInstanceMethod.invoke(null);
                if (splitController != null) {
                    if (embeddedMethodCache == null) {
                        embeddedMethodCache = splitController.getClass().getDeclaredMethod(
                                "isActivityEmbedded", Activity.class);
                        embeddedMethodCache.setAccessible(true);
                    }
                    return (boolean) embeddedMethodCache.invoke(splitController, getContext());
                }
            } catch (Exception e) {
                VLogUtils.d(TAG, "isSplitCompatException:" + e.getMessage());
            }
            return false;
        } else {
            return isActivityCanBeBreak();
        }
    }

    /**
     * Only a container that implements ResponsiveListener can report support; any other container
     * gives false.
     */
    public final boolean isSystemSupportIndent(){
        boolean ret = false;
        if (contentLayout instanceof ResponsiveListener) {
            ret = ((ResponsiveListener) contentLayout).isSystemIndentSupport();
        }
        VLogUtils.d(TAG,"isSystemSupportIndent="+ret);
        return ret;
    }

    /**
     * True when the ROM is below 15 or the system lacks indent support. From ROM 15 with support,
     * it is true only in landscape on device types 4 or 1, or when a custom margin is set. E.g. a
     * portrait phone on ROM 15 without custom margin gives false, so the guarded padding steps are
     * skipped.
     */
    public final boolean isGridIndentEnabled() {
        boolean ret = false;
        if (romVersion < 15 || !isSystemSupportIndent()) {
            ret = true;
        } else {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    && responsiveState != null
                    && (responsiveState.deviceType == 4 || responsiveState.deviceType == 1)) {
                ret = true;
            } else if(customPageMargin != -1){
                ret = true;
            }
        }
        VLogUtils.d(TAG,"notGridIndent="+ret);
        return ret;
    }

    /**
     * The spacer is sized first, then the button row's bottom margin is chosen by three cases: pad
     * split, three-button navigation (phone outside the listed split statuses, or device type 2
     * not at status 256), and gesture navigation.
     */
    public final void updateBottomMargin(ResponsiveState responsiveState, boolean isFromTaskbarObserver) {
        refreshMarginBottom(responsiveState.windowStatus);
        boolean isFullPhoneNav = !isNavGestureEnabled() && responsiveState.windowStatus != 256 && responsiveState.windowStatus != 240
                && responsiveState.windowStatus != 128 && responsiveState.windowStatus != 64
                && responsiveState.windowStatus != 32 && responsiveState.windowStatus != 16;
        boolean isPadNav = !isNavGestureEnabled() && (responsiveState.deviceType == 2)
                && responsiveState.windowStatus != 256;
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "isFullPhoneNav:" + isFullPhoneNav + ",isPadNav:" + isPadNav + ",getLauncherTaskBarVisible:" + isTaskBarVisibleSetting(context));
        }
        RelativeLayout.LayoutParams layoutParams;
        if (isPadSplit) {
            int buttonBottomMargin = getResources().getDimensionPixelOffset(responsiveState.orientation == 1 ?
                    R.dimen.origin_privacy_view_button_bottomMargin_pad_split_portrait_rom13_5 :
                    R.dimen.origin_privacy_view_button_bottomMargin_pad_split_landscape_rom13_5);
            layoutParams = (RelativeLayout.LayoutParams) buttonArea.getLayoutParams();
            // Pad split portrait uses its resource directly; landscape subtracts the framework
            // navigation bar height, floored at 0.
            layoutParams.bottomMargin = responsiveState.orientation == 1 ? buttonBottomMargin : Math.max(buttonBottomMargin - getSystemDimen("navigation_bar_height"), 0);
            buttonArea.setLayoutParams(layoutParams);
        } else if (isFullPhoneNav || isPadNav) {
            layoutParams = (RelativeLayout.LayoutParams) buttonArea.getLayoutParams();
            int buttonBottomMargin = getResources().getDimensionPixelOffset(R.dimen.origin_privacy_view_button_bottomMargin_rom13_5);
            // When the docked side is 2, the task bar height replaces the margin only if
            // edge-to-edge or navigation bar observing is on. Otherwise the task bar height is
            // used when visible, or the base minus the navigation bar, e.g. max(0, 48 - 126) = 0.
            if (getCurrentDockedSide() == 2) {
                if (followEdgeToEdge || observerNavigationBar) {
                    buttonBottomMargin = taskBarVisible ? getTaskBarHeight(context) : buttonBottomMargin;
                }
            } else {
                if (taskBarVisible) {
                    buttonBottomMargin = getTaskBarHeight(context);
                } else {
                    buttonBottomMargin = Math.max(buttonBottomMargin - Math.max(realNavigationBarHeight, getSystemDimen("navigation_bar_height")), 0);
                }
            }
            // From ROM 15, with the task bar visible and the docked side not 2, another 20dp is
            // added above it.
            layoutParams.bottomMargin = taskBarVisible && getCurrentDockedSide()!= 2 && romVersion >= 15 ? buttonBottomMargin + VResUtils.dp2Px(20) : buttonBottomMargin;

            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "bottomMargin:" + layoutParams.bottomMargin + ",mRealNavigationBarHeight:" + realNavigationBarHeight + ",");
            }
            buttonArea.setLayoutParams(layoutParams);
        } else {
            layoutParams = (RelativeLayout.LayoutParams) buttonArea.getLayoutParams();
            VLogUtils.d(TAG, "gesture mRealNavigationBarHeight:" + realNavigationBarHeight);
            //手势适配
            int buttonBottomMargin = getResources().getDimensionPixelOffset(R.dimen.origin_privacy_view_button_bottomMargin_rom13_5);
            // With gesture navigation the margin is the larger of inset and resource, e.g. max(48,
            // 72) = 72 px, plus 20dp (60 px at density 3) when the task bar shows on ROM 15 or
            // later.
            buttonBottomMargin = Math.max(realNavigationBarHeight, buttonBottomMargin);
            layoutParams.bottomMargin = taskBarVisible && romVersion >= 15 ? buttonBottomMargin + VResUtils.dp2Px(20) : buttonBottomMargin;

            buttonArea.setLayoutParams(layoutParams);
        }
    }

    /**
     * 严格判断无手势条，启用虚拟导航栏
     *
     * @param windowStatus
     */
    public final void refreshMarginBottom(int windowStatus) {
        VLogUtils.d(TAG, "refreshMarginBottom isObserverNavigationBar=" + observerNavigationBar + ",isNavGesture:" + isNavGestureEnabled() + ",windowStatus:" + windowStatus);
        if (isNavGestureEnabled() || (!observerNavigationBar || windowStatus == 256)) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "mFollowEdgeToEdge:" + followEdgeToEdge + "," + realNavigationBarHeight);
            }
            boolean skipEdge = false;
            if (responsiveState.windowStatus == 240 ||
                    responsiveState.windowStatus == 128
                    || responsiveState.windowStatus == 64 ||
                    responsiveState.windowStatus == 32 ||
                    responsiveState.windowStatus == 16) {
                skipEdge = true;
            }
            // A spacer equal to the navigation bar is kept only for edge-to-edge pages on ROM 15
            // and later with three-button navigation, status not 256, no task bar, no skipped
            // status and docked side not 2.
            if (followEdgeToEdge && VRomVersionUtils.getMergedRomVersion(context) >= 15 && !isNavGestureEnabled() && windowStatus != 256
                    && !taskBarVisible && !skipEdge && getCurrentDockedSide() != 2) {
                int spaceHeight = Math.max(realNavigationBarHeight, getSystemDimen("navigation_bar_height"));
                VViewUtils.setHeight(bottomSpaceView, spaceHeight);
            } else {
                VViewUtils.setHeight(bottomSpaceView, 0);
            }
        } else {
            boolean inMultiWin = VDeviceUtils.isInMultiWindowMode(VViewUtils.getActivityFromContext(context));
            boolean isPortrait = VDisplayUtils.isScreenOrientationPortrait(context);
            boolean isLandspaceRotation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            // Statuses 8 and 4 count as portrait even when the device is not.
            boolean isVerticalSplit = windowStatus == 8 || windowStatus == 4;
            boolean screenOriatationPortrait;
            if (isPortrait) {
                screenOriatationPortrait = true;
            } else if (isVerticalSplit) {
                screenOriatationPortrait = true;
            } else {
                screenOriatationPortrait = false;
            }
            VLogUtils.d(TAG, "refreshMarginBottom screenOriatationPortrait=" + screenOriatationPortrait);
            boolean needObserver;
            // In landscape the spacer is kept only when needCheckBottom is set, the configuration
            // is landscape and the status is 128, 32 or 64.
            if (!screenOriatationPortrait) {
                if (needCheckBottom) {
                    if (screenOriatationPortrait) {
                        needObserver = true;
                    } else if (isLandspaceRotation && (windowStatus == 128 ||
                            windowStatus == 32 ||
                            windowStatus == 64)) {
                        needObserver = true;
                    } else {
                        needObserver = false;
                    }
                } else {
                    needObserver = false;
                }
            } else {
                needObserver = true;
            }
            int navigationBarHeight = 0;
            if (needObserver) {
                navigationBarHeight = Math.max(realNavigationBarHeight, getSystemDimen("navigation_bar_height"));
                VLogUtils.d(TAG, "refreshMarginBottom navigationBarHeight=" + navigationBarHeight);
            }

            VLogUtils.d(TAG, "navigationBarHeight:" + navigationBarHeight);
            VViewUtils.setHeight(bottomSpaceView, navigationBarHeight);
            // In multi-window mode a one-shot layout listener checks where the spacer ended up: if
            // its top lies above 80% of the screen height, e.g. 1100 < 1920 on a 2400 px screen,
            // the spacer is collapsed to 0. The listener removes itself after its first call.
            if (inMultiWin) {
                bottomSpaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int[] location = new int[]{0, 0};
                        bottomSpaceView.getLocationOnScreen(location);
                        VLogUtils.d(TAG, "refreshMarginBottom getLocationOnScreen=" + location[1]);
                        if (location[1] < screenHeightPixels * 0.8) {
                            VLogUtils.d(TAG, "reset navigationBarHeight MarginBottom");
                            VViewUtils.setHeight(bottomSpaceView, 0);
                        }
                        bottomSpaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
    }

    /**
     * Resolves a framework dimension by name from the android package; a missing resource or null
     * context gives 0, which callers then add or compare as no offset.
     */
    public final int getSystemDimen(String name) {
        int dimenResourceId = 0;
        if (context != null) {
            Resources resources = context.getResources();
            dimenResourceId = resources.getIdentifier(name, "dimen", "android");
            if (dimenResourceId > 0) {
                return resources.getDimensionPixelSize(dimenResourceId);
            }
        }
        return 0;
    }

    /**
     * Reads the secure setting on every call; a missing or unreadable setting leaves the default
     * true, so the gesture layout is assumed.
     */
    public final boolean isNavGestureEnabled() {
        boolean hasNavGesture = true;
        try {
            int status = Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on");
            hasNavGesture = status != 0;
        } catch (Exception e) {
            VLogUtils.e("isNavGesture error=" + e);
        }
        VLogUtils.d(TAG, "isNavGesture hasNavGesture=" + hasNavGesture);
        return hasNavGesture;
    }

    /**
     * Asks the window manager service, by reflection, for display 0's initial density; the static
     * method is invoked with the class as an ignored receiver. E.g. 480 dpi gives 3.0; a reported
     * 0 or any failure keeps the current value.
     */
    private float getDefaultDisplayDensity() {
        try {
            Class<?> mWindowManagerGlobalCls = Class.forName("android.view.WindowManagerGlobal");
            Method getWMSMethod = mWindowManagerGlobalCls.getMethod("getWindowManagerService");
            getWMSMethod.setAccessible(true);
            Object wms = getWMSMethod.invoke(mWindowManagerGlobalCls);
            Method getInitialDisplayDensityMethod = wms.getClass().getMethod("getInitialDisplayDensity", int.class);
            getInitialDisplayDensityMethod.setAccessible(true);
            int densityDpi = (int) getInitialDisplayDensityMethod.invoke(wms, 0);
            return densityDpi == 0 ? displayDensity : densityDpi / 160f;
        } catch (Exception e) {
            VLogUtils.e(TAG, "getDefaultDisplayDensity," + e);
        }
        return displayDensity;
    }

    /**
     * Used by the responsive callbacks, the grid-indent listener and setCustomPageMargin, i.e.
     * every path other than the task bar observer.
     */
    public final void refreshLayout(ResponsiveState responsiveState) {
        refreshLayoutWithFlag(responsiveState, false);
    }

    public final void refreshLayoutWithFlag(ResponsiveState responsiveState, boolean isFromTaskbarObserver) {
        // The orientation is saved because applyOrientationLayout writes the state's orientation
        // into the shared configuration; restoring it afterwards keeps later resource lookups on
        // the real orientation.
        int originOrientation = getResources().getConfiguration().orientation;
        applyOrientationLayout(responsiveState, isFromTaskbarObserver);
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "restore orientation:" + originOrientation);
        }
        getResources().getConfiguration().orientation = originOrientation;
        getResources().updateConfiguration(getResources().getConfiguration(), getResources().getDisplayMetrics());
    }

    public final boolean isActivityCanBeBreak() {
        // canBeBreak is looked up once into the shared method cache and called on every check. A
        // failed lookup or call returns false.
        try {
            if (embeddedMethodCache == null) {
                Class clazz = Class.forName("android.app.Activity");
                embeddedMethodCache = clazz.getDeclaredMethod("canBeBreak");
                embeddedMethodCache.setAccessible(true);
            }
            return (boolean) embeddedMethodCache.invoke(getContext());
        } catch (Exception e) {
            VLogUtils.d(TAG, "method canBeBreak exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * On an indent change the layout is rebuilt when a state exists, and the listener returns the
     * negation of isGridIndentEnabled.
     */
    private void setGridIndentListener(View view) {
        if (view instanceof ResponsiveListener) {
            ((ResponsiveListener) view).setGridIndentListener(new GridIndentListener() {
                @Override
                public boolean onGridIndentChanged(int indent, boolean changed) {
                    if (responsiveState != null) {
                        refreshLayout(responsiveState);
                    }
                    return !isGridIndentEnabled();
                }
            });
        }
    }

    public void setAlwaysStartAnimation(boolean alwaysStartAnimation) {
        this.alwaysStartAnimation = alwaysStartAnimation;
    }

    /**
     * Read in onDetachedFromWindow, where it re-arms the shared first-start flag.
     */
    public void setForceStartAnimation(boolean forceStartAnimation) {
        this.forceStartAnimation = forceStartAnimation;
    }

    @Nullable
    private PrivacyDialogListener getGridIndentHelper() {
        return null;
    }
}
