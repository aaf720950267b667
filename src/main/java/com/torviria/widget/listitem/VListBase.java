/*
 * Holds the shared state and behaviour of an abstract list-item row that hosts a title, subtitle,
 * summary, icon, badge, progress bar and one trailing widget (switch, arrow or custom view), and
 * paints a bottom divider. The four-argument constructor reads dimensions and theme flags, then
 * runs initMargins, initPaintAndDivider, initCardBleed and the subclass's initViews in that order,
 * because each step reads fields the earlier ones set. Setters for margins, widget type and card
 * style store values and call requestLayout. Subclass measure and layout code reads them through
 * getWidgetWidth, measureChildView and measureTextWithDrawables, and updateDividerBounds fills the
 * rectangle that onDraw paints. Several static fields are rewritten by each construction and so
 * are shared by every instance.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VColorUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;

import widgethelper.Logger;
import widgethelper.SessionEvent;

import java.lang.reflect.Method;

import selector.GrayThreshold;
import selector.ItemBackgroundDrawable;

/**
 * Subclasses must create titleView in initViews, because setTitle, setTitleAndColor and the
 * global-theme branch of applyEnabledAlpha use it without a null check.
 */
public abstract class VListBase extends ViewGroup implements SessionEvent {
    /**
     * Copied once when the class loads, so later changes to the logging switch are not seen
     * through this field.
     */
    public static final boolean debugEnabled = VLogUtils.sIsDebugOn;
    /**
     * Static, so each four-argument construction overwrites it, and padMarginStartEnd below, for
     * all instances; initMargins picks one of the two by isPad.
     */
    public static int defaultMarginStartEnd;
    public static int padMarginStartEnd;
    public int marginStart;//控件距离左侧间距
    public int marginEnd;//控件距离右侧间距
    public int endMarginAdjusted;//开关控件距离右侧间距
    public int switchAdjust;//组件间距调整 marginEnd - switchAdjust = 实际右侧内容的间距
    public int iconTitleMargin;//图标距离标题左侧间距
    public int middleMargin;//标题与内容的最小间距
    public int summaryMarginEnd;//摘要距离右侧间距
    public int titleBadgeMargin = 0;//标题与角标间距
    public int badgeSize = 0;//角标尺寸
    public int defaultMarginStart = 0;

    public boolean isGlobalTheme = false;

    /**
     * Static and rewritten by every construction; it chooses pad or phone dimensions for the
     * margins, the middle spacing and the divider height.
     */
    public static boolean isPad = false;
    /**
     * Once true, isNativeIdEnabled returns immediately; while it is false the metadata lookup runs
     * again on each call.
     */
    public boolean nativeIdCached;
    public boolean followSystemColor = VThemeIconUtils.getFollowSystemColor();
    public boolean followSystemFillet = VThemeIconUtils.getFollowSystemFillet();
    /**
     * Starts as 1, the plain type with no trailing widget, so setWidgetType(1) on a fresh item
     * returns early without touching any child.
     */
    public int widgetType = 1;
    public TextView titleView, subtitleView, summaryView;//标题，副标题，摘要
    public Paint dividerPaint;//分割线画笔
    public Drawable dividerDrawable;
    public ImageView iconView, badgeView, arrowView;//图标，角标，快捷符号
    public View switchView;//右侧开关
    public ProgressBar progressBar;//进度条
    public View customWidget;//自定义控件
    public View cardDividerView;//全局主题下的分割线布局

    /**
     * Written by updateDividerBounds and read by onDraw; dividerHeight comes from the dimension
     * chosen in initPaintAndDivider.
     */
    public float dividerLeft, dividerTop, dividerRight, dividerBottom, dividerHeight;// 分割线位置，高度
    public boolean cardDividerEnabled = false;//分割线是否显示

    public boolean alignToContent = true;//分割线靠内容部分位置

    /**
     * Both reflective handles are static and kept after the first successful lookup, so the lookup
     * runs once per process for all items.
     */
    public static Method measureTextMethod = null;//一个reflect方法，记录是否拿过
    public static Method solvedMeasureMethod = null;//reflect方法，判断是否支持使用measureTextUseFLayout
    /**
     * Static; every construction sets it from that context's merged ROM version, and a version of
     * 14.0 or higher turns it on.
     */
    public static boolean useFLayoutMeasure = false;
    public Context context;
    public float cornerRadius;//圆角大小
    /**
     * Field initializers run while cornerRadius is still 0, so this also starts at 0; only
     * setCornerRadius updates it afterwards.
     */
    public float currentCornerRadius = cornerRadius;//当前圆角大小
    public boolean cornerTopStart, cornerTopEnd, cornerBottomStart, cornerBottomEnd;//四个角是否圆角
    public boolean applyAlpha = true;//是否按规范给禁用状态设置透明度
    public boolean marginInitialized;
    public int arrowDrawableResId;
    public int arrowTintResId;
    public final int arrowUpResId = R.drawable.torviria_vlistitem_icon_arrow_up_normal_rom14_0;
    public final int arrowDownResId = R.drawable.torviria_vlistitem_icon_arrow_down_normal_rom14_0;
    public final int arrowRightBlueResId = R.drawable.torviria_vlistitem_icon_arrow_right_blue_normal_rom14_0;
    public int titleColorResId;
    public int subtitleColorResId;
    public int summaryColorResId;
    /**
     * Assigned by the field initializer before the constructor body runs, so initPaintAndDivider
     * can already resolve this colour.
     */
    public int dividerColorResId = R.color.torviria_vlistitem_divider_color;
    public int cardStyle = 0;
    public int cardBleed = 0;//卡片外出血

