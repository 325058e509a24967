/*
 * Wires an AddVehicleViewHolder to its row view. The constructor looks up the label as a required
 * TextView and sends clicks on the root to itemClick. unbind clears the label, removes the click
 * listener and refuses a second call.
 */
package com.ut.eld.view.tab.profile.add_vehicle.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ut.eld.R;

public class AddVehicleViewHolder_ViewBinding implements Unbinder {
  private AddVehicleViewHolder target;

  private View view2131296680;

  @UiThread
  public AddVehicleViewHolder_ViewBinding(final AddVehicleViewHolder target, View source) {
    this.target = target;

    View view;
    // Required lookups fail with an error naming the field when the view is absent or of another
    // type.
    target.vehicleIdTextView = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_name, "field 'vehicleIdTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.root, "method 'itemClick'");
    view2131296680 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick();
      }
    });
  }

  /**
   * CallSuper obliges any overriding subclass to call this method so the label and listener are
   * still released.
   */
  @Override
  @CallSuper
  public void unbind() {
    AddVehicleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vehicleIdTextView = null;

    view2131296680.setOnClickListener(null);
    view2131296680 = null;
  }
}
