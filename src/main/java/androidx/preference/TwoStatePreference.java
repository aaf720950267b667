/*
 * A checkable preference that saves its checked state as a boolean and mirrors it into a loading
 * switch button inside a list-row view. Input arrives in one of two ways. In row-click mode, or
 * when TalkBack is on (see refreshAccessState), a click on the whole row goes through onClick.
 * Otherwise the switch's own callback goes through onPerformCheckedChanged. Both paths consult the
 * change listener and then call a setChecked variant that persists, rebinds and updates
 * dependents. A wait listener and wait type are stored as tags on a private hidden View, and
 * resetNotWaitChange uses them to decide whether the button pauses in a loading state before
 * flipping; stopWaiting ends that pause and commits the state. initListContentLayout must bind the
 * row before most button calls take effect.
 */
package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import app.theme.ThemeUtils;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;

/**
 * An interface for preferences that provide the functionality of two state
 * toggles.
 */
public abstract class TwoStatePreference extends Preference {

    private static final String TAG = "vandroidxpreference_5.1.1.1_VTwoStatePreference";

    /**
     * Spoken state words. They are loaded from the platform's accessibility strings in the
     * constructor and used for announcements and state descriptions.
     */
    protected CharSequence mTextOn;
    protected CharSequence mTextOff;

    protected boolean notifySuspend = true;
    /**
     * Set back to true after style loading and cleared once initSwitchButtonRom14 has configured
     * the button; setInit writes it directly.
     */
    protected boolean isDefaultInit = true;

    @Nullable
    private CharSequence mSummaryOn;
    @Nullable
    private CharSequence mSummaryOff;
    /**
     * The committed checked state, read by the summary, by dependents and by accessibility.
     */
    protected boolean mChecked;
    /**
     * Stays false until the first setChecked or refreshChecked. This makes that first call persist
     * even when the value equals the default false.
     */
    private boolean mCheckedSet;
    private boolean mDisableDependentsState;
    /**
     * -1 means no wait type; otherwise the value is ON_TO_OFF, OFF_TO_ON or BOTH_WAIT. It is a
     * cached copy of the tag on singleView and is refreshed by getWaitType.
     */
    private int mWaitType = -1;

    /**
     * Bound by initSwitchButtonRom14 and null until then. Most button-related methods check it and
     * return false or do nothing while it is null.
     */
    protected VLoadingMoveBoolButton mVLoadingMoveBoolButton;
    private VMoveBoolButton mVMoveBoolButton;
    private VMoveBoolButton.OnWaitListener mOnWaitListener;
    /**
     * A detached View created in the constructor, used only to hold the wait-listener and
     * wait-type tags.
     */
    private View singleView;

    /**
     * Recomputed by refreshAccessState: true when the whole row handles clicks (item-click mode or
     * TalkBack), false when only the switch does.
     */
    protected boolean mTempItemClick;
    /**
     * The last state the button reported, or the committed state after a setChecked. The delayed
     * callback passes it on, and binding compares it with the button.
     */
    protected boolean mTempChecked;
    /**
     * Message id for the debounced checked-change delivery, sent with a 250 ms delay.
     */
    private static final int MSG_CHECKED_CHANGED = 1024;  //Checked回调延时
    /**
     * Wait types, applied in resetNotWaitChange. ON_TO_OFF waits only when switching off,
     * OFF_TO_ON waits only when switching on, and BOTH_WAIT waits for either direction.
     */
    public static final int ON_TO_OFF = 0;
    public static final int OFF_TO_ON = 1;
    public static final int BOTH_WAIT = 2;
    /**
     * A reusable buffer for the spoken content description. It is emptied after each use so the
     * text never accumulates across calls.
     */
    private StringBuilder mAccessNewText;
    /**
     * Result of the last resetNotWaitChange; true means the button flips at once without a loading
     * pause. onClick reads it to decide whether mChecked changes immediately.
     */
    private boolean mIsNotWait;

