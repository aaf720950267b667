/*
 * Shows a drop-down menu beside an anchor view, built on ListPopupWindow. Its rows come from an
 * external adapter, or from its own ItemAdapter built out of title, icon, enabled and divider
 * arrays. show() checks the anchor, refreshes responsive and night-mode state, fills the adapter
 * and measures every row to size the window. It then positions the window and picks an animation
 * style before calling super.show() and hooking up the list's container. Measuring comes first
 * because both positioners read computedHeight and dropDownWidth. Theme callbacks recolour the
 * popup, configuration and focus changes re-show it or refresh the adapter, and every dismissal
 * ends in DismissHandler, which notifies the registered dismiss listeners.
 */
package popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.PathInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.G2CornerUtil;
import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VNavigationBarUtils;
import com.torviria.core.utils.VNightModeUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStatusBarUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.popup.R;
import com.torviria.widget.popup.VListItemView;
import com.torviria.widget.popup.VListPopupWindowImageView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import blur.BlurCallback;
import blur.BlurConfig;
import blur.CornerShape;
import app.debug.ResponsiveState;
import responsive.ResponsiveUtils;
import selector.ItemBackgroundDrawable;

public class ListPopup extends ListPopupWindow implements
        VThemeIconUtils.ISystemColorRom14, ViewTreeObserver.OnWindowFocusChangeListener, ComponentCallbacks,
        ViewTreeObserver.OnWindowAttachListener {
    /**
     * Chooses the placement branch in both positioners and the animation family in
     * updateAnimationStyle. Values 2 and 3 centre the list on the anchor, and 0 and 1 align it to
     * a side. Any other value keeps the current offsets and passes -1 to setAnimationStyle.
     */
    public int animateDirection = 0;
    /**
     * Direction actually used after positioning, written by updateAnimationStyle.
     * measureAdapterSize reads it to decide whether the flip-layout height cap measures the space
     * below (0 or 2) or above (any other value).
     */
    public int resolvedDirection = 0;
    /**
     * Inflated into a row's ViewStub only when that row view is first created, so changing it
     * later affects only rows inflated afterwards, not recycled ones.
     */
    public int itemLayoutRes = R.layout.torviria_vlistpopupwindow_item_merge_content_rom13_0;
    public boolean accessibilityEnabled = true;
    /**
     * Both sets are copied before being iterated when callbacks fire, so a listener that registers
     * or unregisters listeners during its callback does not disturb the loop.
     */
    public Set<PopupWindow.OnDismissListener> dismissListeners = new HashSet<>();
    public Set<PopupCallback> popupCallbacks = new HashSet<>();
    /**
     * Reset to false on each show. The first focus gain afterwards only sets it, and each later
     * focus gain re-runs onConfigurationChanged.
     */
    public boolean popupRegetFocus = false;
    /**
     * Last spring-effect value pushed to the list by reflection, so updateSpringEffect calls again
     * only on a change. It is cleared on dismiss so the next show evaluates it again.
     */
    public boolean springEffectEnabled = false;
    /**
     * An adapter given through setAdapter wins over the internal one in getEffectiveAdapter and
     * makes show() skip building items from the arrays.
     */
    public ListAdapter externalAdapter;
    public ItemAdapter internalAdapter;
    /**
     * Final popup width chosen in show() from the widest measured row, clamped by maxItemWidth and
     * then by minItemWidth. The positioners read it to compute horizontal offsets.
     */
    public int dropDownWidth;
    /**
     * When false, refreshRomConfig leaves the matching item width as the caller set it instead of
     * overwriting it from the responsive config; the next flag does the same for the minimum.
     */
    public boolean useMaxWidth = true;
    public boolean useMinWidth = true;
    // 最大item宽度
    public int maxItemWidth = -1;
    // 最小item宽度
    public int minItemWidth = -1;
    // 菜单弹窗的高度
    public int computedHeight = 0;
    /**
     * Null means the row uses the size from ConfigUtil. A value is applied as both width and
     * height of the left icon, and the next field does the same for the right icon.
     */
    public Integer leftIconSize;
    public Integer rightIconSize;
    /**
     * When non-null, this becomes the row background's selector colour in getView, taking
     * precedence over the global-theme colour and defaultColor.
     */
    public ColorStateList backgroundTint = null;
    /**
     * Gates the theme reload on night-mode changes, the selection-tint rebuild in
     * updateSelectedTint and the text-colour reset in setViewDefaultColor. Turning it off keeps
     * colours the caller set.
     */
    public boolean autoThemeEnabled = true;
    /**
     * Colour for unselected text and the icon tint. refreshThemeColors and the dynamic-colour
     * callbacks rebuild both together, so iconTint is normally the same ColorStateList.
     */
    public ColorStateList primaryTextColor = null;
    public ColorStateList iconTint = null;
    /**
     * Text, icon and check-mark tint for the selection style modes. Its unselected states use
     * menuTextColor and only the selected slot uses the theme colour, so unchecked rows look
     * normal.
     */
    public ColorStateList selectedTint = null;
    public ColorStateList customTint;
    public ColorStateList customNormalDividerTint;
    public int itemTextColor;
    public int menuTextColor;
    /**
     * Row title size in pixels; -1 uses ConfigUtil.getItemTextSize. For fontSizeLimit on the next
     * line, -1 skips the font-size limiting step.
     */
    public int itemTextSize = -1;
    public int fontSizeLimit = -1;
    /**
     * Float count of rows shown without scrolling; the fraction shows part of the next row. For
     * example, 4.5 counts four full rows plus half of the fifth in measureAdapterSize.
     */
    public float visibleItemCount;
    /**
     * When false, applyMaxHeight never calls setHeight, so the window keeps whatever height it
     * already has.
     */
    public boolean fixedItemHeight = true;
    /**
     * Set when the caller chose visibleItemCount, so refreshRomConfig does not overwrite it.
     */
    public boolean customVisibleCount = false;
    /**
     * Orientation from the responsive config when the adapter was last attached. A mismatch in
     * handleOrientationChange re-attaches the adapter.
     */
    public int lastOrientation = 0;
    /**
     * Animators taken from the anchor's view tags, kept with the listeners this class added to
     * them. Keeping them lets a listener be removed before a new one is added on the next toggle.
     */
    public ValueAnimator downAnimator;
    public Animator.AnimatorListener downAnimatorListener;
    public ValueAnimator upAnimator;
    public Animator.AnimatorListener upAnimatorListener;
    public boolean denseItemEnabled = true;
    public ResponsiveState romConfig;
    /**
     * Window status recorded at show(). onConfigurationChanged calls show() again when the current
     * status differs.
     */
    public int lastConfigStatus;
    public boolean blurApplied;
    public BlurConfig blurConfig = new BlurConfig();
    public Drawable lastBackground;
    /**
     * Enables computeVerticalPlacement when neither side fits, and together with fitsBelow and
     * fitsAbove decides needsFlipLayout.
     */
    public boolean useSmartPosition = false;
    public boolean fitsBelow = true;
    public boolean fitsAbove = true;
    public boolean followSystemDividerColor = true;
    public boolean ignoreRtlLayout = false;
    /**
     * Upper bound on the window height in applyMaxHeight; -1 means no bound.
     */
    public int maxPopupHeight = -1;
    /**
     * Bottom inset for the anchored layout's branch for directions 0 and 2. A value of -1 means
     * the system taskbar height from getTaskbarHeight is used instead.
     */
    public int taskbarHeightOverride = -1;
    /**
     * When the context is an Activity, its navigation bar height is subtracted from the usable
     * window height in the anchored layout.
     */
    public boolean navBarAware = true;
    /**
     * Animation style resource used instead of the computed one when it is not -1.
     * resolvedDirection is still updated either way.
     */
    public int customAnimationStyle = -1;

    /**
     * 通过隐藏的View接口设置光源与阴影，失败时退回到普通的elevation与阴影颜色
     */
    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Runs after every layout of the popup container, and the two light-source methods are
            // looked up by reflection on each call. Any failure, such as the methods being absent,
            // lands in the catch branch, which sets a resource elevation and ConfigUtil's shadow
            // colour.
            try {
                // Outline shadow colours exist only from API 28, hence the version check in both
                // branches.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    view.setOutlineSpotShadowColor(Color.BLACK);
                    view.setOutlineAmbientShadowColor(Color.BLACK);
                }
                Class<?> viewClazz = Class.forName("android.view.View");
                Method setLightSourceGeometryMethod = viewClazz.getMethod("setLightSourceGeometry", float.class, float.class, float.class, float.class);
                Method setLightSourceAlphaMethod = viewClazz.getMethod("setLightSourceAlpha", float.class, float.class);
                view.setElevation(defaultOffsetScale);
                setLightSourceGeometryMethod.setAccessible(true);
                setLightSourceGeometryMethod.invoke(view, 0f, 0f, 10000f, 2650f);
                setLightSourceAlphaMethod.setAccessible(true);
                // The first two entries of the returned array become the two float arguments of
                // setLightSourceAlpha.
                float[] pointArray = ConfigUtil.getLightSourcePosition(context, romVersion);
                setLightSourceAlphaMethod.invoke(view, pointArray[0], pointArray[1]);
                view.invalidate();
            } catch (Exception e) {
                view.setElevation(VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistpopupwindow_elevation_rom13_5));
                int shadowColor = ConfigUtil.getShadowColor(context, romVersion);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    view.setOutlineSpotShadowColor(shadowColor);
                }
                VLogUtils.e("VListPopupWindow", "setLightSourceGeometry: " + e);
            }
        }
    };
    /**
     * Created afresh on each successful show and set to null in its own onDismiss, which is how
     * onDismiss runs its work only once per show.
     */
    public DismissHandler dismissHandler;

    // 将显示前后的回调分发给所有已注册的回调
    public PopupCallback popupCallback = new PopupCallback() {
        @Override
        public void onPopupShown(ListPopup target) {
            // Copied first so callbacks may add or remove callbacks while being notified; null
            // entries are skipped.
            Set<PopupCallback> callbacks = new HashSet<>();
            VCollectionUtils.addAll(callbacks, popupCallbacks);
            for (PopupCallback callback : callbacks) {
                if (callback == null) {
                    continue;
                }
                callback.onPopupShown(target);
            }
        }

        @Override
        public void onPopupPreShow(ListPopup target) {
            Set<PopupCallback> callbacks = new HashSet<>();
            VCollectionUtils.addAll(callbacks, popupCallbacks);
            for (PopupCallback callback : callbacks) {
                if (callback == null) {
                    continue;
                }
                callback.onPopupPreShow(target);
            }
        }
    };
    /**
     * Handed to every row view through setHandler. A message whose what is 100 re-runs
     * onConfigurationChanged with the current resources configuration on the main thread.
     */
    public Handler configHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 100) {
                ListPopup.this.onConfigurationChanged(context.getResources().getConfiguration());
            }
        }
    };
    public View containerView;
    /**
     * Row models for the internal adapter. buildItemInfos rebuilds them on show and setItemInfos
     * replaces them, and each entry's position matches its index.
     */
    public List<ListItemInfo> itemInfos = new ArrayList<>();
    /**
     * Parallel arrays indexed by row. itemTitles sets the row count, and buildItemInfos reads the
     * other three at the same index.
     */
    public String[] itemTitles;
    public List<Drawable> leftIcons;
    public Boolean[] itemEnabled;
    public Boolean[] itemDividers;
    /**
     * Passed to ListView.setChoiceMode. Since 0 is ListView.CHOICE_MODE_NONE, applyItemStyle then
     * clears any selection look.
     */
    public int choiceMode = 0;
    /**
     * Style of checked rows, 0 to 4, read by applyItemStyle. Row background corners are enabled
     * only for 0.
     */
    public int itemStyleMode = 0;
    /**
     * True routes show() to positionPopupAnchored, which places the list at a point inside the
     * anchor. False routes it to positionPopupAlternate, which aligns the list to the anchor's
     * edges.
     */
    public boolean anchoredLayout = false;
    /**
     * Root used for coordinates and available size. Null means the anchor's content frame, or its
     * root view when no content frame is found.
     */
    public View locationView;
    /**
     * Point inside the anchor, measured from its left and top, that the anchored layout places the
     * list against.
     */
    public int anchorOffsetX;
    public int anchorTopMargin;
    /**
     * Minimum gap kept between the list and the content edges in both positioners.
     */
    public int verticalMargin = VResUtils.dp2Px(4);
    public int horizontalMargin = VResUtils.dp2Px(4);
    /**
     * True while offsets are computed automatically. The public setHorizontalOffset and
     * setVerticalOffset overrides clear them, while the positioners call super's setters so they
     * stay set.
     */
    public boolean defaultHorizontalOffset = true;
    public boolean defaultVerticalOffset = true;
    /**
     * Extra pixels added to the computed offsets. In the alternate layout the horizontal one is
     * negated for right-to-left.
     */
    public int extraVerticalOffset;
    public int extraHorizontalOffset;
    public boolean followSystemColor = VThemeIconUtils.getFollowSystemColor();
    /**
     * Drawable set via setBackgroundDrawable. While it is null, the theme callbacks generate a
     * tinted colour background; a non-null value is what allows blur to be requested.
     */
    public Drawable popupBackground;
    public boolean isGlobalTheme = false;
    /**
     * Colour resource id resolved in refreshThemeColors and used as the generated popup background
     * colour.
     */
    public int statusBarColorRes = 0;
    public int blurLevel = 0;
    /**
     * Forces the blur request off in applyBlurBackground even when a background drawable exists.
     */
    public boolean hasCustomBackground = false;
    public boolean globalBlurEnabled;
    /**
     * When true, the anchor is faded with alphaAnimator instead of having its selected state
     * toggled.
     */
    public boolean anchorAlphaMode = false;
    /**
     * True only for the duration of super.dismiss() inside dismissInternal.
     */
    public boolean isDismissing = false;
    public Context context;
    public float romVersion;
    public boolean touchAnimationEnabled;
    public int[] itemMarginStartEnd;
    public int dividerHeight;
    public int itemSpacing;
    public int oldUiMode;
    public ColorHelper colorHelper;
    public ValueAnimator alphaAnimator;
    /**
     * Weak reference to the anchor from before the last setAnchorView. It lets
     * animateAnchorSelection clear that view's selected state without keeping the view alive.
     */
    public WeakReference<View> previousAnchorRef;
    public boolean isVosRom;
    public boolean isOverseas;
    public float defaultOffsetScale;

    public ListPopup(Context context) {
        this(context, null);
    }

    public ListPopup(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Torviria_VListPopupWindow_Widget);
    }

    /**
     * refreshThemeColors runs before ColorHelper is created because the helper is given
     * itemTextColor, which that call computes. romConfig is still null at this point, since
     * refreshRomConfig first runs in show().
     */
    public ListPopup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        VLogUtils.d("VListPopupWindow",
                "VListPopupWindow: vlistpopupwindow_5.1.1.1-\u5468\u4e09 \u4e0b\u5348 2025-03-05 19:18:07.123 CST +0800");
        this.context = context;
        globalBlurEnabled = VBlurUtils.getGlobalBlurEnabled(context);
        this.romVersion = VRomVersionUtils.getMergedRomVersion(context);
        isGlobalTheme = isGlobalThemeApplied();
        touchAnimationEnabled = ConfigUtil.isTouchAnimationEnabled(this.context, romVersion);
        itemMarginStartEnd = ConfigUtil.getItemMargins(this.context, romVersion);
        dividerHeight = ConfigUtil.getDividerHeight(this.context, romVersion);
        itemSpacing = ConfigUtil.getItemSpacing(this.context, romVersion);
        // Only the night bits of uiMode are kept, so handleUiModeChange reacts to light/dark
        // switches and ignores other uiMode changes.
        oldUiMode = this.context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        refreshThemeColors();
        colorHelper = new ColorHelper(this, this.context, itemTextColor);
        initAlphaAnimator();

        float os5Version = VRomVersionUtils.getMergedRomVersion(context);
        String osName = VRomVersionUtils.getCurrentOsName();
        // Set only when the merged version is above 5.0 and the OS name equals "vos", ignoring
        // case.
        isVosRom = os5Version > 5.0f && "vos".equalsIgnoreCase(osName);
        isOverseas = VReflectionUtils.isOverSeas();
        defaultOffsetScale = ConfigUtil.getDefaultOffsetScale(this.context, romVersion);
    }

    /**
     * Builds a five-slot state list through VViewUtils in which only the fourth slot uses
     * selectedColor and the others use textColor. One state therefore shows selectedColor and
     * every other state shows the base colour.
     */
    public static ColorStateList buildColorStateList(int textColor, int selectedColor) {
        return VViewUtils.generateStateListColors(
                textColor,
                textColor,
                textColor,
                selectedColor,
                textColor
        );
    }

    /**
     * Returns provided unchanged when it is non-null. Otherwise it looks for android.R.id.content
     * under the anchor's root view and falls back to that root view when none is found.
     */
    @NonNull
    public static View resolveContentView(@Nullable View provided, @NonNull View anchorView) {
        if (provided != null) {
            return provided;
        }
        // 默认使用 DecorView
        View decorView = anchorView.getRootView();
        // 若有 android.R.id.content，优先使用
        View content = VViewUtils.findViewById(decorView, android.R.id.content);
        return content != null ? content : decorView;
    }

    /** 将相对锚点的坐标转换为相对内容根视图的坐标。 */
    @NonNull
    public static int[] computeLocationInContent(
            @NonNull int[] outLocation,
            @Nullable View contentView,
            @NonNull View anchorView) {
        // Writes into outLocation and returns the same array. For example, an anchor at window
        // (100, 300) with the content root at (0, 80) gives (100, 220).
        View rootView = resolveContentView(contentView, anchorView);
        // 更新锚点坐标
        VDeviceUtils.getLocationInWindow(anchorView, outLocation);
        // 转换为内容根视图坐标系
        int[] contentRootLocation = new int[2];
        VDeviceUtils.getLocationInWindow(rootView, contentRootLocation);
        outLocation[0] -= contentRootLocation[0];
        outLocation[1] -= contentRootLocation[1];
        return outLocation;
    }

    /**
     * Removes the vertical margins (only with MarginLayoutParams) and the vertical padding from
     * height; a null view returns height unchanged. Example: height 60, margins 4 and 4, padding 8
     * and 8 gives 36.
     */
    public static int subtractViewPadding(View view, int height) {
        if (view == null) {
            return height;
        }
        int baseHeight = height;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            baseHeight -= params.topMargin;
            baseHeight -= params.bottomMargin;
        }
        baseHeight -= view.getPaddingTop();
        baseHeight -= view.getPaddingBottom();
        return baseHeight;
    }

    /**
     * 设置滚动条颜色，并在手指滑动超过一定距离后才显示滚动条
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void applyScrollbarTint(ColorStateList tint) {
        // Needs API 29 for setVerticalScrollbarThumbDrawable and only acts once the list exists,
        // which is after super.show(). The touch listener set below replaces any earlier one on
        // the list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && getListView() != null) {
            getListView().setForceDarkAllowed(false);
            Drawable thumb = VResUtils.getDrawable(context,
                    R.drawable.torviria_vlistpopupwindow_scroller_handle_vertical_rom13_0);
            VViewUtils.tintDrawableColor(thumb, tint, PorterDuff.Mode.SRC_IN);
            getListView().setVerticalScrollbarThumbDrawable(thumb);
            // Hides the scroll bar on each press and shows it again only after the finger moves
            // more than 50 pixels vertically from the press point. Returning false leaves the
            // touch handling to the list.
            getListView().setOnTouchListener(new View.OnTouchListener() {
                public int downY = 0;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downY = (int) event.getY();
                        view.setVerticalScrollBarEnabled(false);
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs((int) event.getY() - downY) > 50) {
                        view.setVerticalScrollBarEnabled(true);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 设置弹窗高度，不超过最大高度
     */
    public final void applyMaxHeight(int height) {
        // Caps the requested height with maxPopupHeight when one is set, so 800 with a cap of 600
        // becomes 600. Nothing is set when fixedItemHeight is false.
        if (!fixedItemHeight) {
            return;
        }
        if (maxPopupHeight != -1) {
            height = Math.min(maxPopupHeight, height);
        }
        super.setHeight(height);
    }

    /**
     * Used when neither side fits: picks the side with more room, stores that room as
     * computedHeight, caps the window to it and returns {placeBelow, placeTop, offset}. Example:
     * root 2000, y 900, status bar 80, nav 100, anchorTopMargin 0 and margin 12 give 820 above and
     * 988 below, so the list goes below with height 988.
     */
    public final Object[] computeVerticalPlacement(int navigationBarHeight, int rootViewHeight, int yOnScreen, int anchorHeight) {
        int t = getVerticalOffset();
        int spaceAbove = this.anchorTopMargin + yOnScreen - VStatusBarUtils.getStatusBarHeight(this.context);
        int belowAnchor = rootViewHeight - yOnScreen;
        int spaceBelow = belowAnchor - this.anchorTopMargin - navigationBarHeight - this.verticalMargin;
        int maxHeight = Math.max(spaceAbove, spaceBelow);
        boolean placeBelow;
        // A tie places the list above.
        if (spaceBelow > spaceAbove) {
            placeBelow = true;
        } else {
            placeBelow = false;
        }
        boolean placeTop = !placeBelow;
        this.computedHeight = maxHeight;
        applyMaxHeight(maxHeight);
        // Directions other than 0 to 3 keep the current vertical offset. For 1 and 3, placing
        // below changes the offset only when the list plus margins ends above the navigation bar.
        int direction = this.animateDirection;
        if (direction != 2 && direction != 0) {
            if (direction == 3 || direction == 1) {
                if (!placeTop) {
                    if (yOnScreen + this.anchorTopMargin + maxHeight + this.verticalMargin < rootViewHeight - navigationBarHeight) {
                        if (this.anchorTopMargin < this.verticalMargin) {
                            t = this.verticalMargin - anchorHeight;
                        } else {
                            t = this.anchorTopMargin - anchorHeight;
                        }
                    }
                } else {
                    t = (this.anchorTopMargin - anchorHeight) - maxHeight;
                }
            }
        } else if (placeBelow) {
            // Below, the list's top lines up with anchorTopMargin inside the anchor. With
            // anchorHeight 60 and anchorTopMargin 0 the offset is -60, since ListPopupWindow's
            // default position starts at the anchor's bottom.
            if (yOnScreen + this.anchorTopMargin >= this.verticalMargin) {
                t = this.anchorTopMargin - anchorHeight;
            } else {
                t = this.verticalMargin;
            }
        } else {
            // Above, the offset lifts the whole list height over the anchor point. When less than
            // verticalMargin remains below the point, the offset becomes belowAnchor minus that
            // margin instead.
            if (belowAnchor - this.anchorTopMargin < this.verticalMargin) {
                t = belowAnchor - this.verticalMargin;
            } else {
                t = -(anchorHeight - this.anchorTopMargin) - maxHeight;
            }
        }
        return new Object[]{placeBelow, placeTop, t};
    }

    /**
     * With choiceMode 0 every row gets the normal look. Otherwise mode 1 tints check, title and
     * icons with selectedTint; 2 tints the check and title; 3 tints title and icons without a
     * check; 4 tints only the title; 0 gives the normal look. Since selectedTint differs only in
     * its selected state, the final setSelected/setActivated from isChecked decides whether a row
     * shows the selection colour.
     */
    public final void applyItemStyle(ItemViewHolder holder, ListItemInfo item) {
        if (choiceMode == 0) {
            holder.root.setSelected(false);
            holder.root.setActivated(false);
            VViewUtils.setVisibility(holder.rightSelectedIcon, View.GONE);
            VViewUtils.setTextColor(holder.title, primaryTextColor);
            tintIconIfVisible(holder.leftIcon, iconTint, item.getLeftIcon());
            tintIconIfVisible(holder.rightIcon, iconTint, item.getRightIcon());
            return;
        }
        if (itemStyleMode == 1) {
            VViewUtils.setVisibility(holder.rightSelectedIcon, !item.isChecked() ? View.GONE : View.VISIBLE);
            VViewUtils.setImageTintList(holder.rightSelectedIcon, selectedTint);
            VViewUtils.setTextColor(holder.title, selectedTint);
            tintIconIfVisible(holder.leftIcon, selectedTint, item.getLeftIcon());
            tintIconIfVisible(holder.rightIcon, selectedTint, item.getRightIcon());
        } else if (itemStyleMode == 2) {
            VViewUtils.setVisibility(holder.rightSelectedIcon, !item.isChecked() ? View.GONE : View.VISIBLE);
            VViewUtils.setImageTintList(holder.rightSelectedIcon, selectedTint);
            VViewUtils.setTextColor(holder.title, selectedTint);
            tintIconIfVisible(holder.leftIcon, iconTint, item.getLeftIcon());
            tintIconIfVisible(holder.rightIcon, iconTint, item.getRightIcon());
        } else if (itemStyleMode == 3) {
            VViewUtils.setVisibility(holder.rightSelectedIcon, View.GONE);
            VViewUtils.setTextColor(holder.title, selectedTint);
            tintIconIfVisible(holder.leftIcon, selectedTint, item.getLeftIcon());
            tintIconIfVisible(holder.rightIcon, selectedTint, item.getRightIcon());
        } else if (itemStyleMode == 4) {
            VViewUtils.setVisibility(holder.rightSelectedIcon, View.GONE);
            VViewUtils.setTextColor(holder.title, selectedTint);
            tintIconIfVisible(holder.leftIcon, iconTint, item.getLeftIcon());
            tintIconIfVisible(holder.rightIcon, iconTint, item.getRightIcon());
        } else if (itemStyleMode == 0) {
            VViewUtils.setVisibility(holder.rightSelectedIcon, View.GONE);
            VViewUtils.setTextColor(holder.title, primaryTextColor);
            tintIconIfVisible(holder.leftIcon, iconTint, item.getLeftIcon());
            tintIconIfVisible(holder.rightIcon, iconTint, item.getRightIcon());
        }
        holder.root.setSelected(item.isChecked());
        holder.root.setActivated(item.isChecked());
    }

    public final void addAccessibilityNodeAction(AccessibilityNodeInfo nodeInfo, boolean enabled,
            AccessibilityNodeInfo.AccessibilityAction action) {
        if (enabled) {
            nodeInfo.addAction(action);
        }
    }

    /**
     * Runs the anchor selection animation and then, once per anchor, installs a delegate that
     * reports the anchor as not selected. The selected look set while the menu is open is
     * therefore not announced, and an existing delegate is left in place.
     */
    public void updateAnchorAccessibility(boolean isSelect) {
        if (!accessibilityEnabled || getAnchorView() == null) {
            return;
        }
        animateAnchorSelection(isSelect);
        if (ViewCompat.getAccessibilityDelegate(getAnchorView()) != null) {
            return;
        }
        AccessibilityDelegateCompat anchorAccessibilityDelegate = new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host,
                                                          AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setSelected(false);
            }
        };
        ViewCompat.setAccessibilityDelegate(getAnchorView(), anchorAccessibilityDelegate);
    }

    /**
     * Null listeners are ignored, and the set drops duplicates.
     */
    public synchronized void addOnDismissListener(PopupWindow.OnDismissListener listener) {
        if (listener == null) {
            return;
        }
        dismissListeners.add(listener);
    }

    /**
     * Does nothing before show() sets containerView. It applies rounded corners, then asks
     * VBlurUtils for blur only when a background drawable exists and hasCustomBackground is false.
     * The callback always clears the list's own background and puts the drawable on the container
     * only when blur was not applied, so the two never stack.
     */
    public final void applyBlurBackground(Drawable background) {
        if (containerView == null) {
            return;
        }
        float radius = ConfigUtil.getCornerRadius(context, romVersion);
        G2CornerUtil.setViewG2Corner(containerView, radius);
        CornerShape shape = new CornerShape(radius);
        boolean isSupportG2 = G2CornerUtil.isAlgorithmG2Support(getWidth(), getHeight(), radius);
        // Corner mode 0 is used when G2CornerUtil supports the current size and radius, and -1
        // otherwise.
        getBlurConfig().setCorner(shape).setCornerMode(isSupportG2 ? 0 : -1);
        boolean noBlur = popupBackground == null || hasCustomBackground;
        VBlurUtils.setBlurEffect(containerView, 3, getBlurConfig(), true, globalBlurEnabled, isGlobalTheme, !noBlur,
                getBlurLevel(), new BlurCallback() {
                    @Override
                    public void onBlurApplied(boolean isSuccess) {
                        blurApplied = isSuccess;
                        if (getListView() != null) {
                            getListView().setBackground(null);
                        }
                        if (!blurApplied) {
                            containerView.setBackground(background);
                        }
                    }
                });
    }

    public final void addLayoutChangeListener(View view) {
        view.addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * 根据弹出方向选择动画样式，并记录实际的弹出方向
     */
    public final void updateAnimationStyle(boolean isWindowBellow, boolean isWindowUp, boolean toBottom, boolean isLayOutRtl) {
        // Centred styles for directions 2 and 3 set resolvedDirection to 2 when the list is below
        // or 3 when it is above; corner styles for 0 and 1 set it to 0 or 1. For direction 0,
        // toBottom being false swaps which side's corner style is used. A customAnimationStyle
        // replaces the chosen style but not resolvedDirection.
        int styleRes;
        int direction = animateDirection;
        if (2 == direction) {
            styleRes = isWindowBellow ?
                    R.style.Torviria_VListPopupWindow_Animation_DOWN_Center :
                    R.style.Torviria_VListPopupWindow_Animation_UP_Center;
            resolvedDirection = isWindowBellow ? 2 : 3;
        } else if (3 == direction) {
            styleRes = isWindowUp ?
                    R.style.Torviria_VListPopupWindow_Animation_UP_Center :
                    R.style.Torviria_VListPopupWindow_Animation_DOWN_Center;
            resolvedDirection = !isWindowUp ? 2 : 3;
        } else if (direction == 0) {
            if (toBottom) {
                if (isLayOutRtl) {
                    styleRes = isWindowBellow ?
                            R.style.Torviria_VListPopupWindow_Animation_DOWN_RIGHT
                            : R.style.Torviria_VListPopupWindow_Animation_UP_RIGHT;
                } else {
                    styleRes = isWindowBellow ?
                            R.style.Torviria_VListPopupWindow_Animation_DOWN_LEFT
                            : R.style.Torviria_VListPopupWindow_Animation_UP_LEFT;
                }
                resolvedDirection = 0;
            } else if (isLayOutRtl) {
                styleRes = isWindowBellow ?
                        R.style.Torviria_VListPopupWindow_Animation_DOWN_LEFT
                        : R.style.Torviria_VListPopupWindow_Animation_UP_LEFT;
                resolvedDirection = !isWindowBellow ? 1 : 0;
            } else {
                styleRes = isWindowBellow ?
                        R.style.Torviria_VListPopupWindow_Animation_DOWN_RIGHT
                        : R.style.Torviria_VListPopupWindow_Animation_UP_RIGHT;
                resolvedDirection = !isWindowBellow ? 1 : 0;
            }
        } else if (1 == direction) {
            if (toBottom) {
                if (isLayOutRtl) {
                    styleRes = isWindowUp ?
                            R.style.Torviria_VListPopupWindow_Animation_UP_RIGHT
                            : R.style.Torviria_VListPopupWindow_Animation_DOWN_RIGHT;
                } else {
                    styleRes = isWindowUp ?
                            R.style.Torviria_VListPopupWindow_Animation_UP_LEFT
                            : R.style.Torviria_VListPopupWindow_Animation_DOWN_LEFT;
                }
                resolvedDirection = isWindowUp ? 1 : 0;
            } else if (isLayOutRtl) {
                styleRes = isWindowUp ?
                        R.style.Torviria_VListPopupWindow_Animation_UP_LEFT
                        : R.style.Torviria_VListPopupWindow_Animation_DOWN_LEFT;
                resolvedDirection = isWindowUp ? 1 : 0;
            } else {
                styleRes = isWindowUp ?
                        R.style.Torviria_VListPopupWindow_Animation_UP_RIGHT
                        : R.style.Torviria_VListPopupWindow_Animation_DOWN_RIGHT;
                resolvedDirection = isWindowUp ? 1 : 0;
            }
        } else {
            styleRes = -1;
        }
        if (customAnimationStyle != -1) {
            setAnimationStyle(customAnimationStyle);
        } else {
            setAnimationStyle(styleRes);
        }
    }

    /**
     * Flags the current DismissHandler so its onDismiss skips calling dismiss() a second time,
     * then dismisses the window with isDismissing held true during the call.
     */
    public final void dismissInternal() {
        if (dismissHandler != null) {
            dismissHandler.suppressDismiss = true;
        }
        isDismissing = true;
        super.dismiss();
        isDismissing = false;
    }

    /**
     * Mirrors the menu state onto the anchor, using animators that a touch listener stored in the
     * anchor's view tags when present. On select, the anchor becomes selected when the down
     * animator ends or is cancelled, or at once if it is not running. On deselect, the up animator
     * is started with 250 ms unless already running, and clears the selection when it starts.
     * Without the matching tag, the state is set directly, and any previous anchor is cleared
     * first.
     */
    public final void animateAnchorSelection(final boolean isSelect) {
        if (!touchAnimationEnabled) {
            return;
        }
        if (anchorAlphaMode) {
            animateAlpha(getAnchorView(), isSelect);
            return;
        }
        if (previousAnchorRef != null && previousAnchorRef.get() != null) {
            View anchor = previousAnchorRef.get();
            if (anchor != null) {
                anchor.setSelected(false);
                previousAnchorRef = null;
            }
        }
        if (!isSelect) {
            int viewTag = com.torviria.core.R.id.torviria_vcore_viewtouchlistener_up_animator_rom14;
            Object data = VViewUtils.getTag(getAnchorView(), viewTag);
            if (data instanceof ValueAnimator) {
                upAnimator = (ValueAnimator) data;
                if (upAnimatorListener != null) {
                    upAnimator.removeListener(upAnimatorListener);
                }
                if (upAnimator.isRunning()) {
                    getAnchorView().setSelected(false);
                }
                AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        getAnchorView().setSelected(false);
                    }
                };
                upAnimatorListener = listener;
                upAnimator.addListener(listener);
                int durationViewTag = com.torviria.core.R.id.torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14;
                VViewUtils.setTag(getAnchorView(), durationViewTag, null);
                // The down listener is detached here so that a later end or cancel of the down
                // animator cannot select the anchor again after deselection.
                if (downAnimator != null && downAnimatorListener != null) {
                    downAnimator.removeListener(downAnimatorListener);
                    downAnimatorListener = null;
                    downAnimator = null;
                }

                if (!upAnimator.isRunning()) {
                    upAnimator.setDuration(250);
                    upAnimator.start();
                }
            } else {
                getAnchorView().setSelected(false);
            }
        } else {
            int viewTag = com.torviria.core.R.id.torviria_vcore_viewtouchlistener_down_animator_rom14;
            Object data = VViewUtils.getTag(getAnchorView(), viewTag);
            if (data instanceof ValueAnimator) {
                downAnimator = (ValueAnimator) data;
                if (downAnimatorListener != null) {
                    downAnimator.removeListener(downAnimatorListener);
                }
            } else {
                getAnchorView().setSelected(true);
                return;
            }
            AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    getAnchorView().setSelected(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    getAnchorView().setSelected(true);
                }
            };
            downAnimatorListener = listener;
            downAnimator.addListener(listener);
            if (!downAnimator.isRunning()) {
                getAnchorView().setSelected(true);
            }
            if (!downAnimator.isStarted() && downAnimator.getAnimatedFraction() == 0f) {
                getAnchorView().setSelected(true);
            }
            int durationViewTag = com.torviria.core.R.id.torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14;
            VViewUtils.setTag(getAnchorView(), durationViewTag, 0);
        }
    }

    /**
     * Only rebuilds for style modes 1 to 4, whose rows use selectedTint. The base colour stays
     * menuTextColor and color becomes the selected colour.
     */
    public final void updateSelectedTint(int color) {
        if (!autoThemeEnabled) {
            return;
        }
        if (itemStyleMode == 1 || itemStyleMode == 2 || itemStyleMode == 3 || itemStyleMode == 4) {
            selectedTint = buildColorStateList(menuTextColor, color);
        }
    }

    public ListAdapter getEffectiveAdapter() {
        return getExternalAdapter() != null ? getExternalAdapter() : getInternalAdapter();
    }

    public BlurConfig getBlurConfig() {
        if (blurConfig == null) {
            blurConfig = new BlurConfig();
        }
        return blurConfig;
    }

    public Context getContext() {
        return context;
    }

    public ListAdapter getExternalAdapter() {
        return externalAdapter;
    }

    /**
     * Reads the taskbar-visible flag from Settings.System. If that throws, it calls
     * Settings.Secure.getIntForUser by reflection with 0 for both int arguments, and
     * safeUnboxInteger supplies 0 as its fallback. Only the value 1 counts as visible.
     */
    public boolean isTaskbarVisible(Context context) {
        int visibility = 0;
        try {
            visibility = Settings.System.getInt(context.getContentResolver(), "pref_task_bar_visible_for_others");
        } catch (Throwable e) {
            visibility = VStringUtils.safeUnboxInteger(VReflectionUtils.invokeStaticMethod(Settings.Secure.class.getName(), "getIntForUser", new Class[]{ContentResolver.class, String.class, int.class, int.class}, new Object[]{context.getContentResolver(), "pref_task_bar_visible_for_others", 0, 0}), 0);
        }
        return visibility == 1;
    }

    /**
     * Returns 0 when the taskbar is hidden or the height setting cannot be read.
     */
    public int getTaskbarHeight(Context context) {
        if (!isTaskbarVisible(context)) {
            return 0;
        }
        int taskbarHeight = 0;
        try {
            taskbarHeight = Settings.System.getInt(context.getContentResolver(), "pref_task_bar_height");
        } catch (Exception e) {
            VLogUtils.d("VListPopupWindow", "getLauncherTaskbarHeight-exception:" + e.getMessage());
        }
        return taskbarHeight;
    }

    public int getBlurLevel() {
        return blurLevel;
    }

    /**
     * 获取内部私有的adapter
     */
    public <T extends ListAdapter> T getInternalAdapter() {
        // Unchecked cast chosen by the caller's target type; assigning the result to a type other
        // than ItemAdapter fails with ClassCastException at the call site.
        return (T) internalAdapter;
    }

    /**
     * Height uses the laid-out size, while getContentWidth below uses the measured width.
     */
    public int getContentHeight(View locationView) {
        View rootView = resolveContentView(locationView, getAnchorView());
        return rootView.getHeight();
    }

    public int getContentWidth(View locationView) {
        View rootView = resolveContentView(locationView, getAnchorView());
        return rootView.getMeasuredWidth();
    }

    /**
     * Places the list against the point (anchorOffsetX, anchorTopMargin) inside the anchor, in
     * content coordinates. Vertically, directions 0 and 2 prefer below and fall back to above,
     * while 1 and 3 prefer above. Horizontally, 0 and 1 prefer ending at the point and fall back
     * to starting there, while 2 and 3 centre on it. The animation is always chosen as
     * left-to-right.
     */
    public final void positionPopupAnchored() {
        View anchorView = getAnchorView();

        if (anchorView == null) return;

        // 获取anchorView在locationView上的相对位置
        final int[] loc = new int[2];
        computeLocationInContent(loc, locationView, anchorView);
        int offsetHor = getHorizontalOffset();
        int offsetVer = getVerticalOffset();
        int taskbarHeight = getTaskbarHeight(this.context);
        // taskbarHeightOverride applies only in the branch for directions 0 and 2; directions 1
        // and 3 compare against taskbarHeight.
        int bottomInset = taskbarHeightOverride;
        if (bottomInset == -1) {
            bottomInset = taskbarHeight;
        }
        boolean toBottom = true;
        boolean isWindowBellow;
        boolean isWindowUp;
        if (defaultVerticalOffset) {
            int dropDownListHeight = computedHeight;
            int anchorHeight = anchorView.getMeasuredHeight();
            int windowHeight = getContentHeight(locationView);
            if (navBarAware && context instanceof Activity) {
                windowHeight -= VNavigationBarUtils.getNavigationBarHeight((Activity) context);
            }
            int direction = animateDirection;
            if (2 != direction && direction != 0) {
                if (3 != direction && 1 != direction) {
                    isWindowBellow = true;
                    isWindowUp = true;
                } else {
                    int y = loc[1];
                    // Above when the space over the point exceeds the list height plus margin; the
                    // offset then puts the list's bottom at the point.
                    isWindowUp = y + anchorTopMargin > dropDownListHeight + verticalMargin;
                    if (isWindowUp) {
                        offsetVer = anchorTopMargin - anchorHeight - dropDownListHeight;
                        isWindowBellow = true;
                    } else if (y + anchorTopMargin + dropDownListHeight + verticalMargin < windowHeight - taskbarHeight) {
                        // Fits below: the list's top sits at anchorTopMargin inside the anchor, or
                        // at verticalMargin when the point is closer than that to the anchor's
                        // top.
                        offsetVer = (anchorTopMargin < verticalMargin ? verticalMargin : anchorTopMargin) - anchorHeight;
                        isWindowBellow = true;
                    } else {
                        // Fits neither way: the list is pushed up so its bottom sits
                        // verticalMargin above the window bottom, unless smart mode lets
                        // computeVerticalPlacement choose.
                        offsetVer = windowHeight - (dropDownListHeight + verticalMargin) - y - anchorHeight;
                        if (useSmartPosition) {
                            Object[] placement = computeVerticalPlacement(taskbarHeight, windowHeight, y, anchorHeight);
                            isWindowBellow = (boolean) placement[0];
                            isWindowUp = (boolean) placement[1];
                            offsetVer = (int) placement[2];
                        } else {
                            isWindowBellow = true;
                        }
                    }
                }
            } else {
                int y = loc[1];
                // Worked example with anchorHeight 100 and anchorTopMargin 20: for y 1500, list
                // 600, margin 12 and window 2000, 1500+20+600+12 = 2132 does not fit below. Since
                // 1520 > 612 the list goes above with offset -(100-20)-600 = -680, which puts its
                // bottom at the anchor point.
                isWindowBellow = y + anchorTopMargin + dropDownListHeight + verticalMargin < windowHeight - bottomInset;
                if (isWindowBellow) {
                    // Parsed as (y + anchorTopMargin < verticalMargin) ? verticalMargin :
                    // (anchorTopMargin - anchorHeight); the second value puts the list's top at
                    // the anchor point.
                    offsetVer = y + anchorTopMargin < verticalMargin ? verticalMargin : anchorTopMargin - anchorHeight;
                    isWindowUp = true;
                } else if (y + anchorTopMargin > dropDownListHeight + verticalMargin) {
                    if (windowHeight - y - anchorTopMargin < verticalMargin) {
                        offsetVer = windowHeight - loc[1] - verticalMargin;
                    } else {
                        offsetVer = -(anchorHeight - anchorTopMargin) - dropDownListHeight;
                    }
                    isWindowUp = true;
                } else {
                    // Fits neither way: the list is pushed up so its bottom sits verticalMargin
                    // plus bottomInset above the window bottom, unless smart mode picks a side.
                    offsetVer = windowHeight - (dropDownListHeight + verticalMargin) - y - bottomInset - anchorHeight;
                    if (useSmartPosition) {
                        Object[] placement = computeVerticalPlacement(bottomInset, windowHeight, y, anchorHeight);
                        isWindowBellow = (boolean) placement[0];
                        isWindowUp = (boolean) placement[1];
                        offsetVer = (int) placement[2];
                    } else {
                        isWindowUp = true;
                    }
                }
            }
            super.setVerticalOffset(offsetVer + extraVerticalOffset);
        } else {
            isWindowBellow = true;
            isWindowUp = true;
        }
        if (defaultHorizontalOffset) {
            int dropDownListWidth = dropDownWidth;
            int screenWidth = getContentWidth(locationView);
            int anchorViewWidth = anchorView.getWidth();
            int direction = animateDirection;
            if (direction != 0 && 1 != direction) {
                if (2 == direction || 3 == direction) {
                    int x = loc[0];
                    int halfWidth = dropDownListWidth / 2;
                    // Centres on the point, clamped to the margins. Example: screen 1080, list
                    // 400, x 900, anchorOffsetX 50 and margin 12 give 950+200+12 past 1080, so the
                    // offset is -(400+12+900-1080) = -232 and the list spans 668 to 1068.
                    if (x + anchorOffsetX < halfWidth + horizontalMargin) {
                        offsetHor = horizontalMargin - x;
                    } else if (screenWidth < x + anchorOffsetX + halfWidth + horizontalMargin) {
                        offsetHor = -(dropDownListWidth + horizontalMargin + x - screenWidth);
                    } else {
                        offsetHor = anchorOffsetX - halfWidth;
                    }
                }
            } else {
                int x = loc[0];
                // fitsLeft means the list fits left of the point with margin. The list then ends
                // at the point, or is right-aligned inside the anchor when the point is past the
                // screen edge, and toBottom records which case ran.
                boolean fitsLeft = x + anchorOffsetX >= dropDownListWidth + horizontalMargin;
                if (fitsLeft) {
                    boolean overflowRight = x + anchorOffsetX + horizontalMargin > screenWidth;
                    offsetHor = overflowRight ? anchorViewWidth - horizontalMargin - dropDownListWidth : anchorOffsetX - dropDownListWidth;
                } else if (screenWidth - (x + anchorOffsetX) >= dropDownListWidth + horizontalMargin) {
                    offsetHor = anchorOffsetX < horizontalMargin ? horizontalMargin : anchorOffsetX;
                } else {
                    // Neither side fits, so the list ends horizontalMargin from the right edge.
                    offsetHor = screenWidth - (dropDownListWidth + horizontalMargin) - x;
                }
                toBottom = fitsLeft;
            }
            super.setHorizontalOffset(offsetHor + extraHorizontalOffset);
        }
        updateAnimationStyle(isWindowBellow, isWindowUp, toBottom, false);
    }

    /**
     * Aligns the list to the anchor's edges rather than to a point, honouring right-to-left layout
     * unless ignoreRtlLayout is set. After setting offsets it records whether the list fits above
     * and below. In smart mode with neither fitting, it then re-measures and caps the height for
     * the direction just chosen, which is why updateAnimationStyle must run first.
     */
    public final void positionPopupAlternate() {
        View anchorView = getAnchorView();

        if (anchorView == null) return;
        final int[] loc = new int[2];
        computeLocationInContent(loc, locationView, anchorView);
        int offsetHor = getHorizontalOffset();
        int offsetVer = getVerticalOffset();

        boolean isWindowBellow;
        boolean isWindowUp;
        boolean isLayOutRtl = VDisplayUtils.isRtl(context) && !ignoreRtlLayout;
        VLogUtils.d("VListPopupWindow", "handleAnchorView-mIsDefaultDropDownOffsetVer=" + defaultVerticalOffset
                + ",mIsDefaultDropDownOffsetHor=" + defaultHorizontalOffset + ",animateDirection=" + animateDirection);
        if (defaultVerticalOffset) {
            int dropDownListHeight = computedHeight;
            int anchorHeight = anchorView.getMeasuredHeight();
            int windowHeight = getContentHeight(locationView);
            int direction = animateDirection;
            if (2 != direction && direction != 0) {
                if (3 != direction && 1 != direction) {
                    isWindowBellow = true;
                    isWindowUp = true;
                } else {
                    // Directions 1 and 3 go above when the anchor's top has room for the list plus
                    // margin; isWindowBellow stays true in both cases.
                    isWindowUp = loc[1] > dropDownListHeight + verticalMargin;
                    offsetVer = isWindowUp ? -anchorHeight - dropDownListHeight : (verticalMargin > 0 ? 0 : -anchorHeight);
                    isWindowBellow = true;
                }
            } else {
                // Below, directly under the anchor, when its bottom plus list and margin ends
                // inside the window. Otherwise the list goes above, or is pinned verticalMargin
                // from the bottom when less than that margin remains.
                isWindowBellow = loc[1] + dropDownListHeight + verticalMargin + anchorHeight < windowHeight;
                if (isWindowBellow) {
                    offsetVer = loc[1] < verticalMargin ? verticalMargin : 0;
                } else {
                    offsetVer = windowHeight - loc[1] < verticalMargin ? windowHeight - loc[1] - verticalMargin : -anchorHeight - dropDownListHeight;
                }
                isWindowUp = true;
            }
            super.setVerticalOffset(offsetVer + extraVerticalOffset);
        } else {
            isWindowBellow = true;
            isWindowUp = true;
        }
        if (defaultHorizontalOffset) {
            int dropDownListWidth = dropDownWidth;
            int screenWidth = getContentWidth(locationView);
            int anchorViewWidth = anchorView.getWidth();
            VLogUtils.d("VListPopupWindow", "dropDownWidth=" + dropDownListWidth + ",screenWidth=" +
                    screenWidth + ",anchorViewWidth=" + anchorViewWidth + "loc[0]=" + loc[0] + ",mDropDownItemWidth=" + dropDownWidth + ",mPopupWindowMarginScreenHor=" + horizontalMargin);
            int direction = animateDirection;
            if (direction != 0 && 1 != direction) {
                if (direction == 2 || direction == 3) {
                    // Centres on the anchor, clamped to the margins. Example: x 500, anchor width
                    // 100 and list 300 on a 1080 screen give offset -(300-100)/2 = -100, so the
                    // list spans 400 to 700.
                    int halfAnchor = anchorViewWidth / 2;
                    int halfList = dropDownListWidth / 2;
                    if (loc[0] + halfAnchor < halfList + horizontalMargin) {
                        offsetHor = -loc[0] + horizontalMargin;
                    } else if (screenWidth - loc[0] - halfAnchor < halfList + horizontalMargin) {
                        offsetHor = -dropDownListWidth + (screenWidth - loc[0]) - horizontalMargin;
                    } else {
                        offsetHor = -(dropDownListWidth - anchorViewWidth) / 2;
                    }
                }
            } else {
                // Starts right-aligned with the anchor in left-to-right and left-aligned in
                // right-to-left, then shifts into the margins. Example: x 20, anchor 100 and list
                // 400 give -300, leaving -280 on the left, so with margin 12 the offset becomes
                // 12-20 = -8.
                if (isLayOutRtl) {
                    offsetHor = 0;
                } else {
                    offsetHor = -dropDownWidth + anchorViewWidth;
                }
                int leftSpace = loc[0] + offsetHor;
                int rightSpace = screenWidth - (loc[0] + offsetHor + dropDownWidth);
                if (leftSpace < horizontalMargin || rightSpace < horizontalMargin) {
                    if (leftSpace < horizontalMargin) {
                        offsetHor = horizontalMargin - loc[0];
                    } else {
                        offsetHor = -(loc[0] - (screenWidth - dropDownListWidth - horizontalMargin));
                    }
                }
            }
            // The extra horizontal offset is negated in right-to-left, so a positive value moves
            // toward the layout's end in both directions.
            int finalOffsetHor = offsetHor + (isLayOutRtl ? -1 : 1) * extraHorizontalOffset;
            VLogUtils.d("VListPopupWindow", "handleAnchorView-finalHorizontalOffset = " + finalOffsetHor + "defaultDropDownOffsetHorPlusOffset=" +
                    extraHorizontalOffset);
            super.setHorizontalOffset(finalOffsetHor);
        }
        int windowHeight = getContentHeight(locationView);

        // Room above and below also subtracts the magnitude of the current vertical offset, and
        // the room above also subtracts the status bar. A side fits only when its room is strictly
        // larger than computedHeight.
        int spaceAbove = loc[1] - verticalMargin
                - Math.abs(getVerticalOffset()) - VStatusBarUtils.getStatusBarHeight(context);
        int spaceBelow = windowHeight - loc[1]
                - Math.abs(getVerticalOffset()) - verticalMargin - anchorView.getMeasuredHeight();
        fitsAbove = spaceAbove > computedHeight;
        fitsBelow = spaceBelow > computedHeight;
        // 垂直方向偏移被修改过且上下空间都不足时，按空间较大的一侧决定方向
        if (!defaultVerticalOffset && needsFlipLayout()) {
            isWindowBellow = spaceBelow > spaceAbove;
            isWindowUp = spaceAbove > spaceBelow;
        }

        updateAnimationStyle(isWindowBellow, isWindowUp, true, isLayOutRtl);

        // With neither side fitting, the height is measured again, and measureAdapterSize caps it
        // to the space on the side that resolvedDirection now names.
        if (needsFlipLayout()) {
            applyMaxHeight(measureAdapterSize(getEffectiveAdapter())[1]);
        }
    }

    /**
     * One shared 200 ms animator. animateAlpha sets its range before each start, and each frame
     * applies the value to whichever view is the anchor at that moment.
     */
    public final void initAlphaAnimator() {
        final PathInterpolator timeInterpolator = new PathInterpolator(0.33f, 0.0f,
                0.67f, 1.0f);
        alphaAnimator = ValueAnimator.ofFloat();
        alphaAnimator.setDuration(200);
        alphaAnimator.setInterpolator(timeInterpolator);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                if (getAnchorView() != null)
                    getAnchorView().setAlpha(alpha);
            }
        });
    }

    /**
     * 判断是否是应用了全局主题色的app，是返回true，否则返回false
     */
    public boolean isGlobalThemeApplied() {
        return VGlobalThemeUtils.isApplyGlobalTheme(context);
    }

    /**
     * Requires an attached anchor, meaning a non-null window token. When the context leads to no
     * Activity, showing is allowed; otherwise the Activity must pass VViewUtils.isActivityValid.
     */
    public boolean canShowPopup() {
        View anchorView = getAnchorView();
        if (anchorView == null || getAnchorView().getWindowToken() == null) {
            VLogUtils.w("VListPopupWindow", "isContextValidByCheckActivity: anchorView is invalide!!!");
            return false;
        }
        Activity activityFromContext = VViewUtils.getActivityFromContext(context);
        VLogUtils.i("VListPopupWindow", "show: activityFromContext = " + activityFromContext);
        return activityFromContext == null || VViewUtils.isActivityValid(activityFromContext);
    }

    /**
     * 测量所有项，返回最大的项宽度和弹窗高度
     */
    public final int[] measureAdapterSize(ListAdapter adapter) {
        // A null adapter gives {0, 0}. Otherwise one row view is re-used while consecutive rows
        // share a view type, as ListView recycling does, and each row is measured under a lazily
        // created FrameLayout. Height sums full rows up to visibleItemCount and adds the fraction
        // of the next: six rows of 100 with 4.5 give 400 + 50 = 450. A partial row that is also
        // the last row is counted without its padding and margins.
        if (adapter == null) return new int[2];
        int maxWidth = 0;
        int maxHeight = 0;
        View itemView = null;
        int itemType = 0;
        FrameLayout parentView = null;
        int start = 0;
        int end = adapter.getCount();
        for (int i = start, j = 0; i < end; i++, j++) {
            int positionType = adapter.getItemViewType(i);
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            if (parentView == null) {
                parentView = new FrameLayout(getContext());
            }
            itemView = adapter.getView(i, itemView, parentView);
            int[] itemWidthHeight = measureItemView(itemView);
            int itemWidth = itemWidthHeight[0];
            int itemHeight = itemWidthHeight[1];

            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }

            if (visibleItemCount - j >= 1) {
                maxHeight += itemHeight;
            } else if (visibleItemCount - j > 0) {
                if (i == end - 1) { //最后一个
                    itemHeight = subtractViewPadding(itemView, itemHeight);
                    View contentWithDot = itemView.findViewById(R.id.item_content_with_dot);
                    itemHeight = subtractViewPadding(contentWithDot, itemHeight);
                }
                // The compound assignment truncates the float product to int, so 0.5 × 101 adds
                // 50.
                maxHeight += (visibleItemCount - j) * itemHeight;
            }
        }
        int[] location = new int[2];
        getAnchorView().getLocationInWindow(location);
        int[] anchorSize = new int[]{getAnchorView().getMeasuredWidth(), getAnchorView().getMeasuredHeight()};
        int windowHeight = getContentHeight(locationView);
        computedHeight = LayoutUtil.computeMaxHeight(context, visibleItemCount, maxHeight, romConfig);
        // In flip layout the height is also capped by the space on the resolved side, measured
        // from the anchor's window position rather than from content coordinates.
        if (needsFlipLayout()) {
            int spaceAbove = location[1] - this.verticalMargin - Math.abs(getVerticalOffset())
                    - VStatusBarUtils.getStatusBarHeight(this.context);
            int availableHeight = resolvedDirection == 2 || resolvedDirection == 0 ?
                    windowHeight - location[1] - Math.abs(getVerticalOffset()) - this.verticalMargin - anchorSize[1] : spaceAbove;
            computedHeight = Math.min(availableHeight, computedHeight);
        }

        return new int[]{
                maxWidth,
                computedHeight
        };
    }

    /**
     * Rows inflated without a parent have no layout params, so WRAP_CONTENT params are supplied
     * before measuring. A first unconstrained pass gives the natural width. A row wider than
     * maxItemWidth is measured again with AT_MOST maxItemWidth, so its text wraps and its height
     * grows.
     */
    public final int[] measureItemView(View itemView) {
        int[] itemWidthHeight = new int[2];

        ViewGroup.LayoutParams itemParams = itemView.getLayoutParams();
        if (itemParams == null) {
            itemParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        itemView.setLayoutParams(itemParams);

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        itemView.measure(widthMeasureSpec, heightMeasureSpec);
        // 超过最大宽度时按最大宽度重新测量
        if (itemView.getMeasuredWidth() > maxItemWidth) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxItemWidth, View.MeasureSpec.AT_MOST);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        itemWidthHeight[0] = itemView.getMeasuredWidth();
        itemWidthHeight[1] = itemView.getMeasuredHeight();
        return itemWidthHeight;
    }

    /**
     * Select fades the anchor from 1 to 0.3, and deselect fades it back from 0.3 to 1.
     */
    public final void animateAlpha(View view, boolean isSelect) {
        if (view == null) {
            return;
        }
        if (isSelect) {
            alphaAnimator.setFloatValues(1.0f, 0.3f);
        } else {
            alphaAnimator.setFloatValues(0.3f, 1.0f);
        }
        alphaAnimator.start();
    }

    /**
     * Appends one ListItemInfo per title, reading the icon and flags at the same index with safe
     * unboxing and using the title's hashCode as the item's hash code. A LinkedHashSet pass then
     * drops entries equal to earlier ones under ListItemInfo's own equals/hashCode, keeping
     * first-seen order. Positions are renumbered to match the indexes.
     */
    public final void buildItemInfos(
            String[] titles,
            List<Drawable> icons,
            Boolean[] enabledFlags,
            Boolean[] dividerFlags
    ) {
        List<ListItemInfo> list = new ArrayList<>();
        for (int i = 0; i < VCollectionUtils.size(titles); i++) {
            ListItemInfo info = new ListItemInfo();
            info.setTitle(VCollectionUtils.getItem(titles, i));
            info.setShowDivider(VStringUtils.safeUnbox(VCollectionUtils.getItem(dividerFlags, i)));
            info.setLeftIcon(VCollectionUtils.getItem(icons, i));
            info.setEnabled(VStringUtils.safeUnbox(VCollectionUtils.getItem(enabledFlags, i)));
            info.setHashCode(info.getTitle().hashCode());
            list.add(info);
        }
        VCollectionUtils.addAll(itemInfos, list);
        LinkedHashSet<ListItemInfo> newSet = new LinkedHashSet<>(itemInfos);
        itemInfos.clear();
        itemInfos.addAll(newSet);
        for (int i = 0; i < VCollectionUtils.size(itemInfos); i++) {
            ListItemInfo info = VCollectionUtils.getItem(itemInfos, i);
            if (info != null) {
                info.setPosition(i);
            }
        }
    }

    @Override
    public void dismiss() {
        dismissInternal();
    }

    /**
     * True only in smart mode when the last alternate-layout check found room neither above nor
     * below.
     */
    public final boolean needsFlipLayout() {
        return useSmartPosition && !fitsAbove && !fitsBelow;
    }

    /**
     * Scales the alpha byte and keeps RGB: 0xFF202020 with 0.25 gives alpha 63 (0x3F), so the
     * result is 0x3F202020.
     */
    public final int applyAlpha(int color, float alphaRatio) {
        int alpha = (int) (Color.alpha(color) * alphaRatio);
        return (alpha << 24) | (color & 0xFFFFFF);
    }

    /**
     * 刷新响应式配置以及可见项数量、最大/最小宽度
     */
    public final void refreshRomConfig() {
        // The responsive state is refreshed first because the visible count and widths derive from
        // it. Caller-set values survive through customVisibleCount and the two width flags.
        romConfig = ResponsiveUtils.getResponsiveState(context);
        if (!customVisibleCount) {
            visibleItemCount = LayoutUtil.getVisibleItemCount(context, romConfig);
        }
        if (useMaxWidth) {
            maxItemWidth = LayoutUtil.getMaxItemWidth(context, romConfig);
        }
        if (useMinWidth) {
            minItemWidth = ConfigUtil.getMinItemWidth(context, romVersion, romConfig);
        }
    }

    /**
     * Resolves the menu text colour, swapped for a global-theme colour when that theme is applied,
     * and builds primaryTextColor and iconTint from it. It picks itemTextColor from the global
     * theme or the theme's main colour, derives selectedTint from both colours, and resolves the
     * background colour resource.
     */
    public final void refreshThemeColors() {
        int menuColorResId = ConfigUtil.getMenuTextColorId(context, romVersion, romConfig);
        menuColorResId = VGlobalThemeUtils.getGlobalIdentifier(context, menuColorResId, isGlobalTheme, "text_menu_color");
        menuTextColor = VResUtils.getColor(context, menuColorResId);
        int normalColorResId = VGlobalThemeUtils.getGlobalIdentifier(context, menuColorResId, isGlobalTheme, "title_btn_text_defualt_normal_light");
        int normalColor = VResUtils.getColor(context, normalColorResId);
        primaryTextColor = buildColorStateList(menuTextColor, normalColor);
        iconTint = primaryTextColor;
        if (isGlobalTheme) {
            int themeColorResId = VGlobalThemeUtils.getGlobalIdentifier(context, "title_btn_text_defualt_normal_light", "color", "vivo");
            boolean isAvailableId = VResUtils.isAvailableResId(themeColorResId);
            if (isAvailableId) {
                itemTextColor = VResUtils.getColor(context, themeColorResId);
            } else {
                itemTextColor = VThemeIconUtils.getThemeMainColor(context);
            }
        } else {
            int defaultColor = VThemeIconUtils.getThemeMainColor(context);
            itemTextColor = VThemeIconUtils.getThemeColor(context, "torviria.vlistpopupwindow.item_text_color", defaultColor);
        }
        selectedTint = buildColorStateList(menuTextColor, itemTextColor);
        int statusBarColorLight = ConfigUtil.getStatusBarColorBase(context, romVersion);
        statusBarColorRes = VGlobalThemeUtils.getGlobalIdentifier(context, statusBarColorLight, isGlobalTheme, "vivo_window_statusbar_bg_color");
    }

    /**
     * internal true refreshes rows in place through notifyDataSetChanged, while false re-attaches
     * the adapter so the list rebuilds its rows. An external adapter that is not a BaseAdapter is
     * always re-attached. Choice mode and checks are applied again afterwards.
     */
    public final void refreshAdapter(boolean internal) {
        if (externalAdapter != null) {
            if (internal && externalAdapter instanceof BaseAdapter) {
                ((BaseAdapter) externalAdapter).notifyDataSetChanged();
            } else {
                super.setAdapter(externalAdapter);
            }
        } else if (internalAdapter != null) {
            if (internal) {
                internalAdapter.notifyDataSetChanged();
            } else {
                // 默认内部的adapter
                super.setAdapter(internalAdapter);
            }
        }
        refreshChoiceMode();
    }

    /**
     * Only checks rows whose item is checked; unchecked rows are left as the list has them.
     * Indexes match the order of itemInfos.
     */
    public final void restoreCheckedItems() {
        if (getListView() == null) {
            return;
        }
        for (int i = 0; i < VCollectionUtils.size(itemInfos); i++) {
            ListItemInfo item = VCollectionUtils.getItem(itemInfos, i);
            if (item == null) {
                continue;
            }
            if (item.isChecked()) {
                getListView().setItemChecked(i, item.isChecked());
            }
        }
    }

    /**
     * If the mode is unchanged, only the checks are applied again. If it changed, the new mode is
     * set and old choices are cleared, and the checks are applied again in a posted Runnable after
     * the current call returns.
     */
    public final void refreshChoiceMode() {
        if (getListView() == null) {
            return;
        }
        int current = choiceMode;
        int previous = getListView().getChoiceMode();
        if (current == previous) {
            restoreCheckedItems();
            return;
        }
        getListView().setChoiceMode(choiceMode);
        getListView().clearChoices();
        getListView().post(new Runnable() {
            @Override
            public void run() {
                restoreCheckedItems();
            }
        });
    }

    /**
     * Posted so scrollability is checked after layout. Spring is on only when the list can scroll
     * either way. The reflective call happens only when the value changes, and the adapter is
     * notified only when spring turns on.
     */
    public final void updateSpringEffect() {
        ListView listView = getListView();
        if (listView == null) {
            return;
        }
        listView.post(new Runnable() {
            @Override
            public void run() {
                boolean currentSpring = listView.canScrollVertically(1) || listView.canScrollVertically(-1);
                if (springEffectEnabled == currentSpring) {
                    return;
                }
                springEffectEnabled = currentSpring;

                VReflectionUtils.invokeMethod(listView, "setSpringEffect",
                        new Class<?>[]{boolean.class}, new Object[]{springEffectEnabled});

                if (currentSpring) {
                    if (listView.getAdapter() instanceof BaseAdapter) {
                        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Compares only the night bits with the saved ones. On a switch it re-tints the scrollbar and,
     * when autoThemeEnabled is set, reloads the theme colours.
     */
    public final void handleUiModeChange(Configuration config) {
        if (config == null) {
            return;
        }
        int newUiModeNightMode = config.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (oldUiMode != newUiModeNightMode) {
            oldUiMode = newUiModeNightMode;
            applyScrollbarTint(null);
            if (autoThemeEnabled) {
                refreshThemeColors();
            }
        }
    }

    /**
     * Relies on romConfig already refreshed by refreshRomConfig. A changed orientation re-attaches
     * the adapter so the rows are rebuilt.
     */
    public final void handleOrientationChange() {
        int configOrientation = romConfig.orientation;
        if (configOrientation != lastOrientation) {
            lastOrientation = configOrientation;
            refreshAdapter(false);
        }
    }

    /**
     * Ignored unless the popup is showing. When the responsive window status changed, show() runs
     * again to re-measure and re-position; otherwise the rows are refreshed in place.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (getListView() != null && isShowing()) {
            refreshRomConfig();
            handleUiModeChange(newConfig);
            VLogUtils.i("VListPopupWindow", "onConfigurationChanged: sb = " +
                    ("orien  = " + (lastOrientation == romConfig.orientation) + ";" + "status  = " + (lastConfigStatus == romConfig.windowStatus) + ";" + "isNightMode  = " + VNightModeUtils.isNightMode(context) + ";"));
            VThemeIconUtils.setSystemColorOS4(context, followSystemColor, this);

            if (lastConfigStatus != romConfig.windowStatus && isShowing()) {
                lastConfigStatus = romConfig.windowStatus;
                show();
            } else {
                refreshAdapter(true);
            }
        }
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onWindowAttached() {
        VLogUtils.i("VListPopupWindow", "onWindowAttached: ");
        // Removes before adding, so repeated attaches leave a single focus listener.
        containerView.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
        containerView.getViewTreeObserver().addOnWindowFocusChangeListener(this);
    }

    @Override
    public void onWindowDetached() {
        VLogUtils.i("VListPopupWindow", "onWindowDetached: ");
        containerView.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The first focus gain after a show only sets popupRegetFocus, and each later gain re-runs
        // onConfigurationChanged with the current configuration. Every gain re-checks the spring
        // effect.
        VLogUtils.i("VListPopupWindow", "onWindowFocusChanged: hasFocus = " + hasFocus + ";isPopWindowRegetFocus = " + popupRegetFocus);
        if (hasFocus && getListView() != null) {
            updateSpringEffect();

            if (!popupRegetFocus) {
                popupRegetFocus = true;
            } else {
                onConfigurationChanged(context.getResources().getConfiguration());
            }
        }
    }

    /**
     * Also resets resolvedDirection, so measurements made before the next positioning use the
     * requested direction.
     */
    public void setAnimateDirection(int direction) {
        animateDirection = direction;
        resolvedDirection = direction;
    }

    /**
     * Re-enables automatic offsets after the caller had set fixed ones.
     */
    public void resetDefaultOffsets() {
        defaultVerticalOffset = true;
        defaultHorizontalOffset = true;
    }

    /**
     * 设置分隔线颜色
     *
     * @param color 颜色值
     */
    public final void setCustomTintColor(int color) {
        setCustomTintColor(ColorStateList.valueOf(color));
    }

    /**
     * 设置分隔线颜色
     */
    public final void setCustomTintColor(ColorStateList tint) {
        // Has no effect before the internal adapter exists. customTint, when set, takes precedence
        // over the argument, and rows pick the tint up when next bound.
        if (internalAdapter != null) {
            ColorStateList cusTint = this.customTint;
            internalAdapter.setDividerTint(cusTint != null ? cusTint : tint);
        }
    }

    @Override
    @Deprecated
    public void setAdapter(ListAdapter adapter) {
        // Records the adapter as external, so show() stops building items from the arrays and
        // measures this adapter instead.
        super.setAdapter(adapter);
        externalAdapter = adapter;
    }

    @Override
    public void setAnchorView(View view) {
        // Remembers the outgoing anchor weakly so its selected state can be cleared on the next
        // selection animation.
        previousAnchorRef = new WeakReference<>(getAnchorView());
        super.setAnchorView(view);
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        // Keeping the drawable stops the theme callbacks from generating a colour background and
        // lets applyBlurBackground request blur.
        popupBackground = drawable;
        super.setBackgroundDrawable(drawable);
    }

    @Override
    public void setHorizontalOffset(int offset) {
        // Public callers fix the offset and turn off its automatic computation; internal code
        // calls super's setter so the automatic computation stays on.
        super.setHorizontalOffset(offset);
        defaultHorizontalOffset = false;
    }

    @Override
    public void setMyDynamicColor() {
        // Day dynamic palette: background only when no drawable was given, text and icon tint in
        // one neutral tone, divider colour, selection colour, a scrollbar at 25% alpha and the row
        // background colour.
        int backgroundColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL,
                VThemeIconUtils.MY_INDEX_99);
        int textColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL,
                VThemeIconUtils.MY_INDEX_10);
        int dividerColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL,
                VThemeIconUtils.MY_INDEX_95);
        int primaryColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY,
                VThemeIconUtils.MY_INDEX_40);
        int scrollbarColor = applyAlpha(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL,
                VThemeIconUtils.MY_INDEX_90), 0.25f);
        int itemBackgroundColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL,
                VThemeIconUtils.MY_INDEX_90);
        if (popupBackground == null) {
            setPopupBackgroundColor(backgroundColor);
        }
        iconTint = primaryTextColor = buildColorStateList(textColor, textColor);
        if (internalAdapter != null) {
            setCustomTintColor(dividerColor);
        }
        updateSelectedTint(primaryColor);
        colorHelper.setMainColor(primaryColor);
        applyScrollbarTint(ColorStateList.valueOf(scrollbarColor));
        if (internalAdapter != null) {
            internalAdapter.setDefaultColor(itemBackgroundColor);
        }
    }

    @Override
    public void setMyDynamicColorNightMode() {
        // Night dynamic palette, like the day one except in three ways. The background comes from
        // statusBarColorRes, or an existing drawable is applied again. Dividers use 20% alpha and
        // the scrollbar 30%.
        int backgroundColor = VResUtils.getColor(context, statusBarColorRes);
        int textColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL,
                VThemeIconUtils.MY_INDEX_90);
        int dividerColor = applyAlpha(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL,
                VThemeIconUtils.MY_INDEX_90), 0.2f);
        int primaryColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY,
                VThemeIconUtils.MY_INDEX_80);
        int scrollbarColor = applyAlpha(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL,
                VThemeIconUtils.MY_INDEX_90), 0.3f);
        int itemBackgroundColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL,
                VThemeIconUtils.MY_INDEX_30);
        if (popupBackground == null) {
            setPopupBackgroundColor(backgroundColor);
        } else {
            setPopupBackground(popupBackground);
        }
        iconTint = primaryTextColor = buildColorStateList(textColor, textColor);
        if (internalAdapter != null) {
            setCustomTintColor(dividerColor);
        }
        updateSelectedTint(primaryColor);
        colorHelper.setMainColor(primaryColor);
        applyScrollbarTint(ColorStateList.valueOf(scrollbarColor));
        if (internalAdapter != null) {
            internalAdapter.setDefaultColor(itemBackgroundColor);
        }
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        // Additive: a non-null listener joins the set, and null clears every registered listener.
        // The window's own listener stays DismissHandler.
        addOnDismissListener(listener);
        if (listener == null) {
            dismissListeners.clear();
        }
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        // Reads palette entries by index, with 0 for a missing entry. Dividers follow the palette
        // only when followSystemDividerColor is on, the entry is non-zero and the version is below
        // 15; otherwise ConfigUtil colours are used. A zero primary entry leaves the selection
        // colour unchanged.
        int dividerColor = VCollectionUtils.getItem(colors, 12, 0);
        if (internalAdapter != null) {
            if (followSystemDividerColor && dividerColor != 0 && romVersion < 15.0f) {
                setDefaultTintColor(dividerColor);
                setCustomTintColor(dividerColor);
            } else {
                setDefaultTintColor(ConfigUtil.getNormalDividerColor(context, romVersion, isGlobalThemeApplied()));
                setCustomTintColor(ConfigUtil.getDividerColor(context, romVersion, isGlobalThemeApplied()));
            }
        }
        if (popupBackground == null) {
            setPopupBackgroundColor(VResUtils.getColor(context, statusBarColorRes));
        }
        int primaryColor = VCollectionUtils.getItem(colors, 2, 0);
        if (primaryColor != 0) {
            updateSelectedTint(primaryColor);
            colorHelper.setMainColor(primaryColor);
        }
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        // Same as the day variant but with other palette indexes, except that the background is
        // set only from a non-zero palette entry.
        int dividerColor = VCollectionUtils.getItem(colors, 6, 0);
        if (internalAdapter != null) {
            if (followSystemDividerColor && dividerColor != 0 && romVersion < 15.0f) {
                setDefaultTintColor(dividerColor);
                setCustomTintColor(dividerColor);
            } else {
                setDefaultTintColor(ConfigUtil.getNormalDividerColor(context, romVersion, isGlobalThemeApplied()));
                setCustomTintColor(ConfigUtil.getDividerColor(context, romVersion, isGlobalThemeApplied()));
            }
        }
        int backgroundColor = VCollectionUtils.getItem(colors, 5, 0);
        if (popupBackground == null && backgroundColor != 0) {
            setPopupBackgroundColor(backgroundColor);
        }
        int primaryColor = VCollectionUtils.getItem(colors, 1, 0);
        if (primaryColor != 0) {
            updateSelectedTint(primaryColor);
            colorHelper.setMainColor(primaryColor);
        }
    }

    @Override
    public void setSystemColorRom13AndLess(float rom) {
        // Always resets to the default colours first. From version 13 on, a system primary colour
        // replaces the selection colour when system colour mode is on and the value is neither -1
        // nor 0.
        setViewDefaultColor();
        if (rom >= 13.0f) {
            int systemPrimaryColor = VThemeIconUtils.getSystemPrimaryColor();
            if (VThemeIconUtils.isSystemColorModeEnable() && systemPrimaryColor != -1 && systemPrimaryColor != 0) {
                updateSelectedTint(systemPrimaryColor);
                colorHelper.setMainColor(systemPrimaryColor);
            }
        }
    }

    @Override
    public void setVerticalOffset(int offset) {
        super.setVerticalOffset(offset);
        defaultVerticalOffset = false;
    }

    @Override
    public void setViewDefaultColor() {
        // Restores the divider, row and background colours and the selection tint from
        // itemTextColor, plus the text and icon tint when autoThemeEnabled is set. menuTextColor
        // is reused from the last refreshThemeColors.
        if (internalAdapter != null) {
            setDefaultTintColor(ConfigUtil.getNormalDividerColor(context, romVersion, isGlobalThemeApplied()));
            setCustomTintColor(ConfigUtil.getDividerColor(context, romVersion, isGlobalThemeApplied()));
            internalAdapter.setDefaultColor(ConfigUtil.getDefaultItemColor(context, romVersion, isGlobalThemeApplied()));
        }
        if (popupBackground == null) {
            setPopupBackgroundColor(VResUtils.getColor(context, statusBarColorRes));
        } else {
            setPopupBackground(popupBackground);
        }
        updateSelectedTint(itemTextColor);
        colorHelper.setMainColor(itemTextColor);
        if (autoThemeEnabled) {
            int menuColorResId = ConfigUtil.getMenuTextColorId(context, romVersion, romConfig);
            menuColorResId = VGlobalThemeUtils.getGlobalIdentifier(context, menuColorResId, isGlobalTheme, "text_menu_color");
            int normalColorResId = VGlobalThemeUtils.getGlobalIdentifier(context, menuColorResId, isGlobalTheme,
                    "title_btn_text_defualt_normal_light");
            int normalColor = VResUtils.getColor(context, normalColorResId);
            iconTint = primaryTextColor = buildColorStateList(menuTextColor, normalColor);
        }
        applyScrollbarTint(null);
    }

    @Override
    public void show() {
        // Stops early when the anchor is detached or its Activity is not valid.
        if (!canShowPopup()) {
            return;
        }
        updateAnchorAccessibility(true);
        refreshRomConfig();
        // Baseline for the window-status check in onConfigurationChanged.
        lastConfigStatus = romConfig.windowStatus;
        handleUiModeChange(context.getResources().getConfiguration());
        setModal(true);
        if (externalAdapter == null) {
            if (internalAdapter == null) {
                // Created only once. lastOrientation gets its baseline here so
                // handleOrientationChange does not re-attach the adapter straight away.
                internalAdapter = new ItemAdapter();
                lastOrientation = romConfig.orientation;
                super.setAdapter(internalAdapter);
            }
            buildItemInfos(itemTitles, leftIcons, itemEnabled, itemDividers);
            // With no rows the popup is dismissed instead of shown.
            if (VCollectionUtils.isEmpty(itemInfos)) {
                dismiss();
                return;
            }
            internalAdapter.setItems(itemInfos);
        }
        handleOrientationChange();
        // Measurement must come before positioning, which reads computedHeight and dropDownWidth.
        int[] size = measureAdapterSize(getEffectiveAdapter());
        applyMaxHeight(size[1]);
        dropDownWidth = size[0];
        // The maximum is applied before the minimum: a measured 500 with max 400 and min 200 gives
        // 400, and if min exceeds max, min wins.
        if (maxItemWidth != -1) {
            dropDownWidth = Math.min(maxItemWidth, size[0]);
        }
        if (minItemWidth != -1) {
            dropDownWidth = Math.max(dropDownWidth, minItemWidth);
        }
        setWidth(dropDownWidth);
        if (anchoredLayout) {
            positionPopupAnchored();
        } else {
            positionPopupAlternate();
        }
        // Pre-show callbacks run before the window is shown, and shown callbacks run after the
        // setup below.
        popupCallback.onPopupPreShow(this);
        super.show();
        // The list view exists only after super.show(). Its parent is the container that receives
        // the background, blur, listeners and shadow.
        containerView = (View) getListView().getParent();
        if (getListView() != null && getListView().getParent() != null) {
            // The list's own divider and selector are removed because the rows draw their own
            // dividers and backgrounds.
            getListView().setDividerHeight(0);
            getListView().setDivider(null);
            getListView().setSelector(new ColorDrawable(Color.TRANSPARENT));
            VReflectionUtils.setNightMode(containerView, 0);
            containerView.getViewTreeObserver().removeOnWindowAttachListener(this);
            containerView.getViewTreeObserver().addOnWindowAttachListener(this);
            refreshChoiceMode();
            applyScrollbarTint(null);
            VThemeIconUtils.setSystemColorOS4(context, followSystemColor, this);
            popupRegetFocus = false;
            addLayoutChangeListener(containerView);
            // A fresh handler per show is installed through super's setter, which keeps the public
            // setOnDismissListener additive.
            dismissHandler = new DismissHandler();
            dispatchSetOnDismissListener(dismissHandler);
            popupCallback.onPopupShown(this);
            return;
        }
        // Reached only when the list or its parent is missing after super.show().
        dismiss();
    }

    public void setItemInfos(List<ListItemInfo> data) {
        // Empty data only logs a warning and still clears itemInfos. The adapter receives the data
        // only if it already exists.
        if (VCollectionUtils.isEmpty(data)) {
            VLogUtils.w("VListPopupWindow", "setItemInfo: data should not be null!");
        }
        VCollectionUtils.clearAndAddAll(itemInfos, data);
        if (internalAdapter == null) {
            return;
        }
        internalAdapter.setItems(data);
        if (isShowing()) {
            internalAdapter.notifyDataSetChanged();
        }
    }

    public final void tintIconIfVisible(ImageView iconView, ColorStateList tint, Drawable icon) {
        // Tints only the library's own image view, and only when the row has a drawable; plain
        // ImageViews keep their colours.
        if (iconView instanceof VListPopupWindowImageView && icon != null) {
            ((VListPopupWindowImageView) iconView).setImageTintListTorviRia(tint);
        }
    }

    public final void setPopupBackground(Drawable background) {
        // Needs the list and container created by super.show(); earlier calls are ignored.
        if (getListView() != null && containerView != null) {
            TorviRiaDebugUtils.setTorviRiaDebugUtils(containerView, "5.1.1.1");
            lastBackground = background;
            applyBlurBackground(background);
        }
    }

    /**
     * 设置弹窗背景色
     * @param color 颜色值
     */
    public final void setPopupBackgroundColor(int color) {
        // Tints the window's current background, or the default drawable when there is none, with
        // SRC_IN so the drawable keeps its own alpha shape and takes the colour.
        Drawable drawable = getBackground();
        if (drawable == null) {
            drawable = VResUtils.getDrawable(getContext(), R.drawable.torviria_vlistpopupwindow_popup_background_rom13_0);
        }
        VViewUtils.tintDrawableColor(drawable, ColorStateList.valueOf(color), PorterDuff.Mode.SRC_IN);
        setPopupBackground(drawable);
    }

    public final void setDefaultTintColor(ColorStateList tint) {
        // customNormalDividerTint, when set, wins over the argument. Nothing happens before the
        // internal adapter exists.
        if (internalAdapter != null) {
            ColorStateList defTint = this.customNormalDividerTint;
            internalAdapter.setNormalDividerTint(defTint != null ? defTint : tint);
        }
    }

    public final void setDefaultTintColor(int color) {
        setDefaultTintColor(ColorStateList.valueOf(color));
    }

    public final void dispatchSetOnDismissListener(PopupWindow.OnDismissListener listener) {
        // Sets the window's real listener, bypassing the additive override.
        super.setOnDismissListener(listener);
    }

    /**
     * Looks up each row's views once at inflation. The holder is stored as the row's tag and
     * re-used for recycled rows, and views missing from the inflated layout stay null.
     */
    public static final class ItemViewHolder {
        public View root;
        public View content;
        public View contentWithDot;
        public TextView title;
        public ImageView leftIcon;
        public ImageView rightIcon;
        public ImageView rightSelectedIcon;
        public ImageView dot;
        public View divider;
        public View normalDivider;

        public ItemViewHolder(@NonNull View root) {
            this.root = root;
            this.content = root.findViewById(R.id.item_content);
            this.contentWithDot = root.findViewById(R.id.item_content_with_dot);
            this.title = root.findViewById(R.id.item_title);
            this.leftIcon = root.findViewById(R.id.left_icon);
            this.rightIcon = root.findViewById(R.id.right_icon);
            this.rightSelectedIcon = root.findViewById(R.id.right_selected_icon);
            this.dot = root.findViewById(R.id.dot);
            this.divider = root.findViewById(R.id.item_divider);
            this.normalDivider = root.findViewById(R.id.item_normal_divider);
        }
    }

    /**
     * Installed for one show. onDismiss returns at once if it already ran; otherwise it clears the
     * window listener and calls dismiss() unless dismissInternal started the dismissal. It then
     * resets per-show state, deselects the anchor, removes the focus listener and notifies a copy
     * of the dismiss listeners.
     */
    public final class DismissHandler implements PopupWindow.OnDismissListener {
        public boolean suppressDismiss;

        public DismissHandler() {
        }

        @Override
        public void onDismiss() {
            if (dismissHandler == null) {
                return;
            }
            dismissHandler = null;
            dispatchSetOnDismissListener(dismissHandler);
            if (!suppressDismiss) {
                ListPopup.this.dismiss();
            }
            suppressDismiss = false;
            springEffectEnabled = false;
            updateAnchorAccessibility(false);
            //移除窗口焦点事件
            if (getListView() != null && getListView().getParent() instanceof View) {
                View contentRoot = (View) getListView().getParent();
                contentRoot.getViewTreeObserver().removeOnWindowFocusChangeListener(ListPopup.this);
            }
            Set<PopupWindow.OnDismissListener> listeners = new HashSet<>();
            VCollectionUtils.addAll(listeners, dismissListeners);
            for (PopupWindow.OnDismissListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.onDismiss();
            }
        }
    }

    /**
     * Both methods have empty defaults, so an implementer overrides only what it needs.
     */
    public interface PopupCallback {

        default void onPopupShown(ListPopup target) {
        }

        default void onPopupPreShow(ListPopup target) {
        }
    }

    /**
     * Binds ListItemInfo rows using four view types, so that first, middle, last and single rows
     * keep their own padded layouts when ListView recycles them.
     */
    public final class ItemAdapter extends BaseAdapter {

        public ColorStateList dividerTint;
        public ColorStateList normalDividerTint;
        /**
         * Row background colour, taken from ConfigUtil when the adapter is created and replaced by
         * the theme callbacks.
         */
        public int defaultColor =
                ConfigUtil.getDefaultItemColor(context, romVersion, isGlobalThemeApplied());
        public List<ListItemInfo> items = new ArrayList<>();
        public LayoutInflater inflater;

        public ItemAdapter() {
            inflater = LayoutInflater.from(context);
        }

        public void setDefaultColor(int color) {
            defaultColor = color;
        }

        public void setDividerTint(ColorStateList tint) {
            this.dividerTint = tint;
        }

        public void setNormalDividerTint(ColorStateList tint) {
            this.normalDividerTint = tint;
        }

        public void setItems(List<ListItemInfo> data) {
            // Copies the entries into the adapter's own list; a list that is already showing still
            // needs notifyDataSetChanged.
            VCollectionUtils.clearAndAddAll(items, data);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return VCollectionUtils.getItem(items, position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // A count of 3 gives types 0, 1 and 2, and a count of 1 gives 3. getViewTypeCount
            // returns 4 to match.
            if (position == 0) {
                if (getCount() == 1) {
                    return 3;
                }
                return 0;
            } else if (position == getCount() - 1) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates the layout for the row's type on first use and fills its ViewStub with
            // itemLayoutRes. Every property is applied again on each bind, because recycled rows
            // still carry the previous item's state.
            int type = getItemViewType(position);
            View root;
            ItemViewHolder holder;
            if (convertView == null) {
                if (type == 0) {
                    root = inflater.inflate(R.layout.torviria_vlistpopupwindow_item_top_padding_rom13_0, null);
                } else if (type == 2) {
                    root = inflater.inflate(R.layout.torviria_vlistpopupwindow_item_bottom_padding_rom13_0, null);
                } else if (type == 3) {
                    root = inflater.inflate(R.layout.torviria_vlistpopupwindow_item_top_bottom_padding_rom13_0, null);
                } else {
                    root = inflater.inflate(R.layout.torviria_vlistpopupwindow_item_no_padding_rom13_0, null);
                }
                VViewUtils.inflateVS(root, R.id.vlistpopupwindow_vs_item_merge_content, itemLayoutRes);
                holder = new ItemViewHolder(root);
                root.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
                root = convertView;
            }
            boolean isDense = LayoutUtil.isDenseLayout(romVersion, denseItemEnabled, romConfig);
            int[] paddings = ConfigUtil.getItemPadding(context, romVersion, romConfig, isDense, type);
            // Below version 15, only the outer edges of the list get vertical padding (the top of
            // the first row and the bottom of the last), and rows get a minimum height. From
            // version 15 every row is padded at top and bottom.
            if (romVersion < 15) {
                VViewUtils.setMinimumHeight(holder.content, paddings[0]);
            }
            // 设置上下内边距
            if (type == 3) {
                VViewUtils.setPaddingTop(holder.contentWithDot, paddings[1]);
                VViewUtils.setPaddingBottom(holder.contentWithDot, paddings[1]);
            } else if (type == 0) {
                VViewUtils.setPaddingTop(holder.contentWithDot, paddings[1]);
                if (romVersion >= 15) {
                    VViewUtils.setPaddingBottom(holder.contentWithDot, paddings[1]);
                }
            } else if (type == 2) {
                if (romVersion >= 15) {
                    VViewUtils.setPaddingTop(holder.contentWithDot, paddings[1]);
                }
                VViewUtils.setPaddingBottom(holder.contentWithDot, paddings[1]);
            } else {
                if (romVersion >= 15) {
                    VViewUtils.setPaddingTop(holder.contentWithDot, paddings[1]);
                    VViewUtils.setPaddingBottom(holder.contentWithDot, paddings[1]);
                }
            }
            ((VListItemView) holder.root).setHandler(configHandler);
            ListItemInfo item = VCollectionUtils.getItem(items, position);
            VViewUtils.setText(holder.title, item.getTitle());
            int marginBottom = ConfigUtil.getMarginBottom(context, romVersion);
            VViewUtils.setMarginBottom(holder.title, marginBottom);
            if (itemTextSize != -1) {
                VViewUtils.setTextSize(holder.title, TypedValue.COMPLEX_UNIT_PX, itemTextSize);
            } else {
                int titleViewTextSize = ConfigUtil.getItemTextSize(context);
                VViewUtils.setTextSize(holder.title, TypedValue.COMPLEX_UNIT_PX, titleViewTextSize);
            }
            if (fontSizeLimit != -1) {
                VFontSizeLimitUtils.resetFontsizeIfneeded(context, holder.title, fontSizeLimit);
            }
            VTextWeightUtils.setTextWeight60(holder.title);
            VViewUtils.setVisibility(holder.leftIcon, item.getLeftIcon() == null ? View.GONE : View.VISIBLE);
            VViewUtils.setVisibility(holder.rightIcon, item.getRightIcon() == null ? View.GONE : View.VISIBLE);
            VViewUtils.setImageDrawable(holder.leftIcon, item.getLeftIcon());
            VViewUtils.setImageDrawable(holder.rightIcon, item.getRightIcon());
            if (leftIconSize != null) {
                VViewUtils.setWidthHeight(holder.leftIcon, leftIconSize, leftIconSize);
            } else {
                int iconSize = ConfigUtil.getLeftIconSize(context);
                VViewUtils.setWidthHeight(holder.leftIcon, iconSize, iconSize);
            }
            if (rightIconSize != null) {
                VViewUtils.setWidthHeight(holder.rightIcon, rightIconSize, rightIconSize);
            } else {
                int iconSize = ConfigUtil.getRightIconSize(context);
                VViewUtils.setWidthHeight(holder.rightIcon, iconSize, iconSize);
            }
            int marginEnd = ConfigUtil.getItemMarginEnd(context);
            VViewUtils.setMarginEnd(holder.leftIcon, marginEnd);
            applyItemStyle(holder, item);
            holder.dot.setVisibility(item.isShowDot() ? View.VISIBLE : View.GONE);
            VViewUtils.setMarginEnd(holder.content, VResUtils.getDimensionPixelSize(context, item.isShowDot() ?
                    R.dimen.torviria_vlistpopupwindow_item_margin_end_showdot_rom13_5 : R.dimen.torviria_vlistpopupwindow_item_margin_end_rom13_5));
            // The normal divider is shown exactly when the regular one is hidden, and only when
            // isOverseas is false and the version is 15 or above.
            if (!isOverseas && romVersion >= 15f) {
                if (holder.normalDivider != null) {
                    VViewUtils.setVisibility(holder.normalDivider, !item.isShowDivider() ? View.VISIBLE : View.GONE);
                    if (VViewUtils.isVisibility(holder.normalDivider)) {
                        VViewUtils.setBackgroundTintList(holder.normalDivider, normalDividerTint);
                    }
                }
            }
            VViewUtils.setVisibility(holder.divider, item.isShowDivider() ? View.VISIBLE : View.GONE);
            if (VViewUtils.isVisibility(holder.divider)) {
                VViewUtils.setBackgroundTintList(holder.divider, dividerTint);

                int margin = LayoutUtil.getItemVerticalMargin(context, romVersion, romConfig, isDense, isOverseas);
                VViewUtils.setMarginTopBottom(holder.divider, margin, margin);
                if (!isOverseas) {
                    VViewUtils.setMarginStartEnd(holder.divider, itemMarginStartEnd[0], itemMarginStartEnd[1]);
                    VViewUtils.setHeight(holder.divider, dividerHeight);
                }
            }
            // Disabled rows are dimmed to 30% and disabled, and isEnabled below stops ListView
            // from treating them as clickable.
            holder.contentWithDot.setAlpha(item.isEnabled() ? 1f : 0.3f);
            holder.root.setEnabled(item.isEnabled());

            ItemBackgroundDrawable realBackground;
            // Background colour order: backgroundTint first, then the global-theme colour, then
            // defaultColor. Under a global theme whose selector colour equals the non-themed one,
            // black with alpha 51 of 255 (20%) is used instead.
            if (backgroundTint != null) {
                realBackground = new ItemBackgroundDrawable(context);
                realBackground.setSelectorColor(backgroundTint);
            } else if (isGlobalTheme) {
                int originalColor = VResUtils.getColor(context, R.color.torviria_vlistpopupwindow_item_background_selector_color_rom13_0);
                int tempColor = VResUtils.getColor(context, R.color.torviria_vlistpopupwindow_item_background_selector_color_noglobaltheme_rom13_0);
                int color = originalColor == tempColor ? VResUtils.setAlphaComponent(Color.BLACK, 51) : originalColor;
                realBackground = new ItemBackgroundDrawable(context);
                realBackground.setSelectorColor(ColorStateList.valueOf(color));
            } else {
                realBackground = new ItemBackgroundDrawable(context, defaultColor);
            }
            realBackground.setCornersEnabled(itemStyleMode == 0);
            VViewUtils.setBackground(holder.contentWithDot, realBackground);
            // Hover feedback applies only to mouse or stylus input on enabled rows. Returning
            // false leaves the default hover handling in place.
            holder.contentWithDot.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    if (item.isEnabled() && (event.isFromSource(InputDevice.SOURCE_MOUSE) || event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS)) {
                        int action = event.getAction();
                        if (action == MotionEvent.ACTION_HOVER_ENTER) {
                            v.setHovered(true);
                        } else if (action == MotionEvent.ACTION_HOVER_EXIT) {
                            v.setHovered(false);
                        }
                    }

                    return false;
                }
            });
            // Checked rows are reported as selected with a clear-selection action, and others get
            // a select action. Each action is added only when both the list and the item are
            // enabled. A one-item list is always reported as clickable.
            holder.root.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    boolean operable = parent.isEnabled() && item.isEnabled();
                    if (item.isChecked()) {
                        info.setSelected(true);
                        addAccessibilityNodeAction(info, operable, AccessibilityNodeInfo.AccessibilityAction.ACTION_CLEAR_SELECTION);
                    } else {
                        addAccessibilityNodeAction(info, operable, AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
                    }
                    if (!host.hasExplicitFocusable()) {
                        if (ItemAdapter.this.getCount() != 1) {
                            info.setClickable(operable);
                        } else {
                            info.setClickable(true);
                        }
                        addAccessibilityNodeAction(info, operable, AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                    }
                    if (parent.isLongClickable()) {
                        info.setLongClickable(operable);
                        addAccessibilityNodeAction(info, operable, AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
                    }
                }
            });
            // Bound last, after all styling, with the row's views.
            item.bindViews(holder.leftIcon, holder.rightIcon, holder.title, holder.content, holder.root);
            return root;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public boolean isEnabled(int position) {
            // Uses the per-item enabled flag; a missing item falls back to BaseAdapter's default.
            ListItemInfo item = VCollectionUtils.getItem(items, position);
            if (item == null) {
                return super.isEnabled(position);
            }
            return item.isEnabled();
        }
    }
}
