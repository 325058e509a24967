package com.ut.eld.view.tab.profile.co_driver.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.ut.eld.R;
import com.ut.eld.api.model.CoDriverItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The co-drivers of the carrier, filtered by the typed name. A tapped row goes to the callback
 * with its co-driver, or null when the position no longer maps to one.
 */
public class CoDriverListAdapter extends RecyclerView.Adapter<CoDriverViewHolder> implements Filterable {

    /**
     * Every co-driver from the last refresh; each filter starts from this list.
     */
    @NonNull
    private final List<CoDriverItem> originalList = new ArrayList<>();
    /**
     * The rows shown.
     */
    @NonNull
    private final List<CoDriverItem> shownList = new ArrayList<>();
    @NonNull
    private final Callback callback;
    @NonNull
    private CharSequence lastQuery = "";

    public CoDriverListAdapter(@NonNull Callback callback) {
        this.callback = callback;
    }

    /**
     * Replaces the co-drivers and applies the last typed filter to them.
     */
    public void refresh(@Nullable List<CoDriverItem> coDrivers) {
        originalList.clear();
        if (coDrivers != null) {
            originalList.addAll(coDrivers);
        }
        shownList.clear();
        shownList.addAll(filterCoDrivers(lastQuery));
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on a worker thread, so it works on a copy and leaves the shown list alone.
                final List<CoDriverItem> filtered = filterCoDrivers(constraint);
                final FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                lastQuery = constraint == null ? "" : constraint;
                shownList.clear();
                if (results.values != null) {
                    shownList.addAll((List<CoDriverItem>) results.values);
                }
                notifyDataSetChanged();
            }
        };
    }

    @NonNull
    @Override
    public CoDriverViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CoDriverViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_co_driver, parent, false),
                position -> callback.onCoDriverSelected(getItem(position)));
    }

    @Override
    public void onBindViewHolder(@NonNull CoDriverViewHolder holder, int position) {
        final CoDriverItem item = getItem(position);
        if (item != null) {
            holder.bind(item);
        }
    }

    @Override
    public int getItemCount() {
        return shownList.size();
    }

    @Nullable
    private CoDriverItem getItem(int position) {
        return position >= 0 && position < shownList.size() ? shownList.get(position) : null;
    }

    /**
     * Case-insensitive match of the typed text anywhere in "first last"; empty text matches all.
     */
    @NonNull
    private List<CoDriverItem> filterCoDrivers(@Nullable CharSequence constraint) {
        final List<CoDriverItem> result = new ArrayList<>();
        final String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.US);
        for (CoDriverItem item : new ArrayList<>(originalList)) {
            if (item == null) {
                continue;
            }
            if (TextUtils.isEmpty(query)
                    || (item.getFirstName() + " " + item.getLastName()).toLowerCase(Locale.US).contains(query)) {
                result.add(item);
            }
        }
        return result;
    }

    public interface Callback {
        void onCoDriverSelected(@Nullable CoDriverItem coDriver);
    }
}