    /**
     * Bound to the main looper, so delayed checked-change callbacks always run on the UI thread.
     * Only MSG_CHECKED_CHANGED is acted on.
     */
    private final Handler mCheckedChangeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CHECKED_CHANGED) {
                // Reads mTempChecked when the message runs rather than when it was sent. A burst
                // of toggles therefore yields one callback carrying the final state.
                onPerformCheckedChanged(mVLoadingMoveBoolButton, mTempChecked);
            }
        }
    };

    public TwoStatePreference(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Created before anything reads or writes the wait tags, so those tag calls always have a
        // view to work on.
        singleView = new View(context);
        // Both strings are looked up by identifier name in the platform package and resolved
        // through the context.
        mTextOn = VResUtils.getString(context, VGlobalThemeUtils.getGlobalIdentifier(mContext,
                "accessibility_shortcut_menu_item_status_on", "string", "android"));
        mTextOff = VResUtils.getString(context, VGlobalThemeUtils.getGlobalIdentifier(mContext,
                "accessibility_shortcut_menu_item_status_off", "string", "android"));
    }

    public TwoStatePreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TwoStatePreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoStatePreference(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Set the desired checked state for this preference. To set it directly, call
     * {@link #refreshChecked(boolean)}.
     *
     * @param checked The checked state.
     */
    public void setChecked(boolean checked) {
        // Logging happens only when debug output is enabled.
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "setChecked checked=" + checked + ",mChecked=" + mChecked);
        }
        // Always persist/notify the first time.
        final boolean changed = mChecked != checked;
        // On a first call with an unchanged value (false onto the default false), the value is
        // persisted but nothing is notified, because changed is false.
        if (changed || !mCheckedSet) {
            mChecked = checked;
            mTempChecked = checked;
            mCheckedSet = true;

            // Persist now
            persistBoolean(checked);

            // When TalkBack is off, or no button is bound, a change rebinds the row and updates
            // dependents. When TalkBack is on and a button is bound, the button is flipped
            // directly and the wait mode is reset; there is no rebind and no dependency update.
            if (changed && !ThemeUtils.isTalkBackEnabled(mContext) || (changed && mVLoadingMoveBoolButton == null)) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "setChecked notifyChanged");
                }
                // Only allow disable dependents state when appropriate
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            } else if (changed && ThemeUtils.isTalkBackEnabled(mContext) && mVLoadingMoveBoolButton != null) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "setChecked VLoadingMoveBoolButton Anim");
                }
                mVLoadingMoveBoolButton.setChecked(checked);
                resetNotWaitChange(checked);
            } else if (changed) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "setChecked");
                }
                // Only allow disable dependents state when appropriate
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            }
        }
    }

    /**
     * Sets the checked state without notifying or persisting again when nothing changed.
     *
     * @param checked The checked state.
     */
    public void refreshChecked(boolean checked) {
        VLogUtils.d(TAG, "refreshChecked checked=" + checked + ",mChecked=" + mChecked);
        // Persists and updates mTempChecked but never rebinds or notifies dependents. Because
        // mTempChecked matches the new value, the next bind moves a stale button to it:
        // refreshChecked(true) while the button shows off is corrected in initSwitchButtonRom14.
        if (mChecked != checked || !mCheckedSet) {
            mChecked = checked;
            mTempChecked = checked;
            mCheckedSet = true;
            persistBoolean(checked);
        }
    }


    /**
     * 设置加载的类型
     *
     * @param type
     * @return true：设置成功，false设置失败
     */
    public boolean setLoadingType(int type) {
        // Returns false when no button is bound yet, so the request is not remembered for a later
        // bind.
        if (mVLoadingMoveBoolButton != null) {
            return mVLoadingMoveBoolButton.setLoadingType(type);
        }
        return false;
    }

    private void callPreferenceTreeClick() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "callPreferenceTreeClick ");
        }
        // Hands this preference to the manager's tree-click listener, but only when both the
        // manager and the listener exist.
        PreferenceManager preferenceManager = getPreferenceManager();
        if (preferenceManager != null) {
            PreferenceManager.OnPreferenceTreeClickListener onPreferenceTreeClickListener = preferenceManager.getOnPreferenceTreeClickListener();
            if (onPreferenceTreeClickListener != null) {
                onPreferenceTreeClickListener.onPreferenceTreeClick(this);
            }
        }
    }


    /**
     * 展开后选中后做一些处理
     */
    private void onPerformCheckedChanged(View buttonView, boolean isChecked) {
        // The new state is announced before the listener runs, so it is spoken even if the
        // listener then rejects it.
        VLogUtils.d(TAG, "onPerformCheckedChanged isChecked=" + isChecked);
        if (isChecked) {
            buttonView.announceForAccessibility(mTextOn);
        } else {
            buttonView.announceForAccessibility(mTextOff);
        }

        // In switch-only mode, performSwitchCheck asks the listener and resets the button on
        // refusal. In row-click mode, a refusal calls setCheckedAlways with the old value, which
        // writes it back and returns before the wait mode is reset.
        if (!mTempItemClick) {
            performSwitchCheck(isChecked);
            resetNotWaitChange(isChecked);
        } else {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "onCheckedChanged callChangeListener");
            }
            if (!callChangeListener(isChecked)) {
                // Listener didn't like it, change it back.
                setCheckedAlways(!isChecked);
                return;
            }
            setCheckedAlways(isChecked);
            resetNotWaitChange(isChecked);
        }
    }

    /**
     * @return The checked state.
     */
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * 获取是否为加载状态
     *
     * @return true：处于加载状态
     */
    public boolean isLoading() {
        // Errors thrown by the button are logged and reported as not loading; no button also means
        // false.
        boolean isLoading = false;
        if (mVLoadingMoveBoolButton != null) {
            try {
                isLoading = mVLoadingMoveBoolButton.isLoading();
            } catch (Exception e) {
                VLogUtils.e(TAG, "isLoading error:" + e);
            }
        }
        return isLoading;
    }


    /**
     * Sets the summary to be shown when checked.
     *
     * @param summary The summary to be shown when checked.
     */
    public void setSummaryOn(@Nullable CharSequence summary) {
        // Rebinds only when the summary just set is the one currently shown, here the checked one.
        mSummaryOn = summary;
        if (isChecked()) {
            notifyChanged();
        }
    }

    /**
     * @return The summary to be shown when checked.
     */
    @Nullable
    public CharSequence getSummaryOn() {
        return mSummaryOn;
    }

    /**
     * Sets the summary to be shown when unchecked.
     *
     * @param summary The summary to be shown when unchecked.
     */
    public void setSummaryOff(@Nullable CharSequence summary) {
        // Rebinds only when the unchecked summary is the one on screen.
        mSummaryOff = summary;
        if (!isChecked()) {
            notifyChanged();
        }
    }

    /**
     * @return The summary to be shown when unchecked.
     */
    @Nullable
    public CharSequence getSummaryOff() {
        return mSummaryOff;
    }

    /**
     * @return Whether to disable the dependents when this preference's
     * {@link #isChecked() checked value} is the same as its
     * {@link #setDisableDependentsState(boolean) disable dependents state}
     * value.
     * @see #setDisableDependentsState(boolean)
     */
    public boolean getDisableDependentsState() {
        return mDisableDependentsState;
    }

    /**
     * Sets whether to disable dependents when this preference's
     * {@link #isChecked() checked value} is the same as its disable dependents
     * state value. For example, if this value is true (the default) then
     * dependents will be disabled when this preference is unchecked; if this
     * value is false then dependents will be disabled if this preference is
     * checked.
     *
     * @param disableDependentsState If dependents should be disabled.
     */
    public void setDisableDependentsState(boolean disableDependentsState) {
        mDisableDependentsState = disableDependentsState;
    }

    public void syncSummaryView(@NonNull PreferenceViewHolder holder) {
        // The summary view is found by the platform summary id; a missing or non-text view is
        // ignored by the overload.
        syncSummaryView(holder.findViewById(android.R.id.summary));
    }

    /**
     * 自动同步SummaryView
     *
     * @param view
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void syncSummaryView(View view) {
        if (!(view instanceof TextView)) {
            return;
        }

        TextView summaryView = (TextView) view;

        // Set the summary according to the current state
        boolean useDefaultSummary = true;
        // The summary for the current state comes first, then the general summary, and empty text
        // counts as absent. Example: checked, with an empty checked summary and a general summary
        // "X", shows "X".
        if (mChecked && !TextUtils.isEmpty(mSummaryOn)) {
            summaryView.setText(mSummaryOn);
            useDefaultSummary = false;
        } else if (!mChecked && !TextUtils.isEmpty(mSummaryOff)) {
            summaryView.setText(mSummaryOff);
            useDefaultSummary = false;
        }

        if (useDefaultSummary) {
            final CharSequence summary = getSummary();
            if (!TextUtils.isEmpty(summary)) {
                summaryView.setText(summary);
                useDefaultSummary = false;
            }
        }

        // The view is hidden (GONE) when nothing was written. Visibility is changed only when it
        // differs, which avoids a needless layout pass.
        int newVisibility = View.GONE;
        if (!useDefaultSummary) {
            // Someone has written to it
            newVisibility = View.VISIBLE;
        }
        if (newVisibility != summaryView.getVisibility()) {
            summaryView.setVisibility(newVisibility);
        }
    }


    /**
     * Sets the summary to be shown when checked.
     *
     * @param summaryResId The summary to be shown when checked.
     */
    public void setSummaryOn(int summaryResId) {
        setSummaryOn(getContext().getString(summaryResId));
    }

    /**
     * Sets the summary to be shown when unchecked.
     *
     * @param summaryResId The summary to be shown when unchecked.
     */
    public void setSummaryOff(int summaryResId) {
        setSummaryOff(getContext().getString(summaryResId));
    }


    /**
     * 结束加载动画
     */
    public void endLoading() {
        if (mVLoadingMoveBoolButton != null) {
            // Acts only while loading is in progress; errors from the button are logged rather
            // than thrown.
            if (mVLoadingMoveBoolButton.isLoading()) {
                try {
                    mVLoadingMoveBoolButton.endLoading();
                } catch (Exception e) {
                    VLogUtils.e(TAG, "endLoading error:" + e);
                }
            }
        }
    }

    /**
     * 开始加载动画
     */
    public void startLoading() {
        if (mVLoadingMoveBoolButton != null) {
            // Starts only when not already loading, so repeated calls don't restart the animation.
            if (!mVLoadingMoveBoolButton.isLoading()) {
                try {
                    mVLoadingMoveBoolButton.startLoading();
                } catch (Exception e) {
                    VLogUtils.e(TAG, "startLoading error:" + e);
                }
            }
        }
    }


    /**
     * 停止加载动画 （完成状态）
     */
    public void stopWaiting(boolean isChecked) {
        // Delegates with -1 as the type argument.
        stopWaiting(isChecked, -1);
    }

    /**
     * 部分等待
     *
     * @param isChecked 是否开启
     */
    public void stopWaiting(boolean isChecked, int type) {
        // Steps in order. First end any loading. Then show the state on the button. Then reset the
        // wait mode: BOTH_WAIT keeps waiting, any other type stops waiting, and the type is stored
        // again. Finally, commit through setChecked with isNotAnim set, which recomputes the wait
        // mode from the new state.
        VLogUtils.d(TAG, "stopWaiting isChecked=" + isChecked + ",mWaitType=" + getWaitType());
        if (mVLoadingMoveBoolButton != null) {
            if (mVLoadingMoveBoolButton.isLoading()) {
                VLogUtils.d(TAG, "stopWaiting endLoading");
                mVLoadingMoveBoolButton.endLoading();
            }
        }
        if (mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setChecked(isChecked);
        }
        // Example: with OFF_TO_ON, stopWaiting(true) turns waiting off. The commit then calls
        // resetNotWaitChange(true), which keeps it off so the next switch-off is immediate.
        if (getWaitType() == BOTH_WAIT) {
            setNotWait(false, getWaitType());
        } else {
            setNotWait(true, getWaitType());
        }
        setChecked(isChecked, true);
    }


    /**
     * 设置加载的类型
     *
     * @param type
     * @param subType
     * @return true：设置成功，false设置失败
     */
    public boolean setLoadingType(int type, int subType) {
        // Same as the one-argument form: returns false without a bound button.
        if (mVLoadingMoveBoolButton != null) {
            return mVLoadingMoveBoolButton.setLoadingType(type, subType);
        }
        return false;
    }


    /**
     * setChecked，isNotAnim 为 true 时由开关按钮同步状态
     */
    public void setChecked(boolean checked, boolean isNotAnim) {
        VLogUtils.d(TAG, "setChecked checked=" + checked + ",mChecked=" + mChecked);
        // Always persist/notify the first time.
        final boolean changed = mChecked != checked;
        // As in setChecked, a first call persists even when the value is unchanged.
        if (changed || !mCheckedSet) {
            mChecked = checked;
            mTempChecked = checked;
            mCheckedSet = true;

            // Persist now
            persistBoolean(checked);

            // A full rebind happens only for a real change in switch-only mode with TalkBack off
            // and animation allowed. With isNotAnim, the button is synced and the wait mode reset,
            // or the row rebinds when no button exists, and dependents are always updated. Any
            // other case persists and updates fields silently.
            if (changed && !mTempItemClick && !ThemeUtils.isTalkBackEnabled(mContext) &&
                    !isNotAnim) {
                VLogUtils.d(TAG, "setChecked notifyChanged");
                // Only allow disable dependents state when appropriate
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            } else if (isNotAnim) {
                if (mVLoadingMoveBoolButton != null) {
                    VLogUtils.d(TAG, "setChecked Anim");
                    mVLoadingMoveBoolButton.setChecked(checked);
                    resetNotWaitChange(checked);
                } else {
                    VLogUtils.d(TAG, "setChecked Anim notify");
                    notifyChanged();
                }
                notifyDependencyChange(shouldDisableDependents());
            }
        }
    }

    /**
     * Persists on every call, even with no change, so a listener veto is always written back. The
     * first branch rebinds. The second is used for row clicks with a bound button and updates the
     * button and the dependents. No other combination notifies anything.
     */
    private void setCheckedAlways(boolean checked) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "setCheckedAlways checked=" + checked + ",mChecked=" + mChecked);
        }
        // changed is computed before the fields are overwritten. It is only used to pick a branch,
        // never to skip persisting.
        final boolean changed = mChecked != checked;
        mChecked = checked;
        mTempChecked = checked;
        mCheckedSet = true;

        // Persist now
        persistBoolean(checked);

        // && binds tighter than ||, so this reads as (switch-only mode and TalkBack off) or (state
        // changed and no button bound).
        if (!mTempItemClick && !ThemeUtils.isTalkBackEnabled(mContext) ||
                changed && mVLoadingMoveBoolButton == null) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "setCheckedAlways notifyChanged");
            }
            // Only allow disable dependents state when appropriate
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        } else if (mTempItemClick && mVLoadingMoveBoolButton != null) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "setCheckedAlways VLoadingMoveBoolButton Anim");
            }
            notifyDependencyChange(shouldDisableDependents());
            mVLoadingMoveBoolButton.setChecked(checked);
            resetNotWaitChange(checked);
        }
    }

    @Override
    public void onClick() {
        // The superclass click runs first, whatever mode this preference is in.
        super.onClick();
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getTitle() + ",onClick mTempItemClick=" + mTempItemClick + ",mVLoadingMoveBoolButton=" + mVLoadingMoveBoolButton
                + ",mIsNotWait=" + mIsNotWait);
        }
        // In switch-only mode, the switch's own checked-change callback does the work, so a row
        // click adds nothing here.
        if (!mTempItemClick) {
            // 不处理整体点击，处理switch点击
            return;
        }

        // With a button, the click is forwarded to the inner switch, whose callback runs
        // onPerformCheckedChanged. If no wait is pending (no wait type, or not-wait mode),
        // mChecked flips at once; otherwise it stays until stopWaiting commits it.
        boolean newValue = !isChecked();
        if (mVLoadingMoveBoolButton != null && mVLoadingMoveBoolButton.getMoveBoolButton() != null) {
            mVLoadingMoveBoolButton.getMoveBoolButton().performClick();
            if (mWaitType == -1 || mIsNotWait) {
                mChecked = newValue;
                mTempChecked = newValue;
            }
        } else {
            // Without a button, the listener is asked first and a refusal leaves the state
            // unchanged.
            if (callChangeListener(newValue)) {
                setChecked(newValue);
            }
        }
        // The platform Switch follows the checked state that results from this click.
        if (null != mGoogleItemView) {

            View view = mGoogleItemView.findViewById(android.R.id.switch_widget);
            if (view instanceof Switch) {
                VLogUtils.d(TAG, "mGoogleItemView view sync");
                Switch mSwitch = (Switch) view;

                // If the listener refused, isChecked() still holds the old value, and the Switch
                // is set to !newValue, which is that old value.
                if (isChecked() == newValue) {
                    mSwitch.setChecked(newValue);
                } else {
                    mSwitch.setChecked(!newValue);
                }
            }
        }
    }

    public void performSwitchCheck(boolean isChecked) {
        // On refusal, the button is put back to the opposite of the reported state. The superclass
        // click runs in both cases.
        if (callChangeListener(isChecked)) {
            setChecked(isChecked);
        } else {
            mVLoadingMoveBoolButton.setCheckedDirectly(!isChecked);
        }
        super.performClick();
    }

    @Override
    public void performClick() {
        // The click mode is refreshed first so that the check below sees the current TalkBack
        // state.
        refreshAccessState();
        // With a bound button in switch-only mode, the superclass click is skipped; the switch
        // reports its own changes.
        if (mVLoadingMoveBoolButton == null || mTempItemClick) {
            super.performClick();
        }
    }

    public void refreshAccessState() {
        // Row-click mode is on when item click is enabled or TalkBack is running, so TalkBack
        // users can toggle by activating the whole row.
        mTempItemClick = mIsItemClick || ThemeUtils.isTalkBackEnabled(mContext);
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getTitle() + ",refreshAccessState mTempItemClick=" + mTempItemClick + ",mIsItemClick=" + mIsItemClick + ",readAccessibilityServicesStatus=" +
                ThemeUtils.isTalkBackEnabled(mContext));
        }

        if (!mTempItemClick && mListContent != null) {
            setListBackground(mListContent, false);
        }
        if (mTempItemClick && mListContent != null) {
            setListBackground(mListContent, true);
            // With a global theme and card type -1, a theme-resolved drawable replaces the
            // clickable background chosen just above.
            if (VGlobalThemeUtils.isApplyGlobalTheme(mContext) && getCardType() == -1) {
                mListContent.setBackground(VResUtils.getDrawable(mContext, VGlobalThemeUtils.getGlobalIdentifier(mContext,
                        com.torviria.widget.vclickdrawable.R.color.torviria_vclickdrawable_background_rom13_5, true, "vigour_preference_unround_light", "drawable", "vivo")));
            }
        }
    }

    public void resetClickFalg() {
    }

    public void initListContentLayout(View view) {
        // Called before mListContent is reassigned, so its background step acts on the previous
        // row, if any. The new row gets its background further down.
        refreshAccessState();
        // The view must be a VListContent; any other type fails this cast.
        mListContent = (VListContent) view;
        mListContent.setOnClickListener(mClickListener);
        if (mAppIconSize != -1) {
            mListContent.setIconSize(mAppIconSize);
        }
        // 展示图标设置显示图标数据
        mListContent.setIcon(mShowIcon ? getIcon() : null);
        // When the icon is shown but none is set and an icon size is given, the slot is kept as
        // blank space or removed, depending on isIconSpaceReserved.
        if (mShowIcon && getIcon() == null && mAppIconSize != -1) {
            mListContent.getIconView().setVisibility(isIconSpaceReserved() ? View.INVISIBLE : View.GONE);
        }
        mListContent.setTitle(getTitle());
        if (!getCustomWidget()) {
            // switch widget type
            mListContent.setWidgetType(3);
        }
        mListContent.setBadgeVisible(mShowBadge);
        if (mTempItemClick) {
            setListBackground(mListContent, true);
            if (VGlobalThemeUtils.isApplyGlobalTheme(mContext) && getCardType() == -1) {
                mListContent.setBackground(VResUtils.getDrawable(mContext, VGlobalThemeUtils.getGlobalIdentifier(mContext,
                        com.torviria.widget.vclickdrawable.R.color.torviria_vclickdrawable_background_rom13_5, true, "vigour_preference_unround_light", "drawable", "vivo")));
            }
        }

        // Applies this preference's enabled state to the row and its children.
        setEnabledStateOnViews(view, isEnabled());

        VLogUtils.d(TAG, "initSwitchButtonRom14");
        // The switch is bound last, after the row's click listener and appearance are set.
        initSwitchButtonRom14(mListContent);
    }

    public void initSwitchButtonRom14(VListContent holder) {
        // With a custom widget, no switch is bound and the button fields keep whatever they held
        // before.
        if (getCustomWidget()) {
            VLogUtils.d(TAG, "SwitchButton Custom");
            return;
        }
        // The row's switch view must be a VLoadingMoveBoolButton.
        VLoadingMoveBoolButton switchButton = (VLoadingMoveBoolButton) holder.getSwitchView();
        // Empty listeners replace any already on the button, so the state syncing below does not
        // reach an earlier listener. The real compat listener is installed at the end.
        switchButton.setComptCheckedChangedListener(new VLoadingMoveBoolButton.CompatCheckedChangedListener() {
            @Override
            public void onCheckedChanged(View buttonView, boolean isChecked) {
            }
        });
        switchButton.setOnBBKCheckedChangeListener(new VMoveBoolButton.OnBBKCheckedChangeListener() {
            @Override
            public void onCheckedChanged(VMoveBoolButton button, boolean isChecked) {
            }
        });

        mVLoadingMoveBoolButton = switchButton;

        // When enabled, the row is announced as one checkable switch with title and subtitle. The
        // button is taken out of focus and accessibility so it is not a separate stop.
        if (mAccessClickable) {
            holder.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // State descriptions exist only from API 30, so older releases get the content
                    // description alone.
                    if (android.os.Build.VERSION.SDK_INT >= 30) {
                        info.setStateDescription(isChecked() ? mTextOn : mTextOff);
                    }
                    if (mAccessNewText == null) {
                        mAccessNewText = new StringBuilder();
                    }
                    mAccessNewText.append(getTitle());
                    if (!TextUtils.isEmpty(mSubtitle)) {
                        mAccessNewText.append(".");
                        mAccessNewText.append(mSubtitle);
                    }

                    info.setContentDescription(mAccessNewText.toString());
                    info.setClassName(Switch.class.getName());
                    info.setCheckable(true);
                    mAccessNewText.setLength(0);
                }
            });
            mVLoadingMoveBoolButton.setFocusable(false);
            mVLoadingMoveBoolButton.setFocusableInTouchMode(false);
            mVLoadingMoveBoolButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        mVMoveBoolButton = switchButton.getMoveBoolButton();


        mVLoadingMoveBoolButton.setFollowSystemColor(VThemeIconUtils.getFollowSystemColor());
        // Same choice as in resetNotWaitChange. With a wait listener, the button calls back and
        // waits, and the wait mode is then set from the current state. Without one, it flips
        // immediately with no wait callback.
        if (getWaitListener() != null && mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setCheckedCallBack(true);
            mVLoadingMoveBoolButton.setNotWait(false);
            mVLoadingMoveBoolButton.setOnWaitListener(getWaitListener());
            isDefaultInit = false;
            resetNotWaitChange(isChecked());
        } else if (mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setCheckedCallBack(false);
            mVLoadingMoveBoolButton.setNotWait(true);
            mVLoadingMoveBoolButton.setOnWaitListener(null);
            isDefaultInit = false;
        }

        mVLoadingMoveBoolButton.setCallbackType(1);
        VLogUtils.d(TAG, getTitle() + ":initSwitchButtonRom14 isChecked()=" + isChecked() + ",mVLoadingMoveBoolButton.isChecked()=" + mVLoadingMoveBoolButton.isChecked() + ",mTempChecked=" +
            mTempChecked);
        // The button is moved to the committed state only when the last known state differs from
        // it. Example: after refreshChecked(true) while the button showed off, it is set directly
        // to on.
        if (mTempChecked != mVLoadingMoveBoolButton.isChecked()) {
            mVLoadingMoveBoolButton.setCheckedDirectly(isChecked());
        }
        switchButton.setColorFromSystem();
        switchButton.setComptCheckedChangedListener(new VLoadingMoveBoolButton.CompatCheckedChangedListener() {
            @Override
            public void onCheckedChanged(View buttonView, boolean isChecked) {
                // During frequent refresh, direct callbacks are dropped and
                // onPerformClickCheckedChanged delivers instead.
                if (mFrequentRefresh) {
                    return;
                }
                VLogUtils.d(TAG, "onCheckedChanged isChecked=" + isChecked + ",isChecked()=" + isChecked() + ",mTempItemClick=" + mTempItemClick);
                onPerformCheckedChanged(buttonView, isChecked);
            }

            @Override
            public void onPerformClickCheckedChanged(boolean checked) {
                VLogUtils.d(TAG, getTitle() + " onPerformClickCheckedChanged isChecked=" + checked + ",mFrequentRefresh=" + mFrequentRefresh);
                // Each report stores its state and restarts a 250 ms timer. For on, off, on within
                // 200 ms, only one onPerformCheckedChanged call runs, with true.
                mTempChecked = checked;
                if (mFrequentRefresh) {
                    mCheckedChangeHandler.removeCallbacksAndMessages(null);
                    mCheckedChangeHandler.sendEmptyMessageDelayed(MSG_CHECKED_CHANGED, 250);
                }
            }
        });
    }

    @Override
    public void onPrepareForRemoval() {
        super.onPrepareForRemoval();
        // The button releases its resources when this preference is removed.
        if (this.mVLoadingMoveBoolButton != null) {
            this.mVLoadingMoveBoolButton.release();
        }
    }

    @Override
    @Nullable
    public Object onGetDefaultValue(@NonNull TypedArray a, int index) {
        // A missing attribute reads as false.
        return a.getBoolean(index, false);
    }

    @Override
    public void onSetInitialValue(Object defaultValue) {
        // A persisted value wins over the default, and a null default counts as false. Going
        // through setChecked marks the state as set.
        setChecked(getPersistedBoolean((defaultValue == null) ? false : (Boolean) defaultValue));
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Applies only in click-as-a-whole mode on a reported system version of at least 12.0.
        // Unlike the row delegate, it also sets the checked flag.
        if (mAccessClickable && VRomVersionUtils.getCurrentRomVersion() >= 12.0f) {
            info.setStateDescription(isChecked() ? mTextOn : mTextOff);
            if (mAccessNewText == null) {
                mAccessNewText = new StringBuilder();
            }
            mAccessNewText.append(getTitle());
            if (!TextUtils.isEmpty(mSubtitle)) {
                mAccessNewText.append(".");
                mAccessNewText.append(mSubtitle);
            }
            info.setContentDescription(mAccessNewText.toString());
            info.setClassName(Switch.class.getName());
            info.setCheckable(true);
            info.setChecked(isChecked());
            mAccessNewText.setLength(0);
        }
    }

    @Override
    public void onRestoreInstanceState(@Nullable Parcelable state) {
        // The class must match exactly; a subclass's state or a foreign state is passed to the
        // superclass whole.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Restoring goes through setChecked, so a differing state persists and rebinds.
        setChecked(myState.mChecked);
    }

    @Nullable
    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference reloads its value from storage, so only the superclass state is
        // saved.
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.mChecked = isChecked();
        return myState;
    }

    public static class SavedState extends BaseSavedState {
        boolean mChecked;

        /**
         * The boolean travels as an int, 1 or 0, read after the superclass fields in the same
         * order writeToParcel writes them.
         */
        public SavedState(Parcel source) {
            super(source);
            // Convert back from int.
            mChecked = source.readInt() == 1;
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Convert to int.
            dest.writeInt(mChecked ? 1 : 0);
        }

        /**
         * Required by Parcelable so the platform can rebuild the state from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
            new Parcelable.Creator<SavedState>() {
                @Override
                public SavedState createFromParcel(Parcel in) {
                    return new SavedState(in);
                }

                @Override
                public SavedState[] newArray(int size) {
                    return new SavedState[size];
                }
            };
    }

    @Nullable
    public VMoveBoolButton getSwitchButton() {
        // Null until a switch has been bound.
        return mVMoveBoolButton;
    }

    @Nullable
    public VLoadingMoveBoolButton getSwitchLoadingButton() {
        return mVLoadingMoveBoolButton;
    }

    @Override
    public void onAccessResponse() {
        super.onAccessResponse();
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getTitle() + " ContentObserver onChange ");
        }
        // Access-mode changes are applied 200 ms later on the row's thread, and only while a row
        // is bound.
        if (mListContent != null) {
            mListContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshAccessState();
                }
            }, 200);
        }
    }

    @Override
    public boolean shouldDisableDependents() {
        // With the flag false, dependents are disabled while unchecked; with it true, while
        // checked. Either way, the superclass can also force disabling.
        boolean shouldDisable = (mDisableDependentsState ? mChecked : !mChecked) || super.shouldDisableDependents();
        return shouldDisable;
    }

    @Override
    public void setBadgeVisibility(boolean visible) {
        // Rebinds only when visibility actually changes.
        if (mShowBadge != visible) {
            mShowBadge = visible;
            notifyChanged();
        }
    }

    @Override
    public Object getWaitListener() {
        // The tag on singleView takes precedence over the field; setOnWaitListener writes both, so
        // they normally agree.
        Object waitListener = VViewUtils.getTag(singleView, R.id.torviria_switch_waitlistener_rom14);
        if (waitListener instanceof VMoveBoolButton.OnWaitListener) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "getWaitListener waitListener=" + waitListener);
            }
            return (VMoveBoolButton.OnWaitListener) waitListener;
        } else {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "getWaitListener mOnWaitListener=" + mOnWaitListener);
            }
            return mOnWaitListener;
        }
    }


    public int getWaitType() {
        // A tag refreshes the cached type. Without a tag, the cached value, initially -1, is
        // returned.
        Object waitType = VViewUtils.getTag(singleView, R.id.torviria_switch_waittype_rom14);
        if (waitType instanceof Integer) {
            mWaitType = (int) waitType;
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, getTitle() + " getWaitType mWaitType=" + mWaitType);
            }
        }
        return mWaitType;
    }

    public void notifySuspend(boolean notifySuspend) {
        this.notifySuspend = notifySuspend;
    }

    public void setNotWait(boolean isNotify, int type) {
        // Sets the button's not-wait flag, then stores the type in both the field and the tag.
        if (mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setNotWait(isNotify);
        }

        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getTitle() + " setNotWait status=" + type);
        }
        setWaitType(type);
    }

    public void setInit(boolean b) {
        this.isDefaultInit = b;
    }

    /**
     * The listener is stored in this field, in the superclass field and in the tag. A bound button
     * is reconfigured at once; otherwise initSwitchButtonRom14 picks the listener up later.
     */
    public void setOnWaitListener(VMoveBoolButton.OnWaitListener onWaitListener) {
        mOnWaitListener = onWaitListener;
        mMoveButtonWaitListener = onWaitListener;
        VViewUtils.setTag(singleView, R.id.torviria_switch_waitlistener_rom14, onWaitListener);
        if (mOnWaitListener != null && mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setCheckedCallBack(true);
            mVLoadingMoveBoolButton.setNotWait(false);
            mVLoadingMoveBoolButton.setOnWaitListener(mOnWaitListener);
            resetNotWaitChange(isChecked());
        } else if (mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setCheckedCallBack(false);
            mVLoadingMoveBoolButton.setNotWait(true);
            mVLoadingMoveBoolButton.setOnWaitListener(null);
        }
    }


    public void resetNotWaitChange(boolean isChecked) {

        // The button mode is first set from whether a wait listener exists. The switch below then
        // overrides not-wait according to the wait type and the given state.
        if (getWaitListener() != null && mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setCheckedCallBack(true);
            mVLoadingMoveBoolButton.setNotWait(false);
            mVLoadingMoveBoolButton.setOnWaitListener(getWaitListener());
        } else if (mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setCheckedCallBack(false);
            mVLoadingMoveBoolButton.setNotWait(true);
            mVLoadingMoveBoolButton.setOnWaitListener(null);
        }

        VLogUtils.d(TAG, "resetNotWaitChange isChecked=" + isChecked + ",mWaitType=" + mWaitType + ",mVLoadingMoveBoolButton=" + mVLoadingMoveBoolButton);
        // Example: with ON_TO_OFF and the switch on, not-wait is false, so switching off waits;
        // once it is off, not-wait becomes true. With no wait type set (-1), it is always true.
        switch (getWaitType()) {
            case OFF_TO_ON: //开启请求
                if (mVLoadingMoveBoolButton != null) {
                    mIsNotWait = isChecked;
                    mVLoadingMoveBoolButton.setNotWait(mIsNotWait);
                }
                break;
            case ON_TO_OFF: //关闭请求
                if (mVLoadingMoveBoolButton != null) {
                    mIsNotWait = !isChecked;
                    mVLoadingMoveBoolButton.setNotWait(mIsNotWait);
                }
                break;
            case BOTH_WAIT: //任何请求都等待
                mIsNotWait = false;
                mVLoadingMoveBoolButton.setNotWait(mIsNotWait);
                break;
            default:
                if (mVLoadingMoveBoolButton != null) {
                    mIsNotWait = true;
                    mVLoadingMoveBoolButton.setNotWait(mIsNotWait);
                }
                break;
        }
    }

    public void setWaitType(int type) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getTitle() + " setWaitType type=" + type + ",mListContent=" + mListContent);
        }
        // The field and the tag are written together so that getWaitType returns the same type.
        mWaitType = type;
        VViewUtils.setTag(singleView, R.id.torviria_switch_waittype_rom14, type);

    }


    @Override
    public void loadVivoStyleRes(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.loadVivoStyleRes(context, attrs, defStyleAttr, defStyleRes);
        // Called on the class rather than an instance, so it is a class-wide setting made after
        // the superclass has loaded the style.
        VLoadingMoveBoolButton.setCompatible(true);
        isDefaultInit = true;
    }

}
