/*
 * Holds the display and card-layout settings that a preference row uses, plus references to the
 * list views it is bound to. The style-loading method fills them in a fixed order. First come
 * extra attributes read through a styleable array that the static initializer resolves by
 * reflection. Then come the library's own styleable attributes and app manifest metadata for click
 * behaviour. Later setters, and setCardType in particular, adjust padding, divider, radius and
 * margin state, and the color helpers attach title and subtitle TextViews to theme-color
 * callbacks. The static fields are shared by every instance: reflected attribute IDs and the
 * cached manifest item-click flag.
 */
package androidx.preference;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSystemPropertiesUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.listitem.VListBase;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.listitem.VListHeading;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VPreference {

    /**
     * Icon sizes in dp that setIconSize is documented to take; mAppIconSize stays -1 when neither
     * the attribute nor the setter supplies a size.
     */
    public static final int ICON_SIZE_24 = 24;
    public static final int ICON_SIZE_28 = 28;
    public static final int ICON_SIZE_30 = 30;
    public static final int ICON_SIZE_36 = 36;
    public static final int ICON_SIZE_48 = 48;
    public static final int ICON_SIZE_64 = 64;

    /**
     * Corner levels that updateRadius understands on ROM versions below OS5: level 0 gives 4dp, 2
     * gives 17dp, 3 gives 24dp, and any other level, including 1, falls back to 12dp.
     */
    protected static final int CORNER_RADIUS_SMALL_LEVEL = 0;
    protected static final int CORNER_RADIUS_MEDIUM_LEVEL = 2;
    protected static final int CORNER_RADIUS_LARGE_LEVEL = 3;
    /**
     * ROM version threshold compared with the merged ROM version. At or above it, card grouping
     * may be enabled and updateRadius takes the radius from the theme fillet instead of from a
     * level.
     */
    public static final float OS5 = 15.0f;
    private static final String TAG = "vandroidxpreference_5.1.1.1_VPreference";
    /**
     * Default spacing for cards whose divider sits next to a title: 12dp on tablets, 8dp
     * otherwise, computed once when the class loads.
     */
    private static final int DEFAULT_TITLE_CARD_PADDING = VDeviceUtils.isPad() ? VPixelUtils.dp2Px(12) : VPixelUtils.dp2Px(8);
    /**
     * Default spacing for card dividers without a title, used when the spacing attribute is
     * absent.
     */
    private static final int DEFAULT_NO_TITLE_CARD_PADDING = VPixelUtils.dp2Px(16);
    /**
     * Extra padding that setCardType gives the top or bottom edge of a card, depending on the card
     * type.
     */
    protected static final int DEFAULT_CARD_PADDING = VPixelUtils.dp2Px(4);
    /**
     * Works as both default and marker: updateRadius only recomputes mCardRadius while
     * mDefaultCardRadius still equals this value.
     */
    protected static final int DEFAULT_CARD_RADIUS = VPixelUtils.dp2Px(12);
    /**
     * Shared by all instances; holds the item-click flag read from manifest metadata by
     * getIsItemClick.
     */
    protected static boolean sIsManifestItemClick;
    /**
     * Stays -1 until a metadata lookup completes without finding a non-empty value. After that it
     * is 1, and getIsItemClick returns the cached flag without reading metadata again.
     */
    protected static int sManifestItemClickTAG = -1;
    /**
     * Filled by the static initializer. While it is null or empty, the reflected attribute read at
     * the start of style loading does nothing.
     */
    private static int[] sAttrPreferenceID;
    private static int sAttrPreferenceSummaryExID;
    private static int sAttrPreferenceShowDividerID;
    //新增属性 vshowBadge支持新标志的显示与否
    protected boolean mShowBadge;
    protected boolean mShowArrow;
    protected CharSequence mSubtitle;
    protected CharSequence mSummaryEx;
    protected boolean mShowDivider = true;
    /**
     * -1 means no start/end margin has been chosen. The style loader sets 14dp by default for card
     * groups.
     */
    protected int mListContentSAEMargin = -1;
    /**
     * -1 means no end margin has been chosen.
     */
    protected int mListContentEndMargin = -1;
    /**
     * Stored by setMarginStartAndEnd when no heading view is bound yet; -1 means unset.
     */
    protected int mListHeadingSAEMargin = -1;
    //用于存这个主题样式，点击状态 和android中的 selectableItemBackground 一样
    protected int mItemClickBackground = 0;
    protected int mCardBackground = 0;
    protected int mCardDividerColor = 0;
    protected boolean mAccessClickable = true;
    protected boolean mFollowSystemColor;
    /**
     * -1 means no explicit icon size; otherwise it is the value from the attribute or from
     * setIconSize.
     */
    protected int mAppIconSize = -1;
    protected boolean mShowWidget;
    protected boolean mShowLoading;
    protected boolean isLoadFragment;
    protected boolean mShowIcon;
    protected boolean mIsOverOS5;
    protected int mDefaultTitleResId;
    protected ViewListener mViewListener;
    protected boolean mIsItemClick;
    protected boolean mIsEditTextCache;
    protected boolean mIsNeedSelectedBackground;
    protected boolean mFrequentRefresh;
    protected boolean mDisableReuse;
    protected boolean vDisFocusDivider;//不显示末尾选项的分割线
    protected boolean vIsAlertDialog;//是否是适配中心对齐弹窗的选项
    protected boolean vIsGearSeekbar;//是否齿轮的滑杆

    protected boolean mIsCollapsed;
    /**
     * Set from the card-spacing attribute with a 16dp default; setCardSpacing overwrites it
     * together with mTitleCardSpacing.
     */
    protected int mCardSpacing;//卡片圆角之间的间距
    protected int mTitleCardSpacing;//存在title的分割线上下符合规范之后设置的卡片样式间隙
    protected int mCustomWidgetLayout;
    //触觉反馈所使用的listener
    protected Object mMoveButtonWaitListener;
    /**
     * True only when the system property reads exactly "1"; a missing property defaults to "0" and
     * gives false.
     */
    protected boolean isSupportAmplitudeMotor = "1".equals(VSystemPropertiesUtils.get("persist.vivo.support.lra", "0"));
    /**
     * Evaluated once per instance; it affects the arrow default, card grouping and the color
     * helpers.
     */
    protected boolean isOverSeas = VReflectionUtils.isOverSeas();
    protected int mItemIncreasePaddingTop;
    protected int mItemIncreasePaddingBottom;
    protected boolean mHasCustomWidget;
    protected View mWidgetView;
    protected Drawable mCustomDrawable;
    protected VListContent mListContent;
    protected VListHeading mListHeading;
    protected String vLocaleLanguage;
    protected boolean mShowDividerLine = true;
    protected boolean mHalfDividerLine = true;
    protected boolean mIsVos60;
    protected TextView mTitleView;
    protected TextView mSubtitleView;
    private boolean mIsCardGroup;
    protected int mCardMargin = -1;
    /**
     * -1 means no card type. When setCardType receives -1, the default branch runs, which removes
     * the extra padding and hides the divider.
     */
    private int mCardType = -1;
    /**
     * Starts at -1; this class only reads it back and never assigns it.
     */
    protected int mLastCardType = -1;
    private Context mContext;
    protected int mCardRadius;
    /**
     * Both fields start at DEFAULT_CARD_RADIUS. mDefaultCardRadius then records the radius last
     * configured from XML or through setCardRadius, which updateRadius checks before overriding.
     */
    protected int mDefaultCardRadius = mCardRadius = DEFAULT_CARD_RADIUS;

    static {
        // Runs once per class load, when the array is still null, so the reflection below runs one
        // time for all instances.
        if (sAttrPreferenceID == null || (sAttrPreferenceID != null && sAttrPreferenceID.length == 0)) {
            try {
                // Looks up the styleable array and two attribute indexes by field name through
                // reflection. Any failure is logged at debug level and leaves the remaining values
                // at their defaults.
                Class<?> obj = Class.forName("com.vivo.internal.R$styleable");
                Field field1 = obj.getDeclaredField("Preference");
                field1.setAccessible(true);
                sAttrPreferenceID = (int[]) field1.get(null);
                Field field2 = obj.getDeclaredField("Preference_summaryEx");
                field2.setAccessible(true);
                sAttrPreferenceSummaryExID = (Integer) field2.get(null);
                Field field3 = obj.getDeclaredField("Preference_showDivider");
                field3.setAccessible(true);
                sAttrPreferenceShowDividerID = (Integer) field3.get(null);
            } catch (Exception e) {
                VLogUtils.d(TAG, "setUpVivoAttrs Exception:" + e);
            }
        }
    }

    public boolean isCardDividerShow() {
        return mShowDividerLine;
    }

    /**
     * Returns true immediately when the flag is already true. Otherwise it reads the app's
     * manifest metadata, and a non-empty value replaces the flag through Boolean.parseBoolean:
     * "true", in any case, gives true and any other text gives false. Lookup errors are logged
     * only in debug builds and leave the flag unchanged.
     */
    private boolean getAccessClickable(Context context) {
        if (mAccessClickable) {
            return mAccessClickable;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                Object o = bundle.get("torviria.checkboxPreference.accessClickable");
                if (o != null) {
                    String itemClick = o.toString();
                    if (!TextUtils.isEmpty(itemClick)) {
                        mAccessClickable = Boolean.parseBoolean(itemClick);
                        VLogUtils.i("getAccessClickable mAccessClickable : " + mAccessClickable);
                        return mAccessClickable;
                    }
                }
            }
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "getAccessClickable error = ", e);
            }
        }
        return mAccessClickable;
    }

    /**
     * Reads the app-wide item-click flag from manifest metadata into the shared static field. Each
     * instance gets the same answer, and lookup errors keep the previous value.
     */
    private boolean getIsItemClick(Context context) {
        if (sManifestItemClickTAG != -1) {
            return sIsManifestItemClick;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                Object o = bundle.get("torviria.checkboxPreference.itemClick");
                if (o != null) {
                    String itemClick = o.toString();
                    if (!TextUtils.isEmpty(itemClick)) {
                        sIsManifestItemClick = Boolean.parseBoolean(itemClick);
                        VLogUtils.i("getIsItemClick mIsItemClick : " + sIsManifestItemClick);
                        return sIsManifestItemClick;
                    }
                }
            }
            // Reached only when the metadata holds no usable value, so the false default is cached
            // from then on.
            sManifestItemClickTAG = 1;
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "getIsItemClick error = ", e);
            }
        }
        return sIsManifestItemClick;
    }

    /**
     * @param context               上下文
     * @param attrs                 布局属性
     * @param defStyleAttr          默认风格属性
     * @param defStyleRes           默认风格资源
     * @hide
     */
    public void loadVivoStyleRes(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Must run first: it supplies mSummaryEx for the subtitle fallback below and the base
        // mShowDivider value, which the library attribute then overrides only when present.
        setUpVivoAttrs(context, attrs, defStyleAttr, defStyleRes);
        // Stored before the ROM version checks below, since they and updateRadius read mContext.
        mContext = context;
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VPreference, defStyleAttr, defStyleRes);
        // An explicit subtitle attribute wins. If there is none, the reflected summary text is
        // used when it is non-empty; otherwise mSubtitle keeps its earlier value.
        if (a.hasValue(R.styleable.VPreference_vsubtitle)) {
            mSubtitle = a.getText(R.styleable.VPreference_vsubtitle);
        } else if (!TextUtils.isEmpty(mSummaryEx)) {
            mSubtitle = mSummaryEx;
        }
        mShowWidget = a.getBoolean(R.styleable.VPreference_vshowWidget, true);
        mShowBadge = a.getBoolean(R.styleable.VPreference_vshowBadge, false);
        if (a.hasValue(R.styleable.VPreference_vshowDivider)) {
            mShowDivider = a.getBoolean(R.styleable.VPreference_vshowDivider, true);
        }
        mAppIconSize = a.getInt(R.styleable.VPreference_vAppIconSize, -1);
        mShowLoading = a.getBoolean(R.styleable.VPreference_vshowLoading, false);
        isLoadFragment = a.getBoolean(R.styleable.VPreference_vloadFragment, false);
        mShowIcon = a.getBoolean(R.styleable.VPreference_vshowIcon, true);
        // The arrow is shown by default except when isOverSeas is true.
        mShowArrow = a.getBoolean(R.styleable.VPreference_vshowArrow, !isOverSeas);
        mIsItemClick = a.getBoolean(R.styleable.VPreference_vIsItemClick, false);
        // ORed with the manifest flag, so either source can turn item click on but neither can
        // turn it off.
        mIsItemClick |= getIsItemClick(context);
        mAccessClickable = a.getBoolean(R.styleable.VPreference_vAccessClickable, true);
        // Because the attribute defaults to true, the metadata lookup only matters when the XML
        // explicitly sets false.
        mAccessClickable |= getAccessClickable(context);
        VLogUtils.d(TAG, "mIsItemClick=" + mIsItemClick + ",mAccessClickable=" + mAccessClickable);
        mIsEditTextCache = a.getBoolean(R.styleable.VPreference_vIsEditTextCache, true);
        mIsNeedSelectedBackground = a.getBoolean(R.styleable.VPreference_vIsNeedSelectedBackground, true);
        mDisableReuse = a.getBoolean(R.styleable.VPreference_vDisableReuse, false);
        vDisFocusDivider = a.getBoolean(R.styleable.VPreference_vDisFocusDivider, false);
        vIsAlertDialog = a.getBoolean(R.styleable.VPreference_vIsAlertDialog, false);
        vIsGearSeekbar = a.getBoolean(R.styleable.VPreference_vIsGearSeekbar, false);
        mFrequentRefresh = a.getBoolean(R.styleable.VPreference_vFrequentRefresh, false);
        // For example, a merged ROM version of 14.0 gives false and 15.0 gives true.
        mIsOverOS5 = VRomVersionUtils.getMergedRomVersion(mContext) >= OS5;
        // Card grouping needs all four conditions: the attribute, which defaults to the
        // adapter-wide card-style flag, OS5 or above, not overseas, and VListBase.isRomAtLeast15.
        mIsCardGroup = a.getBoolean(R.styleable.VPreference_vIsCardGroup, PreferenceGroupAdapter.isCardStyle) && mIsOverOS5 && !isOverSeas && VListBase.isRomAtLeast15(mContext);
        // Card groups default to 14dp start/end content margin; other rows default to -1, meaning
        // unset.
        mListContentSAEMargin = a.getDimensionPixelOffset(R.styleable.VPreference_vCardPadding, mIsCardGroup ? VPixelUtils.dp2Px(14) : -1);
        if (mIsCardGroup) {
            mCardMargin =  a.getDimensionPixelOffset(R.styleable.VPreference_vCardMargin, -1);
            mCardType = a.getInt(R.styleable.VPreference_vCardType, -1);
            // Both spacings read the same attribute. When it is set they are equal; when it is
            // absent they fall back to 16dp and 8/12dp respectively.
            mCardSpacing = a.getDimensionPixelOffset(R.styleable.VPreference_vCardSpacing, DEFAULT_NO_TITLE_CARD_PADDING); //无标题的分割线卡片间距
            mTitleCardSpacing = a.getDimensionPixelOffset(R.styleable.VPreference_vCardSpacing, DEFAULT_TITLE_CARD_PADDING); //有标题的分割线卡片间距
            // The radius attribute overrides the current radius, and mDefaultCardRadius copies it
            // so updateRadius can tell whether a custom radius was given.
            mCardRadius = a.getDimensionPixelOffset(R.styleable.VPreference_vCardRadius, mCardRadius);
            mDefaultCardRadius = mCardRadius;
            // Applies padding and divider state for the type read above; -1 selects the default
            // branch.
            setCardType(mCardType);
        }
        // Recycled only after every attribute read, since the TypedArray is not usable after
        // recycle.
        a.recycle();
        // Captures the language of the current configuration locale when the style is loaded.
        vLocaleLanguage = mContext.getResources().getConfiguration().locale.getLanguage();
        float version = VRomVersionUtils.getMergedRomVersion(mContext);
        String currentOsName = VRomVersionUtils.getCurrentOsName();
        // Needs a merged version above 5 and a case-insensitive match on the current OS name; for
        // example, version 5.0 gives false.
        mIsVos60 = version > 5 && "vos".equalsIgnoreCase(currentOsName);
    }

    public boolean getCustomWidget() {
        return mHasCustomWidget;
    }

    public View getCustomWidgetView() {
        return mWidgetView;
    }

    public void setCustomWidget(boolean flag) {
        mHasCustomWidget = flag;
    }

    public boolean isAllowNotify() {
        return true;
    }

    public boolean isGearSeekbar() {
        return vIsGearSeekbar;
    }

    public boolean isAlertDialog() {
        return vIsAlertDialog;
    }

    public void setViewListener(ViewListener listener) {
        mViewListener = listener;
    }

    public void setItemClick(boolean itemClick) {
        mIsItemClick = itemClick;
    }

    public VListContent getListContent() {
        return mListContent;
    }

    public Object getWaitListener() {
        return mMoveButtonWaitListener;
    }

    public interface ViewListener {
        void viewInit(View view);
    }

    /**
     * @hide
     */
    public void setMarginStartAndEnd(int margin) {
        // Before any list view is bound, it only stores the margin for content and heading to pick
        // up later. After binding, it calls VListBase's non-public setMarginStartAndEnd on each
        // bound view by reflection.
        VLogUtils.d(TAG, "setMarginStartAndEnd margin=" + margin);
        if (mListContent == null && mListHeading == null) {
            mListContentSAEMargin = margin;
            mListHeadingSAEMargin = margin;
            return;
        }
        try {
            Method setMarginStartAndEnd = VListBase.class.getDeclaredMethod("setMarginStartAndEnd", int.class);
            setMarginStartAndEnd.setAccessible(true);
            // A margin of -1 is not pushed into bound views, which leaves their current margins in
            // place.
            if (mListContent != null && margin != -1) {
                setMarginStartAndEnd.invoke(mListContent, margin);
            }
            if (mListHeading != null && margin != -1) {
                setMarginStartAndEnd.invoke(mListHeading, margin);
            }
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "setMarginStartAndEnd :", e);
            }
        }
    }

    public void setMarginEndDiff(int diff) {
    }

    /**
     * 开关卡片选中动画
     *
     * @hide
     */
    public void showCardListItemSelector() {
        // Does nothing until a content view has been bound.
        if (mListContent != null) {
            mListContent.a();
        }
    }

    /**
     * Calls VListBase's non-public enableCustomWidgetAlpha through reflection; views that are not
     * a VListContent are ignored, and reflection errors are logged only in debug builds.
     */
    public void enableCustomWidgetAlpha(View v, boolean value) {
        try {
            if (!(v instanceof VListContent)) {
                return;
            }
            Method enableCustomWidgetAlpha = VListBase.class.getDeclaredMethod("enableCustomWidgetAlpha", boolean.class);
            enableCustomWidgetAlpha.setAccessible(true);
            enableCustomWidgetAlpha.invoke((VListContent) v, value);
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "enableCustomWidgetAlpha :", e);
            }
        }
    }

    public VListHeading getListHeading() {
        return mListHeading;
    }

    public void refreshText() {
    }

    /**
     * 开关卡片分割线
     *
     * @hide
     */
    public void showDividerLine(boolean showDivider, boolean halfDivider) {
        // halfDivider is only stored here; this class reads neither value when drawing.
        mShowDividerLine = showDivider;
        mHalfDividerLine = halfDivider;
    }

    /**
     * 设置卡片圆角
     *
     * @hide
     */
    public void setCardRadius(int radius) {
        // Updating mDefaultCardRadius as well marks the radius as custom, so later updateRadius
        // calls keep it unless it equals DEFAULT_CARD_RADIUS.
        mDefaultCardRadius = mCardRadius = radius;
    }

    /**
     * 设置卡片间距
     *
     * @hide
     */
    public void setCardSpacing(int mCardSpacing) {
        // Title and non-title spacing get the same value, unlike the different defaults used at
        // style loading.
        this.mCardSpacing = mCardSpacing;
        this.mTitleCardSpacing = mCardSpacing;
    }

    /**
     * 设置卡片外边距
     *
     * @hide
     */
    public void setCardMargin(int mCardMargin) {
        // Ignored unless the adapter-wide card-style flag is on.
        if (PreferenceGroupAdapter.isCardStyle) {
            this.mCardMargin = mCardMargin;
        }
    }

    /**
     * 更新卡片圆角
     *
     * @hide
     */
    public void updateRadius(int mRadius) {
        // Changes mCardRadius only while no custom radius is set. On OS5 or above the level is
        // ignored and the theme fillet is used; below OS5 the level picks the radius, for example
        // level 3 gives 24dp.
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "updateRadius level=" + mRadius + ",VPixelUtils.dp2Px(12)=" + VPixelUtils.dp2Px(12));
        }
        // A radius set from XML or setCardRadius that equals 12dp also passes this check, so it
        // can still be replaced.
        if (mDefaultCardRadius == DEFAULT_CARD_RADIUS) {
            if (VRomVersionUtils.getMergedRomVersion(mContext) >= OS5) {
                mCardRadius = VThemeIconUtils.getFilletByStyle(mContext, 100, true);
            } else {
                if (mRadius == CORNER_RADIUS_SMALL_LEVEL) {
                    mCardRadius = VPixelUtils.dp2Px(4);
                } else if (mRadius == CORNER_RADIUS_MEDIUM_LEVEL) {
                    mCardRadius = VPixelUtils.dp2Px(17);
                } else if (mRadius == CORNER_RADIUS_LARGE_LEVEL) {
                    mCardRadius = VPixelUtils.dp2Px(24);
                } else {
                    mCardRadius = VPixelUtils.dp2Px(12);
                }
            }
        }
    }

    /**
     * 设置卡片类型（中间类型或带标题类型等）
     *
     * @param type 卡片类型
     * @hide
     */
    public void setCardType(int type) {
        // Ignored, without even storing the type, unless the adapter-wide card-style flag is on.
        if (!PreferenceGroupAdapter.isCardStyle) {
            return;
        }
        mCardType = type;
        // Types 1 and 2 add DEFAULT_CARD_PADDING on top and types 1 and 3 add it at the bottom;
        // types 2 and 4 show the divider. For example, type 2 gives 4dp top, 0 bottom and the
        // divider shown.
        switch (type) {
            case 1:
                increasePaddingTop(DEFAULT_CARD_PADDING);
                increasePaddingBottom(DEFAULT_CARD_PADDING);
                setCardCardDividerShow(false);
                break;
            case 2:
                increasePaddingTop(DEFAULT_CARD_PADDING);
                increasePaddingBottom(0);
                setCardCardDividerShow(true);
                break;
            case 3:
                increasePaddingTop(0);
                increasePaddingBottom(DEFAULT_CARD_PADDING);
                setCardCardDividerShow(false);
                break;
            case 4:
                increasePaddingTop(0);
                increasePaddingBottom(0);
                setCardCardDividerShow(true);
                break;
            default:
                increasePaddingTop(0);
                increasePaddingBottom(0);
                setCardCardDividerShow(false);
                break;
        }
    }

    public int getCardType() {
        return mCardType;
    }

    public int getLastCardType() {
        return mLastCardType;
    }

    public boolean isCardGroup() {
        return mIsCardGroup;
    }

    /**
     * 设置是否为一组
     *
     * @param mIsCardGroup boolean
     * @hide
     */
    public void setCardGroup(boolean mIsCardGroup) {
        // Ignored unless the adapter-wide card-style flag is on.
        if (PreferenceGroupAdapter.isCardStyle) {
            this.mIsCardGroup = mIsCardGroup;
        }
    }

    public boolean isDisableReuse() {
        return mDisableReuse;
    }

    public void setDisableReuse(boolean disableReuse) {
        this.mDisableReuse = disableReuse;
    }

    /**
     * 设置卡片分割线
     *
     * @param isShow false不显示分割线
     * @hide
     */
    public void setCardCardDividerShow(boolean isShow) {
        // Writes the same flag that showDividerLine and isCardDividerShow use.
        this.mShowDividerLine = isShow;
    }

    /**
     * Increase padding at top of this view.
     *
     * @param paddingTop value representing the increase in pixels.
     */
    public void increasePaddingTop(int paddingTop) {
        // Replaces the stored value instead of adding to it, so setCardType(0) clears the earlier
        // padding.
        this.mItemIncreasePaddingTop = paddingTop;
    }

    /**
     * Increase padding at bottom of this view.
     *
     * @param paddingBottom value representing the increase in pixels.
     */
    public void increasePaddingBottom(int paddingBottom) {
        this.mItemIncreasePaddingBottom = paddingBottom;
    }

    /**
     * 设置卡片背景
     *
     * @hide
     */
    public void setCardBackground(int color) {
        mCardBackground = color;
    }

    /**
     * 设置分割线颜色
     *
     * @param color 颜色
     * @hide
     */
    public void setDividerLineColor(int color) {
        mCardDividerColor = color;
    }

    /**
     * 设置是否跟随系统颜色
     *
     * @param followSystemColor true跟随
     * @hide
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        mFollowSystemColor = followSystemColor;
    }

    /**
     * 设置头像尺寸 {@link VPreference#ICON_SIZE_24}
     *
     * @hide
     */
    public void setIconSize(int iconSize) {
        mAppIconSize = iconSize;
    }

    /**
     * 设置点击条目时的背景
     *
     * @hide
     */
    public void setItemClickBackground(int color) {
        mItemClickBackground = color;
    }

    /**
     * 设置选中时是否需要背景色
     *
     * @hide
     */
    public void setNeedSelectedBackground(boolean need) {
        mIsNeedSelectedBackground = need;
    }

    /**
     * Reads the reflected summary-text and divider attributes when the static lookup succeeded.
     * Any exception is swallowed, leaving mSummaryEx and mShowDivider unchanged.
     */
    public void setUpVivoAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        try {
            if (sAttrPreferenceID != null && sAttrPreferenceID.length > 0) {
                TypedArray a = context.obtainStyledAttributes(attrs, sAttrPreferenceID, defStyleAttr, defStyleRes);
                mSummaryEx = a.getText(sAttrPreferenceSummaryExID);
                // Defaults to true, so a row shows the divider unless this attribute or the
                // library's own divider attribute turns it off.
                mShowDivider = a.getBoolean(sAttrPreferenceShowDividerID, true);
                a.recycle();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设置文字颜色
     *
     * @hide
     */
    public void setTitleColorResId(int colorResId) {
        mDefaultTitleResId = colorResId;
    }

    /**
     * Does anything only when isOverSeas is true. It then registers three color callbacks for the
     * title and subtitle and sets their alpha from the enabled state; null views are skipped.
     */
    public void prefrenceFollowSystemColor(Context context, TextView titleView, TextView subTitleView, boolean enabled) {
        if (!VReflectionUtils.isOverSeas()) {
            return;
        }
        // setSystemColorOS4 is given one callback per color mode: dynamic day colors (neutral
        // index 10 for the title, 70 for the subtitle), dynamic night colors (90 and 50), and
        // resource defaults.
        VThemeIconUtils.setSystemColorOS4(context, VThemeIconUtils.getFollowSystemColor(), new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                if (titleView != null) {
                    titleView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10));
                }
                if (subTitleView != null) {
                    subTitleView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70));
                }
            }

            @Override
            public void setMyDynamicColorNightMode() {
                if (titleView != null) {
                    titleView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90));
                }
                if (subTitleView != null) {
                    subTitleView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50));
                }
            }

            @Override
            public void setViewDefaultColor() {
                if (titleView != null) {
                    try {
                        if (VLogUtils.sIsDebugOn) {
                            if (PreferenceResUtils.getTitleColorResID() != 0) {
                                VLogUtils.d(TAG, titleView.getText() + " setViewDefaultColor getTitleColorResID:" + context.getResources().getResourceName(PreferenceResUtils.getTitleColorResID()));
                            }
                            if (mDefaultTitleResId != 0) {
                                VLogUtils.d(TAG, titleView.getText() + " setViewDefaultColor mDefaultTitleResId:" + context.getResources().getResourceName(mDefaultTitleResId));
                            }
                        }
                        // A title color set through setTitleColorResId takes priority; when it is
                        // 0, the shared default title color resource is used. Resource errors are
                        // logged and leave the current color.
                        titleView.setTextColor(context.getResources().getColor(mDefaultTitleResId == 0 ?
                                PreferenceResUtils.getTitleColorResID() : mDefaultTitleResId));
                    } catch (Exception e) {
                        VLogUtils.e(TAG, titleView.getText() + " setViewDefaultColor title error:", e);
                    }
                }
                if (subTitleView != null) {
                    try {
                        if (VLogUtils.sIsDebugOn) {
                            if (PreferenceResUtils.getSubTitleColorResID(mIsVos60) != 0) {
                                VLogUtils.d(TAG, "setViewDefaultColor getSubTitleColorResID:" + context.getResources().getResourceName(PreferenceResUtils.getSubTitleColorResID(mIsVos60)));
                            }
                        }
                        subTitleView.setTextColor(context.getResources().getColor(PreferenceResUtils.getSubTitleColorResID(mIsVos60)));
                    } catch (Exception e) {
                        VLogUtils.e(TAG, "setViewDefaultColor subtitleView error:", e);
                    }
                }
            }
        });
        // Disabled rows are dimmed more strongly in day mode: alpha 0.3 in day mode against 0.4 at
        // night, while enabled rows always get 1.
        if (VThemeIconUtils.isNightMode(context)) {
            if (titleView != null) {
                titleView.setAlpha(enabled ? 1f : 0.4f);
            }
            if (subTitleView != null) {
                subTitleView.setAlpha(enabled ? 1f : 0.4f);
            }
        } else {
            if (titleView != null) {
                titleView.setAlpha(enabled ? 1f : 0.3f);
            }
            if (subTitleView != null) {
                subTitleView.setAlpha(enabled ? 1f : 0.3f);
            }
        }
    }

    /**
     * Unlike the preference variant, it applies whatever isOverSeas returns, using neutral index
     * 70 by day and 50 at night, or the category title color resource. A null title view does
     * nothing.
     */
    public void categoryFollowSystemColor(Context context, TextView titleView) {
        if (titleView != null) {
            VThemeIconUtils.setSystemColorOS4(context, VThemeIconUtils.getFollowSystemColor(), new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setMyDynamicColor() {
                    titleView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70));
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    titleView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50));
                }

                @Override
                public void setViewDefaultColor() {
                    try {
                        titleView.setTextColor(context.getResources().getColor(PreferenceResUtils.getCategoryTitleColorResID()));
                    } catch (Exception e) {
                        VLogUtils.e(TAG, titleView.getText() + " categoryFollowSystemColor title error:", e);
                    }
                }
            });
        }
    }
}
