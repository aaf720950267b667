/*
 * Flattens the group tree into one list of rows each time the hierarchy changes, sorting each
 * group on the way. Each row's view type stands for its pair of layout and widget layout, and that
 * pair is used to inflate the row. Binding is left to the item itself. As the change listener of
 * every item it reaches, the adapter redraws one row on a content change and rebuilds the whole
 * list on a structural change.
 */
package androidx.preference;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a hierarchy as one list: the visible items in order, a category followed by its children,
 * a nested screen as a single row. Rows are built per layout and filled by their item.
 */
public class PreferenceGroupAdapter extends RecyclerView.Adapter<PreferenceViewHolder> implements Preference.OnPreferenceChangeInternalListener {
    /** Items built while this is on are card-group items (see VPreference). */
    public static boolean isCardStyle;

    private final PreferenceGroup mGroup;
    private final List<Preference> mPreferences = new ArrayList<>();
    /**
     * A view type is an index into this list of (layout, widget layout) pairs. The list only
     * grows, so a type stays valid across rebuilds.
     */
    private final List<int[]> mLayouts = new ArrayList<>();

    public PreferenceGroupAdapter(@NonNull PreferenceGroup group) {
        mGroup = group;
        mGroup.setOnPreferenceChangeInternalListener(this);
        updatePreferences();
    }

    public void updatePreferences() {
        mPreferences.clear();
        flatten(mGroup);
        // Any change to the hierarchy causes a full rebuild and a full refresh, not item-level
        // animations.
        notifyDataSetChanged();
    }

    private void flatten(PreferenceGroup group) {
        group.sortPreferences();
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            // Hidden items also get the listener, so making one visible again triggers a rebuild.
            preference.setOnPreferenceChangeInternalListener(this);
            if (!preference.isVisible()) {
                continue;
            }
            mPreferences.add(preference);
            // A group whose children belong on a screen of their own shows as a single row, and
            // its children are left out.
            if (preference instanceof PreferenceGroup && ((PreferenceGroup) preference).isOnSameScreenAsChildren()) {
                flatten((PreferenceGroup) preference);
            }
        }
        // Called after this group's children are listed, so card types are worked out for that
        // group.
        group.initCardStyle(null);
    }

    public Preference getItem(int position) {
        return mPreferences.get(position);
    }

    @Override
    public int getItemCount() {
        return mPreferences.size();
    }

    @Override
    public int getItemViewType(int position) {
        Preference preference = mPreferences.get(position);
        // Two plain rows with the same layout and widget layout 0 share type 0; a row with a
        // different widget layout gets type 1.
        int[] layout = {preference.getLayoutResource(), preference.getWidgetLayoutResource()};
        for (int i = 0; i < mLayouts.size(); i++) {
            if (mLayouts.get(i)[0] == layout[0] && mLayouts.get(i)[1] == layout[1]) {
                return i;
            }
        }
        mLayouts.add(layout);
        return mLayouts.size() - 1;
    }

    @NonNull
    @Override
    public PreferenceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int[] layout = mLayouts.get(viewType);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(layout[0], parent, false);
        ViewGroup widgetFrame = view.findViewById(android.R.id.widget_frame);
        // A widget layout is inflated only when the row has a widget_frame; otherwise it is
        // ignored.
        if (widgetFrame != null && layout[1] != 0) {
            inflater.inflate(layout[1], widgetFrame, true);
        }
        return new PreferenceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder, int position) {
        Preference preference = mPreferences.get(position);
        preference.onBindViewHolder(holder);
    }

    @Override
    public void onPreferenceChange(@NonNull Preference preference) {
        // Hidden items are not in the list, so changes to them redraw nothing.
        int index = mPreferences.indexOf(preference);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @Override
    public void onPreferenceHierarchyChange(@NonNull Preference preference) {
        updatePreferences();
    }
}
