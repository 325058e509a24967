/*
 * Shows a list of violations, one text row each, whose message is the string resource tied to the
 * violation's type. refresh replaces the list and redraws every row. Each ViolationViewHolder
 * looks up its text view once and then only sets the text on bind.
 */
package com.ut.eld.view.tab.log.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ut.eld.R;
import com.ut.eld.api.model.Violation;

import java.util.ArrayList;
import java.util.List;

public class ViolationsAdapter extends RecyclerView.Adapter {

    @NonNull
    private List<Violation> violations = new ArrayList<>();

    /**
     * Copies the given entries into the adapter's own list before notifying, so the caller's list
     * is not kept.
     */
    public void refresh(@NonNull final List<Violation> violations) {
        this.violations.clear();
        this.violations.addAll(violations);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_violation, parent, false);
        return new ViolationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The type check guards the cast, although onCreateViewHolder creates only
        // ViolationViewHolder rows.
        if (holder instanceof ViolationViewHolder) {
            ((ViolationViewHolder) holder).bind(violations.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return violations.size();
    }

    class ViolationViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_violation)
        TextView tvViolation;

        ViolationViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(@NonNull final Violation violation) {
            // getHighlightMsgId supplies a string resource id, which is resolved through the row's
            // own context.
            tvViolation.setText(itemView.getContext().getString(violation.getType().getHighlightMsgId()));
        }
    }
}
