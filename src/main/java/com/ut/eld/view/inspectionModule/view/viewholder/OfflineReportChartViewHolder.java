/*
 * Draws one day's hours-of-service chart from a HosModel into the TimeChart found in the item
 * view.
 */
package com.ut.eld.view.inspectionModule.view.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ut.eld.R;
import com.ut.eld.chart.TimeChart;
import com.ut.eld.shared.chart.HosModel;

public class OfflineReportChartViewHolder extends RecyclerView.ViewHolder {

  private TimeChart timeChart;

  public OfflineReportChartViewHolder(View itemView) {
    super(itemView);
    timeChart = itemView.findViewById(R.id.time_chart);
  }

  public void refresh(@NonNull HosModel hosModel) {
    // The chart is cleared first, then the statuses are drawn for the model's selectedDate, then
    // the daily durations are updated, each time the recycled holder is refreshed.
    timeChart.clear();
    timeChart.drawStatuses(hosModel.chartStatuses, hosModel.selectedDate);
    timeChart.refreshDurations(hosModel.statusesDurationsForDay);
  }
}
