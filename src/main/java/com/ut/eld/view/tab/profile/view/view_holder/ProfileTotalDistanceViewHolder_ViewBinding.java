/*
 * Links ProfileTotalDistanceViewHolder's distance text field to its view in source and routes
 * clicks on both edit controls to the one method onEditTotalDistance. The two edit views are not
 * fields of the holder; they are kept here only so unbind can detach their listeners. Every lookup
 * is required, and unbind may run only once.
 */
package com.ut.eld.view.tab.profile.view.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ut.eld.R;

public class ProfileTotalDistanceViewHolder_ViewBinding implements Unbinder {
  private ProfileTotalDistanceViewHolder target;

  private View btnEditTotalDistanceView;

  private View ibtnEditDistanceView;

  @UiThread
  public ProfileTotalDistanceViewHolder_ViewBinding(final ProfileTotalDistanceViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvTotalDistance = Utils.findRequiredViewAsType(source, R.id.tv_total_distance, "field 'tvTotalDistance'", AppCompatTextView.class);
    // Missing either edit view fails the binding, even though the holder may hide the icon button
    // at runtime.
    view = Utils.findRequiredView(source, R.id.btn_edit_total_distance, "method 'onEditTotalDistance'");
    btnEditTotalDistanceView = view;
    // Debounced, so a fast double tap opens the editor once; the second control below gets its own
    // listener with the same behavior.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditTotalDistance();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_edit_distance, "method 'onEditTotalDistance'");
    ibtnEditDistanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditTotalDistance();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileTotalDistanceViewHolder target = this.target;
    // A repeated unbind throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTotalDistance = null;

    btnEditTotalDistanceView.setOnClickListener(null);
    btnEditTotalDistanceView = null;
    ibtnEditDistanceView.setOnClickListener(null);
    ibtnEditDistanceView = null;
  }
}
