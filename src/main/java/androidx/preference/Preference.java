/*
 * Reads the item's attributes once in the constructor, then waits for a group to assign a parent
 * and for a PreferenceManager to attach it. Only after that does it hand the default value to
 * onSetInitialValue and become able to persist. Setters that change what a row shows call
 * notifyChanged, so the adapter redraws that row. Order and visibility changes call
 * notifyHierarchyChanged, so the whole list is rebuilt. Binding either fills a VListContent row,
 * with its card shape and padding, or fills a platform layout by view id; taps reach performClick
 * either way.
 */
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.TypedArrayUtils;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.widget.listitem.VListContent;

import java.util.Arrays;

/**
 * One settings item: key, title, summary, icon, order and visibility read from its XML, shown in
 * a row built from its layout (a VListContent by default) and told of clicks. On top of VPreference
 * it binds the card style the item's category gave it.
 */
public class Preference extends VPreference implements Comparable<Preference> {
    public interface OnPreferenceClickListener {
        boolean onPreferenceClick(@NonNull Preference preference);
    }

    public interface OnPreferenceChangeListener {
        boolean onPreferenceChange(@NonNull Preference preference, Object newValue);
    }

    /** The adapter showing the item, told when the item must be drawn again or the list changed. */
    public interface OnPreferenceChangeInternalListener {
        void onPreferenceChange(@NonNull Preference preference);

        void onPreferenceHierarchyChange(@NonNull Preference preference);
    }

    public static final int DEFAULT_ORDER = Integer.MAX_VALUE;
    /**
     * obtainStyledAttributes needs these ids in ascending order, so the array is sorted once here.
     * index() then binary-searches it to find each attribute's slot in the TypedArray.
     */
    private static final int[] ATTRS = {android.R.attr.key, android.R.attr.title, android.R.attr.summary, android.R.attr.icon,
            android.R.attr.layout, android.R.attr.widgetLayout, android.R.attr.order, android.R.attr.enabled,
            android.R.attr.selectable, android.R.attr.defaultValue, android.R.attr.iconSpaceReserved};

    static {
        Arrays.sort(ATTRS);
    }

    protected final Context mContext;
    private String mKey;
    private CharSequence mTitle;
    private CharSequence mSummary;
    private Drawable mIcon;
    private int mLayoutResId;
    private int mWidgetLayoutResId;
    private int mOrder = DEFAULT_ORDER;
    private boolean mEnabled = true;
    private boolean mSelectable = true;
    private boolean mVisible = true;
    private boolean mDependencyMet = true;
    private Object mDefaultValue;
    private boolean mIconSpaceReserved;
    /** The row when it is not a VListContent (a platform preference layout). */
    protected View mGoogleItemView;
    /**
     * One listener per item, reused on every bind; it checks the enabled and selectable state at
     * tap time, not at bind time.
     */
    protected final View.OnClickListener mClickListener = v -> performClick();
    private PreferenceManager mPreferenceManager;
    private PreferenceGroup mParent;
    private OnPreferenceClickListener mOnClickListener;
    private OnPreferenceChangeListener mOnChangeListener;
    private OnPreferenceChangeInternalListener mListener;

