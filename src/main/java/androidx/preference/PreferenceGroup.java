/*
 * Keeps a list of child items. Adding a child gives it an order when it has none, sets itself as
 * the parent, attaches the child if this group is already attached, and tells the adapter to
 * rebuild. Children are put in order only when sortPreferences is called, which the adapter does
 * each time it flattens the tree. The visible list is a snapshot that is rebuilt only on request.
 */
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An item holding others, kept in order (their order attribute, else the order they were added in). */
public abstract class PreferenceGroup extends Preference {
    private final List<Preference> mPreferences = new ArrayList<>();
    /** The children shown now, in order; rebuilt by getVisiblePreference(). */
    protected final List<Preference> mVisiblePreferences = new ArrayList<>();
    /**
     * This counter only grows; removing a child does not lower it, so orders are never reused.
     */
    private int mCurrentOrder = 0;

    public PreferenceGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PreferenceGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public int getPreferenceCount() {
        return mPreferences.size();
    }

    public Preference getPreference(int index) {
        return mPreferences.get(index);
    }

    public boolean addPreference(@NonNull Preference preference) {
        // Adding a duplicate changes nothing but still returns true.
        if (mPreferences.contains(preference)) {
            return true;
        }
        // Three children without an order, added in turn, get 0, 1 and 2. A child declared with
        // order 5 keeps it and sorts after them.
        if (preference.getOrder() == DEFAULT_ORDER) {
            preference.setOrder(mCurrentOrder++);
        }
        mPreferences.add(preference);
        preference.assignParent(this);
        // A group that is not yet attached passes the manager on later, in onAttachedToHierarchy.
        if (getPreferenceManager() != null) {
            preference.onAttachedToHierarchy(getPreferenceManager());
        }
        notifyHierarchyChanged();
        return true;
    }

    public boolean removePreference(@NonNull Preference preference) {
        // Preference does not override equals here, so removal matches the same instance.
        boolean removed = mPreferences.remove(preference);
        if (removed) {
            preference.onPrepareForRemoval();
            preference.assignParent(null);
            notifyHierarchyChanged();
        }
        return removed;
    }

    @Override
    protected void onAttachedToHierarchy(@NonNull PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);
        for (Preference preference : mPreferences) {
            preference.onAttachedToHierarchy(preferenceManager);
        }
    }

    /** Whether the children show in the same list as this group (a category) or on a screen of their own. */
    protected boolean isOnSameScreenAsChildren() {
        return true;
    }

    public void sortPreferences() {
        Collections.sort(mPreferences);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends Preference> T findPreference(@NonNull CharSequence key) {
        // The search is depth-first and checks the group itself first, so with duplicate keys the
        // first match wins. Items without a key never match.
        if (key.toString().equals(getKey())) {
            return (T) this;
        }
        for (Preference preference : mPreferences) {
            if (key.toString().equals(preference.getKey())) {
                return (T) preference;
            }
            if (preference instanceof PreferenceGroup) {
                T found = ((PreferenceGroup) preference).findPreference(key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Every call clears and refills the same list and returns it, so a caller holding an earlier
     * result sees it change.
     */
    public synchronized List<Preference> getVisiblePreference() {
        mVisiblePreferences.clear();
        for (Preference preference : mPreferences) {
            if (preference.isVisible()) {
                mVisiblePreferences.add(preference);
            }
        }
        return mVisiblePreferences;
    }

    public Preference getVisiblePreference(int index) {
        // Reads the last snapshot; until getVisiblePreference() has been called this list is empty
        // or out of date.
        return mVisiblePreferences.get(index);
    }

    public int getVisiblePreferenceCount() {
        return mVisiblePreferences.size();
    }

    /** Gives the children their card types; a category does. */
    public void initCardStyle(PreferenceViewHolder holder) {
    }

    /** Gives the children their card types again and redraws those whose type changed. */
    public void refreshCardStyle() {
    }
}
