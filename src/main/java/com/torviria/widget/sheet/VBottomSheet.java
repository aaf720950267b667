/*
 * A bottom sheet built as a FrameLayout. Setters store the title, description, image, buttons and
 * content in a SheetParams object. ensureViews reads those values and builds the views the first
 * time the sheet is needed: it inflates the container, attaches a VBottomSheetBehavior to the
 * rounded layout and adds the title view and the content. The behavior reports back through
 * bottomSheetCallback, which shifts the content, runs hover feedback and dismisses the sheet.
 * dismissSheet asks the behavior to hide first, then makes the view GONE once the dim fade has
 * ended. Configuration changes re-theme colors and blur only when uiMode changes.
 */
package com.torviria.widget.sheet;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.torviria.core.utils.RefreshRateRequester;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.dividerline.VDivider;

import java.lang.reflect.Method;

import app.debug.ConfigurationListener;
import app.debug.ResponsiveState;

import app.debug.BaseStateManager;

import support.TouchHoverHelper;
import support.SheetParams;

public class VBottomSheet extends FrameLayout implements ConfigurationListener {
    /**
     * Used for inflation, strings, colors and dimensions. It is the given context when the global
     * theme applies, and the context returned by ResMapManager.byRomVer otherwise.
     */
    public Context themeContext;
    public ImageView titleImageView;
    public TextView titleTextView, descriptionTextView;
    public VSheetHandleBar dragHandleBar;
    /**
     * Set from sheetParams.contentView inside ensureViews. onSlide translates this view.
     */
    public View sheetContentView;
    public VCustomRoundRectLayout bottomSheetLayout; //透明背景框
    public FrameLayout container; //含残影框
    public CoordinatorLayout coordinatorLayout; //管理器
    public View touchOutsideView;
    public VHotspotButton closeBtn, mainBtn, secondaryBtn;
    public VDivider titleDivider;
    //行为控制器
    public VBottomSheetBehavior<LinearLayout> behavior;
    /**
     * Hover feedback in the dispatch methods and callbacks runs only while this is true. No shown
     * code sets it.
     */
    public boolean hoverEnabled;
    /**
     * Cached so that ensureViews can pass it to a behavior that did not exist when the state
     * arrived.
     */
    public ResponsiveState themeCallback;
    public BaseStateManager configHelper;
    /**
     * The last uiMode seen. onConfigurationChanged compares against it so the re-theming runs once
     * per dark/light switch.
     */
    public int uiMode;
    // 变暗蒙版
    public boolean dimEnabled = false;
    public float dimAmount = 0.3f; // 蒙层透明度 30%
    public Drawable dimDrawable = new ColorDrawable(0xFF000000);
    /**
     * Mirrored into dimDrawable's alpha on each frame of the dim animation.
     */
    public int dimAlpha = 0; // 当前蒙层alpha值
    public ValueAnimator entryAnimator; // 进入动画
    public ValueAnimator dimAnimator;   // 退出动画
    //随深色模式改变而变化
    public boolean followSystemDarkMode = true;
    public int handleBarHeightDp;
    public SheetParams sheetParams;
    public int blurType;
    public boolean hideable = true;
    public boolean canceledOnTouchOutside = true;
    /**
     * Records that setCanceledOnTouchOutside was called, as distinct from the default true.
     */
    public boolean canceledOnTouchOutsideSet;
    public boolean applyGlobalTheme = false;
    public boolean outsideTouchable = false; //控制是否将触摸事件交给父类处理，否则直接消费
    public boolean titleDividerHidden = false;
    public boolean handleBarHidden = false;
    /**
     * 0 uses a peek height of -1. Modes 1 and 2 use a 150dp peek height (see setDragMode).
     */
    public int dragMode = 0;
    /**
     * Holds a max height given before the behavior exists. ensureViews passes it on; -1 is the
     * default passed through.
     */
    public int maxHeight = -1;
    public boolean followSystemRadius = true;
    public boolean dismissWithAnimation, backgroundCardStyle = false;
    /**
     * True while the dim fade-out runs. dismissSheet does not make the view GONE while it is set.
     */
    public boolean exitAnimating = false;
    public TouchHoverHelper hoverManager = new TouchHoverHelper();
    public boolean blurEnable = true;
    /**
     * With blurContentTypeSet, marks whether a value was given, so onConfigurationChanged only
     * pushes the night-mode and content-type blur settings the caller chose.
     */
    public boolean nightModeBlurSet = false;
    public boolean blurNightMode = false;
    public boolean blurContentTypeSet = false;
    public int blurContentType = 0;
    public int blurRadius = -1;
    public boolean blurWindow = false;
    /**
     * Bound to the looper of the thread that constructs the view. dismissSheet uses it to post the
     * refresh-rate release.
     */
    public final Handler handler = new Handler();

