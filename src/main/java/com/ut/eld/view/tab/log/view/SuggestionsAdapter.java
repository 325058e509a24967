/*
 * Lists suggestion dates and reports the SuggestionDate a user taps. Each SuggestionViewHolder
 * gets a lambda that turns the clicked position back into an entry of this adapter's list, so the
 * holder never holds the data itself. setSuggestions replaces the list and redraws every row.
 */
package com.ut.eld.view.tab.log.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ut.eld.R;
import com.ut.eld.api.model.SuggestionDate;

import java.util.ArrayList;
import java.util.List;

public class SuggestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    private List<SuggestionDate> suggestions = new ArrayList<>(0);

    public interface SelectedSuggestionCallback {
        void onSuggestionSelected(@NonNull final SuggestionDate date);
    }

    @NonNull
    private SelectedSuggestionCallback callback;

    SuggestionsAdapter(@NonNull SelectedSuggestionCallback callback) {
        this.callback = callback;
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_suggestion, parent, false);
        // The range check drops a click at position -1, or at a position no longer in the list,
        // before indexing.
        return new SuggestionViewHolder(itemView, position -> {
            if (position >= 0 && position < suggestions.size()) {
                callback.onSuggestionSelected(suggestions.get(position));
            }
        });
    }

    /**
     * The cast needs no check because onCreateViewHolder creates only SuggestionViewHolder rows.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        ((SuggestionViewHolder) holder).setSuggestionDate(suggestions.get(position).getSuggestionDate());
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    /**
     * Entries are copied into the adapter's own list, so later structural changes to the caller's
     * list are not seen here.
     */
    public void setSuggestions(@NonNull final List<SuggestionDate> suggestions) {
        this.suggestions.clear();
        this.suggestions.addAll(suggestions);
        notifyDataSetChanged();
    }
}
