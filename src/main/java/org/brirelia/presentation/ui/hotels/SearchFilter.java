/*
 * Filters a fixed list on Filter's background thread, keeping items whose name contains the query,
 * ignoring case in the default locale, in the list's order. Subclasses publish the results.
 */
package org.brirelia.presentation.ui.hotels;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.brirelia.presentation.ui.profile.model.Profile;

/** Keeps the people whose name holds the typed text; the adapter publishes the results. */
public abstract class SearchFilter<T extends Profile> extends Filter {
    private final List<T> all;

    public SearchFilter(List<T> all) {
        this.all = all;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A null or all-space constraint becomes an empty query, which every name contains, so all
        // items pass; " Ann " matches "Joanna".
        String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
        List<T> found = new ArrayList<>();
        for (T item : all) {
            if (item.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                found.add(item);
            }
        }
        FilterResults results = new FilterResults();
        results.values = found;
        results.count = found.size();
        return results;
    }
}