    public VBottomSheet(@NonNull Context context) {
        this(context, null);
    }

    public VBottomSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VBottomSheet(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        VLogUtils.d("vsheet_5.1.1.1", "new instance");
        // Both the theme context and the applyGlobalTheme flag come from the same
        // VGlobalThemeUtils check.
        themeContext = VGlobalThemeUtils.isApplyGlobalTheme(context) ? context : ResMapManager.byRomVer(context);
        applyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        sheetParams = new SheetParams();
        // The sheet starts hidden. isShowing reports VISIBLE, so it returns false until something
        // makes the view visible.
        setVisibility(GONE); //初始为不可见状态
        configHelper = new BaseStateManager();
        configHelper.register(this);
        configHelper = new BaseStateManager();
        configHelper.register(this);
        // Captured for comparison in onConfigurationChanged.
        uiMode = context.getResources().getConfiguration().uiMode;
    }

    public void setSubTitleView(View view) {
        sheetParams.subtitleView = view;
    }

    /**
     * Writes the same SheetParams field as setFooterView.
     */
    @Deprecated
    public void setFixedFooterView(View footerView) {
        sheetParams.footerView = footerView;
    }

    public void setFooterView(View footerView) {
        sheetParams.footerView = footerView;
    }

    public void setTitleView(View titleView) {
        sheetParams.customTitleView = titleView;
    }

    public void setContentView(View contentView) {
        sheetParams.contentView = contentView;
    }

    /**
     * A resId of 0 is ignored. Before ensureViews runs, coordinatorLayout is null, so the inflated
     * view gets no layout params from a parent.
     */
    public void setContentView(@LayoutRes int resId) {
        if (resId != 0) {
            sheetParams.contentView = getLayoutInflater().inflate(resId, coordinatorLayout, false);
        }
    }

    public void setContentView(View contentView, ViewGroup.LayoutParams params) {
        sheetParams.contentView = contentView;
        sheetParams.contentLayoutParams = params;
    }

    public void setTitle(String title) {
        sheetParams.title = title;
    }

    /**
     * The string is resolved through themeContext, not the view's own context.
     */
    public void setTitle(int resId) {
        sheetParams.title = themeContext.getString(resId);
    }

    public void setTitle(String title, int titleExtra) {
        sheetParams.title = title;
        sheetParams.titleExtra = titleExtra;
    }

    public void setTitle(int resId, int titleExtra) {
        sheetParams.title = themeContext.getString(resId);
        sheetParams.titleExtra = titleExtra;
    }

    public void setDescription(String description) {
        sheetParams.description = description;
    }

    public void setDescription(int resId) {
        sheetParams.description = themeContext.getString(resId);
    }


    public void setImage(Drawable image) {
        sheetParams.titleImageDrawable = image;
    }

    public void setImage(int image) {
        sheetParams.titleImageRes = image;
    }


    public void setMainBtn(Drawable drawable, View.OnClickListener listener) {
        sheetParams.mainButtonDrawable = drawable;
        sheetParams.mainBtnListener = listener;
    }

