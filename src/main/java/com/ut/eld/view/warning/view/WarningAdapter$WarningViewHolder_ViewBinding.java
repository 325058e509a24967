/*
 * Attaches the warning text view of a warning row holder to the row layout and detaches it on
 * unbind, so the holder stops referencing the view.
 */
package com.ut.eld.view.warning.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ut.eld.R;

public class WarningAdapter$WarningViewHolder_ViewBinding implements Unbinder {
  private WarningAdapter.WarningViewHolder target;

  @UiThread
  public WarningAdapter$WarningViewHolder_ViewBinding(WarningAdapter.WarningViewHolder target,
      View source) {
    this.target = target;

    // The lookup throws if the row layout has no view with this id.
    target.tvWarningMsg = Utils.findRequiredViewAsType(source, R.id.tv_warning_msg, "field 'tvWarningMsg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WarningAdapter.WarningViewHolder target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.tvWarningMsg = null;
  }
}
