/*
 * Shows a day's driver statuses as a numbered table, one row per DriverStatus, under a header that
 * names the home terminal time zone. refresh copies the statuses into the holder's own list and
 * stores the date. The inner adapter and the row holders read that list and date from the outer
 * instance when rows are bound. When Pref.isHideOdometersAndEngineHrs() is set, the odometer and
 * engine-hours columns and their dividers are hidden both in the header and in every row, so the
 * columns stay aligned.
 */
package com.ut.eld.view.inspectionModule.view.viewholder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.master.eld.R;
import com.ut.eld.DrivingStatus;
import com.ut.eld.api.model.DriverStatus;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Pref;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class OfflineReportStatusesViewHolder extends RecyclerView.ViewHolder {

  private static final String TAG = OfflineReportStatusesViewHolder.class.getSimpleName();
  @BindView(R.id.recViewVehicles)
  RecyclerView recyclerView;
  @BindView(com.ut.eld.R.id.time_with_timezone)
  TextView tvTimeWithTimeZone;


  @NonNull
  private List<DriverStatus> statuses = new ArrayList<>();
  @NonNull
  private StatusesAdapter adapter;

  /**
   * The day that durations are computed for; it stays null until the first refresh.
   */
  @Nullable
  private DateTime dateTime;

  public OfflineReportStatusesViewHolder(@NonNull View itemView, @NonNull final String homeTerminalTimeZone) {
    super(itemView);
    ButterKnife.bind(this, itemView);
    adapter = new StatusesAdapter();

    LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
    // Lets the nested list measure itself by its rows inside the outer item.
    layoutManager.setAutoMeasureEnabled(true);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    recyclerView.setHasFixedSize(true);

    // The zone string is set once in the constructor, so a holder keeps this header for its whole
    // life.
    tvTimeWithTimeZone.setText(itemView.getContext().getString(com.ut.eld.R.string.time_with_timezone, homeTerminalTimeZone));

    // This must match the same check in StatusHolder, or the header and row columns fall out of
    // line.
    if (Pref.isHideOdometersAndEngineHrs()) {
      itemView.findViewById(com.ut.eld.R.id.tv_odometer).setVisibility(View.GONE);
      itemView.findViewById(com.ut.eld.R.id.tv_engine_hrs).setVisibility(View.GONE);

      final View divInspection = itemView.findViewById(com.ut.eld.R.id.divider_odometer);
      final View divHdrs = itemView.findViewById(com.ut.eld.R.id.divider_engnhrs);
      divInspection.setVisibility(View.GONE);
      divHdrs.setVisibility(View.GONE);
    }
  }

  public void refresh(@NonNull List<DriverStatus> statuses, final @NonNull DateTime dateTime) {
    this.dateTime = dateTime;
    // Clear then addAll keeps the same list instance and copies the caller's entries, so later
    // changes to the caller's list don't reach the table until the next refresh.
    this.statuses.clear();
    this.statuses.addAll(statuses);
    adapter.notifyDataSetChanged();
  }

  @StringRes
  private int getStatusName(@NonNull DrivingStatus status) {
    switch (status) {
      case Driving:
        return com.ut.eld.R.string.d;
      case OnDuty:
        return com.ut.eld.R.string.on;
      case Sleeper:
        return com.ut.eld.R.string.sb;
      case OffDuty:
        return com.ut.eld.R.string.off;
      case YardMoves:
        return com.ut.eld.R.string.on_ym;
      case PersonalConveyance:
        return com.ut.eld.R.string.off_PC;
    }
    // A status not covered by the switch returns -1 instead of a string id.
    return -1;
  }

  private class StatusesAdapter extends RecyclerView.Adapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new StatusHolder(LayoutInflater.from(parent.getContext()).inflate(com.ut.eld.R.layout.item_offline_report_status, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      if (holder instanceof StatusHolder) {
        if (position < statuses.size()) {
          ((StatusHolder) holder).bind(position + 1, statuses.get(position));
        }
      }
    }

    @Override
    public int getItemCount() {
      return statuses.size();
    }
  }

  /**
   * Not static, so bind can call the outer getStatusName and read the outer dateTime.
   */
  private class StatusHolder extends RecyclerView.ViewHolder {

    private TextView tvNo;
    private TextView tvStatus;
    private TextView tvTime;
    private TextView tvDuration;
    private TextView tvLocation;
    private TextView tvOdometer;
    private TextView tvEngineHrs;
    private TextView tvNotes;

    StatusHolder(View itemView) {
      super(itemView);
      tvNo = itemView.findViewById(com.ut.eld.R.id.tv_no);
      tvStatus = itemView.findViewById(com.ut.eld.R.id.tv_status);
      tvTime = itemView.findViewById(com.ut.eld.R.id.tv_time);
      tvDuration = itemView.findViewById(com.ut.eld.R.id.tv_duration);
      tvLocation = itemView.findViewById(com.ut.eld.R.id.tv_location);
      tvOdometer = itemView.findViewById(com.ut.eld.R.id.tv_odometer);
      tvEngineHrs = itemView.findViewById(com.ut.eld.R.id.tv_engine_hrs);
      tvNotes = itemView.findViewById(com.ut.eld.R.id.tv_notes);

      if (Pref.isHideOdometersAndEngineHrs()) {
        View divInspection = itemView.findViewById(com.ut.eld.R.id.divider_odometer);
        View divHdrs = itemView.findViewById(com.ut.eld.R.id.divider_engnhrs);
        divInspection.setVisibility(View.GONE);
        divHdrs.setVisibility(View.GONE);
        tvOdometer.setVisibility(View.GONE);
        tvEngineHrs.setVisibility(View.GONE);
      }
    }

    public void bind(int position, @NonNull DriverStatus status) {
      tvNo.setText(String.valueOf(position));
      tvStatus.setText(getStatusName(status.getStatus()));
      // Start time is shown in the home terminal zone on a 12-hour clock with seconds and an AM/PM
      // marker, such as 02:05:09 PM.
      tvTime.setText(status.getStartTime().withZone(DateTimeUtil.getHomeTerminalTimeZone()).toString("hh:mm:ss aa"));
      tvLocation.setText(status.getLocation());
      tvOdometer.setText(String.valueOf(status.getOdometer()));
      tvEngineHrs.setText(String.valueOf(status.getEngineHours()));
      tvNotes.setText(status.getRemarks());

      // While dateTime is null, tvDuration keeps its previous text.
      if (dateTime != null) {
        // Shows what getDurationForRange returns for the millisecond range from startOfDayUTC to
        // endOfDayUTC of dateTime, formatted as hours and minutes.
        tvDuration.setText(DateTimeUtil.formatHhMm(status.getDurationForRange(DateTimeUtil.startOfDayUTC(dateTime).getMillis(), DateTimeUtil.endOfDayUTC(dateTime).getMillis())));
      }
    }
  }
}
