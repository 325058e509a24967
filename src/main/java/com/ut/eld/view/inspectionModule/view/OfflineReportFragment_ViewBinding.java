/*
 * Looks up the fragment's list and progress bar by id in the inflated view and stores them in its
 * fields, then nulls both on unbind. A second unbind throws because the target has already been
 * cleared.
 */
package com.ut.eld.view.inspectionModule.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ut.eld.R;

public class OfflineReportFragment_ViewBinding implements Unbinder {
  private OfflineReportFragment target;

  @UiThread
  public OfflineReportFragment_ViewBinding(OfflineReportFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rec_view_offline_report, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.master.eld.R.id.pb, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineReportFragment target = this.target;
    // Guards against a double unbind, since the target reference is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
  }
}
