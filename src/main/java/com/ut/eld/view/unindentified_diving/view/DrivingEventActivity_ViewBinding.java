/*
 * Connects DrivingEventActivity's annotated fields and click handlers to views in its layout and
 * undoes this in unbind. The constructor looks up each required view by id, assigns it to the
 * matching field on the target, and attaches debouncing click listeners. These listeners call
 * claimEvenClick, rejectClick and backClick. The clicked views are kept in fields so unbind can
 * later detach their listeners. unbind can succeed only once; a second call throws.
 */
package com.ut.eld.view.unindentified_diving.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ut.eld.R;

public class DrivingEventActivity_ViewBinding implements Unbinder {
  private DrivingEventActivity target;

  private View view7f09004c;

  private View view7f090062;

  private View view7f09010a;

  @UiThread
  public DrivingEventActivity_ViewBinding(DrivingEventActivity target) {
    // Searches from the window's decor view, so any view in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DrivingEventActivity_ViewBinding(final DrivingEventActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type, and the
    // quoted description names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_unidentified_driving, "field 'toolbar'", Toolbar.class);
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.drivingEventDateTextView = Utils.findRequiredViewAsType(source, R.id.tv_unidetified_driving_date, "field 'drivingEventDateTextView'", TextView.class);
    target.durationTextView = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'durationTextView'", TextView.class);
    target.locationFromTextView = Utils.findRequiredViewAsType(source, R.id.tv_location_from, "field 'locationFromTextView'", TextView.class);
    target.locationToTextView = Utils.findRequiredViewAsType(source, R.id.tv_location_to, "field 'locationToTextView'", TextView.class);
    target.distanceTextView = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'distanceTextView'", TextView.class);
    target.vehicleIdTextView = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_id, "field 'vehicleIdTextView'", TextView.class);
    target.tvLocationFromHint = Utils.findRequiredViewAsType(source, R.id.tv_location_from_hint, "field 'tvLocationFromHint'", TextView.class);
    target.tvLocationToHint = Utils.findRequiredViewAsType(source, R.id.tv_location_to_hint, "field 'tvLocationToHint'", TextView.class);
    // The shared local view is reassigned for each button, so each one is also saved in its own
    // field for unbind.
    view = Utils.findRequiredView(source, R.id.btn_claim_driving, "method 'claimEvenClick'");
    view7f09004c = view;
    // ButterKnife's DebouncingOnClickListener ignores rapid repeated taps, so a double tap does
    // not submit the claim twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.claimEvenClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reject_driving, "method 'rejectClick'");
    view7f090062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rejectClick();
      }
    });
    view = Utils.findRequiredView(source, com.master.eld.R.id.imgBack, "method 'backClick'");
    view7f09010a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared first, so any later call reaches
    // the exception.
    DrivingEventActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.root = null;
    target.drivingEventDateTextView = null;
    target.durationTextView = null;
    target.locationFromTextView = null;
    target.locationToTextView = null;
    target.distanceTextView = null;
    target.vehicleIdTextView = null;
    target.tvLocationFromHint = null;
    target.tvLocationToHint = null;

    // Removing the listeners drops their references to the activity held through the anonymous
    // classes.
    view7f09004c.setOnClickListener(null);
    view7f09004c = null;
    view7f090062.setOnClickListener(null);
    view7f090062 = null;
    view7f09010a.setOnClickListener(null);
    view7f09010a = null;
  }
}
