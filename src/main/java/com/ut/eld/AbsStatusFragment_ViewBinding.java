/*
 * Connects an AbsStatusFragment to its layout with ButterKnife: the constructor finds each
 * required view by id, stores it in the fragment's package-visible fields, and routes clicks on
 * the three status buttons to statusClick. unbind reverses this, clearing the fields and removing
 * the listeners, and may be called only once.
 */
package com.ut.eld;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AbsStatusFragment_ViewBinding implements Unbinder {
  private AbsStatusFragment target;

  /**
   * The clickable views are kept here as well so their listeners can still be removed after the
   * fragment's fields are cleared.
   */
  private View offDutyClick;
  private View sleeperClick;
  private View onDutyClick;

  @UiThread
  public AbsStatusFragment_ViewBinding(final AbsStatusFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from the layout, so each of these views must
    // exist in every layout the fragment binds.
    view = Utils.findRequiredView(source, R.id.btn_off_duty, "field 'offDutyView' and method 'statusClick'");
    target.offDutyView = view;
    offDutyClick = view;
    // A debouncing listener drops a click that arrives right after another, so quick double taps
    // reach statusClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.statusClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sleeper, "field 'sleeperView' and method 'statusClick'");
    target.sleeperView = view;
    sleeperClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.statusClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_on_duty, "field 'onDutyView' and method 'statusClick'");
    target.onDutyView = view;
    onDutyClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.statusClick(clickedView);
      }
    });
    target.statusButtonsContainer = Utils.findRequiredView(source, R.id.status_buttons_container, "field 'statusButtonsContainer'");
    target.btnOffDutyDuration = Utils.findRequiredViewAsType(source, R.id.btn_off_duty_duration, "field 'btnOffDutyDuration'", Button.class);
    target.btnSleeperDuration = Utils.findRequiredViewAsType(source, R.id.btn_sleeper_duration, "field 'btnSleeperDuration'", Button.class);
    target.btnOnDutyDuration = Utils.findRequiredViewAsType(source, R.id.btn_on_duty_duration, "field 'btnOnDutyDuration'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbsStatusFragment target = this.target;
    // A second call finds target already null and throws, so bindings are torn down exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.offDutyView = null;
    target.sleeperView = null;
    target.onDutyView = null;
    target.statusButtonsContainer = null;
    target.btnOffDutyDuration = null;
    target.btnSleeperDuration = null;
    target.btnOnDutyDuration = null;

    // Listeners are removed so the buttons no longer hold the fragment after unbinding.
    offDutyClick.setOnClickListener(null);
    offDutyClick = null;
    sleeperClick.setOnClickListener(null);
    sleeperClick = null;
    onDutyClick.setOnClickListener(null);
    onDutyClick = null;
  }
}
