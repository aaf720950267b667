package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.TypedArrayUtils;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.listitem.VListHeading;

/**
 * Preference group drawn as a section heading that also gives each visible child a card position
 * (single, top, middle or bottom).
 */
public class PreferenceCategory extends PreferenceGroup {

    private static final String TAG = "vandroidxpreference_5.1.1.1_PreferenceCategory";
    private final int mMinHeight;

    private int mVisiblePreferenceCount;

    public PreferenceCategory(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Heading minimum height in card groups: 38dp on pads, 40dp elsewhere.
        mMinHeight = VPixelUtils.dp2Px(VDeviceUtils.isPad() ? 38 : 40);
        mVisiblePreferenceCount = 0;
        loadVivoStyleRes(context, attrs, defStyleAttr, defStyleRes);
    }

    public PreferenceCategory(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PreferenceCategory(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Uses the library's category style attribute, falling back to the platform one if the
        // theme lacks it.
        this(context, attrs, TypedArrayUtils.getAttr(context, R.attr.preferenceCategoryStyle, android.R.attr.preferenceCategoryStyle));
    }

    public PreferenceCategory(@NonNull Context context) {
        this(context, null);
    }

    @Override
    public void loadVivoStyleRes(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super.loadVivoStyleRes(context, attrs, defStyleAttr, defStyleRes);

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.VPreference,
                defStyleAttr,
                defStyleRes
        );

        // The widget stays hidden unless the style sets vshowWidget.
        mShowWidget = a.getBoolean(R.styleable.VPreference_vshowWidget, false);

        // The TypedArray must not be read after recycle.
        a.recycle();
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // setAccessibilityHeading exists only from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            holder.itemView.setAccessibilityHeading(true);
        }

        loadVivoListItem(holder);

