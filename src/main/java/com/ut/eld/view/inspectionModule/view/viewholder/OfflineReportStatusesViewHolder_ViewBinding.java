/*
 * Connects the two @BindView fields of OfflineReportStatusesViewHolder to views inside a source
 * view, and clears them again in unbind.
 */
package com.ut.eld.view.inspectionModule.view.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.eld.R;

public class OfflineReportStatusesViewHolder_ViewBinding implements Unbinder {
  private OfflineReportStatusesViewHolder target;

  @UiThread
  public OfflineReportStatusesViewHolder_ViewBinding(OfflineReportStatusesViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type; the quoted
    // field name is used in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recViewVehicles, "field 'recyclerView'", RecyclerView.class);
    target.tvTimeWithTimeZone = Utils.findRequiredViewAsType(source, com.ut.eld.R.id.time_with_timezone, "field 'tvTimeWithTimeZone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineReportStatusesViewHolder target = this.target;
    // unbind works only once: target is nulled below, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvTimeWithTimeZone = null;
  }
}
