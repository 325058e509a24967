/*
 * Binding for VehicleViewHolder that looks up the radio button, the name text and the root view. A
 * missing view makes the find calls fail. The root gets a debouncing click listener that calls
 * itemClick. unbind nulls the bound fields and removes the listener, and it may run only once.
 */
package com.ut.eld.view.vehicle.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ut.eld.R;

public class VehicleViewHolder_ViewBinding implements Unbinder {
  private VehicleViewHolder target;

  /**
   * Keeps the root view so that unbind can detach its click listener.
   */
  private View view2131296680;

  @UiThread
  public VehicleViewHolder_ViewBinding(final VehicleViewHolder target, View source) {
    this.target = target;

    View view;
    target.selectedVehicle = Utils.findRequiredViewAsType(source, R.id.rdb_selected_vehicle, "field 'selectedVehicle'", RadioButton.class);
    target.vehicleNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_name, "field 'vehicleNameTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.root, "method 'itemClick'");
    view2131296680 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleViewHolder target = this.target;
    // target is nulled at the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectedVehicle = null;
    target.vehicleNameTextView = null;

    view2131296680.setOnClickListener(null);
    view2131296680 = null;
  }
}
