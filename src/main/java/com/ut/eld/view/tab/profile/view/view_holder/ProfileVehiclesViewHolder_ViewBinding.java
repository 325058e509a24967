/*
 * Looks up the holder's list, title and add button by ID, assigns them to its fields, and routes
 * add-button clicks to addClick through a listener that ignores rapid repeat clicks. unbind
 * reverses this by clearing the fields and the listener.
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

public class ProfileVehiclesViewHolder_ViewBinding implements Unbinder {
  private ProfileVehiclesViewHolder target;

  private View ibtnAddView;

  /**
   * Required lookups mean every one of the three views must be in the item layout. The button's
   * view is kept so unbind can remove its listener later.
   */
  @UiThread
  public ProfileVehiclesViewHolder_ViewBinding(final ProfileVehiclesViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recViewVehicles, "field 'recyclerView'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.ut.eld.R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, com.ut.eld.R.id.imb_add, "field 'ibtnAdd' and method 'addClick'");
    target.ibtnAdd = Utils.castView(view, com.ut.eld.R.id.imb_add, "field 'ibtnAdd'", ImageButton.class);
    ibtnAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addClick();
      }
    });
  }

  /**
   * A second call throws, because the target has already been cleared. Removing the listener keeps
   * the button from referring back to the holder after unbinding.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProfileVehiclesViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvTitle = null;
    target.ibtnAdd = null;

    ibtnAddView.setOnClickListener(null);
    ibtnAddView = null;
  }
}