    public int uiMode;
    public boolean configChanged = true;//配置是否变化，true需要重新设置颜色
    /**
     * When true, onConfigurationChanged records the new night mode but does not call
     * refreshColors.
     */
    public boolean deferColorUpdate = false;

    /**
     * -1 means not yet computed; applyEnabledAlpha fills it from the title colour the first time
     * it runs under a global theme and keeps that value afterwards.
     */
    public int cachedTitleGray = -1;

    public abstract void prepareSummaryView();

    public abstract void onTitleChanged();

    /**
     * Called from the base constructor before any subclass field initializers have run, so
     * subclass fields given values in their declarations still hold Java defaults inside this
     * hook.
     */
    public abstract void initViews();

    public VListBase(Context context) {
        super(context);
    }

    public VListBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VListBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds state in dependency order: the mapped context first, then the global-theme flag and
     * dimensions, then isPad, which initMargins and initPaintAndDivider read; initViews runs last
     * so subclasses find margins, paint and card bleed ready.
     */
    public VListBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Every later resource lookup in this class goes through this mapped context rather than
        // the constructor argument.
        this.context = ResMapManager.byRomVer(context);
        isGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(this.context);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "5.1.1.1");
        iconTitleMargin = VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlistitem_icon_title_margin_rom13_5);
        defaultMarginStartEnd = VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlistitem_margin_start_end_rom13_5);
        padMarginStartEnd = VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlistitem_margin_start_end_pad_rom13_5);
        // Example: a merged version of 13.5 leaves text measuring on Paint.measureText, while 14.0
        // or above tries the reflective measurer in measureTextWithDrawables.
        useFLayoutMeasure = VRomVersionUtils.getMergedRomVersion(context) >= 14.0f;// 14.0+ 文本测量采用新标准
        isPad = VDeviceUtils.isPad();
        middleMargin = VResUtils.getDimensionPixelSize(this.context, isPad ? R.dimen.torviria_vlistitem_middle_margin_pad_rom13_5 : R.dimen.torviria_vlistitem_middle_margin_rom13_5);
        summaryMarginEnd = VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlistitem_summary_margin_end_rom13_5);
        switchAdjust = VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlistitem_switch_adjust_rom13_5);
        titleBadgeMargin = VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlistitem_title_badge_margin_rom13_5);
        badgeSize = VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlistitem_badge_size_rom13_5);
        initMargins();
        initPaintAndDivider();
        initCardBleed();
        initViews();
        // ViewGroup skips onDraw by default; without this call the divider painted in onDraw would
        // never appear.
        setWillNotDraw(false);//进入绘制状态
        // 记录uiMode，用于后续配置变化判定
        this.uiMode = this.context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        VReflectionUtils.setNightMode(this, 0);
        VLogUtils.d("VListBase", "vlistitem_5.1.1.1");
    }

    /**
     * Written as a negated less-than, so a NaN version also counts as at least 15; otherwise it
     * equals version >= 15, e.g. 15.0 gives true and 14.5 gives false.
     */
    public static boolean isRomAtLeast15(Context context) {
        return !(VRomVersionUtils.getMergedRomVersion(context) < 15.0f);
    }

    /**
     * Reads a boolean from the app's manifest metadata; a missing bundle, a missing key, an empty
     * string or a lookup exception all fall through to return the current cached value.
     * Boolean.parseBoolean accepts only "true" in any letter case, so any other text gives false.
     */
    public boolean isNativeIdEnabled(Context context) {
        boolean cached = nativeIdCached;
        if (cached) {
            return cached;
        }

        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                Object obj = metaData.get("torviria.listitem.nativeId");
                if (obj != null) {
                    String isNativeIDStr = obj.toString();
                    if (!TextUtils.isEmpty(isNativeIDStr)) {
                        nativeIdCached = Boolean.parseBoolean(isNativeIDStr);
                        VLogUtils.i("getIsNativeID mIsNativeID : " + nativeIdCached);
                        return nativeIdCached;
                    }
                }
            }
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e("vlistitem_5.1.1.1", "getIsNativeID error = ", e);
            }
        }
        return nativeIdCached;
    }

    /**
     * Width is capped at the container width with AT_MOST and height is left unspecified, so the
     * view reports its natural height for the wrapped text.
     */
    public void measureTextViewWidth(TextView view, int containerWidth) {
        view.measure(
                MeasureSpec.makeMeasureSpec(containerWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        );
    }

    /**
     * 测量文本宽度，包含左右两侧的 compound drawable 及其间距
     */
    public float measureTextWithDrawables(TextView view) {
        // Only the plain text is measured: toString drops spans, and the view's current paint
        // supplies size and typeface.
        Paint titlePaint = view.getPaint();
        String title = view.getText().toString();
        float textWidth;
        if (useFLayoutMeasure) {
            try {
                // On API 33 the hidden TextView check must report true before the Paint method is
                // looked up; if it reports false and no method was cached earlier, the invoke
                // below throws and the catch falls back to measureText.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                    if (solvedMeasureMethod == null) {
                        solvedMeasureMethod = TextView.class.getDeclaredMethod("isSolvedMeasureTextUseFLayoutNE");
                        solvedMeasureMethod.setAccessible(true);
                    }
                    if ((Boolean) solvedMeasureMethod.invoke(view)) {
                        if (measureTextMethod == null) {
                            measureTextMethod = Paint.class.getDeclaredMethod("measureTextUseFLayout", String.class);
                            measureTextMethod.setAccessible(true);
                        }
                    }
                } else {
                    if (measureTextMethod == null) {
                        measureTextMethod = Paint.class.getDeclaredMethod("measureTextUseFLayout", String.class);
                        measureTextMethod.setAccessible(true);
                    }
                }
                // The reflective call returns an Object, so the result is converted through its
                // string form to a float.
                textWidth = Float.parseFloat(measureTextMethod.invoke(titlePaint, title).toString());
            } catch (Exception e) {
                // Any reflective failure, whether a missing method, an access error or a failing
                // invoke, ends here and uses the standard measurement, so a width is always
                // produced.
                textWidth = titlePaint.measureText(title);
                if (debugEnabled) {
                    VLogUtils.e("VListBase", "measureTextUseFLayout error:" + e.getMessage());
                }
            }
        } else {
            textWidth = titlePaint.measureText(title);
        }
        // getCompoundDrawables returns left, top, right and bottom entries; only the left and
        // right ones add to the width.
        Drawable[] drawables = view.getCompoundDrawables();
        int compoundDrawablePadding = view.getCompoundDrawablePadding();
        //        上：drawables[1]，下：drawables[3]
        if (drawables[0] != null) {
            // Each present side adds its intrinsic width plus the shared padding. For example,
            // text of 100 with a left icon of 24 and padding of 8 gives 132, and a right icon of
            // the same size raises it to 164.
            textWidth += drawables[0].getIntrinsicWidth() + compoundDrawablePadding;
        }
        if (drawables[2] != null) {
            textWidth += drawables[2].getIntrinsicWidth() + compoundDrawablePadding;
        }
        return textWidth;
    }

    /**
     * endMarginAdjusted is derived as marginEnd - switchAdjust, e.g. 24 and 4 give 20;
     * getWidgetWidth uses it for the switch instead of marginEnd.
     */
    public final void initMargins() {
        if (isPad) {
            marginStart = padMarginStartEnd;
            marginEnd = padMarginStartEnd;
            endMarginAdjusted = marginEnd - switchAdjust;
        } else {
            marginStart = defaultMarginStartEnd;
            marginEnd = defaultMarginStartEnd;
            endMarginAdjusted = marginEnd - switchAdjust;
        }
        // default 记录当前的有效默认值
        defaultMarginStart = marginStart;
    }

    /**
     * Must run after isPad, isGlobalTheme and context are set; it can add cardDividerView as a
     * child, so that child exists before initViews adds the rest.
     */
    public final void initPaintAndDivider() {
        // Sets the default that onDraw and updateDividerBounds read; on ROM 15 or later
        // setCardStyle overwrites it through setCardFlags.
        cardDividerEnabled = VRomVersionUtils.getMergedRomVersion(context) >= 15;
        dividerHeight = isPad ? context.getResources()
                .getDimension(R.dimen.torviria_vlistitem_divider_line_height_pad_rom15_0)
                : context.getResources()
                        .getDimension(R.dimen.torviria_vlistitem_divider_line_height_rom13_5);
        // The paint is created with anti-aliasing, but that is switched off at the end, so the
        // thin divider rectangle is drawn without edge blending.
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (isGlobalTheme) {
            int dividerId = VGlobalThemeUtils.getGlobalIdentifier(context,
                    "vigour_linear_view_divider_light", "drawable", "vivo");
            // A zero identifier means the theme supplies no divider drawable, so no divider layout
            // is inflated, and under a global theme onDraw returns early and draws no divider
            // either.
            if (dividerId != 0) {
                cardDividerView = LayoutInflater.from(context)
                        .inflate(R.layout.torviria_card_theme_divider_rom15_0, null);
                addView(cardDividerView);
                // A failing drawable lookup is logged and leaves the inflated layout added without
                // the themed background.
                try {
                    dividerDrawable = VResUtils.getDrawable(getContext(),
                            dividerId);
                    if (dividerDrawable != null) {
                        View dividerView = cardDividerView.findViewById(R.id.card_divider);
                        dividerView.setBackground(dividerDrawable);
                    }
                } catch (Exception e) {
                    VLogUtils.e("vlistitem_5.1.1.1", "GlobalTheme getDrawable error:", e);
                }
            }
        }
        // Runs in both theme branches; the stroke width matches the divider height, while onDraw
        // fills a rectangle whose height comes from dividerTop and dividerBottom.
        dividerPaint.setColor(VResUtils.getColor(context, dividerColorResId));
        dividerPaint.setStrokeWidth(dividerHeight);
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setAntiAlias(false);
    }

    public final void initCardBleed() {
        cardBleed = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistitem_card_style_bleed);
    }

    /**
     * Recomputes endMarginAdjusted so the switch spacing follows the new end margin, then requests
     * layout.
     */
    public void setMarginStartAndEnd(int start, int end) {
        marginStart = start;
        marginEnd = end;
        endMarginAdjusted = marginEnd - switchAdjust;
        requestLayout();
    }

    public void setMarginStartAndEnd(int margin) {
        setMarginStartAndEnd(margin, margin);
    }

    /**
     * Touches only the start side; endMarginAdjusted is left unchanged.
     */
    public void setMarginStart(int marginStart) {
        this.marginStart = marginStart;
        requestLayout();
    }

    public void setMarginEnd(int marginEnd) {
        this.marginEnd = marginEnd;
        this.endMarginAdjusted = this.marginEnd - this.switchAdjust;
        requestLayout();
    }

    /**
     * The resource id is stored only when the view exists, so refreshColors later reuses the last
     * id that was actually applied.
     */
    public void setSubTitleColorResId(int subTitleColorResId) {
        if (subtitleView != null) {
            subtitleColorResId = subTitleColorResId;
            subtitleView.setTextColor(VResUtils.getColorStateList(context, subTitleColorResId));
        } else {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("vlistitem_5.1.1.1", "setSubTitleColorResId mSubtitleView is null");
            }
        }
    }

    /**
     * The summary view is created only for non-empty text; empty or null text hides and clears an
     * existing view, and does nothing if none was created.
     */
    public void setSummary(CharSequence summary) {
        if (!TextUtils.isEmpty(summary)) {
            prepareSummaryView();
        }
        if (summaryView != null) {
            summaryView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
            summaryView.setText(summary);
        }
    }

    public void setSummaryColorResId(int summaryColorResId) {
        if (summaryView != null) {
            this.summaryColorResId = summaryColorResId;
            summaryView.setTextColor(VResUtils.getColorStateList(context, summaryColorResId));
        } else {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("vlistitem_5.1.1.1", "setSummaryColorResId mSummaryView is null");
            }
        }
    }

    /**
     * Empty or null text hides the title with GONE so it takes no space, then onTitleChanged lets
     * the subclass react.
     */
    public void setTitle(CharSequence title) {
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        onTitleChanged();
    }

    /**
     * 设置标题文字及颜色
     *
     * @param title 文字内容
     * @param color 文字颜色
     * @deprecated 请使用 setTitle(CharSequence) 与 setTitleColorResId(int)
     */
    @Deprecated
    public void setTitleAndColor(CharSequence title, ColorStateList color) {
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        titleView.setTextColor(color);
        onTitleChanged();
    }

    public void setTitleColorResId(int titleColorResId) {
        if (titleView != null) {
            this.titleColorResId = titleColorResId;
            titleView.setTextColor(VResUtils.getColorStateList(context, titleColorResId));
        } else {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("vlistitem_5.1.1.1", "setTitleColorResId mTitleView is null");
            }
        }
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * prepareSubtitleView runs first so a subclass can create the view lazily; the base hook is
     * empty, so without an override this returns the field as it is, which may be null.
     */
    public TextView getSubtitleView() {
        prepareSubtitleView();
        return subtitleView;
    }

    public TextView getSummaryView() {
        prepareSummaryView();
        return summaryView;
    }

    public ImageView getIconView() {
        prepareIconView();
        return iconView;
    }

    public ImageView getBadgeView() {
        prepareBadgeView();
        return badgeView;
    }

    /**
     * Unlike the other getters, no prepare hook runs, so this returns null until a subclass
     * creates the arrow.
     */
    public ImageView getArrowView() {
        return arrowView;
    }

    public View getCustomWidget() {
        return customWidget;
    }

    public void prepareSubtitleView() {
    }

    public void prepareBadgeView() {
    }

    public void prepareIconView() {
    }

    /**
     * Setting the current background again makes setBackground run applyCornerToDrawable, so the
     * new corner values reach an existing ItemBackgroundDrawable; with no background only the
     * fields change.
     */
    public void setCornerFlags(float radius, boolean topStart, boolean topEnd, boolean bottomStart, boolean bottomEnd) {
        this.cornerRadius = radius;
        this.cornerTopStart = topStart;
        this.cornerTopEnd = topEnd;
        this.cornerBottomStart = bottomStart;
        this.cornerBottomEnd = bottomEnd;
        Drawable background = getBackground();
        if (background != null) {
            setBackground(background);
        }
    }

    /**
     * The float radius is truncated, e.g. 12.7 becomes 12; other drawable types are left unchanged
     * and the method returns false.
     */
    public final boolean applyCornerToDrawable(Drawable drawable) {
        if (drawable instanceof ItemBackgroundDrawable) {
            ((ItemBackgroundDrawable) drawable).setCornerParams((int) cornerRadius, cornerTopStart, cornerTopEnd, cornerBottomStart, cornerBottomEnd);
            return true;
        }
        return false;
    }

    /**
     * Alpha is applied whatever applyAlpha holds; only the custom widget path checks that flag.
     */
    public void applyEnabledState(View view, boolean isEnabled) {
        if (view != null) {
            applyEnabledAlpha(view, isEnabled);
            view.setEnabled(isEnabled);
        }
    }

    /**
     * A global theme returns early, so night mode is only checked for ordinary themes. Under a
     * global theme a title gray above the threshold dims a disabled view to 0.45 and any other
     * gray to 0.4; otherwise night mode gives 0.4 and day mode 0.3. Enabled views always get 1.0.
     */
    public void applyEnabledAlpha(View view, boolean isEnabled) {
        if (this.isGlobalTheme) {
            // 全局主题下按标题文字灰度决定禁用时的透明度
            if (cachedTitleGray == -1) {
                // The gray is taken once from the title's current colour and reused for every
                // later call.
                cachedTitleGray = (int) VColorUtils.getColorGray(titleView.getCurrentTextColor());
            }
            if (cachedTitleGray > GrayThreshold.threshold) {
                view.setAlpha(isEnabled ? 1.0f : 0.45f);
            } else {
                view.setAlpha(isEnabled ? 1.0f : 0.4f);
            }
            return;
        }
        if (VThemeIconUtils.isNightMode(context)) {
            view.setAlpha(isEnabled ? 1.0f : 0.4f);
        } else {
            view.setAlpha(isEnabled ? 1.0f : 0.3f);
        }
    }

    /**
     * Feeds onDraw and updateDividerBounds; nothing is redrawn or laid out here, so callers such
     * as setCardStyle request layout afterwards.
     */
    public void setCardFlags(boolean dividerEnabled, boolean alignEnabled) {
        this.cardDividerEnabled = dividerEnabled;
        this.alignToContent = alignEnabled;
    }

    public void onSystemColorChanged() {
    }

    /**
     * Does nothing when the value is unchanged; otherwise the subclass hook runs, then the switch,
     * if created, gets the new setting applied.
     */
    public void setFollowSystemColor(boolean follow) {
        if (this.followSystemColor != follow) {
            this.followSystemColor = follow;
            onSystemColorChanged();
            if (switchView != null) {
                Logger.applySystemColor(switchView, followSystemColor);
            }
        }
    }

    public void setFollowFillet(boolean v) {
    }

    public void setCustomWidgetView(int layoutId) {
        setWidgetType(4, layoutId);
    }

    public void setCustomWidgetView(View view) {
        setWidgetType(4, view);
    }

    /**
     * A plain view is toggled directly; for a ViewGroup only its direct children are toggled, and
     * the group itself and deeper descendants are left as they are. An empty group is left
     * unchanged.
     */
    public void setCustomWidgetEnable(boolean enable) {
        // 自定义控制是否启用
        if (!(customWidget instanceof ViewGroup)) {
            if (customWidget != null) {
                customWidget.setEnabled(enable);
                if (applyAlpha) {
                    applyEnabledAlpha(customWidget, enable);
                }
            }
            return;
        }
        ViewGroup group = (ViewGroup) customWidget;
        int childCount = group.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = group.getChildAt(i);
                child.setEnabled(enable);
                if (applyAlpha) {
                    applyEnabledAlpha(child, enable);
                }
            }
        }
    }

    /**
     * Inflating with a null root drops the root element's layout attributes, so attachCustomWidget
     * falls back to default layout params for this view.
     */
    public void setWidgetType(int widgetType, int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        if (view == null) {
            return;
        }
        setWidgetType(widgetType, view);
    }

    /**
     * Rejects the custom type, since this overload has no view to install.
     */
    public void setWidgetType(int widgetType) {
        if (widgetType == 4) {
            throw new IllegalArgumentException("this interface can only pass default types");
        }
        setWidgetType(widgetType, null);
    }

    /**
     * Type 1 hides every trailing widget, 2 shows the arrow, 3 creates the switch if needed and
     * shows it, and 4 installs the given custom view; any other value hides all three. Each call
     * leaves at most one of them visible.
     */
    public void setWidgetType(int widgetType, View view) {
        if (widgetType == 4 && view == null) {
            throw new IllegalArgumentException("custom view can't be null");
        }
        // Repeating the current type is ignored except for 4, so passing a new custom view always
        // replaces the old one.
        if (this.widgetType == widgetType && widgetType != 4) {
            return;
        }
        this.widgetType = widgetType;
        int switchVisible = View.GONE;
        int arrowVisible = View.GONE;
        int customVisible = View.GONE;
        switch (widgetType) {
            case 1:
                break;
            case 3:
                ensureSwitchView();
                switchVisible = View.VISIBLE;
                break;
            case 2:
                arrowVisible = View.VISIBLE;
                break;
            case 4:
                // 移除旧的custom view
                if (customWidget != null && customWidget.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customWidget.getParent()).removeView(customWidget);
                }
                // The previous custom view was removed from its parent just above, so only the new
                // one remains a child.
                customWidget = view;
                customVisible = View.VISIBLE;
                // A disabled row disables the new custom view itself right away and, when
                // applyAlpha is set, dims it as well.
                if (!isEnabled()) {
                    if (applyAlpha) {
                        applyEnabledAlpha(customWidget, false);
                    }
                    customWidget.setEnabled(false);
                }
                // Keeps the view's own id when it has one, otherwise assigns the fixed widget id
                // so layout code can find it.
                int id = customWidget.getId() != View.NO_ID ? customWidget.getId() : R.id.widget;
                attachCustomWidget(id);
                break;
            default:
                break;
        }
        // Applies the visibilities chosen above; a custom view left from an earlier type-4 call
        // stays attached but becomes GONE.
        if (switchView != null) {
            switchView.setVisibility(switchVisible);
        }
        if (arrowView != null) {
            arrowView.setVisibility(arrowVisible);
        }
        if (customWidget != null) {
            customWidget.setVisibility(customVisible);
        }
    }

    public int getWidgetType() {
        return widgetType;
    }

    /**
     * Reads measured widths, so it gives useful values only after measurement. A visible switch
     * measured at 100 with endMarginAdjusted 20 gives 120, and an arrow of 24 with marginEnd 24
     * gives 48. A hidden or missing widget, or type 1, gives 0.
     */
    public int getWidgetWidth() {
        int width = 0;
        switch (widgetType) {
            case 1:
                break;
            case 3:
                if (switchView == null || switchView.getVisibility() == View.GONE) {
                    width = 0;
                } else {
                    width = switchView.getMeasuredWidth() + endMarginAdjusted;
                }
                break;
            case 2:
                if (arrowView == null || arrowView.getVisibility() == View.GONE) {
                    return 0;
                } else {
                    width = arrowView.getMeasuredWidth() + marginEnd;
                }
                break;
            case 4:
                // 自定义控件宽度计算
                if (customWidget == null || customWidget.getVisibility() == View.GONE) {
                    return 0;
                }
                width = customWidget.getMeasuredWidth() + marginEnd;
                break;
            default:
                break;
        }
        return width;
    }

    /**
     * Creates the switch at most once, copies the row's disabled state and system-colour setting
     * onto it, and adds it as GONE so that setWidgetType decides when it shows.
     */
    public final void ensureSwitchView() {
        if (switchView == null) {
            // 创建开关控件并同步系统主题色
            switchView = Logger.createSwitch(context);
            if (!isEnabled()) {
                switchView.setEnabled(false);
            }
            Logger.applySystemColor(switchView, followSystemColor);
            switchView.setId(R.id.switch_btn);
            switchView.setVisibility(GONE);
            LayoutParams layoutParams = generateDefaultLayoutParams();
            addView(switchView, layoutParams);
        }
    }

    /**
     * Detaches the view from any current parent first, because addView refuses a view that already
     * has one; layout params the view already carries are kept.
     */
    public final void attachCustomWidget(int widgetId) {
        if (customWidget == null) {
            return;
        }
        if (customWidget.getParent() instanceof ViewGroup) {
            ((ViewGroup) customWidget.getParent()).removeView(customWidget);
        }
        customWidget.setId(widgetId);
        LayoutParams layoutParams = customWidget.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = generateDefaultLayoutParams();
        }
        addView(customWidget, layoutParams);
    }

    /**
     * Expects this view's measured size to be set already, because MATCH_PARENT children and the
     * no-params path size themselves from getMeasuredWidth and getMeasuredHeight minus padding.
     */
    public void measureChildView(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        LayoutParams lp = child.getLayoutParams();
        // Without params the child gets AT_MOST the inner space in both directions; Math.max keeps
        // the size from going negative when padding exceeds the measured size.
        if (lp == null) {
            VLogUtils.d("vlistitem_5.1.1.1", "getLayoutParams is null , childMeasure error");
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.AT_MOST));
            return;
        }

        //根据layout高宽度获取child实际高宽度,考虑padding
        int childWidthMeasureSpec = lp.width == LayoutParams.MATCH_PARENT
                ? MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY)
                : getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
        // MATCH_PARENT gets EXACTLY the inner size; wrap-content or a fixed size goes through
        // getChildMeasureSpec with padding taken off the parent spec.
        int childHeightMeasureSpec = lp.height == LayoutParams.MATCH_PARENT
                ? MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY)
                : getChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    public boolean isLayoutRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public void setCardMarginEnd(int cardMarginEnd) {
        this.cardMarginEnd = cardMarginEnd;
    }

    public void setCardMarginStart(int cardMarginStart) {
        this.cardMarginStart = cardMarginStart;
    }

    /**
     * Call after children are laid out, since it reads title or subtitle edges. Left to right, a
     * width of 1080 with the title's left edge at 72 gives a divider from 72 to 1080, and with
     * alignToContent false it spans 0 to 1080; right to left mirrors this from the title's right
     * edge.
     */
    public void updateDividerBounds() {
        if (isLayoutRtl()) {
            dividerLeft = 0;
            if (alignToContent) {
                if (titleView != null && titleView.getVisibility() != GONE) {
                    // When neither title nor subtitle is visible, the aligned edge keeps its
                    // previous value.
                    dividerRight = titleView.getRight();
                } else if (subtitleView != null && subtitleView.getVisibility() != GONE) {
                    dividerRight = subtitleView.getRight();
                }
            } else {
                dividerRight = getMeasuredWidth();
            }
        } else {
            dividerRight = getMeasuredWidth();
            if (alignToContent) {
                if (titleView != null && titleView.getVisibility() != GONE) {
                    dividerLeft = titleView.getLeft();
                } else if (subtitleView != null && subtitleView.getVisibility() != GONE) {
                    dividerLeft = subtitleView.getLeft();
                }
            } else {
                dividerLeft = 0;
            }
        }
        // Example: a height of 120 and a divider height of 2 place the divider between 118 and
        // 120.
        dividerTop = getMeasuredHeight() - dividerHeight;
        dividerBottom = getMeasuredHeight();

        // The theme divider layout is placed at the bottom using its own measured height, so it
        // must be measured before this runs.
        if (cardDividerEnabled && cardDividerView != null) {
            // 显示全局主题分割线布局，放在底部
            VListBase.this.setClipToPadding(false);
            cardDividerView.setVisibility(View.VISIBLE);
            cardDividerView.layout((int) dividerLeft, getMeasuredHeight() - cardDividerView.getMeasuredHeight(), (int) dividerRight,
                    getMeasuredHeight());
        } else if (cardDividerView != null) {
            // 隐藏全局主题分割线布局
            VListBase.this.setClipToPadding(true);
            cardDividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Only a change of the night-mode bit triggers work; other configuration changes, such as
     * rotation, keep the current colours.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newUi = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (newUi != uiMode) {
            uiMode = newUi;
            configChanged = true;
            // With deferColorUpdate set, configChanged stays true as the record that the colours
            // are stale.
            if (!deferColorUpdate) {
                refreshColors();
            }
        }
    }

    /**
     * Only visible views are updated, so a hidden view keeps its old colour until it is shown and
     * this runs again. Colours are resolved as single values, so the resulting text colour is the
     * same in every view state.
     */
    public final void refreshColors() {
        // 重新解析标题/内容/箭头图标的颜色
        if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
            titleView.setTextColor(VResUtils.getColor(context, titleColorResId));
        }
        if (subtitleView != null && subtitleView.getVisibility() == View.VISIBLE) {
            subtitleView.setTextColor(VResUtils.getColor(context, subtitleColorResId));
        }
        if (summaryView != null && summaryView.getVisibility() == View.VISIBLE) {
            summaryView.setTextColor(VResUtils.getColor(context, summaryColorResId));
        }
        if (arrowView != null && arrowView.getVisibility() == View.VISIBLE) {
            // Outside a global theme the arrow is tinted with SRC_IN, so it keeps the drawable's
            // alpha but takes the tint colour; under a global theme the drawable's own colours
            // stay.
            Drawable arrowDrawable = VResUtils.getDrawable(context, arrowDrawableResId);
            if (!isGlobalTheme) {
                int tint = VResUtils.getColor(context, arrowTintResId);
                ColorStateList colorStateList = ColorStateList.valueOf(tint);
                Drawable twiceDrawable = VViewUtils.tintDrawableColor(arrowDrawable, colorStateList, PorterDuff.Mode.SRC_IN);
                arrowView.setImageDrawable(twiceDrawable);
            } else {
                arrowView.setImageDrawable(arrowDrawable);
            }
        }
    }

    /**
     * Paints the divider only for ordinary themes; under a global theme the child divider layout
     * takes its place, so this returns before painting.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cardDividerEnabled) {
            // 全局主题下由分割线布局绘制
            if (isGlobalTheme) {
                return;
            }
            VReflectionUtils.setCanvasNightMode(canvas, 0);
            canvas.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, dividerPaint);
        }
    }

    /**
     * Updates the paint only; nothing is invalidated here, so the new colour appears on the next
     * draw.
     */
    public void setDividerLineColor(int resId) {
        dividerColorResId = resId;
        dividerPaint.setColor(VResUtils.getColor(context, dividerColorResId));
    }

    /**
     * Corner settings are pushed into the drawable before it is installed, so its first draw
     * already uses them.
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        applyCornerToDrawable(background);
        super.setBackgroundDrawable(background);
    }

    @Override
    public void setBackground(Drawable background) {
        applyCornerToDrawable(background);
        super.setBackground(background);
    }

    /**
     * Dims and toggles every known part; the switch gets only setEnabled without alpha, and the
     * custom widget is dimmed only when applyAlpha is set.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        applyEnabledState(this.titleView, enabled);
        applyEnabledState(this.subtitleView, enabled);
        applyEnabledState(this.summaryView, enabled);
        applyEnabledState(this.iconView, enabled);
        applyEnabledState(this.badgeView, enabled);
        applyEnabledState(this.progressBar, enabled);
        applyEnabledState(this.arrowView, enabled);
        setCustomWidgetEnable(enabled);
        if (this.switchView != null) {
            this.switchView.setEnabled(enabled);
        }
    }

    // 卡片样式对应的外出血
    public int cardMarginStart;
    public int cardMarginEnd;

    /**
     * Below ROM 15 the style is ignored: the first call restores the default start margin on both
     * sides and clears card state, and later calls do nothing. From 15 on, the style picks bleed,
     * divider and corners, while margins are set to the card dimension only on the first call, so
     * later setMarginStartAndEnd values survive style changes.
     */
    public void setCardStyle(int style) {
        if (!isRomAtLeast15(context)) {
            // 低于15.0 仅恢复默认外边距
            if (!marginInitialized) {
                setMarginStartAndEnd(defaultMarginStart);
                resetCardStyle();
                marginInitialized = true;
            }
            return;
        }
        cardStyle = style;
        // 根据传入的样式标识，设置外出血、分割线及圆角
        switch (style) {
            // Whole card: bleed on both sides, all four corners rounded, no divider.
            case 1:
                // 四个角均为圆角，不显示分割线
                setCardMarginStart(cardBleed);
                setCardMarginEnd(cardBleed);
                setCardFlags(false, true);
                cornerTopStart = true;
                cornerTopEnd = true;
                cornerBottomStart = true;
                cornerBottomEnd = true;
                break;
            // Top item: bleed on the start side only, top corners rounded, divider shown.
            case 2:
                // 顶部两个角为圆角，显示分割线
                setCardMarginStart(cardBleed);
                setCardMarginEnd(0);
                setCardFlags(true, true);
                cornerTopStart = true;
                cornerTopEnd = true;
                cornerBottomStart = false;
                cornerBottomEnd = false;
                break;
            // Bottom item: bleed on the end side only, bottom corners rounded, no divider.
            case 3:
                // 底部两个角为圆角，不显示分割线
                setCardMarginStart(0);
                setCardMarginEnd(cardBleed);
                setCardFlags(false, true);
                cornerTopStart = false;
                cornerTopEnd = false;
                cornerBottomStart = true;
                cornerBottomEnd = true;
                break;
            default:
                // 其他样式，无外出血、无圆角，显示分割线
                setCardMarginStart(0);
                setCardMarginEnd(0);
                setCardFlags(true, true);
                cornerTopStart = false;
                cornerTopEnd = false;
                cornerBottomStart = false;
                cornerBottomEnd = false;
                break;
        }
        // marginInitialized is shared with the below-15 branch, so margins are seeded once per
        // item whichever branch runs first.
        if (!marginInitialized) {
            int margin = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistitem_card_margin_start_end_rom15_0);
            setMarginStartAndEnd(margin);
            marginInitialized = true;
        }
        // 应用卡片样式
        applyCardStyle();
    }

    /** The card's corner flags reach the background, and the margins the layout. */
    public void applyCardStyle() {
        // Passing the stored radius reapplies the corners to the current background through
        // setCornerFlags; the layout request lets the new card margins take effect.
        setCornerFlags(cornerRadius, cornerTopStart, cornerTopEnd, cornerBottomStart, cornerBottomEnd);
        requestLayout();
    }

    /** Back to a plain item: no card bleed and no rounded corners. */
    public void resetCardStyle() {
        // Keeps the current margins and clears only the card bleed and corner flags.
        cardStyle = 0;
        setCardMarginStart(0);
        setCardMarginEnd(0);
        cornerTopStart = cornerTopEnd = cornerBottomStart = cornerBottomEnd = false;
        applyCardStyle();
    }

    /**
     * Unlike setCornerFlags, this also records the radius in currentCornerRadius.
     */
    public void setCornerRadius(float cornerRadius, boolean topStart, boolean topEnd, boolean bottomStart, boolean bottomEnd) {
        this.cornerRadius = cornerRadius;
        this.currentCornerRadius = cornerRadius;
        setCornerFlags(cornerRadius, topStart, topEnd, bottomStart, bottomEnd);
    }
}
