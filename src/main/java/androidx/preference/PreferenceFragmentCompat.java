/*
 * onCreate builds a themed context and a manager, then calls onCreatePreferences, which usually
 * sets the screen through addPreferencesFromResource. onCreateView then creates the RecyclerView
 * and binds an adapter over that screen. A screen set before the view exists is bound when the
 * view is created; one set afterwards is bound at once. Once onDestroyView clears the list,
 * binding is skipped until a new view is created.
 */
package androidx.preference;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A fragment showing a settings hierarchy as a list; subclasses build it in onCreatePreferences. */
public abstract class PreferenceFragmentCompat extends Fragment {
    public static final String ARG_PREFERENCE_ROOT = "androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT";

    private PreferenceManager mPreferenceManager;
    private Context mStyledContext;
    private RecyclerView mList;

    public abstract void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the list and every inflated item use this overlay-themed context, so the preference
        // styles apply to them.
        mStyledContext = new ContextThemeWrapper(requireContext(), R.style.PreferenceThemeOverlay);
        mPreferenceManager = new PreferenceManager(mStyledContext);
        // The root key comes from the fragment arguments, or is null when there are none.
        onCreatePreferences(savedInstanceState, getArguments() == null ? null : getArguments().getString(ARG_PREFERENCE_ROOT));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mList = new RecyclerView(mStyledContext);
        mList.setId(android.R.id.list);
        mList.setLayoutManager(new LinearLayoutManager(mStyledContext));
        // Rows can draw into the list's padding while scrolling.
        mList.setClipToPadding(false);
        bindPreferences();
        return mList;
    }

    @Override
    public void onDestroyView() {
        mList = null;
        super.onDestroyView();
    }

    private void bindPreferences() {
        PreferenceScreen screen = getPreferenceScreen();
        if (mList != null && screen != null) {
            // Each bind creates a new adapter, which registers itself as the change listener on
            // the screen and its items, replacing the previous adapter there.
            mList.setAdapter(new PreferenceGroupAdapter(screen));
        }
    }

    public RecyclerView getListView() {
        return mList;
    }

    public PreferenceManager getPreferenceManager() {
        return mPreferenceManager;
    }

    public PreferenceScreen getPreferenceScreen() {
        return mPreferenceManager.getPreferenceScreen();
    }

    public void setPreferenceScreen(PreferenceScreen screen) {
        // Setting the same screen again returns false and causes no rebind.
        if (mPreferenceManager.setPreferenceScreen(screen)) {
            bindPreferences();
        }
    }

    public void addPreferencesFromResource(int preferencesResId) {
        // Passing the current screen as root makes later calls add into it. The screen object
        // stays the same, so the adapter picks up the new items through hierarchy change notices
        // instead of a rebind.
        setPreferenceScreen(mPreferenceManager.inflateFromResource(mStyledContext, preferencesResId, getPreferenceScreen()));
    }

    @Nullable
    public <T extends Preference> T findPreference(@NonNull CharSequence key) {
        PreferenceScreen screen = getPreferenceScreen();
        // Before any screen is set, the result is null.
        return screen == null ? null : screen.findPreference(key);
    }

    /** Items built from now on take the card look: grouped rows with rounded group ends. */
    public void setCardStyle(boolean cardStyle) {
        // The flag is static, so it applies to every fragment and adapter in the process from now
        // on.
        PreferenceGroupAdapter.isCardStyle = cardStyle;
    }
}