        // Child card types are assigned on every bind of the category.
        initCardStyle(holder);
        // the category itself carries no card type
        setCardType(-1);
    }

    @Override
    public void refreshCardStyle(){
        // Sort first so card positions follow the current order.
        sortPreferences();
        initCardStyle(null);
        // Iteration holds this object's lock; writers to mVisiblePreferences must take the same
        // lock for this to hold.
        synchronized (this) {
            for (Preference preference : mVisiblePreferences) {
                if(VLogUtils.sIsDebugOn){
                    VLogUtils.d(TAG,preference.getTitle()+" lastCardType =  "+preference.getLastCardType()+",current="+preference.getCardType());
                }
                // Only children whose type changed are rebound, so unchanged rows are not redrawn.
                if(preference.getLastCardType() != preference.getCardType()){
                    preference.notifyChanged();
                }
            }
        }
    }

    @Override
    public void initCardStyle(PreferenceViewHolder holder){
        if (!isCardGroup()) {
            if(VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, getTitle() + " initCardStyle fail : is not cardGroup");
            }
            return;
        }
        // The return value is ignored; this call runs before any visible count is read.
        getVisiblePreference();
        if(VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getTitle() + " initCardStyle isCardGroup:" + isCardGroup() + ",count=" + getPreferenceCount() + ",visibleCount=" + getVisiblePreferenceCount() + ",mListContentSAEMargin=" + mListContentSAEMargin+",mCardRadius="+mCardRadius);
        }
        mVisiblePreferenceCount = getVisiblePreferenceCount();
        // Any exception while assigning types is swallowed, and the styling loop below still runs.
        try{
            // This return exits the method, so an empty group also skips the styling loop.
            if (getVisiblePreferenceCount() == 0) {
                return;
            }
            // Overseas builds get neither card types nor card margin and radius.
            if (!isCardGroup() || isOverSeas) {
                return;
            }
            // card types: 1 single, 2 top, 3 bottom, 4 middle
            if (getVisiblePreferenceCount() == 1) {
                VPreference preference = getVisiblePreference(0);
                preference.setCardType(1);
            } else if (getVisiblePreferenceCount() == 2){
                VPreference preference ;
                preference = getVisiblePreference(0);
                preference.setCardType(2);
                preference = getVisiblePreference(1);
                preference.setCardType(3);
            } else {
                VPreference preference ;
                preference = getVisiblePreference(0);
                preference.setCardType(2);
                for (int i = 1; i < getVisiblePreferenceCount() - 1; i++) {
                    VPreference itemPreference = getVisiblePreference(i);
                    itemPreference.setCardType(4);
                }
                preference = getVisiblePreference(getVisiblePreferenceCount() - 1);
                preference.setCardType(3);
                if (VLogUtils.sIsDebugOn) {
                    for (int i = 0; i < getVisiblePreferenceCount(); i++) {
                        preference = getVisiblePreference(i);
                        VLogUtils.d(TAG, ((Preference) preference).getTitle() + " getCardType:" + preference.getCardType()+",order="+getOrder());
                    }
                }
            }
        }catch (Exception e){

        }

        for (int i = 0; i < getVisiblePreferenceCount(); i++) {
            VPreference preference = getVisiblePreference(i);
            if(preference != null) {
                preference.mListContentSAEMargin = mListContentSAEMargin;
                preference.setCardMargin(mCardMargin);
                preference.setCardRadius(mCardRadius);
                // Zero means unset, so the child keeps its own background.
                if(mCardBackground != 0) {
                    preference.setCardBackground(mCardBackground);
                }
                // Zero means unset, so the child keeps its own divider color.
                if(mCardDividerColor != 0) {
                    preference.setDividerLineColor(mCardDividerColor);
                }
            }
        }
    }

    @Override
    public boolean isEnabled() {
        // a category is never enabled itself; dependents follow the real enabled state
        return false;
    }

    @Override
    public boolean shouldDisableDependents() {
        return !super.isEnabled();
    }

    /**
     * Styles the bound heading row: padding, divider, heading texts, widget and card spacing.
     */
    private void loadVivoListItem(@NonNull PreferenceViewHolder holder) {
        if(VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG,getTitle()+" loadVivoListItem holder="+holder.itemView+",mShowDivider="+mShowDivider);
        }
        View dividerView = holder.itemView.findViewById(R.id.preference_divider);
        View titledHeadingView = holder.itemView.findViewById(R.id.preference_heading);
        LinearLayout contextView = holder.itemView.findViewById(R.id.preference_category_content);
        if(contextView != null) {
            // A category with no title, summary, icon or widget layout collapses to zero height
            // and is skipped by focus and accessibility.
            if (TextUtils.isEmpty(getTitle())
                    && TextUtils.isEmpty(getSummary())
                    && getIcon() == null
                    && getWidgetLayoutResource() == 0
            ) {
                contextView.setMinimumHeight(0);
                // nothing to show: drop the top padding
                contextView.setPadding(contextView.getPaddingLeft(),0,contextView.getPaddingRight(),contextView.getPaddingBottom());
                holder.itemView.setFocusable(false);
                holder.itemView.setFocusableInTouchMode(false);
                holder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            } else {
                // Visible heading content: at least 44dp tall with 12dp top padding.
                contextView.setMinimumHeight(VPixelUtils.dp2Px(44));
                contextView.setPadding(contextView.getPaddingLeft(),VPixelUtils.dp2Px(12),contextView.getPaddingRight(),contextView.getPaddingBottom());
            }
        }
        if(dividerView != null) {
            dividerView.setVisibility(mShowDivider ? View.VISIBLE : View.GONE);
            if (mShowDivider) {
                if (VDeviceUtils.isPad()) {
                    // The cast assumes the divider sits in a LinearLayout.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
                    params.topMargin = VPixelUtils.dp2Px(20);
                    params.bottomMargin = VPixelUtils.dp2Px(20);
                    params.leftMargin = VPixelUtils.dp2Px(30);
                    params.rightMargin = VPixelUtils.dp2Px(30);
                    dividerView.setLayoutParams(params);
                }
                // overseas ROMs below 6.0 use a full-width divider
                if (VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(mContext) < 6) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
                    params.leftMargin = VPixelUtils.dp2Px(0);
                    params.rightMargin = VPixelUtils.dp2Px(0);
                    dividerView.setLayoutParams(params);
                }
            }
            // The divider is never focusable or read by accessibility, whether shown or not.
            dividerView.setFocusable(false);
            dividerView.setFocusableInTouchMode(false);
            dividerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        if (titledHeadingView instanceof VListHeading) {
            VListHeading heading = (VListHeading) titledHeadingView;
            // Kept so the card-group sizing below can reach the heading.
            mListHeading = heading;
            // The heading hides only when it has no title, loading indicator, summary or widget.
            // This differs from the content check above, which looks at icon and widget layout.
            if (TextUtils.isEmpty(getTitle())
                    && !mShowLoading
                    && TextUtils.isEmpty(getSummary())
                    && !mShowWidget) {
                mListHeading.setFocusable(false);
                mListHeading.setFocusableInTouchMode(false);
                mListHeading.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                titledHeadingView.setVisibility(View.GONE);
            } else {
                titledHeadingView.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    mListHeading.setAccessibilityHeading(true);
                }
            }
            // Texts are set even when hidden, so a later bind shows current values.
            heading.setTitle(getTitle());
            heading.setLoadingVisible(mShowLoading);
            heading.setSummary(getSummary());
            // widget types: 1 none, 2 default widget, 4 custom view
            if (mShowWidget) {
                if (mWidgetView != null) {
                    heading.setWidgetType(4, mWidgetView);
                } else if(getWidgetLayoutResource() != 0){
                    // Inflates once per distinct layout resource; the view is kept in mWidgetView,
                    // so later binds take the branch above.
                    if(mCustomWidgetLayout != getWidgetLayoutResource()){
                        mCustomWidgetLayout = getWidgetLayoutResource();
                        mWidgetView = LayoutInflater.from(getContext()).inflate(mCustomWidgetLayout,null);
                        heading.setWidgetType(4, mWidgetView);
                    }
                }else{
                    heading.setWidgetType(2);
                }
            } else {
                heading.setWidgetType(1);
            }
            // A value of -1 means no start and end margin override.
            if(mListHeadingSAEMargin != -1){
                setMarginStartAndEnd(mListHeadingSAEMargin);
            }

            if (VGlobalThemeUtils.isApplyGlobalTheme(mContext) && heading.getTitleView() != null) {
                TextView textView = heading.getTitleView();
                textView.setTextColor(VResUtils.getColor(mContext, VGlobalThemeUtils.getGlobalIdentifier(mContext, PreferenceResUtils.getCategoryTitleThemeColorResID(), true, "vigour_preference_summary_ex_text_color", "color", "vivo")));
            }

        }else{
            // Without a VListHeading, only the plain title view's color is adjusted.
            categoryFollowSystemColor(getContext(), (TextView) holder.findViewById(android.R.id.title));
        }

        // Card groups never show the divider.
        if(isCardGroup()){
            if(dividerView != null) {
                dividerView.setVisibility(View.GONE);
            }
            // With no title, the heading becomes a spacer exactly mCardSpacing tall. It is made
            // visible even if it was hidden above.
            if(TextUtils.isEmpty(getTitle()) && mListHeading != null) {
                mListHeading.setVisibility(View.VISIBLE);
                mListHeading.setMinimumHeight(mCardSpacing);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mListHeading.getLayoutParams();
                params.height = mCardSpacing;
                params.topMargin = 0;
                mListHeading.setLayoutParams(params);
            }else if(!TextUtils.isEmpty(getTitle()) && mListHeading != null ) {
                mListHeading.setMinimumHeight(mMinHeight);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mListHeading.getLayoutParams();
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                params.topMargin = mTitleCardSpacing;
                mListHeading.setLayoutParams(params);
            }else{
                if(mListHeading != null) {
                    mListHeading.setMinimumHeight(mMinHeight);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mListHeading.getLayoutParams();
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    params.topMargin = 0;
                    mListHeading.setLayoutParams(params);
                }
            }
            if(mListHeading != null) {
                // Heading side margin is 10dp on pads and 4dp elsewhere.
                mListHeading.setMarginStartAndEnd(VPixelUtils.dp2Px(VDeviceUtils.isPad() ? 10 : 4));
            }
        }
        // The listener gets the item view only after all styling is applied.
        if(mViewListener != null)
            mViewListener.viewInit(holder.itemView);
    }

    /**
     * Sets whether to show a divider above this category.
     *
     * @param visibility Whether to show a divider above this category.
     */
    public void setDividerVisibility(boolean visibility) {
        // Rebinds only on an actual change.
        if (mShowDivider != visibility) {
            mShowDivider = visibility;
            notifyChanged();
        }
    }

    /**
     * Sets whether to show a loading in VListHeading above this category.
     *
     * @param visibility Whether to show a loading  above this category.
     */
    public void setLoadingVisibility(boolean visibility) {
        if (mShowLoading != visibility) {
            mShowLoading = visibility;
            notifyChanged();
        }
    }
    /**
     * Sets whether to show a widget in VListHeading above this category.
     *
     * @param visibility Whether to show a widget above this category.
     */
    @Override
    public void setWidgetVisibility(boolean visibility) {

        if (mShowWidget != visibility) {
            mShowWidget = visibility;
            notifyChanged();
        }
    }
    /**
     * Sets widget view in VListHeading above this category.
     *
     * @param widgetView a custom View  add to VListHeading.
     */
    @Override
    public void setWidget(View widgetView){
        // Compares by reference; passing the same view again does nothing.
        if (mWidgetView != widgetView) {
            mWidgetView = widgetView;
            notifyChanged();
        }
    }
}