    public Preference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mContext = context;
        // Values come from the XML first, then from the default style attribute, then from the
        // default style resource.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, defStyleRes);
        mKey = a.getString(index(android.R.attr.key));
        mTitle = a.getText(index(android.R.attr.title));
        mSummary = a.getText(index(android.R.attr.summary));
        mIcon = a.getDrawable(index(android.R.attr.icon));
        mLayoutResId = a.getResourceId(index(android.R.attr.layout), R.layout.vpreference_list_content);
        mWidgetLayoutResId = a.getResourceId(index(android.R.attr.widgetLayout), 0);
        // DEFAULT_ORDER means no order was given; PreferenceGroup.addPreference replaces it with
        // the count of items added so far.
        mOrder = a.getInt(index(android.R.attr.order), DEFAULT_ORDER);
        mEnabled = a.getBoolean(index(android.R.attr.enabled), true);
        mSelectable = a.getBoolean(index(android.R.attr.selectable), true);
        // onGetDefaultValue runs only when the attribute is present, so mDefaultValue stays null
        // otherwise. The base method also returns null; subclasses override it to read their own
        // value type.
        if (a.hasValue(index(android.R.attr.defaultValue))) {
            mDefaultValue = onGetDefaultValue(a, index(android.R.attr.defaultValue));
        }
        mIconSpaceReserved = a.getBoolean(index(android.R.attr.iconSpaceReserved), false);
        // The TypedArray is recycled before loadVivoStyleRes, so that call cannot read from it.
        a.recycle();
        loadVivoStyleRes(context, attrs, defStyleAttr, defStyleRes);
    }

    public Preference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public Preference(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Uses the library's preferenceStyle theme attribute when the theme defines it, else the
        // platform one.
        this(context, attrs, TypedArrayUtils.getAttr(context, R.attr.preferenceStyle, android.R.attr.preferenceStyle));
    }

    public Preference(@NonNull Context context) {
        this(context, null);
    }

    private static int index(int attr) {
        // The position in the sorted ATTRS is the index in the TypedArray; an id missing from
        // ATTRS gives a negative result.
        return Arrays.binarySearch(ATTRS, attr);
    }

    @Nullable
    protected Object onGetDefaultValue(@NonNull TypedArray a, int index) {
        return null;
    }

    /** Called once the item is in a hierarchy with a manager; takes the persisted or default value. */
    protected void onSetInitialValue(@Nullable Object defaultValue) {
    }

    public Context getContext() {
        return mContext;
    }

    public String getKey() {
        return mKey;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        // Before an adapter listens, the new title is only stored and shows at the next bind.
        notifyChanged();
    }

    public CharSequence getSummary() {
        return mSummary;
    }

    public void setSummary(CharSequence summary) {
        mSummary = summary;
        notifyChanged();
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public int getLayoutResource() {
        return mLayoutResId;
    }

    public void setLayoutResource(int layoutResId) {
        // No notification is sent; the new layout takes effect only when the adapter next works
        // out view types.
        mLayoutResId = layoutResId;
    }

    public int getWidgetLayoutResource() {
        return mWidgetLayoutResId;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        // The equality check avoids a full list rebuild when the order is unchanged.
        if (order != mOrder) {
            mOrder = order;
            notifyHierarchyChanged();
        }
    }

    @Override
    public int compareTo(@NonNull Preference another) {
        // Equal orders compare as 0; Collections.sort is stable, so ties keep the order they were
        // added in.
        return Integer.compare(mOrder, another.mOrder);
    }

    public boolean isEnabled() {
        // An item whose dependency is unmet reads as disabled even when mEnabled is true.
        return mEnabled && mDependencyMet;
    }

    public void setEnabled(boolean enabled) {
        if (mEnabled != enabled) {
            mEnabled = enabled;
            // shouldDisableDependents is read after mEnabled changes, so dependents get the new
            // state.
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        }
    }

    public boolean isSelectable() {
        return mSelectable;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        if (mVisible != visible) {
            mVisible = visible;
            notifyHierarchyChanged();
        }
    }

    public boolean shouldDisableDependents() {
        return !isEnabled();
    }

    /** Items depending on this one take its state; the fork's items name no dependencies, so only this one is redrawn. */
    public void notifyDependencyChange(boolean disableDependents) {
    }

    public PreferenceGroup getParent() {
        return mParent;
    }

    void assignParent(PreferenceGroup parent) {
        mParent = parent;
    }

    public PreferenceManager getPreferenceManager() {
        return mPreferenceManager;
    }

    protected void onAttachedToHierarchy(@NonNull PreferenceManager preferenceManager) {
        mPreferenceManager = preferenceManager;
        // A group re-attaches all of its children, so an item added to an attached group gets this
        // call again when the group is attached later. Overrides therefore see repeat calls.
        onSetInitialValue(mDefaultValue);
    }

    public SharedPreferences getSharedPreferences() {
        // This stays null until the item is attached, so nothing persists before that.
        return mPreferenceManager == null ? null : mPreferenceManager.getSharedPreferences();
    }

    public boolean isPersistent() {
        // Without a key, or before attachment, persistBoolean writes nothing and returns false,
        // and getPersistedBoolean returns the caller's default.
        return mKey != null && getSharedPreferences() != null;
    }

    protected boolean persistBoolean(boolean value) {
        if (!isPersistent()) {
            return false;
        }
        // apply() updates memory at once and writes to disk in the background.
        getSharedPreferences().edit().putBoolean(mKey, value).apply();
        return true;
    }

    protected boolean getPersistedBoolean(boolean defaultReturnValue) {
        return isPersistent() ? getSharedPreferences().getBoolean(mKey, defaultReturnValue) : defaultReturnValue;
    }

    public OnPreferenceClickListener getOnPreferenceClickListener() {
        return mOnClickListener;
    }

    public void setOnPreferenceClickListener(OnPreferenceClickListener listener) {
        mOnClickListener = listener;
    }

    public void setOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
        mOnChangeListener = listener;
    }

    public boolean callChangeListener(Object newValue) {
        // With no listener every change is accepted; a listener returning false vetoes the new
        // value.
        return mOnChangeListener == null || mOnChangeListener.onPreferenceChange(this, newValue);
    }

    void setOnPreferenceChangeInternalListener(OnPreferenceChangeInternalListener listener) {
        mListener = listener;
    }

    /** Draws the item again where it is shown. */
    protected void notifyChanged() {
        if (mListener != null) {
            mListener.onPreferenceChange(this);
        }
    }

    protected void notifyHierarchyChanged() {
        if (mListener != null) {
            mListener.onPreferenceHierarchyChange(this);
        }
    }

    protected void onClick() {
    }

    /** A tap on the row: enabled and selectable items run onClick, then the click listener. */
    public void performClick() {
        // Disabled or unselectable items ignore taps completely, including the click listener.
        if (!isEnabled() || !isSelectable()) {
            return;
        }
        // onClick runs first, so state a subclass changes there is already in place when the
        // listener runs; the listener's return value is ignored.
        onClick();
        if (mOnClickListener != null) {
            mOnClickListener.onPreferenceClick(this);
        }
    }

    /** Shows or hides the custom widget view set with setWidget. */
    public void setWidgetVisibility(boolean visibility) {
        // mShowWidget alone does nothing unless setWidget has supplied a view; see
        // initListContentLayout.
        if (mShowWidget != visibility) {
            mShowWidget = visibility;
            notifyChanged();
        }
    }

    /** A view of the caller's shown at the row's end. */
    public void setWidget(View widgetView) {
        // Views are compared by reference, so passing the same view again triggers no redraw.
        if (mWidgetView != widgetView) {
            mWidgetView = widgetView;
            notifyChanged();
        }
    }

    /** Fills the row: title, summary, icon, widget, enabled state and the card shape of its place. */
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        View itemView = holder.itemView;
        // Rows are recycled between items, so the click listener and the accessibility delegate
        // are set again on every bind.
        itemView.setOnClickListener(mClickListener);
        ViewCompat.setAccessibilityDelegate(itemView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(@NonNull View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                Preference.this.onInitializeAccessibilityNodeInfo(info);
            }
        });
        if (itemView instanceof VListContent) {
            initListContentLayout(itemView);
            bindCardStyle(mListContent);
            // Only the vertical padding is replaced, with the increased values; the horizontal
            // padding from the layout is kept.
            itemView.setPadding(itemView.getPaddingLeft(), mItemIncreasePaddingTop, itemView.getPaddingRight(), mItemIncreasePaddingBottom);
        } else {
            // The platform path fills only title, summary and icon by their android ids and gets
            // no card shape; each view missing from the layout is skipped.
            mGoogleItemView = itemView;
            TextView title = (TextView) holder.findViewById(android.R.id.title);
            if (title != null) {
                title.setText(mTitle);
            }
            TextView summary = (TextView) holder.findViewById(android.R.id.summary);
            if (summary != null) {
                summary.setText(mSummary);
                // A null summary hides the view; an empty one stays visible with no text.
                summary.setVisibility(mSummary == null ? View.GONE : View.VISIBLE);
            }
            View icon = holder.findViewById(android.R.id.icon);
            if (icon instanceof ImageView) {
                ((ImageView) icon).setImageDrawable(mIcon);
            }
            setEnabledStateOnViews(itemView, isEnabled());
        }
        // Records the card type this row was last drawn with.
        mLastCardType = getCardType();
        onBindVivoHolder(itemView);
    }

    /** Fills a VListContent row: title, summary, icon, the arrow or the custom widget, enabled state. */
    public void initListContentLayout(View view) {
        mListContent = (VListContent) view;
        mListContent.setTitle(mTitle);
        mListContent.setSummary(mSummary);
        // With mShowIcon false the icon is cleared even when one is set.
        mListContent.setIcon(mShowIcon ? mIcon : null);
        mListContent.setBadgeVisible(mShowBadge);
        // setWidgetVisibility(true) without a view from setWidget falls back to the arrow or plain
        // widget type.
        if (mShowWidget && mWidgetView != null) {
            mListContent.setWidgetType(4, mWidgetView);
        } else {
            mListContent.setWidgetType(mShowArrow ? 2 : 1);
        }
        setEnabledStateOnViews(view, isEnabled());
    }

    /** Enables or disables the view and everything in it but the caller's widget, whose state its owner sets. */
    protected void setEnabledStateOnViews(View view, boolean enabled) {
        // The caller's widget and everything inside it are skipped, so its enabled state is left
        // alone.
        if (view == mWidgetView) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                setEnabledStateOnViews(group.getChildAt(i), enabled);
            }
        }
    }

    /** A row the whole of which toggles or opens gets the pressed highlight; others none. */
    protected void setListBackground(VListContent row, boolean clickable) {
        // A null background removes any highlight. The clickable background is built for the
        // current card type, so its shape matches bindCardStyle's.
        row.setBackground(clickable ? VComponentProxy.createBackgroundDrawable(mContext, getCardType(), true) : null);
    }

    public boolean isIconSpaceReserved() {
        return mIconSpaceReserved;
    }

    public void setBadgeVisibility(boolean visible) {
        if (mShowBadge != visible) {
            mShowBadge = visible;
            notifyChanged();
        }
    }

    /** Told what accessibility services should know of the row. */
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfoCompat info) {
    }

    /** Called when accessibility settings change (e.g. TalkBack turned on), so rows can change how they are used. */
    public void onAccessResponse() {
    }

    /** Called as the item leaves its hierarchy. */
    public void onPrepareForRemoval() {
    }

    /** The item's own state to keep across re-creation; none by default. */
    @Nullable
    public Parcelable onSaveInstanceState() {
        // EMPTY_STATE comes from AbsSavedState through BaseSavedState.
        return BaseSavedState.EMPTY_STATE;
    }

    public void onRestoreInstanceState(@Nullable Parcelable state) {
        // Only that sentinel or null is accepted; a subclass that saves its own state must also
        // override this method, or restoring throws.
        if (state != BaseSavedState.EMPTY_STATE && state != null) {
            throw new IllegalArgumentException("Wrong state class -- expecting Preference State");
        }
    }

    /** The base of items' saved states. */
    public static class BaseSavedState extends AbsSavedState {
        public BaseSavedState(Parcel source) {
            super(source);
        }

        public BaseSavedState(Parcelable superState) {
            super(superState);
        }
    }

    /** Gives the row the card shape of its type: 1 all corners round, 2 the top ones, 3 the bottom ones, 4 none. */
    public void bindCardStyle(VListContent row) {
        int type = getCardType();
        // Items outside a card group, or with a type below 1, lose any card shape they had.
        if (!isCardGroup() || type < 1) {
            row.resetCardStyle();
            return;
        }
        // The radius is set before setCardStyle so that the new style draws with it.
        row.cornerRadius = mCardRadius;
        row.setCardStyle(type);
    }

    /** The fork's hook for items that fill their own row after the bind. */
    public void onBindVivoHolder(View holder) {
    }

    @NonNull
    @Override
    public String toString() {
        // An item with no title prints as "null".
        return String.valueOf(mTitle);
    }
}
