/*
 * Wraps a row view for RecyclerView and remembers child views by id, so a rebound row searches its
 * view tree once per id.
 */
package androidx.preference;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A shown row, with its views looked up once. */
public class PreferenceViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mCachedViews = new SparseArray<>();

    public PreferenceViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public View findViewById(int id) {
        View view = mCachedViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // Only found views are cached; a miss is searched again on every call, so a view added
            // later can still be found.
            if (view != null) {
                mCachedViews.put(id, view);
            }
        }
        return view;
    }
}
