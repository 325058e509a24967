/*
 * Holds one suggestion row: a date, plus a "created by" line that names the carrier from Pref. A
 * click on the root view passes the row's adapter position to a SelectedSuggestionCallback. The
 * carrier line is filled once in the constructor, while the date is set on every bind.
 */
package com.ut.eld.view.tab.log.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ut.eld.R;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Pref;

public class SuggestionViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_suggestion_date)
    TextView suggestionDateTextView;

    @BindView(R.id.tv_create_by)
    TextView tvCreatedBy;

    private SelectedSuggestionCallback callback;

    public interface SelectedSuggestionCallback {
        void onSuggestionSelected(final int pos);
    }

    public SuggestionViewHolder(final View itemView, @NonNull final SelectedSuggestionCallback callback) {
        super(itemView);
        this.callback = callback;
        ButterKnife.bind(this, itemView);
        // Filled once per holder, so a recycled row keeps the carrier name it read when it was
        // created.
        tvCreatedBy.setText(itemView.getContext().getString(R.string.created_by_utech, Pref.getCarrierName()));
    }

    public void setSuggestionDate(@NonNull final String date) {
        // The incoming text goes through DateTimeUtil.parseDate with the yyyy-MM-dd pattern before
        // it is shown.
        suggestionDateTextView.setText(DateTimeUtil.parseDate("yyyy-MM-dd", date));
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.root)
    void itemClick() {
        // Passes the raw position, which can be -1 when the row has no position; the callback
        // supplied by SuggestionsAdapter ignores values outside the list.
        callback.onSuggestionSelected(getAdapterPosition());
    }
}
