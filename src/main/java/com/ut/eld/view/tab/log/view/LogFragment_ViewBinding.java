/*
 * Connects LogFragment's annotated fields to the views in its inflated layout. The constructor
 * lets the parent binding fill the inherited fields first, then looks up each id in source, checks
 * its type and assigns it to the matching field of the fragment. unbind reverses this: it drops
 * the stored target, sets every field to null and then lets the parent clear its own fields. A
 * second call to unbind throws, because the target is already gone.
 */
package com.ut.eld.view.tab.log.view;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.ut.eld.AbsStatusFragment_ViewBinding;
import com.ut.eld.R;
import com.ut.eld.chart.TimeChart;

public class LogFragment_ViewBinding extends AbsStatusFragment_ViewBinding {
  /**
   * Holds the fragment between binding and unbind; null after unbind, which is how a repeated
   * unbind is detected.
   */
  private LogFragment target;

  @UiThread
  public LogFragment_ViewBinding(LogFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails when the id is missing from the layout or the view has another
    // type; the quoted text names the field in that failure.
    target.recViewStatuses = Utils.findRequiredViewAsType(source, R.id.rec_view_statuses, "field 'recViewStatuses'", RecyclerView.class);
    target.recViewViolations = Utils.findRequiredViewAsType(source, R.id.rec_view_violations, "field 'recViewViolations'", RecyclerView.class);
    // Fields declared as plain View are looked up with findRequiredView, which needs no type
    // check.
    target.violationView = Utils.findRequiredView(source, R.id.violations_view, "field 'violationView'");
    target.recViewLast14 = Utils.findRequiredViewAsType(source, R.id.rec_view_last_days, "field 'recViewLast14'", RecyclerView.class);
    target.suggestionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_suggestions, "field 'suggestionsRecyclerView'", RecyclerView.class);
    target.unidentifiedDrivingRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_unidetnified_driving, "field 'unidentifiedDrivingRecyclerView'", RecyclerView.class);
    target.circleCountDownViews = Utils.findRequiredView(source, R.id.circle_countdowns_container, "field 'circleCountDownViews'");
    target.tvDrivingLeft = Utils.findRequiredViewAsType(source, R.id.tv_driving_left, "field 'tvDrivingLeft'", TextView.class);
    target.drivingProgress = Utils.findRequiredViewAsType(source, R.id.driving_progress, "field 'drivingProgress'", ArcProgress.class);
    target.tvShiftLeft = Utils.findRequiredViewAsType(source, R.id.tv_shift_left, "field 'tvShiftLeft'", TextView.class);
    target.shiftProgress = Utils.findRequiredViewAsType(source, R.id.shift_progress, "field 'shiftProgress'", ArcProgress.class);
    target.tvCycleLeft = Utils.findRequiredViewAsType(source, R.id.tv_cycle_left, "field 'tvCycleLeft'", TextView.class);
    target.cycleProgress = Utils.findRequiredViewAsType(source, R.id.cycle_progress, "field 'cycleProgress'", ArcProgress.class);
    target.tvBreakLeft = Utils.findRequiredViewAsType(source, R.id.tv_break_left, "field 'tvBreakLeft'", TextView.class);
    target.breakProgress = Utils.findRequiredViewAsType(source, R.id.break_progress, "field 'breakProgress'", ArcProgress.class);
    target.tvRecapLeft = Utils.findRequiredViewAsType(source, R.id.tv_recap, "field 'tvRecapLeft'", TextView.class);
    target.recapProgress = Utils.findRequiredViewAsType(source, R.id.recap_progress, "field 'recapProgress'", ArcProgress.class);
    target.timeChart = Utils.findRequiredViewAsType(source, R.id.time_chart, "field 'timeChart'", TimeChart.class);
    target.recapContainer = Utils.findRequiredView(source, R.id.recap_container, "field 'recapContainer'");
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.statusControls = Utils.findRequiredView(source, R.id.status_controls, "field 'statusControls'");
  }

  @Override
  public void unbind() {
    LogFragment target = this.target;
    // Guards against a second unbind, since the fields have already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from holding the destroyed view tree.
    target.recViewStatuses = null;
    target.recViewViolations = null;
    target.violationView = null;
    target.recViewLast14 = null;
    target.suggestionsRecyclerView = null;
    target.unidentifiedDrivingRecyclerView = null;
    target.circleCountDownViews = null;
    target.tvDrivingLeft = null;
    target.drivingProgress = null;
    target.tvShiftLeft = null;
    target.shiftProgress = null;
    target.tvCycleLeft = null;
    target.cycleProgress = null;
    target.tvBreakLeft = null;
    target.breakProgress = null;
    target.tvRecapLeft = null;
    target.recapProgress = null;
    target.timeChart = null;
    target.recapContainer = null;
    target.root = null;
    target.statusControls = null;

    // The parent's fields are cleared last, the reverse of the order in the constructor.
    super.unbind();
  }
}
