/*
 * Binding for VehiclesAdapter.ViewHolder that looks up the stat icon, the checkmark icon and the
 * vehicle text. It wires the "clickable" view's debouncing click listener to vehicleClick and
 * loads the stat drawable. unbind nulls the three views and removes the listener but leaves the
 * drawable field as it is. A second unbind throws because target is already null.
 */
package com.ut.eld.view.vehicle.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ut.eld.R;

public class VehiclesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VehiclesAdapter.ViewHolder target;

  /**
   * Holds the clickable view so unbind can clear its listener.
   */
  private View view2131296394;

  @UiThread
  public VehiclesAdapter$ViewHolder_ViewBinding(final VehiclesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvVehicle = Utils.findRequiredViewAsType(source, R.id.tv_vehicle, "field 'tvVehicle'", AppCompatTextView.class);
    target.ivStat = Utils.findRequiredViewAsType(source, R.id.iv_stat, "field 'ivStat'", ImageView.class);
    target.ivChecked = Utils.findRequiredViewAsType(source, R.id.iv_checked, "field 'ivChecked'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.clickable, "method 'vehicleClick'");
    view2131296394 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.vehicleClick();
      }
    });
    // The drawable is loaded at the end of binding, so it is in place before the ViewHolder
    // constructor tints it right after ButterKnife.bind returns.
    target.stat = ContextCompat.getDrawable(source.getContext(), R.drawable.ic_stat_gpstab);
  }

  @Override
  @CallSuper
  public void unbind() {
    VehiclesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVehicle = null;
    target.ivStat = null;
    target.ivChecked = null;

    view2131296394.setOnClickListener(null);
    view2131296394 = null;

  }
}
