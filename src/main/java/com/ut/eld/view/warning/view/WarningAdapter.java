/*
 * Shows a list of warnings as text rows in a RecyclerView. Callers pass a new list to refresh,
 * which copies its elements into the adapter's own list and redraws every row. Each row holder
 * then picks a message resource from the warning's violation type and time left.
 */
package com.ut.eld.view.warning.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ut.eld.R;
import com.ut.eld.api.model.Warning;
import com.ut.eld.enums.ViolationType;
import com.ut.eld.shared.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class WarningAdapter extends RecyclerView.Adapter {

    @NonNull private List<Warning> warnings = new ArrayList<>();

    /**
     * The elements are copied rather than the caller's list kept, so later changes to that list
     * show only after the next refresh.
     */
    public void refresh(@NonNull List<Warning> warnings) {
        this.warnings.clear();
        this.warnings.addAll(warnings);

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WarningViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_warning, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only one holder type is ever created, so this check just guards the cast.
        if (holder instanceof WarningViewHolder) {
            Warning warning = warnings.get(position);
            if (warning != null) {
                ((WarningViewHolder) holder).bind(warning);
            }
        }
    }

    @Override
    public int getItemCount() {
        return warnings.size();
    }

    class WarningViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_warning_msg) TextView tvWarningMsg;

        public WarningViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(@Nullable Warning warning) {
            if (warning != null) {
                displayWarning(warning);
            }
        }

        private void displayWarning(@NonNull Warning warning) {

            // A missing DVIR is shown with the type's before-message as plain text, with no time
            // argument.
            if (warning.getType() == ViolationType.WARNING_DVIR_NOT_DONE) {
                setWarningTextOver(warning.getType().getBeforeMsgStringRes());
                return ;
            }

            // Negative time left means the limit has passed. For example, -1 shows the
            // over-message, while 0 and above show the before-message with the remaining time
            // formatted as hours and minutes.
            if (warning.getTimeLeft() < 0) {
                setWarningTextOver(warning.getType().getOverMsgStringRes());
            } else {
                setWarningTextBefore(warning.getType().getBeforeMsgStringRes(),
                        warning.getTimeLeft());
            }
        }

        private void setWarningTextBefore(@StringRes int messageRes, long millies) {
            // The before-message resource must contain a format placeholder for the formatted
            // time.
            tvWarningMsg.setText(itemView.getContext().getString(messageRes,
                    DateTimeUtil.formatHhMm(millies)));
        }

        private void setWarningTextOver(@StringRes int violationRes) {
            tvWarningMsg.setText(violationRes);
        }
    }
}
