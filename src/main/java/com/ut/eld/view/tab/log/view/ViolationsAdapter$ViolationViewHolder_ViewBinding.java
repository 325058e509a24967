/*
 * Binds the single text view of a ViolationsAdapter.ViolationViewHolder. The constructor looks up
 * tv_violation in the source view and stores it in the holder's tvViolation, and unbind nulls it
 * again. unbind clears target first, so a second call throws instead of running twice.
 */
package com.ut.eld.view.tab.log.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ut.eld.R;

public class ViolationsAdapter$ViolationViewHolder_ViewBinding implements Unbinder {
  private ViolationsAdapter.ViolationViewHolder target;

  @UiThread
  public ViolationsAdapter$ViolationViewHolder_ViewBinding(
      ViolationsAdapter.ViolationViewHolder target, View source) {
    this.target = target;

    target.tvViolation = Utils.findRequiredViewAsType(source, R.id.tv_violation, "field 'tvViolation'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViolationsAdapter.ViolationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvViolation = null;
  }
}
