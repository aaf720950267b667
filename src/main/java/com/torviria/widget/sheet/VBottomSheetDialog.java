/*
 * Wraps caller content and an optional title bar in a rounded, draggable bottom panel inside a
 * dialog window, and uses the window background as a dim layer whose alpha it animates. Callers
 * fill sheetParams through setContentView, setMainButton and setTitle, then call applyContent,
 * which builds the container, title and content into the window. After that, onCreate configures
 * the window, and onStart runs the spring entrance and the dim fade-in. Closing goes through
 * cancel, which moves the VBottomSheetBehavior to hidden; behaviorCallback reacts with the exit
 * fade and a second cancel that finishes the dialog. Configuration changes arrive through
 * ComponentCallbacks, registered from onStart to onStop, and through BaseStateManager.
 */
package com.torviria.widget.sheet;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.RefreshRateRequester;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.dividerline.VDivider;

import app.debug.BaseStateManager;
import app.debug.ConfigurationListener;
import app.debug.ResponsiveState;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import support.SheetButtonListener;
import support.SheetParams;
import support.TouchHoverHelper;

/**
 * Implements ConfigurationListener so baseStateManager can push responsive state into it, and
 * ComponentCallbacks so themedContext can report configuration changes while the dialog is
 * started.
 */
public class VBottomSheetDialog extends Dialog implements ConfigurationListener, ComponentCallbacks {
    /**
     * 定义布局
     */
    public FrameLayout container;
    /**
     * Panel that holds the title view and the content view, found by id design_bottom_sheet. The
     * behavior is attached to it, and the entrance spring animates its translationY.
     */
    public VCustomRoundRectLayout roundRectLayout;
    /**
     * Inflation root for layout-resource content. Its fitsSystemWindows follows edgeToEdge on API
     * 30 and above.
     */
    public CoordinatorLayout coordinatorLayout;
    /**
     * Built by initContainer. getBehavior creates it on demand, so callers that go through
     * getBehavior never see null.
     */
    public VBottomSheetBehavior<LinearLayout> behavior;
    /**
     * Created anew on every entrance layout pass in onStart. onExitStart stops it if it is still
     * running, so the panel does not keep rising while it exits.
     */
    public SpringAnimation springAnimation;

    /**
     * 定义标题布局
     */
    public View titleView;
    /**
     * Set to LEFT | CENTER_VERTICAL by both the subtitle branch and the default-title branch of
     * buildTitle.
     */
    public int titleGravity;
    public ViewGroup titleContainer;
    /**
     * Only the image-left title layout provides these two views. With the other default layouts
     * they stay null, and applyTitleParams skips them.
     */
    public ImageView titleImage;
    public TextView titleText;
    public TextView descriptionText;
    /**
     * Both animators drive dimAlpha. animateExit cancels a running enterAnimator so the two never
     * write the alpha at the same time.
     */
    public ValueAnimator enterAnimator;
    public ValueAnimator exitAnimator;

    /**
     * Stays null until buildTitle inflates a default title layout. Custom titles and subtitle
     * titles never set it.
     */
    public VHotspotButton getCloseButton() {
        return closeButton;
    }

    public VHotspotButton getMainButton() {
        return mainButton;
    }

    /**
     * 定义按钮布局
     */
    public ViewGroup buttonContainer;
    /**
     * Found in the default title layout only. Each button stays hidden until applyTitleParams
     * finds a drawable or resource for it.
     */
    public VHotspotButton mainButton;
    public VHotspotButton secondaryButton;
    public VHotspotButton closeButton;

    /**
     * Set in onCreate from VDeviceUtils.isPad(). It gates all hover handling: the dispatch
     * overrides, the exit callback and the entrance end listener.
     */
    public boolean padMode;

    /**
     * Found by id drag_hot in the subtitle and default title layouts. Its visibility follows
     * onHandleBarVisibilityChanged unless dragHandleHidden is set.
     */
    public VSheetHandleBar handleBar;
    public VDivider divider;

    public boolean dimAnimationEnabled = true;

    /**
     * When true, the dim target follows night mode (0.6 or 0.3 of 256) and a uiMode change
     * re-themes the sheet. When false, the entrance uses defaultDimAlpha and
     * onConfigurationChanged skips the re-theme.
     */
    public boolean nightDimEnabled = true;

    /**
     * Mirrored into behavior.setHideable. It also decides whether touch-outside, the accessibility
     * dismiss action and the back key can close the sheet.
     */
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    public boolean draggable = true;

    public boolean edgeToEdge;

    /**
     * Marks canceledOnTouchOutside as settled. It becomes true either when
     * setCanceledOnTouchOutside runs or after the theme attribute has been read once.
     */
    public boolean closeOnTouchOutsideResolved;

