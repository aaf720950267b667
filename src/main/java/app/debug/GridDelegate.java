/*
 * Computes a horizontal indent for one view and applies it either as equal left and right padding
 * or as equal left and right layout margins. The inputs are the responsive state pushed in through
 * the listener callbacks, the split-screen flags, card style and a per-view pixel offset. The
 * constructor reads XML attributes, and the first attach caches the view's original padding and
 * margins and registers this delegate with its BaseStateManager. Responsive callbacks and most
 * setters lead into updateIndent, which either applies getGridIndent's result, restores the cached
 * values, or does nothing. Reflection results, the system-property value and the manifest flag are
 * cached in static fields, so all instances share them.
 */
package app.debug;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStatusBarUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.responsive.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Implements both listener interfaces so that cacheDefaultPadding can register the delegate itself
 * with baseStateManager.
 */
public class GridDelegate implements ConfigurationListener, ResponsiveListener {
    private static final String TAG = "responsive_5.1.0.6_VGridDelegate";
    /**
     * Receives this delegate on first attach; onConfigurationChanged forwards configuration
     * changes to it.
     */
    public BaseStateManager baseStateManager = new BaseStateManager();
    public boolean cardStyle;
    public Context context;
    /**
     * Pixel indent used when system indentation is unsupported or no grid layout is known yet;
     * stays 0 unless initAttributes sets it from the manifest rule or the XML attribute.
     */
    public int customDefaultIndent;
    /**
     * Pixel amount subtracted from every computed indent, on both the grid path and the default
     * path of getGridIndent.
     */
    public int customOffset;
    public GridIndentListener gridIndentListener;
    /**
     * On by default except on pads and overseas builds; initAttributes passes this value as the
     * XML attribute's default.
     */
    public boolean gridIndent = !VDeviceUtils.isPad() && !VReflectionUtils.isOverSeas();
    /**
     * 0 selects padding and 1 selects margins (see the constants at the end); with any other value
     * applyGridIndent and resetIndent change nothing.
     */
    public int indentType = 0;
    /**
     * leftMargin, leftPadding, rightMargin and rightPadding hold the view's original values,
     * captured by cacheDefaultPadding and written back by resetIndent; they are 0 until the first
     * attach.
     */
    public int leftMargin;
    public int leftPadding;
    public boolean leftSplitScreen;
    public int rightMargin;
    public int rightPadding;
    public View.OnAttachStateChangeListener attachStateListener;
    /**
     * Read only in the unfolded-foldable branch of getGridIndent: 0 selects a 20 dp grid margin
     * and any other value selects 24 dp.
     */
    public int foldPageMargin;
    /**
     * 上次记录的系统缩进支持状态
     */
    public boolean indentSupported;

    /**
     * Null until the first responsive callback; getGridIndent then falls back to the default
     * indent, and isSystemIndentSupport skips its device-type check.
     */
    public ResponsiveState responsiveState;
    public boolean splitScreen = false;
    /**
     * 手动设置分屏后不再为 -1，此后不再自动检测分屏
     */
    public long splitChangeId = -1;
    public View view;

    /**
     * Null means the system property has not been read yet; it becomes "unknown" before the read,
     * so a failed read is never retried.
     */
    public static String sIsSupportIndent = null;
    public static boolean useGridIndentDefault = false;
    /**
     * -1 means the manifest has not been checked; it is set to 1 only after a read that found no
     * usable value.
     */
    public static int isCheckManifest = -1;

