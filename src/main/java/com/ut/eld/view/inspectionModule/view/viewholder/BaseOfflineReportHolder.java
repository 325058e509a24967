/*
 * Base holder for offline report rows; its bind does nothing, and subclasses override it to fill
 * their views from an OfflineReport.
 */
package com.ut.eld.view.inspectionModule.view.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ut.eld.view.inspectionModule.view.OfflineReport;

public class BaseOfflineReportHolder extends RecyclerView.ViewHolder {
  public BaseOfflineReportHolder(View itemView) {
    super(itemView);
  }

  public void bind(OfflineReport report) {
  }
}