    public boolean globalThemeApplied = false;
    /**
     * When true, no dim animator is built and no dim alpha is applied. Combined with
     * touchOutsideListenerDisabled, it also makes onTouchEvent forward events to the host
     * Activity.
     */
    public boolean dimAnimationDisabled = false;
    public boolean touchOutsideListenerDisabled = false;
    /**
     * While true, onDividerVisibilityChanged leaves the divider as it is.
     */
    public boolean dismissPending = false;
    public boolean dragHandleHidden = false;
    /**
     * Only the value 1 makes a tap on the handle bar toggle between collapsed and expanded. Any
     * other value ignores the tap.
     */
    public int dragHandleMode = 0;
    /**
     * Handed to the behavior only in initContainer, so it must be set before the container is
     * first built.
     */
    public int collapsedState = -1;
    /**
     * Holds the last responsive state. A behavior created later by initContainer still receives
     * it.
     */
    public ResponsiveState insetsCallback;
    public boolean bottomSheetFlag = true;
    public boolean backgroundCardStyle = false;
    public View touchOutsideView;
    /**
     * Becomes the window background in onCreate, so its alpha is the dim. For example, a night
     * target is (int)(256 * 0.6) = 153 and a day target is (int)(256 * 0.3) = 76.
     */
    public Drawable dimDrawable = new ColorDrawable(Color.BLACK);
    /**
     * uiMode is a snapshot of the configuration's uiMode. onConfigurationChanged compares against
     * it to detect a day/night switch.
     */
    public int dimAlpha = 0, uiMode;
    public float defaultDimAlpha = 0.3f;
    public boolean immersive = false;
    /**
     * Used in the first window.setLayout in onCreate. The later setLayout(sheetParams.width,
     * windowHeight) call replaces the width.
     */
    public int windowWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    public int windowHeight = WindowManager.LayoutParams.MATCH_PARENT;
    public int softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    /**
     * -1 means not set. In onCreate, window.setGravity(sheetParams.gravity) runs after it, so the
     * sheetParams value is the one that stays.
     */
    public int windowGravity = -1;
    public BaseStateManager baseStateManager;
    /**
     * True from the start to the end of the exit fade. While it is set, cancel in the hidden state
     * does nothing and leaves the finish to the animator's end.
     */
    public boolean exitAnimating = false;
    /**
     * cancel and dismiss return early while this is false, so calls before attach or after detach
     * have no effect.
     */
    public boolean attached = false;
    /**
     * Used as the window title in onCreate when touch exploration is on. setTitle(int) writes
     * sheetParams.title, not this field.
     */
    public String title = null;
    public final TouchHoverHelper touchHoverHelper = new TouchHoverHelper();
    /**
     * Blur settings pushed to roundRectLayout in onStart and again on a uiMode change. Night mode
     * and content type are pushed only when their matching *Set flag is true.
     */
    public boolean blurEnabled = true,
        blurNightModeSet = false, blurNightMode = false,
        blurContentTypeSet = false, skipEnterAnimation = false;
    public int blurType = 0, blurContentType = 0;

    /**
     * 定义参数对象
     */
    public Context originalContext;
    /**
     * Source of resources, system services and component-callback registration. It is the caller's
     * context under a global theme, otherwise the one returned by ResMapManager.byRomVer.
     */
    public Context themedContext;
    public SheetParams sheetParams;

    /**
     * Bound to the looper of the thread that constructs the dialog. It releases refresh-rate
     * requests after a delay.
     */
    public final Handler handler = new Handler();
    /**
     * Only picks contexts, creates the params holder and registers with the state manager. No
     * views are built until applyContent or getBehavior.
     */
    public VBottomSheetDialog(@NonNull Context context) {
        super(context, getDialogTheme());
        VLogUtils.d("vsheet_5.1.1.1", "new instance");
        // 保存原始 context
        this.originalContext = context;
        // 判断是否使用全局主题
        boolean flag;
        // The global-theme check decides both themedContext and globalThemeApplied.
        if(VGlobalThemeUtils.isApplyGlobalTheme(context)){
            flag = true;
        }else {
            flag = false;
        }
        // 根据条件设置不同的主题
        themedContext = flag ?
                context:
                ResMapManager.byRomVer(context);
        // 设置全局主题标记
        globalThemeApplied = flag;
        // 初始化参数对象
        sheetParams = new SheetParams();
        // 设置窗口特性
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Off by default. onAttachedToWindow and onCreate read it, so it must be set before show.
        edgeToEdge = false;

        // 初始化状态管理器
        baseStateManager = new BaseStateManager();
        // Registration lets baseStateManager call onResponsiveStateChanged and
        // onResponsiveConfigurationChanged.
        baseStateManager.register(this);
        // 记录初始化UI模式
        uiMode = context.getResources().getConfiguration().uiMode;
    }

    /**
     * Static because the super constructor call needs the theme before any instance field exists.
     */
    public static int getDialogTheme() {
        return R.style.BottomSheetDialog;
    }

    /**
     * Builds the container once and returns the same instance on every later call. Both
     * buildContentView and getBehavior reach it, so whichever runs first creates the behavior.
     */
    private FrameLayout initContainer() {
        if (container == null) {
            container = (FrameLayout) View.inflate(getContext(), R.layout.torviria_sheet_dialog_container_rom14_0, null);
            coordinatorLayout = container.findViewById(R.id.coordinator);
            roundRectLayout = container.findViewById(R.id.design_bottom_sheet);
            // setOutlineSpotShadowColor exists only from API 28, so older devices keep the default
            // shadow color.
            if (Build.VERSION.SDK_INT >= 28) {
                roundRectLayout.setOutlineSpotShadowColor(themedContext.getResources()
                        .getColor(R.color.torviria_sheet_shadow_color_rom14_0));
            }
            behavior = VBottomSheetBehavior.from(roundRectLayout);

            // 注册BottomSheetCallback回调，接管状态同步
            behavior.addBottomSheetCallback(behaviorCallback);

            behavior.setHideable(cancelable);
            behavior.setCollapsedState(collapsedState);
            behavior.setPeekHeight(-1);
            if (insetsCallback != null) {
                // A responsive state that arrived before the behavior existed is applied here.
                behavior.setResponsiveState(insetsCallback);
            }
            behavior.setInsetMode(0);
        }
        return container;
    }

    // 通过反射调用 View.setNightMode，调用失败时忽略
    private void setViewNightMode(View v, int nightMode) {
        try {
            Class<?> clazz = Class.forName("android.view.View");
            Method m = clazz.getDeclaredMethod("setNightMode", new Class[]{Integer.TYPE});
            m.setAccessible(true);
            m.invoke(v, new Object[]{nightMode});
        }catch (Exception ignored){

        }
    }

