/*
 * Shows a list of HistoryDay items, each as its worked time above a short date. The row whose date
 * string matches selectedDateString is bold and is reported to an OnDaySelectedListener. refresh
 * replaces the list without duplicates, and the selected position is then found again as rows are
 * bound. A click moves the selection by changing selectedDateString and rebinding both the old and
 * the new row. refreshSelectedDay and showLastDayWorked update one stored day in place and rebind
 * only its row.
 */
package com.ut.eld.view.tab.log.view;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ut.eld.R;
import com.ut.eld.api.model.HistoryDay;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

class Last14DaysAdapter extends RecyclerView.Adapter {

    private static final String TAG = "Last14DaysAdapter";

    /**
     * previouslySelected holds the position last bound as selected, and nowSelected the position
     * last clicked or reported. -1 equals RecyclerView.NO_POSITION and means none.
     */
    private int previouslySelected = -1;
    private int nowSelected = -1;

    /**
     * bind compares this with each day's getDate() using TextUtils.equals to pick the bold,
     * reported row.
     */
    @NonNull
    private String selectedDateString = "";

    @NonNull
    private List<HistoryDay> dayList = new ArrayList<>();
    @Nullable
    private OnDaySelectedListener listener;

    interface OnDaySelectedListener {
        void onDaySelected(@NonNull HistoryDay item);
    }

    void setDaySelectedListener(@Nullable OnDaySelectedListener listener) {
        this.listener = listener;
    }

    void setSelectedDateString(@NonNull String selectedDateString) {
        this.selectedDateString = selectedDateString;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day, parent, false);
        return new DayHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof DayHolder) {
            ((DayHolder) viewHolder).bind(dayList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return dayList.size();
    }

    /**
     * Resets only previouslySelected and keeps nowSelected. Entries already added are skipped
     * through contains, which uses HistoryDay.equals, so [A, B, A] is stored as [A, B].
     */
    void refresh(@NonNull List<HistoryDay> dayList) {
        Logger.d(TAG, "refresh :: refreshing ");
        previouslySelected = -1;
        this.dayList.clear();
        HistoryDay historyDay;
        int size = dayList.size();
        for (int i = 0; i < size; i++) {
            historyDay = dayList.get(i);
            if (!this.dayList.contains(historyDay)) {
                this.dayList.add(historyDay);
            }
        }
        notifyDataSetChanged();
        notifyDataSetChanged();
    }

    /**
     * Acts only when the day is in the list and a valid position was bound as selected. It copies
     * profile, signature and DVIRs into the stored instance, so the list keeps its own object and
     * only that row is rebound.
     */
    void refreshSelectedDay(@NonNull HistoryDay selectedDay) {
        if (dayList.contains(selectedDay)) {
            int selectedPosition = dayList.indexOf(selectedDay);
            if (previouslySelected >= 0 && previouslySelected < dayList.size()) {
                HistoryDay previouslySelectedDay = dayList.get(selectedPosition);
                previouslySelectedDay.setProfile(selectedDay.realmGet$profile());
                previouslySelectedDay.setSignature(selectedDay.realmGet$signature());
                previouslySelectedDay.getDvirs().clear();
                previouslySelectedDay.getDvirs().addAll(selectedDay.getDvirs());
                notifyItemChanged(selectedPosition);
            }
        }
    }


    /**
     * The last day is the final list entry. An empty list returns early, so get(size - 1) is never
     * called with -1.
     */
    void showLastDayWorked(long worked) {
        if (dayList.isEmpty()) {
            return;
        }
        HistoryDay day = dayList.get(dayList.size() - 1);
        day.realmSet$worked(worked);
        int index = dayList.indexOf(day);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /**
     * True when no position has been recorded yet, or when the last clicked or reported row is the
     * final one. With 14 items, nowSelected 13 gives true.
     */
    boolean isLastDaySelected() {
        return (previouslySelected == RecyclerView.NO_POSITION && nowSelected == RecyclerView.NO_POSITION)
                || nowSelected == getItemCount() - 1;
    }

    /**
     * Returns null when there are no days.
     */
    @Nullable
    public DateTime getLastDate() {
        if (!dayList.isEmpty()) {
            return dayList.get(dayList.size() - 1).getDateTime();
        }
        return null;
    }

    class DayHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.tv_day)
        TextView tvDay;
        @BindView(R.id.iv_exclamation)
        ImageView ivExclamation;

        @Nullable
        private HistoryDay day;
        @Nullable
        private DateTime date;

        @SuppressLint("SetTextI18n")
        public void bind(@NonNull HistoryDay day) {
            this.day = day;
            this.date = day.getDateTime();
            // Binding is where the selection is found. A matching row records its position and, if
            // a listener is set, reports the day, so every rebind of that row reports it again.
            if (TextUtils.equals(selectedDateString, this.day.getDate())) {
                tvDay.setTypeface(null, Typeface.BOLD);
                previouslySelected = getAdapterPosition();
                if (listener != null) {
                    nowSelected = getAdapterPosition();
                    listener.onDaySelected(this.day);
                }
            } else {
                tvDay.setTypeface(null, Typeface.NORMAL);
            }

            // The warning icon shows only for days that are neither completed nor today.
            ivExclamation.setVisibility(this.day.isCompleted() || this.day.isToday() ? View.GONE : View.VISIBLE);
            // Worked time formatted by DateTimeUtil.formatHhMm, a newline, then the abbreviated
            // month and a two-digit day.
            tvDay.setText(DateTimeUtil.formatHhMm(day.getWorked()) + "\n" + date.toString("MMM dd"));
        }

        /**
         * Does nothing without a listener. It rebinds the old selected row so it loses bold,
         * stores the new date string, and rebinds the clicked row so bind makes it bold and
         * updates previouslySelected. Then it reports the day.
         */
        @OnClick(R.id.tv_day)
        void dayClick() {
            if (listener != null) {
                if (this.day != null) {
                    nowSelected = getAdapterPosition();
                    if (previouslySelected != RecyclerView.NO_POSITION) {
                        notifyItemChanged(previouslySelected);
                    }
                    setSelectedDateString(this.day.getDate());
                    notifyItemChanged(getAdapterPosition());
                }
                if (this.day != null) {
                    listener.onDaySelected(this.day);
                }
            }
        }


        /**
         * ButterKnife.bind fills tvDay and ivExclamation and attaches the click handler, and it
         * must run before bind uses them.
         */
        DayHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