    public GridDelegate(View view, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.view = view;
        this.context = context;
        // Evaluated before any responsive state exists, so only the ROM, device and property
        // checks can decide this first value.
        indentSupported = isSystemIndentSupport();
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
        attachStateListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Captures the untouched padding and margins before any indent is applied, so
                // resetIndent has something to restore.
                cacheDefaultPadding();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The listener removes itself on the first detach, so a later re-attach neither
                // re-caches the padding nor registers again.
                GridDelegate.this.view.removeOnAttachStateChangeListener(attachStateListener);
            }
        };
        this.view.addOnAttachStateChangeListener(attachStateListener);
        // Only common phones get the insets listener, so isDisplayCutout and navigationInsetRight
        // stay at false and 0 on every other device.
        if (VDeviceUtils.isCommonPhone()) {
            installInsetsListener(view);
        }
    }

    /**
     * 恢复默认的内边距或外边距
     */
    @Override
    public void resetIndent() {
        // Restores the cached horizontal values for the current indent type and keeps the view's
        // top and bottom padding.
        if (getIndentType() == INDENT_TYPE_PADDING) {
            view.setPadding(leftPadding, view.getPaddingTop(), rightPadding, view.getPaddingBottom());
        } else if (getIndentType() == INDENT_TYPE_MARGIN) {
            // A null or non-margin LayoutParams makes the cast or the field write throw; the
            // exception is caught and logged, and the margins are left unchanged.
            try {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                marginLayoutParams.leftMargin = leftMargin;
                marginLayoutParams.rightMargin = rightMargin;
                view.setLayoutParams(marginLayoutParams);
            } catch (Exception e) {
                VLogUtils.e(TAG, "resetIndent margin error:", e);
            }
        }
    }

    public static Class<?> clazz;
    public static Method get;

    /**
     * API 33 以下缓存 Activity.canBeBreak，API 33 及以上缓存 WindowConfiguration.isEmbedding
     */
    public static Method splitCheckMethod = null;

    /**
     * Reflectively calls Activity.canBeBreak and caches the Method in the shared static. This runs
     * only below API 33, where detectSplitScreen never stores the isEmbedding method in that same
     * field.
     */
    private boolean canBeBreak() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Object isSplitManage;
        if (splitCheckMethod == null) {
            final String METHOD_BE_BREAK = "canBeBreak";
            Class<?> cls = Class.forName("android.app.Activity");
            splitCheckMethod = cls.getDeclaredMethod(METHOD_BE_BREAK);
            splitCheckMethod.setAccessible(true);
        }
        // If the view's context is not an Activity, invoke throws; the exception propagates to the
        // callers, which catch it.
        isSplitManage = splitCheckMethod.invoke(view.getContext());
        return (boolean) isSplitManage;
    }

    @Override
    public boolean isSystemIndentSupport() {
        final boolean isSplitManage;
        if (VReflectionUtils.isOverSeas()) {
            return false;
        }
        if (VRomVersionUtils.getCurrentRomVersion() > 15.1 || VDeviceUtils.isPad() || VDeviceUtils.isCommonPhone()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "isSystemIndentSupport is over os6.0=true");
            }
            return true;
        }
        // 8：折叠屏展开
        if (responsiveState != null && responsiveState.deviceType != 8) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "isSystemIndentSupport is not FOLDABLE_UNFOLD=true");
            }
            return true;
        }
        // The property is read at most once per process. SystemProperties.get is looked up by
        // reflection, called with "unknown" as the default, and its Class and Method are cached in
        // clazz and get.
        if (sIsSupportIndent == null) {
            sIsSupportIndent = "unknown";
            try {
                if (get == null) {
                    final String CLASS_SYSTEM_PROPERTIES = "android.os.SystemProperties";
                    clazz = Class.forName(CLASS_SYSTEM_PROPERTIES);
                    final String METHOD_GET = "get";
                    get = clazz.getDeclaredMethod(METHOD_GET, new Class[]{String.class, String.class});
                }
                final String SYSTEM_PROPERTIES_VIVO_INDENT_KEY = "ro.vivo.os.indent_version";
                sIsSupportIndent = (String) get.invoke(clazz, new Object[]{SYSTEM_PROPERTIES_VIVO_INDENT_KEY, "unknown"});
            } catch (Exception e) {
                VLogUtils.d(TAG, "get(<String>), e = " + e);
                // A reflection failure returns true for this call only: sIsSupportIndent keeps
                // "unknown", so later calls parse nothing and return false.
                return true;
            }
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "sIsSupportIndent init=" + sIsSupportIndent);
            }
        }

        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "isSystemIndentSupport sIsSupportIndent=" + sIsSupportIndent);
        }
        // "unknown" and unparseable text both leave the version at 1.0, which is below the 5.1
        // threshold.
        float iuiVersion = 1.0f;
        if (!TextUtils.equals(sIsSupportIndent, "unknown")) {
            try {
                iuiVersion = Float.valueOf(sIsSupportIndent);
            } catch (NumberFormatException e) {
            }
        }
        // Example: a property of "5.1" with ROM 15.0 gives true, while "5.0", or "5.1" with ROM
        // 14.0, gives false.
        isSplitManage = VRomVersionUtils.getCurrentRomVersion() >= 15 && iuiVersion >= 5.1f;
        return isSplitManage;
    }

    @Override
    public void onResponsiveConfigurationChanged(Configuration configuration, ResponsiveState responsiveState, boolean activityChange) {
        this.responsiveState = responsiveState;
        // Split screen is detected automatically only until setSplitScreen has changed the value
        // once.
        if (splitChangeId == -1) {
            splitScreen = detectSplitScreen();
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, view + " onResponsiveLayout " + this.responsiveState);
        }
        updateIndent();
    }

    @Override
    public void onResponsiveStateChanged(ResponsiveState responsiveState) {
        // Unlike the configuration callback, this stores the state and refreshes without detecting
        // split screen again.
        this.responsiveState = responsiveState;
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, view + " onBindResponsive " + this.responsiveState);
        }
        updateIndent();
    }

    @Override
    public BaseStateManager getBaseStateManager() {
        return baseStateManager;
    }

    @Override
    public int getCustomDefaultIndent() {
        return customDefaultIndent;
    }

    @Override
    public int getFoldPageMargin() {
        return foldPageMargin;
    }

    @Override
    public int getGridIndent() {
        // Produces a pixel indent. Without system support or a grid layout it returns the custom
        // default less the offset. Otherwise it picks a branch by device type, split flags and
        // column count, and some of those branches rewrite the grid layout object held by
        // responsiveState.
        if (isSystemIndentSupport()) {
            if (responsiveState == null || responsiveState.getGridLayout() == null) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "return default indent ,responsiveState error");
                }
                // The offset is subtracted only when it fits. Example: default 60 with offset 10
                // gives 50, but default 8 with offset 10 returns 8 unchanged.
                return getCustomDefaultIndent() < getOffset() ? getCustomDefaultIndent() : (getCustomDefaultIndent() - getOffset());
            }

            GridLayoutInfo current = responsiveState.getGridLayout();
            // Writes card style into the shared grid info, so the column and margin values read
            // below can depend on it.
            current.setCardStyle(cardStyle);

            int gridIndent = 0;
            // 8：折叠屏展开
            if (responsiveState != null && responsiveState.deviceType == 8) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "WindowStatus=" + responsiveState.windowStatus + ",current=" + current);
                }
                // Split and left-split windows on an unfolded foldable get a flat 24 dp, or 20 dp
                // in card style.
                boolean isT = isSplitScreen() || isLeftSplitScreen();
                if (isT) {
                    gridIndent = VPixelUtils.dp2Px(context, isCardStyle() ? 24 - 4 : 24);
                } else {
                    int status = responsiveState.windowStatus;
                    // Example: a status of 32 sets bits in 0xf0 and is not 16, so it takes the
                    // flat value; 16 does not; 256 has no bits in 0xf0 and is matched by the next
                    // test instead.
                    boolean other = (status & 0xf0) != 0 && status != 16;
                    if (other) {
                        gridIndent = VPixelUtils.dp2Px(context, isCardStyle() ? 24 - 4 : 24);
                    } else if (status == 256) {
                        gridIndent = VPixelUtils.dp2Px(context, isCardStyle() ? 24 - 4 : 24);
                    } else {
                        // Any other status rewrites the grid in place to 4 columns, 8 dp gutters
                        // and a maximum width of 920; later readers of responsiveState see these
                        // values.
                        current.setColumnCount(4);
                        current.setGutter(8);
                        current.setVerticalGutter(8);
                        current.setMaxWidth(920);
                        // The margin here depends only on foldPageMargin, not on card style.
                        int foldIndent = foldPageMargin == 0 ? 24 - 4 : 24;
                        current.setMargin(foldIndent);
                        gridIndent = VPixelUtils.dp2Px(context, current.getMargin());
                        // The indent is the converted margin plus one column width; the column
                        // width is added as returned, without a dp conversion.
                        int margin = current.getColumnWidth(current.getWindowWidth());
                        gridIndent = margin + gridIndent;
                    }
                }
            } else if (responsiveState != null && (responsiveState.deviceType == 1 || responsiveState.deviceType == 4)) {
                // For device types 1 and 4, a status with bits in 0xf0 uses fixed values; any
                // other status uses the grid margin converted from dp.
                if ((responsiveState.windowStatus & 0xf0) != 0) {
                    if (isDisplayCutout) {
                        //大屏显示缺刻
                        gridIndent = Math.max(navigationInsetRight, VPixelUtils.dp2Px(context, 10) + VStatusBarUtils.getStatusBarHeight(view.getContext()));
                    } else {
                        gridIndent = VPixelUtils.dp2Px(context, !cardStyle ? 30 : 24);
                    }
                } else {
                    gridIndent = VPixelUtils.dp2Px(context, current.getMargin());
                }
            } else if (current.getColumnCount() == 2 || isSplitScreen() || isLeftSplitScreen()) {
                // Reached for a 2-column grid or any split flag: left split gives 24 dp or 20 dp
                // in card style, right split gives 30 dp or 20 dp in card style, and otherwise the
                // grid margin is used.
                if (isLeftSplitScreen()) {
                    gridIndent = VPixelUtils.dp2Px(context, cardStyle ? 24 - 4 : 24);
                } else {
                    if (!isLeftSplitScreen() && isSplitScreen()) {
                        gridIndent = VPixelUtils.dp2Px(context, cardStyle ? 30 - 10 : 30);
                    } else {
                        gridIndent = VPixelUtils.dp2Px(context, current.getMargin());
                    }
                }
            } else if (current.getColumnCount() == 4) {
                // A 4-column grid forces a 30 dp margin and then indents by that margin plus one
                // column plus one gutter, so content starts at the second column.
                current.setMargin(30);
                gridIndent = VPixelUtils.dp2Px(context, current.getMargin());
                int margin = current.getColumnWidth(current.getWindowWidth());
                gridIndent = margin + gridIndent;
                int auxiliaryMargin = VPixelUtils.dp2Px(context, current.getGutter());
                gridIndent = gridIndent + auxiliaryMargin;
            } else if (current.getColumnCount() == 8) {
                // An 8-column grid forces a 30 dp margin and indents by two columns plus two
                // gutters on top of it.
                current.setMargin(30);
                gridIndent = VPixelUtils.dp2Px(context, current.getMargin());
                int margin = current.getColumnWidth(current.getWindowWidth()) * 2;
                gridIndent = margin + gridIndent;
                int auxiliaryWidth = VPixelUtils.dp2Px(context, current.getGutter()) * 2;
                gridIndent = gridIndent + auxiliaryWidth;
            }
            // Example: an indent of 72 with offset 12 returns 60, but an indent of 5 with offset
            // 12 returns 0 rather than a negative value.
            if (gridIndent >= getOffset()) {
                VLogUtils.d(TAG, "gridIndent=" + gridIndent + ",set customOffset=" + getOffset());
                gridIndent -= getOffset();
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, view + " gridIndent=" + gridIndent);
                }
                return gridIndent;
            } else {
                return 0;
            }
        } else {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "return default indent ,system don't support indent");
            }
            return getCustomDefaultIndent() < getOffset() ? getCustomDefaultIndent() : (getCustomDefaultIndent() - getOffset());
        }
    }

    @Override
    public int getIndentType() {
        return indentType;
    }

    @Override
    public int getOffset() {
        return customOffset;
    }

    @Override
    public ResponsiveState getResponsiveState() {
        return responsiveState;
    }

    @Override
    public Activity getResponsiveSubject() {
        // Resolves the Activity from the view's context; detectSplitScreen dereferences this
        // result without a null check, and the resulting exception is caught there.
        return VViewUtils.getActivityFromContext(view.getContext());
    }

    public static Method isActivityEmbeddedMethod = null;

    /**
     * From API 33 it asks the window extensions SplitController, found by reflection, whether the
     * view's Activity is embedded; below API 33 it uses canBeBreak. Any failure yields false.
     */
    public final boolean isActivityEmbedded() {
        boolean isSplit = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                final String CLASS_NAME = "androidx.window.extensions.embedding.SplitController";
                final String GET_INSTANCE_METHOD = "getInstance";
                final String IS_ACTIVITY_EMBEDDED_METHOD = "isActivityEmbedded";
                Class<?> cls = Class.forName(CLASS_NAME);
                Method getInstance = cls.getDeclaredMethod(GET_INSTANCE_METHOD);
                // The getInstance method is looked up on every call; only isActivityEmbedded is
                // cached in the static field.
                Object splitController = getInstance.invoke(null);
                if (splitController != null) {
                    if (isActivityEmbeddedMethod == null) {
                        Class splitControllerCls = splitController.getClass();
                        isActivityEmbeddedMethod = splitControllerCls.getDeclaredMethod(IS_ACTIVITY_EMBEDDED_METHOD, Activity.class);
                        isActivityEmbeddedMethod.setAccessible(true);
                    }
                    // If the view's context is not an Activity, invoke throws, and the catch below
                    // turns that into false.
                    isSplit = (boolean) isActivityEmbeddedMethod.invoke(splitController, view.getContext());
                }

            } else {
                isSplit = canBeBreak();
            }
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "activityEmbeddingControllererror: ", e);
            }
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "activityEmbeddingController isSplit=" + isSplit);
        }
        return isSplit;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        baseStateManager.onConfigurationChanged(newConfig);
    }

    /**
     * Reads a boolean meta-data entry from the application manifest and caches the result in
     * statics shared by all instances.
     */
    public final boolean isManifestUseIndentDefault(Context context) {
        if (isCheckManifest != -1) {
            return useGridIndentDefault;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);

            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                Object value = bundle.get("torviria.gridIndent.useGridIndentDefault");
                if (value != null) {
                    String valStr = value.toString();
                    if (!TextUtils.isEmpty(valStr)) {
                        // Boolean.parseBoolean accepts only "true", ignoring case; any other text
                        // gives false.
                        useGridIndentDefault = Boolean.parseBoolean(valStr);
                        VLogUtils.i("getIsManifestUseIndentDefault : " + useGridIndentDefault);
                        return useGridIndentDefault;
                    }
                }
            }
            // Not reached when a usable value was returned above or when the lookup threw; in
            // those cases a later call reads the manifest again.
            isCheckManifest = 1;
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "getIsManifestUseIndentDefault error = ", e);
            }
        }
        return useGridIndentDefault;
    }

    /**
     * Reads the GridLayout styleable. Every attribute falls back to the current field value or a
     * computed default, so the order of the reads below matters.
     */
    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GridLayout, defStyleAttr, defStyleRes);
        gridIndent = typedArray.getBoolean(R.styleable.GridLayout_vIsGridIndent, isGridIndent());
        cardStyle = typedArray.getBoolean(R.styleable.GridLayout_vIsCardStyle, false);
        int customDefaultIndentDp = 24;
        // The manifest opt-in on ROM 15 or later, without system support, seeds the default indent
        // with 24 dp, or 20 dp in card style; otherwise it stays 0.
        if (isManifestUseIndentDefault(this.context) && VRomVersionUtils.getMergedRomVersion(context) >= 15.0f && !isSystemIndentSupport()) {
            customDefaultIndentDp = cardStyle ? 24 - 4 : 24;
            customDefaultIndent = VPixelUtils.dp2Px(context, customDefaultIndentDp);
        }

        // An explicit XML dimension overrides the seeded value.
        customDefaultIndent = typedArray.getDimensionPixelSize(R.styleable.GridLayout_vCustomDefaultIndent, customDefaultIndent);
        indentType = typedArray.getInt(R.styleable.GridLayout_vIndentType, 0);
        // Java evaluates the default argument first, so detectSplitScreen runs here even when the
        // attribute is present.
        splitScreen = typedArray.getBoolean(R.styleable.GridLayout_vIsSplitScreen, detectSplitScreen());
        customOffset = typedArray.getDimensionPixelSize(R.styleable.GridLayout_vGridIndentOffset, 0);
        leftSplitScreen = typedArray.getBoolean(R.styleable.GridLayout_vIsLeftSplitScreen, false);
        foldPageMargin = typedArray.getInt(R.styleable.GridLayout_vFoldPageMargin, 0);
        // A left split always implies split; the reverse is not set.
        if (!splitScreen) {
            splitScreen = leftSplitScreen;
        }
        // Recycles the TypedArray; it must not be read after this point.
        typedArray.recycle();
    }

    /**
     * Called on attach; margins are cached only when the LayoutParams are margin params, otherwise
     * the previous values stay.
     */
    public final void cacheDefaultPadding() {
        leftPadding = view.getPaddingLeft();
        rightPadding = view.getPaddingRight();
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            leftMargin = marginLayoutParams.leftMargin;
            rightMargin = marginLayoutParams.rightMargin;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, view + " mDefaultLeftPadding=" + leftPadding + ",mDefaultLeftMargin=" + leftMargin);
        }
        // Registration happens only here, so a view that never attaches is never registered with
        // baseStateManager.
        baseStateManager.register(this);
    }

    public boolean isCardStyle() {
        return cardStyle;
    }

    public boolean isGridIndent() {
        return gridIndent;
    }

    public boolean isLeftSplitScreen() {
        return leftSplitScreen;
    }

    @Override
    public void setCardStyle(boolean cardStyle) {
        if (this.cardStyle != cardStyle) {
            this.cardStyle = cardStyle;
            updateIndent();
        }
    }

    @Override
    public void setCustomDefaultIndent(int customDefaultIndent) {
        if (this.customDefaultIndent != customDefaultIndent) {
            this.customDefaultIndent = customDefaultIndent;
            updateIndent();
        }
    }

    @Override
    public void setFoldPageMargin(int pageMargin) {
        // Unlike the other setters, this does not refresh; the new value applies at the next
        // updateIndent.
        this.foldPageMargin = pageMargin;
    }

    @Override
    public void setGridIndent(boolean gridIndent) {
        if (this.gridIndent != gridIndent) {
            this.gridIndent = gridIndent;
            if (!gridIndent) {
                // Turning the indent off first restores the cached padding or margins, and then
                // the update runs with the flag already cleared.
                resetIndent();
            }
            updateIndent();
        }
    }

    @Override
    public void setGridIndentListener(GridIndentListener listener) {
        this.gridIndentListener = listener;
        // Always refreshes, even when the same listener is set again, so a new listener
        // immediately receives the current indent.
        updateIndent();
    }

    @Override
    public void setIndentType(int indentType) {
        if (this.indentType != indentType) {
            // Resets under the old type before switching, so the padding or margins set by the old
            // mode are not left behind.
            resetIndent();
            this.indentType = indentType;
            updateIndent();
        }
    }

    @Override
    public void setLeftSplitScreen(boolean leftSplitScreen) {
        if (this.leftSplitScreen != leftSplitScreen) {
            this.leftSplitScreen = leftSplitScreen;
            // Also sets splitScreen but leaves splitChangeId alone, so the next configuration
            // callback may still overwrite splitScreen through detection.
            this.splitScreen = leftSplitScreen;
            updateIndent();
        }
    }

    @Override
    public void setOffset(int offset) {
        if (this.customOffset != offset) {
            this.customOffset = offset;
            updateIndent();
        }
    }

    @Override
    public void setSplitScreen(boolean splitScreen) {
        if (this.splitScreen != splitScreen) {
            this.splitScreen = splitScreen;
            // Any value other than -1 stops automatic detection. Example: a view without an id
            // (View.NO_ID, -1) stores 1.
            splitChangeId = view.getId() + 2;
            updateIndent();
        }
        if (!splitScreen) {
            // Clearing split always clears left split, even when splitScreen already held false.
            leftSplitScreen = splitScreen;
        }
    }

    public static Field windowConfigurationField;
    public static Method windowingModeMethod;
    public static Method inSplitScreenMethod;

    /**
     * From API 33 it reads the Activity configuration's hidden windowConfiguration field and
     * checks isEmbedding and the windowing mode; below API 33 it uses canBeBreak. When no earlier
     * test returns true, it falls back to isActivityEmbedded.
     */
    public final boolean detectSplitScreen() {
        if (Build.VERSION.SDK_INT >= 33) {
            try {
                final String CONFIGURATION = "android.content.res.Configuration";
                final String WINDOW_CONFIGURATION = "windowConfiguration";
                final String IS_EMBEDDING_METHOD = "isEmbedding";
                final String GET_WINDOW_MODE_METHOD = "getWindowingMode";
                final String IN_SPLIT_SCREEN_MODE_METHOD = "inSplitScreenMode";
                Class<?> cls = Class.forName(CONFIGURATION);
                if (windowConfigurationField == null) {
                    windowConfigurationField = cls.getField(WINDOW_CONFIGURATION);
                }
                // A null Activity or a missing field throws here; the outer catch logs it and
                // control falls through to isActivityEmbedded.
                Object configuration = windowConfigurationField.get(getResponsiveSubject().getResources().getConfiguration());
                Class<? super Object> windowConfigurationCls = (Class<? super Object>) configuration.getClass();

                // On API 33 and above the shared static holds WindowConfiguration.isEmbedding, not
                // Activity.canBeBreak.
                if (splitCheckMethod == null) {
                    splitCheckMethod = windowConfigurationCls.getDeclaredMethod(IS_EMBEDDING_METHOD);
                    splitCheckMethod.setAccessible(true);
                }

                if (windowingModeMethod == null) {
                    windowingModeMethod = windowConfigurationCls.getDeclaredMethod(GET_WINDOW_MODE_METHOD);
                    windowingModeMethod.setAccessible(true);
                }

                // 窗口模式为 1（全屏）或 6 时不视为分屏
                if (Build.VERSION.SDK_INT >= 34) {
                    // This fallback result is computed only when the inSplitScreenMode lookup
                    // fails: embedding with a mode other than 1 and 6 gives true.
                    boolean isSplitScreen = false;
                    try {
                        if (inSplitScreenMethod == null) {
                            inSplitScreenMethod = windowConfigurationCls.getDeclaredMethod(IN_SPLIT_SCREEN_MODE_METHOD);
                            inSplitScreenMethod.setAccessible(true);
                        }
                    } catch (Exception e) {
                        if (VLogUtils.sIsDebugOn) {
                            VLogUtils.e(TAG, "inSplitScreenMode error: ", e);
                        }
                        if ((boolean) splitCheckMethod.invoke(configuration) && (int) windowingModeMethod.invoke(configuration) != 1) {
                            if ((int) windowingModeMethod.invoke(configuration) == 6) {
                                isSplitScreen = false;
                            } else {
                                isSplitScreen = true;
                            }
                        }
                    }
                    try {
                        // Example: embedding with mode 6 and inSplitScreenMode false returns true;
                        // with inSplitScreenMode true it does not return, and the result comes
                        // from the fallback and isActivityEmbedded.
                        if ((boolean) splitCheckMethod.invoke(configuration) && (int) windowingModeMethod.invoke(configuration) != 1) {
                            if (!(boolean) inSplitScreenMethod.invoke(configuration)) {
                                return true;
                            }
                            if ((int) windowingModeMethod.invoke(configuration) != 6) {
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        if (VLogUtils.sIsDebugOn) {
                            VLogUtils.e(TAG, "isSplitLayout error: ", e);
                        }
                    }
                    return isSplitScreen || isActivityEmbedded();
                }

                // On API 33 alone, embedding with a windowing mode other than 1 and 6 counts as
                // split.
                if ((boolean) splitCheckMethod.invoke(configuration) && (int) windowingModeMethod.invoke(configuration) != 1
                        && (int) windowingModeMethod.invoke(configuration) != 6) {
                    return true;
                }

            } catch (Exception e) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.e(TAG, "isSplitLayout error: ", e);
                }
            }
        } else {
            try {
                if (canBeBreak()) {
                    return true;
                }
            } catch (Exception e) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.e(TAG, "isSplitLayout error: ", e);
                }
            }
        }
        // Reached when no test above returned true, including after a caught exception.
        return isActivityEmbedded();
    }

    public boolean isSplitScreen() {
        return splitScreen;
    }

    public final void updateIndent() {
        // The indent is computed before the listener is consulted; a listener that returns false
        // stops the view from being changed.
        if (gridIndentListener != null && !gridIndentListener.onGridIndentChanged(getGridIndent(), isGridIndent())) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, view + " onGridChanged return false");
            }
            return;
        }
        // With the manifest opt-in on ROM 15 or later and no system support, the indent is applied
        // anyway; getGridIndent then returns the custom default less the offset.
        if (isManifestUseIndentDefault(context) && isGridIndent()
                && VRomVersionUtils.getMergedRomVersion(view.getContext()) >= 15.0f
                && !isSystemIndentSupport()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, view + " isGridIndent: " + isGridIndent() +
                        ",isSystemIndentSupport:" + isSystemIndentSupport() + " don't respone refresh");
            }
            applyGridIndent(view);
        } else if ((isGridIndent() && isSystemIndentSupport()) || (indentSupported != isSystemIndentSupport())) {
            // Also runs when support has changed since the last check, so a view can be reset
            // after support is lost even if the indent flag is off.
            indentSupported = isSystemIndentSupport();
            // On devices matched by this VDeviceUtils check, a disabled flag or a ROM below 15
            // ends the update without resetting.
            if (VDeviceUtils.isVivoPhone() && (!isGridIndent() || VRomVersionUtils.getMergedRomVersion(view.getContext()) < 15.0f)) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, view + " close gridIndent, isSupport=" + isSystemIndentSupport());
                }
                return;
            }
            if (!isSystemIndentSupport()) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, view + " isSystemIndentSupport change reset");
                }
                // Support was lost, so the cached originals are restored instead of computing a
                // new indent.
                resetIndent();
                return;
            }
            applyGridIndent(view);
        }
    }

    /**
     * Applies getGridIndent's result to both sides of the given view, as padding or as margins
     * according to indentType.
     */
    public void applyGridIndent(View targetView) {
        int gridIndent = getGridIndent();
        if (VLogUtils.sIsDebugOn) {
            if (responsiveState != null && responsiveState.getGridLayout() != null) {
                VLogUtils.d(TAG, targetView + " refreshIndent gridLayout=" + responsiveState.getGridLayout() + ",windowWidth=" + responsiveState.getGridLayout().getWindowWidth()
                        + ",isDisplayCutout=" + isDisplayCutout + ",isSplitScreen=" + isSplitScreen() +
                        ",isLeftSplitScreen=" + isLeftSplitScreen() + ",density=" + Resources.getSystem().getDisplayMetrics().density +
                        ",mIsCardStyle=" + cardStyle + ",getIndentType=" + getIndentType() + ",mFoldPageMargin=" + foldPageMargin);
            }
        }

        if (getIndentType() == INDENT_TYPE_PADDING) {
            // Left and right padding both get the same value, which replaces any padding the
            // layout defined there; top and bottom are kept.
            targetView.setPadding(gridIndent, targetView.getPaddingTop(), gridIndent, targetView.getPaddingBottom());
        } else if (getIndentType() == INDENT_TYPE_MARGIN) {
            try {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();
                marginLayoutParams.rightMargin = gridIndent;
                marginLayoutParams.leftMargin = gridIndent;
                targetView.setLayoutParams(marginLayoutParams);
            } catch (Exception e) {
                VLogUtils.e(TAG, "refreshViewIndent error: ", e);
            }
        }
    }

    /**
     * Listens for window insets to learn whether a cutout intrudes from the left or right, and
     * logs each inset set it receives.
     */
    public final void installInsetsListener(View view) {
        final String LINE_SEPARATOR = ";";
        final String VIEW = "view = ";
        final String CUTOUT_INSET_RECT = "cutoutInsetRect  = ";
        final String STATUS_BAR_INSET_RECT = "statusBarInsetRect  = ";
        final String NAVIGATION_BAR_INSET_RECT = "navigationBarInsetRect  = ";
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                // Below API R the insets pass through unchanged and no cutout is recorded.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    return insets;
                }
                StringBuffer sb = new StringBuffer()
                        .append(VIEW + VStringUtils.getObjectSimpleName(view) + "-"
                                + VResUtils.getIdResNameByValue(view) + "@" + view.hashCode() + LINE_SEPARATOR);
                DisplayCutout cutout = insets.getDisplayCutout();
                Rect cutoutInsetRect = new Rect();
                if (cutout == null) {
                    cutoutInsetRect.setEmpty();
                } else {
                    cutoutInsetRect.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
                }
                sb.append(CUTOUT_INSET_RECT + cutoutInsetRect + LINE_SEPARATOR);

                Rect statusBarInsetRect = new Rect();
                Insets systemInsets = insets.getInsets(WindowInsets.Type.statusBars());
                statusBarInsetRect.set(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
                sb.append(STATUS_BAR_INSET_RECT + statusBarInsetRect + LINE_SEPARATOR);

                Rect navigationBarInsetRect = new Rect();
                Insets navigationBarInsets = insets.getInsets(WindowInsets.Type.navigationBars());
                navigationBarInsetRect.set(navigationBarInsets.left, navigationBarInsets.top, navigationBarInsets.right, navigationBarInsets.bottom);
                sb.append(NAVIGATION_BAR_INSET_RECT + navigationBarInsetRect + LINE_SEPARATOR);

                // Only left or right safe insets mark a cutout. Nothing in this class clears the
                // flag, so after the first cutout later calls keep it true.
                if (cutoutInsetRect.left != 0 || cutoutInsetRect.right != 0) {
                    isDisplayCutout = true;
                    navigationInsetRight = navigationBarInsetRect.right;
                    updateIndent();
                }
                VLogUtils.d(TAG, " onApplyWindowInsets: sb = " + sb);
                // Returns the view's own inset handling, so this listener adds recording and
                // logging without changing the result.
                return view.onApplyWindowInsets(insets);
            }
        });
    }

    /**
     * Set by the insets listener and read by getGridIndent for device types 1 and 4.
     */
    public boolean isDisplayCutout;
    public int navigationInsetRight;

    /**
     * Values of indentType; the default value 0 means padding.
     */
    private static final int INDENT_TYPE_PADDING = 0;
    private static final int INDENT_TYPE_MARGIN = 1;
}