    /**
     * Callback that maps behavior events onto the handle bar, divider, hover helper, the exit fade
     * and the final cancel.
     */
    @NonNull
    public VBottomSheetBehavior.BottomSheetCallback behaviorCallback = new VBottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onHandleBarVisibilityChanged(@NonNull View bottomSheet, boolean showing) {
            if (handleBar != null) {
                //分发show/hide通知
                if (showing && !dragHandleHidden) {
                    handleBar.setVisibility(View.VISIBLE);
                } else {
                    handleBar.setVisibility(View.INVISIBLE);
                }
            }
        }
        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset, int top, int bottom) {}

        @Override
        public void onDividerVisibilityChanged(boolean isVisible) {
            if (divider == null || dismissPending) {
                return;
            }
            if (isVisible) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onExitStart() {
            //exit切到不显示.收掉手指hover
            if (padMode) {
                // Hover highlights on pad are hidden as soon as the exit begins.
                touchHoverHelper.setHoverVisible(false);
            }

            // springAnimation is checked with isRunning() and then cancel() before the dim fade starts.
            if (springAnimation != null && springAnimation.isRunning()) {
                springAnimation.cancel();
            }
            // animateExit returns at once if an exit fade is already running, so a repeated
            // onExitStart does no harm.
            animateExit();
        }

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Here the behavior is already hidden, so cancel takes its second branch. It finishes
            // the dialog at once, or waits for a running exit fade whose end calls cancel again.
            if (newState == VBottomSheetBehavior.STATE_HIDDEN) {
                cancel();
            }

            //处理收手指的逻辑
            if (handleBar != null) {
                handleBar.setState(newState);
            }
            // On pad the hover helper is pointed at the current handle bar and refreshed after
            // each state change.
            if (padMode) {
                touchHoverHelper.updateHandleBar(handleBar);
                touchHoverHelper.refresh();
            }
            // Hover highlights are hidden while the user drags the sheet.
            if (newState == VBottomSheetBehavior.STATE_DRAGGING) {
                touchHoverHelper.setHoverVisible(false);
            }
        }
    };

    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        // A resource id of 0 is ignored. If the container is not built yet, coordinatorLayout is
        // null and the view is inflated without parent layout params.
        if (layoutResId != 0) {
            LayoutInflater inflater = getLayoutInflater();
            sheetParams.contentView = inflater.inflate(layoutResId, coordinatorLayout, false);
        }
    }

    @Override
    public void setContentView(View view) {
        // These overrides only record the view in sheetParams. Nothing appears in the window until
        // applyContent.
        sheetParams.contentView = view;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        sheetParams.contentView = view;
        sheetParams.contentLayoutParams = params;
    }

    /**
     * 构建内容视图，合并标题和内容，并应用主题色。
     * @param layoutResID 布局资源ID
     * @param view 自定义视图
     * @param params 布局参数
     * @return 最终的内容视图
     */
    public final View buildContentView(int layoutResID,
                                  @Nullable View view,
                                  @Nullable ViewGroup.LayoutParams params) {
        // 确保容器视图已初始化
        initContainer();
        // 获取协调布局
        CoordinatorLayout coordinator = container.findViewById(R.id.coordinator);

        // An explicit view takes precedence over the layout id. applyContent always passes 0, so
        // the id path serves other callers.
        if (layoutResID != 0 && view == null) {
            view = getLayoutInflater().inflate(layoutResID, coordinator, false);
        }

        // 构建标题视图后应用主题色
        buildTitle();
        applyThemeColors(themedContext.getResources());

        roundRectLayout.setBackgroundCardStyle(backgroundCardStyle);
        roundRectLayout.updateBackground();
        // Clearing first lets a rebuild avoid duplicate children. The title is then added above
        // the content, in that order.
        roundRectLayout.removeAllViews();
        // 将标题视图添加到圆角布局
        if (titleView != null) {
            roundRectLayout.addView(titleView);
        }
        // 将内容视图添加到圆角布局
        if (params == null) {
            roundRectLayout.addView(view);
        } else {
            roundRectLayout.addView(view, params);
        }

        // 获取触摸外部区域的视图
        if (!touchOutsideListenerDisabled) {
            // The touch_outside view covers the area behind the panel. Clicking it cancels only if
            // the sheet is cancelable, showing, and set to cancel on outside touches.
            touchOutsideView = coordinator.findViewById(R.id.touch_outside);
            // 设置触摸外部区域的点击监听器
            touchOutsideView.setOnClickListener(view1 -> {
                if (cancelable && isShowing() && isCanceledOnTouchOutside()) {
                    // 取消对话框
                    cancel();
                }
            });
        }
        // 应用无障碍委托，展示是否可取消
        ViewCompat.setAccessibilityDelegate(roundRectLayout, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                //当前可取消
                if (cancelable) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                    info.setDismissable(true);
                } else {
                    info.setDismissable(false);
                }
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && cancelable) {
                    cancel();
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });
        // 拦截落在面板上的触摸事件
        roundRectLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The whole container is returned, not the content view. applyContent installs it as the
        // window content.
        return container;
    }


    /**
     * Picks one of three title sources in priority order: a custom view, a subtitle container, or
     * a default layout chosen by titleLayoutOf. A custom view and a default layout are kept across
     * repeat calls. The subtitle branch inflates a fresh container on every call. Only the default
     * branch wires the divider, the buttons and the behavior into the handle bar.
     */
    public final void buildTitle() {

        if (sheetParams.customTitleView != null) {
            // 如果设置了自定义标题视图，则直接使用自定义视图
            if (titleView == null) {
                titleView = sheetParams.customTitleView;
            }
        }else if (sheetParams.subtitleView != null) {
            titleView = getLayoutInflater().inflate(R.layout.torviria_sheet_subtitle_container_rom14_0,null,false);
            titleGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            titleContainer = titleView.findViewById(R.id.sheet_dialog_title_container);
            ViewGroup subtitleContainer = titleView.findViewById(R.id.subtitle_container);
            // A view can have only one parent, so the subtitle view is detached from any earlier
            // container before it is added.
            if (sheetParams.subtitleView.getParent() instanceof ViewGroup) {
                ((ViewGroup) sheetParams.subtitleView.getParent()).removeView(sheetParams.subtitleView);
            }
            subtitleContainer.addView(sheetParams.subtitleView);
            handleBar = titleView.findViewById(R.id.drag_hot);
            if (dragHandleHidden) {
                handleBar.setVisibility(View.GONE);
            }
            handleBar.setOnClickListener(v -> {
                // The tap toggles only between collapsed and expanded. In any other state, such as
                // dragging, it does nothing.
                if (dragHandleMode == 1) {
                    if (getBehavior().getState() == VBottomSheetBehavior.STATE_COLLAPSED) {
                        getBehavior().animateToState(VBottomSheetBehavior.STATE_EXPANDED);
                    } else if (getBehavior().getState() == VBottomSheetBehavior.STATE_EXPANDED) {
                        getBehavior().animateToState(VBottomSheetBehavior.STATE_COLLAPSED);
                    }
                }
            });
        }else {
            // 如果未设置自定义标题视图，则构建默认标题视图
            if (titleView == null) {
                // Inflated only the first time, so later calls reuse the same views and just
                // re-apply params.
                int titleLayout = titleLayoutOf(sheetParams);
                titleView = getLayoutInflater().inflate(titleLayout, null, false);
                // Only the image-left layout has an image and a description, so those views are
                // looked up only for it.
                if (titleLayout == R.layout.torviria_sheet_title_image_left_rom14_0) {
                    titleImage = titleView.findViewById(R.id.sheet_dialog_title_image);
                    VReflectionUtils.setNightMode(titleImage, 0);
                    descriptionText = titleView.findViewById(R.id.sheet_dialog_title_description);
                    VReflectionUtils.setNightMode(descriptionText, 0);
                    VTextWeightUtils.setTextWeight55(descriptionText);
                }
            }

            // 设置视图组件
            titleGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            titleContainer = (ViewGroup) titleView.findViewById(R.id.sheet_dialog_title_container);
            buttonContainer = (ViewGroup) titleView.findViewById(R.id.sheet_btn);
            handleBar = titleView.findViewById(R.id.drag_hot);
            if (dragHandleHidden) {
                handleBar.setVisibility(View.GONE);
            }
            handleBar.setOnClickListener(v -> {
                if (dragHandleMode == 1) {
                    if (getBehavior().getState() == VBottomSheetBehavior.STATE_COLLAPSED) {
                        getBehavior().animateToState(VBottomSheetBehavior.STATE_EXPANDED);
                    } else if (getBehavior().getState() == VBottomSheetBehavior.STATE_EXPANDED) {
                        getBehavior().animateToState(VBottomSheetBehavior.STATE_COLLAPSED);
                    }
                }
            });
            // The default handle bar receives the behavior. The subtitle handle bar above does
            // not.
            handleBar.setBehavior(getBehavior());
            divider = titleView.findViewById(R.id.divider);
            divider.setFollowColor(false);
            // From merged ROM version 15.0 onward, the divider gets the rom15 color instead of its
            // default.
            if (VRomVersionUtils.getMergedRomVersion(themedContext) >= 15.0f) {
                divider.setDividerColor(themedContext.getResources().getColor(R.color.torviria_sheet_divider_color_rom15_0));
            }

            // 添加主副按钮
            mainButton = titleView.findViewById(R.id.sheet_dialog_main_button);
            secondaryButton = titleView.findViewById(R.id.sheet_dialog_secondary_button);
            closeButton = titleView.findViewById(R.id.sheet_dialog_close_button);

            titleText = titleView.findViewById(R.id.sheet_dialog_title);
            VTextWeightUtils.setTextWeight75(titleText);
            VReflectionUtils.setNightMode(titleText, 0);

            // 设置按钮通用样式
            setViewNightMode(closeButton, 0);
            // This plain background is replaced by the tinted icon as soon as applyThemeColors
            // runs.
            int closeButtonResId = R.drawable.torviria_sheet_exit_rom14_0;
            closeButton.setBackgroundResource(closeButtonResId);
            // Cancels only while showing. setCloseClickListener later replaces this listener with
            // one that also calls the caller's.
            closeButton.setOnClickListener(v -> {
                if (isShowing()) {
                    cancel();
                }
            } );
            closeButton.setContentDescription(getContext().getString(R.string.torviria_sheet_button_roledescription_rom14_0));

            // 设置拖拽手柄的辅助功能标签
            if (handleBar != null) {
                // An explicit handle-bar description wins. Otherwise the title text is used, so
                // screen readers announce something meaningful.
                if (sheetParams.handleBarDescription != null) {
                    handleBar.setContentDescription(sheetParams.handleBarDescription);
                } else if (sheetParams.title != null) {
                    handleBar.setContentDescription(sheetParams.title);
                }
            }

            // These listeners read sheetParams when clicked, so a listener set after the build
            // still receives the click.
            applyTitleParams(sheetParams, titleText, descriptionText, titleImage, mainButton, secondaryButton, v -> {
                if (sheetParams.mainButtonListener != null) {
                    sheetParams.mainButtonListener.onClick(VBottomSheetDialog.this);
                }
            }, v -> {
                if (sheetParams.secondaryButtonListener != null) {
                    sheetParams.secondaryButtonListener.onClick(VBottomSheetDialog.this);
                }
            });
        }
    }

    /** The default title layout for sheetParams; VBottomSheet picks its title the same way. */
    public static int titleLayoutOf(SheetParams sheetParams) {
        // 判断是否需要左侧图标布局
        if (sheetParams.titleImageDrawable == null && sheetParams.titleImageRes == 0 && sheetParams.description == null) {
            // 根据标题对齐方式选择布局
            if (sheetParams.titleGravity == Gravity.NO_GRAVITY) {
                // The center layout is picked if either button lacks both a drawable and a
                // resource.
                if ((sheetParams.mainButtonDrawable == null && sheetParams.mainButtonRes == 0)
                        || (sheetParams.secondaryButtonDrawable == null && sheetParams.secondaryButtonRes == 0)) {
                    return R.layout.torviria_sheet_title_center_rom14_0;
                } else {
                    return R.layout.torviria_sheet_title_left_rom14_0;
                }
            } else if (sheetParams.titleGravity == Gravity.START || sheetParams.titleGravity == Gravity.LEFT) {
                return R.layout.torviria_sheet_title_left_rom14_0;
            } else {
                return R.layout.torviria_sheet_title_center_rom14_0;
            }
        }
        // 使用带左侧图标的布局
        return R.layout.torviria_sheet_title_image_left_rom14_0;
    }

    /**
     * Shows sheetParams' title, description, image and buttons in a title's parts (null where its
     * layout has none); the buttons' clicks go to onMain and onSecondary. VBottomSheet shares it.
     */
    public static void applyTitleParams(SheetParams sheetParams, TextView titleText, TextView descriptionText,
                                        ImageView titleImage, View mainButton, View secondaryButton,
                                        View.OnClickListener onMain, View.OnClickListener onSecondary) {
        // 设置标题文本
        if (sheetParams.title != null && titleText != null) {
            titleText.setText(sheetParams.title);
        }
        if (sheetParams.description != null && descriptionText != null) {
            descriptionText.setText(sheetParams.description);
        }
        // 设置左侧图标（Drawable）
        if (sheetParams.titleImageDrawable != null && titleImage != null) {
            titleImage.setVisibility(View.VISIBLE);
            titleImage.setBackground(sheetParams.titleImageDrawable);
        }
        // 设置左侧图标（资源ID）
        if (sheetParams.titleImageRes != 0 && titleImage != null) {
            titleImage.setVisibility(View.VISIBLE);
            titleImage.setBackgroundResource(sheetParams.titleImageRes);
        }

        // 设置主按钮（Drawable + 点击事件）
        if (sheetParams.mainButtonDrawable != null && mainButton != null) {
            mainButton.setVisibility(View.VISIBLE);
            mainButton.setBackground(sheetParams.mainButtonDrawable);
            mainButton.setOnClickListener(onMain);
        }
        // 设置主按钮（资源ID + 点击事件）
        if (sheetParams.mainButtonRes != 0 && mainButton != null) {
            mainButton.setVisibility(View.VISIBLE);
            mainButton.setBackgroundResource(sheetParams.mainButtonRes);
            mainButton.setOnClickListener(onMain);
        }

        // 设置次按钮（Drawable + 点击事件）
        if (sheetParams.secondaryButtonDrawable != null && secondaryButton != null) {
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setBackground(sheetParams.secondaryButtonDrawable);
            secondaryButton.setOnClickListener(onSecondary);
        }
        // 设置次按钮（资源ID + 点击事件）
        if (sheetParams.secondaryButtonRes != 0 && secondaryButton != null) {
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setBackgroundResource(sheetParams.secondaryButtonRes);
            secondaryButton.setOnClickListener(onSecondary);
        }
    }
    /**
     * Returns true only when the global animator duration scale parses to 0. If the setting is
     * absent, parseFloat receives null and throws, which is caught, so the result is false.
     */
    public final boolean isAnimationDisabledBySystem() {
        String animatorDurationScaleStr = Settings.Global.getString(themedContext.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE);
        boolean disabled = false;
        try {
            if (Float.parseFloat(animatorDurationScaleStr) == 0) {
                disabled = true;
            }
        } catch (Exception e) {
        }
        return disabled;
    }
    /**
     * 是否开启talkBack
     *
     * @return 开启-true, 未开启-false
     */
    public boolean isAccessibilityTouchEnabled() {
        // Both plain accessibility and explore-by-touch must be on. A missing AccessibilityManager
        // gives false.
        AccessibilityManager accessibilityManager =  (AccessibilityManager)themedContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        boolean isAccessibilityEnabled = accessibilityManager != null && accessibilityManager.isEnabled();
        boolean isExploreByTouchEnabled = accessibilityManager != null && accessibilityManager.isTouchExplorationEnabled();
        return isAccessibilityEnabled && isExploreByTouchEnabled;
    }

    /**
     * Has effect only after buildTitle has found a close button. The listener must not be null
     * because it is called unconditionally, and it runs before the cancel.
     */
    public void setCloseClickListener(View.OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(view -> {
                listener.onClick(view);
                if (isShowing()) {
                    cancel();
                }
            });
        }
    }

    /**
     * 应用主题颜色到各个组件。
     * @param res 资源
     */
    public final void applyThemeColors(Resources res) {

        if (titleText != null) {
            titleText.setTextColor(res.getColor(R.color.torviria_sheet_text_title_color_rom14_0));
        }
        if (descriptionText != null) {
            descriptionText.setTextColor(res.getColor(R.color.torviria_sheet_text_description_color_rom14_0));
        }
        if (handleBar != null) {
            handleBar.setBackground(res.getDrawable(R.drawable.torviria_sheet_handle_bar_rom14_0));
        }
        if (closeButton != null) {
            // The close icon is reloaded and tinted on each call. Pads use the rom15 pad color,
            // other devices the default close color.
            VectorDrawable icon = (VectorDrawable) themedContext.getResources().getDrawable(R.drawable.torviria_sheet_exit_no_color_rom14_0);
            if (icon != null) {
                int iconTintDefault = themedContext.getResources().getColor(R.color.torviria_sheet_close_icon_color_rom14_0);
                int iconTint = VDeviceUtils.isPad() ?
                        themedContext.getResources().getColor(R.color.torviria_pad_sheet_close_icon_color_rom15_0) : iconTintDefault;
                icon.setTint(iconTint);
                closeButton.setBackground(icon);
            }
        }

        // 应用主按钮背景
        if (mainButton != null) {
            // Only resource-based button backgrounds are reloaded from themedContext, so they
            // follow theme changes. Drawable-based ones are left as given.
            if (sheetParams.mainButtonRes != 0) {
                mainButton.setBackground(themedContext.getResources().getDrawable(sheetParams.mainButtonRes));
            }
        }
        // 应用次按钮背景
        if (secondaryButton != null) {
            if (sheetParams.secondaryButtonRes != 0) {
                secondaryButton.setBackground(themedContext.getResources().getDrawable(sheetParams.secondaryButtonRes));
            }
        }
    }

    /**
     * Takes effect at the next entrance or uiMode change.
     */
    public void setNightDimEnabled(boolean enabled) {
        this.nightDimEnabled = enabled;
    }

    /**
     * Stored only. It takes effect the next time buildTitle runs, normally through applyContent.
     */
    public void setMainButton(int resId, SheetButtonListener listener) {
        sheetParams.mainButtonRes = resId;
        sheetParams.mainButtonListener = listener;
    }

    /**
     * On first use, unless a setter already settled it, reads windowCloseOnTouchOutside from the
     * dialog theme with a default of true, then caches the result.
     */
    public boolean isCanceledOnTouchOutside() {
        if (!closeOnTouchOutsideResolved) {
            TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
            canceledOnTouchOutside = a.getBoolean(0, true);
            a.recycle();
            closeOnTouchOutsideResolved = true;
        }
        return canceledOnTouchOutside;
    }

    /**
     * Never returns null, because it builds the container when needed. Calling it before
     * applyContent creates the container early.
     */
    @NonNull
    public VBottomSheetBehavior<LinearLayout> getBehavior() {
        if (behavior == null) {
            initContainer();
        }
        return behavior;
    }

    /**
     * Fades dimAlpha from its current value to 0 over 300 ms; for example, 76 falls to 0. When the
     * fade ends, cancel runs again while the behavior is hidden, which finishes the dialog. With
     * dimAnimationDisabled set, nothing is built here.
     */
    public void animateExit() {
        if (exitAnimator != null && exitAnimator.isRunning()) {
            return;
        }
        // Stopping the entrance fade keeps it from raising the alpha again while the exit lowers
        // it.
        if (enterAnimator != null && enterAnimator.isRunning()) {
            enterAnimator.cancel();
        }
        // 退出动画
        if (!dimAnimationDisabled) {
            exitAnimator = ValueAnimator.ofInt(dimAlpha, 0);
            exitAnimator.setDuration(300);
            PathInterpolator interpolator = new PathInterpolator(0.25f, 0.10f, 0.25f, 1.0f);
            exitAnimator.setInterpolator(interpolator);
            exitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    dimAlpha = (int) exitAnimator.getAnimatedValue();
                    dimDrawable.setAlpha(dimAlpha);
                }
            });
            exitAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    exitAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    exitAnimating = false;
                    // The isShowing guard skips the final cancel if the dialog was already
                    // dismissed during the fade.
                    if (isShowing()) {
                        cancel();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            exitAnimator.start();
        }
    }

    /**
     * Must run before show. It builds the title, content and container and installs them through
     * super.setContentView, because this class's setContentView only stores views.
     */
    public void applyContent() {
        super.setContentView(buildContentView(0, sheetParams.contentView, sheetParams.contentLayoutParams));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so configuration callbacks arrive only while the
        // dialog is started.
        themedContext.registerComponentCallbacks(this);
        // A sheet hidden by an earlier cancel is reset to collapsed so it can be shown again.
        if (behavior != null && behavior.getState() == VBottomSheetBehavior.STATE_HIDDEN) {
            behavior.setStateInternal(VBottomSheetBehavior.STATE_COLLAPSED);
        }
        // roundRectLayout is null when applyContent never ran. In that case neither the entrance
        // nor the dim is applied.
        if (roundRectLayout != null) {
            if (blurEnabled) {
                if (blurNightModeSet) {
                    roundRectLayout.setBlurNightMode(blurNightMode);
                }
                if (blurContentTypeSet) {
                    roundRectLayout.setBlurContentType(blurContentType);
                }
                roundRectLayout.setBlurWindow(true);
                roundRectLayout.setBlurType(blurType);
                roundRectLayout.setBlurAutoClipToOutline(behavior.isClipToOutline());
                roundRectLayout.setBlurEnable(blurEnabled);
            }
            //判断是否启动入场动画
            if (!isAnimationDisabledBySystem() && !skipEnterAnimation) {
                // The listener removes itself on its first call, so the entrance is set up once,
                // after layout has measured the panel.
                roundRectLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        roundRectLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        View parentView = (View) roundRectLayout.getParent();
                        int height = parentView.getHeight();
                        int roundRectLayoutTop = roundRectLayout.getTop();

                        // 创建新的弹簧动画，从底部到顶部
                        springAnimation = new SpringAnimation(roundRectLayout,
                                DynamicAnimation.TRANSLATION_Y, 0);
                        // Starting at parent height minus panel top puts the panel just below the
                        // screen. For example, with a parent 2000 tall and top 1200, it starts at
                        // 800 and springs to 0.
                        springAnimation.setStartValue(height - roundRectLayoutTop);
                        springAnimation.getSpring().setStiffness(800);
                        // A damping ratio above 1 makes the spring overdamped, so the panel
                        // settles without overshooting.
                        springAnimation.getSpring().setDampingRatio(1.1f);
                        // 添加更新监听器来同步更新translationY和通知回调
                        springAnimation.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
                            @Override
                            public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                                // Adding the layout top to the translation gives the panel's
                                // current on-screen top, which the behavior reports to slide
                                // listeners.
                                float translationY = value + roundRectLayout.getTop();
                                behavior.dispatchOnSlide((int) translationY);
                                // The panel and behavior are made visible on the first animation
                                // frame, not before the spring moves.
                                if (roundRectLayout.getVisibility() != View.VISIBLE) {
                                    roundRectLayout.setVisibility(View.VISIBLE);
                                    behavior.setSheetVisibility(View.VISIBLE);
                                }
                            }
                        });
                        // 添加动画结束监听器，只有存在拖拽手柄时才需要
                        if (handleBar != null) {
                            springAnimation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
                                @Override
                                public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                                    behavior.onEnterEnd();
                                    if (padMode) {
                                        touchHoverHelper.updateHandleBar(handleBar);
                                        touchHoverHelper.refresh();
                                    }
                                }
                            });
                        }

                        // Applying the offset now keeps the first drawn frame from showing the
                        // panel at its resting place.
                        roundRectLayout.setTranslationY(height - roundRectLayoutTop);

                        // 设置dim的enterAnimator
                        boolean needEnterAnimation = false;
                        // The dim fades from the current dimAlpha, which onCreate set to 0, up to
                        // the night or day target, or to 256 * defaultDimAlpha when
                        // nightDimEnabled is false.
                        if (!dimAnimationDisabled) {
                            float alphaPercent;
                            if (nightDimEnabled) {
                                alphaPercent = VThemeIconUtils.isNightMode(themedContext) ? 0.6f : 0.3f;
                            } else {
                                alphaPercent = defaultDimAlpha;
                            }

                            enterAnimator = ValueAnimator.ofInt(dimAlpha, (int) (256 * alphaPercent));
                            enterAnimator.setDuration(300);
                            PathInterpolator interpolator = new PathInterpolator(0.25f, 0.10f, 0.25f, 1.0f);
                            enterAnimator.setInterpolator(interpolator);
                            enterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    dimAlpha = (int) enterAnimator.getAnimatedValue();
                                    dimDrawable.setAlpha(dimAlpha);
                                }
                            });
                            // The 50 ms start delay lets the dim begin just after the panel starts
                            // rising.
                            enterAnimator.setStartDelay(50);
                            needEnterAnimation = true;
                        }
                        final boolean scheduleEnterAnimation = needEnterAnimation;
                        // From ROM version 15.0 and API 35, a refresh-rate request is taken for
                        // the entrance and released 650 ms later. A result of -1 means there is
                        // nothing to release, and any error is ignored.
                        if (VRomVersionUtils.getCurrentRomVersion() >= 15.0f) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                                try {
                                    long requestID = RefreshRateRequester.acquire("Animation",
                                            "VSheetDialogEnter for SystemAnimation",
                                            -1,0,500,0,0,0,0,600,
                                            android.os.Process.myPid(),0,0,0);
                                    VLogUtils.d("VBottomSheetDialog","RefreshRateRequester result ="+requestID);
                                    if (requestID != -1) {
                                        handler.postDelayed(()->{
                                            RefreshRateRequester.release(requestID);
                                        },600 + 50);
                                    }
                                } catch (Throwable e) {
                                }
                            }
                        }
                        // Posting defers both animations until after the current layout pass, by
                        // which time the starting translation is in place.
                        roundRectLayout.post(() -> {
                            springAnimation.start();
                            if (scheduleEnterAnimation) {
                                enterAnimator.start();
                            }
                        });
                    }
                });
                // Forces a layout pass so the global layout listener above is sure to fire.
                roundRectLayout.requestLayout();
            } else {
                //关闭入场动画
                behavior.onEnterEnd();
                roundRectLayout.setVisibility(View.VISIBLE);
                behavior.setSheetVisibility(View.VISIBLE);
                //底部蒙层
                if (!dimAnimationDisabled) {
                    float alphaPercent;
                    if (nightDimEnabled) {
                        alphaPercent = VThemeIconUtils.isNightMode(themedContext) ? 0.6f : 0.3f;
                    } else {
                        alphaPercent = defaultDimAlpha;
                    }
                    // The dim alpha is set straight to its target, for example 76 in day mode.
                    dimAlpha = (int) (256 * alphaPercent);
                    dimDrawable.setAlpha(dimAlpha);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops configuration callbacks while the dialog is not visible.
        themedContext.unregisterComponentCallbacks(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Marks the dialog as attached so cancel and dismiss take effect.
        this.attached = true;

        Window window = getWindow();
        if (window == null) {
            return;
        }
        // On API 30 and above, edgeToEdge removes system-window fitting and lets the sheet draw
        // behind a transparent navigation bar.
        if (Build.VERSION.SDK_INT >= 30) {
            boolean isEdgeToEdge = edgeToEdge;
            if (container != null) {
                container.setFitsSystemWindows(!isEdgeToEdge);
            }
            if (coordinatorLayout != null) {
                coordinatorLayout.setFitsSystemWindows(!isEdgeToEdge);
            }
            if (isEdgeToEdge) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                window.setNavigationBarColor(Color.TRANSPARENT);
                window.setNavigationBarContrastEnforced(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window == null) {
            return;
        }

        // The status bar is made transparent and system bar backgrounds are enabled so the dim
        // covers the status area.
        window.setStatusBarColor(Color.TRANSPARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if(isAccessibilityTouchEnabled()){
            if(!VStringUtils.isEmpty(title)) {
                window.setTitle(title);
            } else {
                // Looks up a framework string by name. An identifier of 0 means it was not found,
                // and the title is then left as it is.
                int identifier = getContext().getResources().getIdentifier("popup_window_default_title", "string", "android");
                if (identifier != 0) {
                    window.setTitle(getContext().getString(identifier));
                }
            }
        }
        // Immersive mode is applied to both the panel and the behavior, and the window is allowed
        // to lay out over the whole screen.
        if (immersive) {
            roundRectLayout.setWindowImmersive();
            getBehavior().setWindowImmersive();
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        getBehavior().setEdgeToEdge(edgeToEdge);
        getBehavior().setDraggable(draggable);
        window.setLayout(windowWidth, windowHeight);
        window.setSoftInputMode(softInputMode);
        if (windowGravity != -1) {
            window.setGravity(windowGravity);
        }
        // The system dim and window animations are switched off because dimDrawable and the spring
        // handle both.
        window.setDimAmount(0);
        window.setWindowAnimations(0);
        window.setGravity(sheetParams.gravity);
        window.setLayout(sheetParams.width,windowHeight);
        // Dim starts fully transparent so the entrance fade begins at 0.
        dimDrawable.setAlpha(0);
        window.setBackgroundDrawable(dimDrawable);

        // 平板上适配手指悬停
        padMode = VDeviceUtils.isPad();
        if (padMode) {
            touchHoverHelper.init(((ViewGroup)window.getDecorView()),themedContext);
            List<View> tmpViews = new ArrayList<>();
            List<Integer> tmpWidthSizes = new ArrayList<>();
            List<Integer> tmpHeightSizes = new ArrayList<>();

            // The three lists are parallel: each view is paired with the width and height at the
            // same index. Views missing from the current title layout go in as null.
            tmpViews.add(handleBar);
            tmpWidthSizes.add(60);
            tmpHeightSizes.add(20);

            tmpViews.add(closeButton);
            tmpWidthSizes.add(36);
            tmpHeightSizes.add(36);

            tmpViews.add(mainButton);
            tmpWidthSizes.add(36);
            tmpHeightSizes.add(36);

            tmpViews.add(secondaryButton);
            tmpWidthSizes.add(36);
            tmpHeightSizes.add(36);

            touchHoverHelper.addHoverViews(titleContainer,tmpViews,tmpWidthSizes,tmpHeightSizes,8);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only pointer-class events are passed to the hover helper, and only while the sheet is
        // not being dragged. The event always continues to normal dispatch.
        if (padMode && !getBehavior().isDragging() && ((ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0)) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchHoverHelper.onTouchEvent(ev);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Hover enter, move and exit events are handled the same way as touch, for pointer sources
        // outside a drag.
        if (padMode && !getBehavior().isDragging() && ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_MOVE:
                case MotionEvent.ACTION_HOVER_ENTER:
                case MotionEvent.ACTION_HOVER_EXIT:
                    touchHoverHelper.onGenericMotionEvent(event);
                    break;
            }
        }
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 把触摸事件转交给宿主 Activity
        if (originalContext instanceof Activity && dimAnimationDisabled && touchOutsideListenerDisabled) {
            return ((Activity) originalContext).dispatchTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void cancel() {
        if (!attached) {
            return;
        }
        // The same refresh-rate request as the entrance is taken for the exit animation and
        // released 650 ms later.
        if (VRomVersionUtils.getCurrentRomVersion() >= 15.0f) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                try {
                    long requestID = RefreshRateRequester.acquire("Animation", "VSheetDialogExit for SystemAnimation",
                            -1,0,500,0,0,0,0,600,
                            android.os.Process.myPid(),0,0,0);
                    VLogUtils.d("VBottomSheetDialog","RefreshRateRequester result ="+requestID);
                    if (requestID != -1) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RefreshRateRequester.release(requestID);
                            }
                        },600 + 50);
                    }
                } catch (Throwable e) {
                }
            }
        }
        // 待退出状态
        VBottomSheetBehavior<LinearLayout> bottomSheetBehavior = getBehavior();
        // The state field is read directly rather than through getState.
        if (bottomSheetBehavior.state != VBottomSheetBehavior.STATE_HIDDEN) {
            // 设置为隐藏状态后由回调运行退场动画
            bottomSheetBehavior.setState(VBottomSheetBehavior.STATE_HIDDEN);
        } else if (!exitAnimating) {
            roundRectLayout.setVisibility(View.INVISIBLE);//直接设置为隐藏
            getBehavior().setSheetVisibility(View.INVISIBLE);
            super.cancel();
        }
    }

    @Override
    public void dismiss() {
        if (!attached) {
            return;
        }
        roundRectLayout.setVisibility(View.INVISIBLE);//直接设置为隐藏
        getBehavior().setSheetVisibility(View.INVISIBLE);
        dimAlpha = 0;
        dimDrawable.setAlpha(0);
        super.dismiss();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        if (cancelable != flag) {
            cancelable = flag;
            if (behavior != null) {
                behavior.setHideable(flag);
            }
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Turning outside-cancel on also makes the sheet cancelable. The call marks the value as
        // resolved, so the theme attribute is never read afterwards.
        if (cancel && !cancelable) {
            cancelable = true;
        }
        canceledOnTouchOutside = cancel;
        closeOnTouchOutsideResolved = true;
    }

    @Override
    public void setTitle(int titleId) {
        CharSequence title = themedContext.getString(titleId);
        sheetParams.title = title;
    }

    @Override
    public Activity getResponsiveSubject() {
        return VViewUtils.getActivityFromContext(themedContext);
    }

    @Override
    public void onBackPressed() {
        if (closeButton != null && (closeButton.getVisibility() == View.GONE) && !cancelable) {
            if (getBehavior().getState() != VBottomSheetBehavior.STATE_COLLAPSED) {
                getBehavior().setState(VBottomSheetBehavior.STATE_COLLAPSED);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        baseStateManager.onConfigurationChanged(newConfig);
        int newDiff = newConfig.uiMode;
        if (nightDimEnabled && uiMode != newDiff) {
            uiMode = newDiff;
            Resources res = themedContext.getResources();
            if (roundRectLayout != null) {
                roundRectLayout.updateBackground();
                if (blurEnabled) {
                    if (blurNightModeSet) {
                        roundRectLayout.setBlurNightMode(blurNightMode);
                    }
                    if (blurContentTypeSet) {
                        roundRectLayout.setBlurContentType(blurContentType);
                    }
                    roundRectLayout.setBlurWindow(true);
                    roundRectLayout.setBlurType(blurType);
                    roundRectLayout.setBlurAutoClipToOutline(behavior.isClipToOutline());
                    roundRectLayout.setBlurEnable(blurEnabled);
                }
            }
            applyThemeColors(res);
            // 确保 DimAlpha 在夜间模式切换后正确更新
            if (!dimAnimationDisabled && dimDrawable != null) {
                // Here the dim is always reset to the night or day target, 153 or 76, and
                // defaultDimAlpha is not used.
                float alphaPercent = VThemeIconUtils.isNightMode(themedContext) ? 0.6f : 0.3f;
                dimAlpha = (int) (256 * alphaPercent);
                dimDrawable.setAlpha(dimAlpha);
            }
        }

        if (roundRectLayout != null) {
            // roundRectLayout and behavior are built together in initContainer, so behavior is
            // non-null here.
            roundRectLayout.updateClipToOutline(behavior.isClipToOutline());
        }
    }

    @Override
    public void onResponsiveStateChanged(ResponsiveState insetsCallback) {
        this.insetsCallback = insetsCallback;
        if (behavior != null) {
            behavior.setResponsiveState(insetsCallback);
        }
    }

    @Override
    public void onResponsiveConfigurationChanged(Configuration configuration, ResponsiveState insetsCallback, boolean edgeToEdge) {
        this.insetsCallback = insetsCallback;
        if (behavior != null) {
            behavior.setResponsiveState(insetsCallback);
        }
    }

    @Override
    public void onLowMemory() {
        // 内存不足时不需要特殊处理
    }
}
