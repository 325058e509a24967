/*
 * Links ProfileTrailersViewHolder's annotated fields to views found in source and routes clicks on
 * the add button to addClick. Each lookup is required, so a missing view or one of the wrong type
 * fails with a message naming the field. unbind clears the fields, detaches the listener and may
 * run only once.
 */
package com.ut.eld.view.tab.profile.view.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.master.eld.R;

public class ProfileTrailersViewHolder_ViewBinding implements Unbinder {
  private ProfileTrailersViewHolder target;

  /**
   * Kept so unbind can remove the click listener after target.ibtnAdd has been cleared.
   */
  private View ibtnAddView;

  @UiThread
  public ProfileTrailersViewHolder_ViewBinding(final ProfileTrailersViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recViewVehicles, "field 'recyclerView'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.ut.eld.R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, com.ut.eld.R.id.imb_add, "field 'ibtnAdd' and method 'addClick'");
    target.ibtnAdd = Utils.castView(view, com.ut.eld.R.id.imb_add, "field 'ibtnAdd'", ImageButton.class);
    ibtnAddView = view;
    // Debounced, so a rapid double tap calls addClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileTrailersViewHolder target = this.target;
    // A repeated unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvTitle = null;
    target.ibtnAdd = null;

    ibtnAddView.setOnClickListener(null);
    ibtnAddView = null;
  }
}
