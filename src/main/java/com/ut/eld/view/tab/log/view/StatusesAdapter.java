/*
 * Shows a day's driver statuses in a RecyclerView, one card per status with its name, start time,
 * duration within the day, location and notes, and reports edit and see-all clicks through
 * Callback. refresh stores the list and the UTC start and end of the given day, and every bind
 * uses these to clip durations and start times, so refresh must run before any status row binds.
 * In partial mode, when there are more than MAX_PARTIAL_COUNT statuses, row 0 becomes a see-all
 * row and drawSeePrevious shifts every later row down by one list index.
 */
package com.ut.eld.view.tab.log.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ut.eld.DrivingStatus;
import com.ut.eld.R;
import com.ut.eld.api.model.DriverStatus;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class StatusesAdapter extends RecyclerView.Adapter {

    private static final String TAG = StatusesAdapter.class.getSimpleName();
    /**
     * View type ids; their values only need to differ from each other.
     */
    private static final int VT_ITEM = 1;
    private static final int VT_MORE = 2;
    /**
     * Row cap in partial mode: with 9 statuses getItemCount returns 6, and one of those rows is
     * the see-all row.
     */
    private static final int MAX_PARTIAL_COUNT = 6;
    @NonNull private List<DriverStatus> statuses = new ArrayList<>();

    /**
     * Bounds of the day, set by refresh and read by every status bind.
     */
    @NonNull private DateTime dayStart;
    @NonNull private DateTime dayEnd;

    /**
     * Set to true only by getItemViewType when it returns the see-all row, and reset by refresh;
     * while it is true, adapter position p > 0 maps to list index p - 1.
     */
    private boolean drawSeePrevious;
    private boolean partialMode;

    @Nullable private Callback callback = null;

    class MoreViewHolder extends RecyclerView.ViewHolder {
        MoreViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @SuppressWarnings("WeakerAccess")
        @OnClick(R.id.btn_see_all)
        void seeAllClick() {
            if (callback != null) {
                callback.seeAllStatuses();
            }
        }
    }

    class StatusViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_status_name) TextView tvStatusName;
        @BindView(R.id.rl_status) RelativeLayout statusLayout;
        @BindView(R.id.tv_status_date) TextView statusDateTextView;
        @BindView(R.id.tv_status_duration) TextView tvStatusDuration;
        @BindView(R.id.tv_status_location) TextView tvStatusLocation;
        @BindView(R.id.tv_status_notes) TextView tvStatusNotes;

        StatusViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @SuppressWarnings("WeakerAccess")
        @OnClick(R.id.btn_edit_status)
        void editClick() {
            // The size check uses the raw adapter position. getAdapterPosition returns -1 when the
            // holder has no position; -1 passes this check, is not shifted, and is then dropped by
            // the check below.
            if (callback != null && getAdapterPosition() < statuses.size()) {
                int adapterPosition = getAdapterPosition();
                if (drawSeePrevious && adapterPosition > 0) {
                    adapterPosition--;
                }
                if (adapterPosition != -1) {
                    DriverStatus status = statuses.get(adapterPosition);
                    Logger.d(TAG, "editClick :: " + status.getStatus() + " " + status.getId());
                    // isLast is true only for the final list entry, e.g. list index 4 of 5
                    // statuses.
                    callback.onEditStatus(status, adapterPosition == statuses.size() - 1);
                }
            }
        }

        /**
         * Duration counts only the part of the status that lies between dayStart and dayEnd, and
         * is formatted with hr, min and sec units.
         */
        public void bind(@NonNull final DriverStatus status) {
            setTvStatusBg(status);
            setStatusDuration(DateTimeUtil.formatHhMmSsSigns(
                    status.getDurationForRange(dayStart.getMillis(), dayEnd.getMillis()), "hr", "min", "sec"));
            setStatusDate(getTodayStatusStartTime(status.getStartTime()));
            setStatusName(status.getStatus());
            setStatusLocation(status.getLocation());
            setStatusNotes(status.getRemarks());
        }

        void setStatusDate(@NonNull final String date) {
            statusDateTextView.setText(date);
        }

        void setTvStatusBg(@NonNull DriverStatus status) {
            if (status.isOff()) {
                statusLayout.setBackgroundResource(R.drawable.bg_rounded_grey_stroke);
            } else {
                statusLayout.setBackgroundResource(R.drawable.bg_rounded_green_stroke);
            }
        }

        void setStatusName(@NonNull DrivingStatus status) {
            @StringRes int nameId = getStatusName(status);
            // The text is cleared first so that a recycled row whose status has no label shows
            // blank instead of the previous row's name.
            tvStatusName.setText("");
            if (nameId != -1) {
                tvStatusName.setText(nameId);
            }
        }

        void setStatusDuration(@NonNull String durationFormattedString) {
            tvStatusDuration.setText(durationFormattedString);
        }

        void setStatusLocation(@NonNull String location) {
            tvStatusLocation.setText(location);
            // TextUtils.isEmpty is also true for null, so a missing location hides the view as
            // well.
            if (TextUtils.isEmpty(location)) {
                tvStatusLocation.setVisibility(View.GONE);
            } else {
                tvStatusLocation.setVisibility(View.VISIBLE);
            }
        }

        void setStatusNotes(@NonNull String notes) {
            tvStatusNotes.setText(notes);
            if (TextUtils.isEmpty(notes)) {
                tvStatusNotes.setVisibility(View.GONE);
            } else {
                tvStatusNotes.setVisibility(View.VISIBLE);
            }
        }

        @StringRes
        private int getStatusName(@NonNull final DrivingStatus status) {
            switch (status) {
                case OnDuty:
                    return R.string.on;
                case Driving:
                    return R.string.d;
                case OffDuty:
                    return R.string.off;
                case Sleeper:
                    return R.string.sb;
                case YardMoves:
                    return R.string.on_ym;
                case PersonalConveyance:
                    return R.string.off_PC;
                default:
                    return -1;
            }
        }

        @NonNull
        private String getTodayStatusStartTime(@NonNull DateTime date) {
            // A status that began before this day, e.g. on the previous evening, shows the day
            // start instead of its real start time.
            if (date.getMillis() < dayStart.getMillis()) {
                return format(dayStart); //Старт дня
            } else {
                return format(date);
            }
        }

        @NonNull
        private String format(@NonNull DateTime dateTime) {
            // Shown in the home terminal time zone on a 12-hour clock with an AM/PM marker,
            // whatever zone the DateTime itself carries.
            return dateTime.withZone(DateTimeUtil.getHomeTerminalTimeZone()).toString("hh:mm:ss aa");
        }
    }

    public void setCallback(@Nullable final Callback callback) {
        this.callback = callback;
    }

    /**
     * Replaces the list with the entries of newStatuses and recomputes the day bounds.
     * drawSeePrevious stays false until getItemViewType hands out a see-all row again.
     */
    public void refresh(@NonNull final List<DriverStatus> newStatuses, @NonNull final DateTime day) {
        drawSeePrevious = false;
        dayStart = DateTimeUtil.startOfDayUTC(day);
        dayEnd = DateTimeUtil.endOfDayUTC(day);
        statuses.clear();
        statuses.addAll(newStatuses);
        notifyDataSetChanged();
    }

    /**
     * Asks only the row at the last status's list index, found through indexOf, to rebind. It does
     * nothing when the list is empty.
     */
    public void refreshLastStatus() {
        if (statuses.size() > 0) {
            DriverStatus status = statuses.get(statuses.size() - 1);
            int idx = statuses.indexOf(status);
            if (idx >= 0) {
                notifyItemChanged(idx);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case VT_ITEM:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_status, parent, false);
                holder = new StatusViewHolder(itemView);
                break;
            case VT_MORE:
                View moreItemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_more, parent, false);
                holder = new MoreViewHolder(moreItemView);
                break;
            // An unknown view type falls back to a status row.
            default:
                View defaultView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_status, parent, false);
                holder = new StatusViewHolder(defaultView);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Example: with the see-all row at position 0, position 3 binds statuses.get(2). The
        // see-all row is a MoreViewHolder, so it gets no data.
        int newPosition = position;
        if (drawSeePrevious && position > 0) {
            newPosition--;
        }
        if (holder instanceof StatusViewHolder && position < statuses.size()) {
            ((StatusViewHolder) holder).bind(statuses.get(newPosition));
        }
    }

    @Nullable
    public DriverStatus getLastItem() {
        if (statuses.size() > 0) {
            return statuses.get(statuses.size() - 1);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Returns the full size unless partial mode is on and the list holds more than six
        // statuses.
        return partialMode && statuses.size() > MAX_PARTIAL_COUNT ? MAX_PARTIAL_COUNT : statuses.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Only row 0 can be the see-all row, and only under the same condition getItemCount uses
        // to cap the rows; returning it also turns on drawSeePrevious for the binding code.
        if (position == 0 && partialMode && statuses.size() > MAX_PARTIAL_COUNT) {
            drawSeePrevious = true;
            return VT_MORE;
        }
        return VT_ITEM;
    }

    /**
     * Does not notify the adapter; the new mode is used from the next time RecyclerView queries
     * counts and types.
     */
    void setIsPartialMode(final boolean partialMode) {
        this.partialMode = partialMode;
    }

    public interface Callback {
        /**
         * Called when user click edit status.
         *
         * @param status
         *     status for edit.
         * @param isLast
         *     if this is last status.
         */
        void onEditStatus(@NonNull DriverStatus status, boolean isLast);

        /**
         * Called when user clicks see all.
         */
        void seeAllStatuses();
    }
}