    public void setMainBtn(int resId, View.OnClickListener listener) {
        sheetParams.mainButtonRes = resId;
        sheetParams.mainBtnListener = listener;
    }

    public void setSecondaryBtn(Drawable drawable, View.OnClickListener listener) {
        sheetParams.secondaryButtonDrawable = drawable;
        sheetParams.secondaryBtnListener = listener;
    }

    public void setSecondaryBtn(int resId, View.OnClickListener listener) {
        sheetParams.secondaryButtonRes = resId;
        sheetParams.secondaryBtnListener = listener;
    }

    /**
     * Builds the views if they do not exist yet, then calls the hidden View.setNightMode with 0
     * before the background is replaced. That call does nothing where the method cannot be
     * reached.
     */
    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        if (bottomSheetLayout == null) {
            ensureViews();
        }
        applyNightMode(bottomSheetLayout, 0);
        bottomSheetLayout.setBackground(drawable);
    }

    /**
     * Same flow as the Drawable overload, for BitmapDrawable arguments.
     */
    public void setBackgroundDrawable(BitmapDrawable drawable) {
        if (bottomSheetLayout == null) {
            ensureViews();
        }
        applyNightMode(bottomSheetLayout, 0);
        bottomSheetLayout.setBackground(drawable);
    }

    @Override
    public void setBackgroundColor(int color) {
        if (bottomSheetLayout == null) {
            ensureViews();
        }
        applyNightMode(bottomSheetLayout, 0);
        bottomSheetLayout.setBackgroundColor(color);
    }

    /**
     * Re-applies theme colors to whichever title views exist; views a custom title lacks stay null
     * and are skipped. On pads the close icon gets a separate tint color. Button backgrounds are
     * refreshed only for resource IDs. Buttons set from a Drawable keep it, and a color from
     * setCloseButtonColor is replaced here.
     */
    private void setColors(Resources res) {
        if (titleTextView != null) {
            titleTextView.setTextColor(res.getColor(R.color.torviria_sheet_text_title_color_rom14_0));
        }
        if (descriptionTextView != null) {
            descriptionTextView.setTextColor(res.getColor(R.color.torviria_sheet_text_description_color_rom14_0));
        }
        if (dragHandleBar != null) {
            dragHandleBar.setBackground(res.getDrawable(R.drawable.torviria_sheet_handle_bar_rom14_0));
        }
        if (closeBtn != null) {
            // The close icon is cast to VectorDrawable, so the resource must be a vector.
            VectorDrawable closeIconDrawable = (VectorDrawable) themeContext.getResources().getDrawable(R.drawable.torviria_sheet_exit_no_color_rom14_0);
            if (closeIconDrawable != null) {
                int color = themeContext.getResources().getColor(R.color.torviria_sheet_close_icon_color_rom14_0);
                if (VDeviceUtils.isPad()) {
                    color = themeContext.getResources().getColor(R.color.torviria_pad_sheet_close_icon_color_rom15_0);
                }
                closeIconDrawable.setTint(color);
                closeBtn.setBackground(closeIconDrawable);
            }
        }
        if (mainBtn != null && sheetParams.mainButtonRes != 0) {
            mainBtn.setBackground(themeContext.getResources().getDrawable(sheetParams.mainButtonRes));
        }
        if (secondaryBtn != null && sheetParams.secondaryButtonRes != 0) {
            secondaryBtn.setBackground(themeContext.getResources().getDrawable(sheetParams.secondaryButtonRes));
        }
    }

    @Override
    public void onResponsiveConfigurationChanged(Configuration globalConfiguration, ResponsiveState globalResponsiveState, boolean hasChange) {
        themeCallback = globalResponsiveState;
        if (behavior != null) {
            behavior.setResponsiveState(globalResponsiveState);
        }
    }

    @Override
    public void onResponsiveStateChanged(ResponsiveState themeCallback) {
        this.themeCallback = themeCallback;
        if (behavior != null) {
            behavior.setResponsiveState(themeCallback);
        }
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        if (hoverEnabled && !getBehavior().isDragging() && (ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            final int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_HOVER_ENTER:
                case MotionEvent.ACTION_HOVER_MOVE:
                case MotionEvent.ACTION_HOVER_EXIT:
                    hoverManager.onGenericMotionEvent(ev);
            }
        }
        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (hoverEnabled && !getBehavior().isDragging() && (ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            int maskedAction = ev.getAction();
            switch (maskedAction) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    hoverManager.onTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    //未开启外部可触摸时直接消费触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (outsideTouchable) {
            return super.onTouchEvent(ev);
        }
        return true;
    }

    public void setDimEnabled() {
        dimEnabled = true;
    }

    public View getTouchOutSide() {
        return touchOutsideView;
    }

    public void setDismissWithAnimation(boolean dismissWithAnimation) {
        this.dismissWithAnimation = dismissWithAnimation;
    }

    public boolean getDismissWithAnimation() {
        return dismissWithAnimation;
    }

    @NonNull
    public VBottomSheetBehavior<LinearLayout> getBehavior() {
        if (behavior == null) {
            ensureViews();
        }
        return behavior;
    }

    /**
     * The value reaches the behavior only when it changes and the behavior exists. Otherwise
     * ensureViews applies hideable when it builds the behavior.
     */
    public void setCancelable(boolean cancelable) {
        if (hideable != cancelable) {
            hideable = cancelable;
            if (behavior != null) {
                behavior.setHideable(cancelable);
            }
        }
    }

    /**
     * Turning this on also forces hideable to true. Only the field is written here, and the
     * behavior receives it in ensureViews.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        if (cancel && !hideable) {
            hideable = true;
        }
        canceledOnTouchOutside = cancel;
        canceledOnTouchOutsideSet = true;
    }

    public void setState(int state) {
        getBehavior().setState(state);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    //获取顶层布局容器
    public FrameLayout getContainer() {
        return container;
    }

    public VHotspotButton getCloseBtn() {
        return closeBtn;
    }

    public VHotspotButton getMainBtn() {
        return mainBtn;
    }

    public VHotspotButton getSecondaryBtn() {
        return secondaryBtn;
    }

    /**
     * Has effect only after ensureViews has created closeBtn. The wrapper calls the caller's
     * listener first, then dismisses if the sheet is still visible, and it replaces any earlier
     * click listener.
     */
    public void setCloseButtonClickListener(final View.OnClickListener listener) {
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                    if (VBottomSheet.this.getVisibility() == VISIBLE) {
                        dismissSheet();
                    }
                }
            });
        }
    }

    /**
     * Uses a different drawable from setColors. A later dark/light switch resets the tint through
     * setColors.
     */
    public void setCloseButtonColor(int color) {
        if (closeBtn != null) {
            VectorDrawable closeIconDrawable = (VectorDrawable) themeContext.getResources().getDrawable(R.drawable.torviria_sheet_exit_rom14_0);
            if (closeIconDrawable != null) {
                closeIconDrawable.setTint(color);
                closeBtn.setBackground(closeIconDrawable);
            }
        }
    }


    public TextView getDescriptionTextView() {
        return descriptionTextView;
    }

    public VSheetHandleBar getDragHandleBar() {
        return dragHandleBar;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public VDivider getTitleDividerView() {
        return titleDivider;
    }

    public ImageView getTitleImageView() {
        return titleImageView;
    }

    public int getHandleBarHeightDp() {
        return handleBarHeightDp;
    }

    /**
     * Besides the peek height, mode 2 turns off fitToContents; no branch here turns it back on.
     */
    public void setDragMode(int mode) {
        dragMode = mode;
        getBehavior().setDragMode(mode);
        // 模式 1、2 使用 150dp 的折叠高度，模式 2 另外关闭 fitToContents
        switch (mode) {
            case 1:
                getBehavior().setPeekHeight(VResUtils.dp2Px(150));
                break;
            case 2:
                getBehavior().setPeekHeight(VResUtils.dp2Px(150));
                getBehavior().setFitToContents(false);
                break;
            default:
                getBehavior().setPeekHeight(-1);
                break;
        }
    }

    public VCustomRoundRectLayout getBottomSheet() {
        return bottomSheetLayout;
    }

    public void setFollowSystemDarkMode(boolean follow) {
        followSystemDarkMode = follow;
    }

    public void setDraggable(boolean draggable) {
        getBehavior().setDraggable(draggable);
    }

    /**
     * getBehavior has already built the views, so bottomSheetLayout is set by the time the layout
     * receives the flag.
     */
    public void setFollowSystemRadius(boolean follow) {
        followSystemRadius = follow;
        getBehavior().setFollowSystemRadius(follow);
        if (bottomSheetLayout == null) {
            ensureViews();
        }
        bottomSheetLayout.setFollowSystemRadius(followSystemRadius);
    }

    public void setBackgroundCardStyle(boolean showCard) {
        backgroundCardStyle = showCard;
    }

    /**
     * Once the behavior exists the value goes straight to it and this.maxHeight is left unchanged.
     */
    public void setMaxHeight(@Px int maxHeight) {
        if (behavior != null) {
            behavior.setMaxHeight(maxHeight);
        } else {
            this.maxHeight = maxHeight;
        }
    }

    private LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(themeContext);
    }

    /**
     * Looks up View.setNightMode by reflection and makes it accessible. Any failure, such as the
     * method being absent, is swallowed.
     */
    public final void applyNightMode(View view, int mode) {
        try {
            Method setNightMode = View.class.getDeclaredMethod("setNightMode", int.class);
            setNightMode.setAccessible(true);
            setNightMode.invoke(view, mode);
        } catch (Exception e) {
            //ignore
        }
    }

    public TouchHoverHelper getHoverManager() {
        return hoverManager;
    }

    /**
     * The blur setters only store values. onConfigurationChanged pushes them to bottomSheetLayout
     * when uiMode changes and blurEnable is true.
     */
    public void setBlurType(int blurType) {
        this.blurType = blurType;
    }

    public void setBlurEnable(boolean blurEnable) {
        this.blurEnable = blurEnable;
    }

    public void setNightModeBlur(boolean blurNightMode) {
        this.nightModeBlurSet = true;
        this.blurNightMode = blurNightMode;
    }

    public void setBlurContentType(int contentType) {
        this.blurContentTypeSet = true;
        this.blurContentType = contentType;
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setBlurWindow(boolean blurWindow) {
        this.blurWindow = blurWindow;
    }

    /**
     * One-way switch; nothing shown turns outside touches back off.
     */
    public void setOutsideTouchable() {
        this.outsideTouchable = true;
    }

    /**
     * Receives the behavior's events for this sheet and reads its fields through the static
     * accessors below.
     */
    @NonNull
    public VBottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
            new VBottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onSlide(@NonNull View bottomSheetView, float slideOffset, int top, int bottom) {
                    if (contentViewOf(VBottomSheet.this) != null) {
                        if (top > getBehavior().getExpandedOffset() && top <= getBehavior().collapsedOffset) {
                            contentViewOf(VBottomSheet.this).setTranslationY(getBehavior().getExpandedOffset() - top);
                        } else if (top > getBehavior().collapsedOffset) {
                            contentViewOf(VBottomSheet.this).setTranslationY(getBehavior().getExpandedOffset() - getBehavior().collapsedOffset);
                        } else {
                            contentViewOf(VBottomSheet.this).setTranslationY(0);
                        }
                    }
                }

                @Override
                public void onExitStart() {
                    if (isHoverEnabled(VBottomSheet.this)) {
                        hoverManagerOf(VBottomSheet.this).setHoverVisible(false);
                    }
                    startDimAnimation();
                }

                @Override
                public void onStateChanged(@NonNull View view, int newState) {
                    // 5: 隐藏
                    if (newState == VBottomSheetBehavior.STATE_HIDDEN) {
                        dismissSheet();
                    }
                    if (dragHandleBarOf(VBottomSheet.this) != null) {
                        dragHandleBarOf(VBottomSheet.this).setState(newState);
                    }
                    if (isHoverEnabled(VBottomSheet.this)) {
                        if (hoverManagerOf(VBottomSheet.this) != null) {
                            hoverManagerOf(VBottomSheet.this).updateHandleBar(dragHandleBarOf(VBottomSheet.this));
                            hoverManagerOf(VBottomSheet.this).refresh();
                            // 1: 拖拽中
                            if (newState == VBottomSheetBehavior.STATE_DRAGGING) {
                                hoverManagerOf(VBottomSheet.this).setHoverVisible(false);
                            }
                        }
                    }
                }

                @Override
                public void onHandleBarVisibilityChanged(@NonNull View view, boolean isDisplay) {
                    if (dragHandleBarOf(VBottomSheet.this) != null) {
                        if (isDisplay && !isHandleBarHidden(VBottomSheet.this)) {
                            dragHandleBarOf(VBottomSheet.this).setVisibility(VISIBLE);
                        } else {
                            dragHandleBarOf(VBottomSheet.this).setVisibility(INVISIBLE);
                        }
                    }
                }

                @Override
                public void onDividerVisibilityChanged(boolean isDisplay) {
                    if (titleDividerOf(VBottomSheet.this) != null && !isTitleDividerHidden(VBottomSheet.this)) {
                        if (isDisplay) {
                            titleDividerOf(VBottomSheet.this).setVisibility(VISIBLE);
                        } else {
                            titleDividerOf(VBottomSheet.this).setVisibility(INVISIBLE);
                        }
                    }
                }
            };

    /**
     * On ROM 15 or later with API 35 or later, asks for a temporary refresh-rate boost and posts
     * its release 650 ms later. A result of -1 leaves nothing to release, and any failure is
     * ignored. Each entry into this method makes its own request.
     */
    public void dismissSheet() {
        if (VRomVersionUtils.getCurrentRomVersion() >= 15 && Build.VERSION.SDK_INT >= 35) {
            try {
                long result;
                result = RefreshRateRequester.acquire("Animation", "VSheetExit for SystemAnimation", -1, 0, 500, 0, 0,
                        0, 0, 600, android.os.Process.myPid(), 0, 0, 0);
                VLogUtils.d("VBottomSheetDialog", "RefreshRateRequester result =" + result);
                if (result != -1L) {
                    final long finalResult = result;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RefreshRateRequester.release(finalResult);
                        }
                    }, 650);
                }
            } catch (Throwable e) {
            }
        }
        // getBehavior also guarantees that bottomSheetLayout exists for the else branch.
        VBottomSheetBehavior<LinearLayout> sheetBehavior = getBehavior();
        if (sheetBehavior.state != VBottomSheetBehavior.STATE_HIDDEN) {
            // First call: ask the behavior to hide; it later reports STATE_HIDDEN, which calls
            // this method again. Once hidden, the view goes GONE only when no dim fade is running.
            // Otherwise the fade's end listener calls this method again.
            sheetBehavior.setState(VBottomSheetBehavior.STATE_HIDDEN);
        } else if (!exitAnimating) {
            bottomSheetLayout.setVisibility(INVISIBLE);
            getBehavior().setStateInternal(4);
            setVisibility(GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        configHelper.onConfigurationChanged(newConfig);
        int nowUiMode = newConfig.uiMode;
        if (followSystemDarkMode && uiMode != nowUiMode) { // 如果深浅色模式发生变换
            uiMode = nowUiMode; //更新模式，防止重复更新
            Resources res = themeContext.getResources();
            if (bottomSheetLayout != null) {
                bottomSheetLayout.updateBackground();
                if (blurEnable) {
                    // Night-mode and content-type blur are pushed only if the caller set them.
                    // Type, radius, window and enable are pushed on every switch.
                    if (nightModeBlurSet) {
                        bottomSheetLayout.setBlurNightMode(blurNightMode);
                    }
                    if (blurContentTypeSet) {
                        bottomSheetLayout.setBlurContentType(blurContentType);
                    }
                    bottomSheetLayout.setBlurWindow(blurWindow);
                    bottomSheetLayout.setBlurType(blurType);
                    bottomSheetLayout.setBlurRadius(blurRadius);
                    bottomSheetLayout.setBlurEnable(blurEnable);
                }
            }
            setColors(res);
        }
    }

    /**
     * Builds the views once, guarded by container being null. Values stored in sheetParams
     * afterwards are not read again here. The behavior receives the callback, the hideable flag,
     * the pending max height, a peek height of -1 and any cached responsive state.
     */
    public final FrameLayout ensureViews() {
        if (container == null) {
            // With this as root, View.inflate attaches the layout to this sheet and returns this
            // sheet.
            container = (FrameLayout) View.inflate(getContext(), R.layout.torviria_sheet_container_rom14_0, this);
            coordinatorLayout = container.findViewById(R.id.coordinator);
            // 1. 找到内容容器（即圆角容器）
            bottomSheetLayout = container.findViewById(R.id.design_bottom_sheet);
            // 2. 启用裁剪（允许子view被裁剪以匹配圆角）
            bottomSheetLayout.setClipToOutline(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Spot shadow color is an API 28 call, hence the version check.
                bottomSheetLayout.setOutlineSpotShadowColor(themeContext.getResources().getColor(R.color.torviria_sheet_shadow_color_rom14_0));
            }
            behavior = VBottomSheetBehavior.from(bottomSheetLayout);
            behavior.addBottomSheetCallback(bottomSheetCallback);
            behavior.setHideable(hideable);
            behavior.setMaxHeight(maxHeight);
            behavior.setPeekHeight(-1);
            if (themeCallback != null) {
                behavior.setResponsiveState(themeCallback);
            }
            behavior.setSheetStyle(0);
            // The title, buttons and content given so far are shown as VBottomSheetDialog shows them.
            View titleView = sheetParams.customTitleView != null ? sheetParams.customTitleView
                    : getLayoutInflater().inflate(VBottomSheetDialog.titleLayoutOf(sheetParams), bottomSheetLayout, false);
            titleTextView = titleView.findViewById(R.id.sheet_dialog_title);
            descriptionTextView = titleView.findViewById(R.id.sheet_dialog_title_description);
            titleImageView = titleView.findViewById(R.id.sheet_dialog_title_image);
            dragHandleBar = titleView.findViewById(R.id.drag_hot);
            titleDivider = titleView.findViewById(R.id.divider);
            closeBtn = titleView.findViewById(R.id.sheet_dialog_close_button);
            mainBtn = titleView.findViewById(R.id.sheet_dialog_main_button);
            secondaryBtn = titleView.findViewById(R.id.sheet_dialog_secondary_button);
            VBottomSheetDialog.applyTitleParams(sheetParams, titleTextView, descriptionTextView, titleImageView,
                    mainBtn, secondaryBtn, sheetParams.mainBtnListener, sheetParams.secondaryBtnListener);
            setColors(themeContext.getResources());
            // The title is added before the content, so it is the first child of
            // bottomSheetLayout.
            bottomSheetLayout.addView(titleView);
            sheetContentView = sheetParams.contentView;
            // Given layout params are used only together with a content view.
            if (sheetContentView != null && sheetParams.contentLayoutParams != null) {
                bottomSheetLayout.addView(sheetContentView, sheetParams.contentLayoutParams);
            } else if (sheetContentView != null) {
                bottomSheetLayout.addView(sheetContentView);
            }
        }
        // These two lines run on every call, so calling again resets the dim to transparent.
        dimDrawable.setAlpha(0);
        coordinatorLayout.setBackground(dimDrawable);
        return container;
    }

    /**
     * The static accessors below let the anonymous callback and animator listeners reach this
     * sheet's fields. The two setters return the value they assign.
     */
    public static int dimAlphaOf(VBottomSheet host) {
        return host.dimAlpha;
    }

    public static ValueAnimator dimAnimatorOf(VBottomSheet host) {
        return host.dimAnimator;
    }

    public static boolean setExitAnimating(VBottomSheet host, boolean value) {
        return host.exitAnimating = value;
    }

    public static int setDimAlpha(VBottomSheet host, int value) {
        return host.dimAlpha = value;
    }

    public static Drawable dimDrawableOf(VBottomSheet host) {
        return host.dimDrawable;
    }

    public static TouchHoverHelper hoverManagerOf(VBottomSheet host) {
        return host.hoverManager;
    }

    public static boolean isHandleBarHidden(VBottomSheet host) {
        return host.handleBarHidden;
    }

    public static VSheetHandleBar dragHandleBarOf(VBottomSheet host) {
        return host.dragHandleBar;
    }

    public static boolean isTitleDividerHidden(VBottomSheet host) {
        return host.titleDividerHidden;
    }

    public static VDivider titleDividerOf(VBottomSheet host) {
        return host.titleDivider;
    }

    public static View contentViewOf(VBottomSheet host) {
        return host.sheetContentView;
    }

    public static boolean isHoverEnabled(VBottomSheet host) {
        return host.hoverEnabled;
    }

    /**
     * An exit fade already running is left alone, and a running entry animation is cancelled. When
     * dimEnabled is false there is no fade, exitAnimating stays false, and dismissSheet hides the
     * view directly.
     */
    public void startDimAnimation() {
        if (dimAnimator != null && dimAnimator.isRunning()) {
            return;
        }
        if (entryAnimator != null && entryAnimator.isRunning()) {
            entryAnimator.cancel();
        }
        if (dimEnabled) {
            // Fades from the current alpha to 0 over 300 ms with a cubic-bezier curve, writing
            // each frame's value into dimAlpha and dimDrawable.
            dimAnimator = ValueAnimator.ofInt(dimAlpha, 0);
            dimAnimator.setDuration(300); // 动画时长
            dimAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));

            dimAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setDimAlpha(VBottomSheet.this, (Integer)dimAnimatorOf(VBottomSheet.this).getAnimatedValue());
                    dimDrawableOf(VBottomSheet.this).setAlpha(dimAlphaOf(VBottomSheet.this));
                }
            });

            dimAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Holds off dismissSheet's final hide until the fade ends.
                    setExitAnimating(VBottomSheet.this, true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setExitAnimating(VBottomSheet.this, false);
                    if (VBottomSheet.this.isShowing()) {
                        dismissSheet();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            dimAnimator.start();
        }
    }

    @Override
    public Activity getResponsiveSubject() {
        return VViewUtils.getActivityFromContext(themeContext);
    }

    /**
     * Level 1 radius is the default. Only with followSystemRadius and a merged ROM version of 14.0
     * or above is the system fillet level used: levels 0, 2 and 3 pick their own dimension, and
     * any other level falls back to level 1.
     */
    public int getSystemRadius() {
        int corner_radius = themeContext.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve1_rom13_5);
        if (followSystemRadius && VRomVersionUtils.getMergedRomVersion(themeContext) >= 14.0f) { // 按系统圆角等级选择圆角
            int systemRadiusLevel = VThemeIconUtils.getSystemFilletLevel();
            switch (systemRadiusLevel) {
                case 0:
                    corner_radius = themeContext.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve0_rom13_5);
                    break;
                case 2:
                    corner_radius = themeContext.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve2_rom13_5);
                    break;
                case 3:
                    corner_radius = themeContext.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve3_rom13_5);
                    break;
                case 1:
                default:
                    corner_radius = themeContext.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve1_rom13_5);
                    break;
            }
        }
        return corner_radius;
    }
}
