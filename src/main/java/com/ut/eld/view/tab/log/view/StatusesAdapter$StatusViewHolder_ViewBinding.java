/*
 * Connects a StatusesAdapter.StatusViewHolder to its layout. The constructor looks up six views in
 * the source view and stores them straight into the holder's fields, then attaches a debounced
 * listener to the edit button that calls editClick. unbind reverses both steps and can run only
 * once.
 */
package com.ut.eld.view.tab.log.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ut.eld.R;

public class StatusesAdapter$StatusViewHolder_ViewBinding implements Unbinder {
  private StatusesAdapter.StatusViewHolder target;

  private View view2131296345;

  @UiThread
  public StatusesAdapter$StatusViewHolder_ViewBinding(
      final StatusesAdapter.StatusViewHolder target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the view is absent or has another type, and the message names
    // the holder field.
    target.tvStatusName = Utils.findRequiredViewAsType(source, R.id.tv_status_name, "field 'tvStatusName'", TextView.class);
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.rl_status, "field 'statusLayout'", RelativeLayout.class);
    target.statusDateTextView = Utils.findRequiredViewAsType(source, R.id.tv_status_date, "field 'statusDateTextView'", TextView.class);
    target.tvStatusDuration = Utils.findRequiredViewAsType(source, R.id.tv_status_duration, "field 'tvStatusDuration'", TextView.class);
    target.tvStatusLocation = Utils.findRequiredViewAsType(source, R.id.tv_status_location, "field 'tvStatusLocation'", TextView.class);
    target.tvStatusNotes = Utils.findRequiredViewAsType(source, R.id.tv_status_notes, "field 'tvStatusNotes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_edit_status, "method 'editClick'");
    // The edit button is kept in view2131296345 so unbind can remove its listener later.
    view2131296345 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the holder's fields be nulled after this.target is cleared; the cleared
    // target marks this binding as spent.
    StatusesAdapter.StatusViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStatusName = null;
    target.statusLayout = null;
    target.statusDateTextView = null;
    target.tvStatusDuration = null;
    target.tvStatusLocation = null;
    target.tvStatusNotes = null;

    // Removing the listener stops the button from calling editClick on a holder whose views are
    // already nulled.
    view2131296345.setOnClickListener(null);
    view2131296345 = null;
  }
}
