/*
 * Drives a fixed eight-row RecyclerView for an offline inspection report, where each row position
 * doubles as its view type, so every row gets its own holder kind. Callers push an OfflineReport
 * through refresh or the single display methods. These copy the needed parts (reversed history
 * days, HOS totals, the current date) into adapter fields and notify only the rows that depend on
 * them. onBindViewHolder then hands each holder the cached data and skips any row whose inputs are
 * still null, so that row keeps its old contents until a later notify.
 */
package com.ut.eld.view.inspectionModule.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ut.eld.R;
import com.ut.eld.api.model.HistoryDay;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.chart.HosModel;
import com.ut.eld.view.inspectionModule.view.viewholder.BaseOfflineReportHolder;
import com.ut.eld.view.inspectionModule.view.viewholder.OffineReportDriverInfoViewHolder;
import com.ut.eld.view.inspectionModule.view.viewholder.OfflineReportChartViewHolder;
import com.ut.eld.view.inspectionModule.view.viewholder.OfflineReportRecapViewHolder;
import com.ut.eld.view.inspectionModule.view.viewholder.OfflineReportSignatureViewHolder;
import com.ut.eld.view.inspectionModule.view.viewholder.OfflineReportStatusesViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class OfflineReportAdapter extends RecyclerView.Adapter {

    private static final String TAG = "OfflineReportAdapter";

    /**
     * Header date pattern; it is formatted with Locale.US so day and month names stay in English
     * whatever the device locale is.
     */
    private static final String TIME_PATTERN = "EEEE, MMMM dd, yyyy";
    /**
     * Each VH_ value is both a row position and a view type, because getItemViewType returns the
     * position unchanged; the values must stay contiguous from 0 to TOTAL_HOLDERS_COUNT minus one.
     */
    private static final int VH_HEADER = 0;
    private static final int VH_DRIVER_INFO = 1;
    private static final int VH_ODOMETERS = 2;
    private static final int VH_CHART = 3;
    private static final int VH_RECAP = 4;
    private static final int VH_STATUSES = 5;
    private static final int VH_SIGN = 6;
    private static final int VH_DVIR = 7;
    /**
     * The row count is fixed whatever the report holds; an empty section such as the DVIR list
     * collapses its own row instead of being removed.
     */
    private static final int TOTAL_HOLDERS_COUNT = 8;

    @NonNull
    private List<HistoryDay> days = new ArrayList<>();
    /**
     * Copied from hosModel in displayChart and passed to the recap row; both stay 0 until a
     * non-null model arrives.
     */
    private long cycle;
    private long worked;
    /**
     * Given at construction and passed as is to the recap holder; it is unrelated to the row
     * position parameter of onBindViewHolder, which shadows it.
     */
    private int position;
    @Nullable
    private OfflineReport report;
    @Nullable
    private HosModel hosModel;
    @Nullable
    private DateTime currentDate;

    OfflineReportAdapter(int position) {
        this.position = position;
    }

    /**
     * Binding runs on a later layout pass, so all four fields are set by the time the rows that
     * displayReport's notifyDataSetChanged invalidated are rebound.
     */
    public void refresh(@NonNull OfflineReport report) {
        displayRecap(report);
        displayReport(report);
        displayChart(report);
        displayCurrentDate(report.dateTime);
    }

    /**
     * Works on a copy in reverse order, e.g. report days [a, b, c] reach the recap row as [c, b,
     * a]; later changes to report.days do not reach this list.
     */
    public void displayRecap(@NonNull OfflineReport report) {
        days.clear();
        days.addAll(report.days);
        Collections.reverse(days);
        notifyItemChanged(VH_RECAP);
    }

    /**
     * A null report is accepted; every report-dependent branch then skips its bind, and those rows
     * keep what they last showed.
     */
    public void displayReport(@Nullable OfflineReport report) {
        this.report = report;
        notifyDataSetChanged();
    }

    /**
     * When report.hosModel is null the field is cleared, but cycle and worked keep their earlier
     * values and no rows are notified.
     */
    public void displayChart(@NonNull OfflineReport report) {
        this.hosModel = report.hosModel;
        if (hosModel != null) {
            cycle = hosModel.cycle;
            worked = hosModel.worked;
            notifyItemChanged(VH_CHART);
            notifyItemChanged(VH_STATUSES);
        }
    }

    public void displayCurrentDate(@NonNull DateTime currentDate) {
        this.currentDate = currentDate;
        notifyItemChanged(VH_HEADER);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VH_HEADER:
                return new OfflineReportHeaderHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_report_header, parent, false));
            case VH_DRIVER_INFO:
                return new OffineReportDriverInfoViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_report_driver_info, parent, false));
            case VH_ODOMETERS:
                return new OfflineReportOdometersViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_report_odometers, parent, false));
            case VH_CHART:
                return new OfflineReportChartViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_report_chart, parent, false));
            case VH_RECAP:
                return new OfflineReportRecapViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_report_recap, parent, false));
            case VH_STATUSES:
                // The time zone abbreviation is read once, when the holder is created, not on
                // every bind.
                return new OfflineReportStatusesViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_report_statuses, parent, false),
                        DateTimeUtil.getTimeZoneAbbreviation());
            case VH_SIGN:
                return new OfflineReportSignatureViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_report_signature, parent, false));
            case VH_DVIR:
                return new OfflineReportDvirsViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_report_dvirs, parent, false));
            default:
                return null;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This check comes first, so any holder that extends BaseOfflineReportHolder is bound here
        // with the whole report and never reaches the later branches.
        if (holder instanceof BaseOfflineReportHolder) {
            if (report != null) {
                ((BaseOfflineReportHolder) holder).bind(report);
            }
        } else if (holder instanceof OfflineReportOdometersViewHolder) {
            if (report != null) {
                ((OfflineReportOdometersViewHolder) holder).bind(report);
            }
        } else if (holder instanceof OfflineReportRecapViewHolder) {
            ((OfflineReportRecapViewHolder) holder).bind(days, this.position, cycle, worked);
        } else if (holder instanceof OfflineReportChartViewHolder) {
            // Without a HOS model the chart row is left unbound; displayChart notifies it once a
            // model is present.
            if (hosModel != null) {
                ((OfflineReportChartViewHolder) holder).refresh(hosModel);
            }
        } else if (holder instanceof OfflineReportStatusesViewHolder) {
            // Needs both inputs; displayCurrentDate notifies only the header, so this row rebinds
            // through displayChart or the full refresh in displayReport.
            if (hosModel != null && currentDate != null) {
                ((OfflineReportStatusesViewHolder) holder).refresh(hosModel.statuses, currentDate);
            }
        } else if (holder instanceof OfflineReportSignatureViewHolder) {
            if (report != null) {
                ((OfflineReportSignatureViewHolder) holder).bind(report.sign);
            }
        } else if (holder instanceof OfflineReportHeaderHolder) {
            if (currentDate != null) {
                ((OfflineReportHeaderHolder) holder).bind(currentDate);
            }
        } else if (holder instanceof OfflineReportDvirsViewHolder) {
            if (report != null) {
                ((OfflineReportDvirsViewHolder) holder).bind(report);
            }
        }
    }

    @Override
    public int getItemCount() {
        return TOTAL_HOLDERS_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Identity mapping: row n is created by the onCreateViewHolder case with value n.
        return position;
    }

    /**
     * Single-text header row that shows the report date.
     */
    static class OfflineReportHeaderHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        OfflineReportHeaderHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_offline_report_date);
        }

        public void bind(@NonNull DateTime dateTime) {
            textView.setText(dateTime.toString(TIME_PATTERN, Locale.US));
        }
    }
}
