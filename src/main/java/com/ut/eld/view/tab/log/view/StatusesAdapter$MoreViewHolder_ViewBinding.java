/*
 * Connects the see-all button of a StatusesAdapter.MoreViewHolder to its seeAllClick method, and
 * undoes that link on unbind. The constructor finds the button in the source view, keeps it in
 * view2131296358 and attaches a debounced click listener. unbind nulls target first, so it can run
 * only once; a second call finds target null and throws.
 */
package com.ut.eld.view.tab.log.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ut.eld.R;

public class StatusesAdapter$MoreViewHolder_ViewBinding implements Unbinder {
  private StatusesAdapter.MoreViewHolder target;

  private View view2131296358;

  @UiThread
  public StatusesAdapter$MoreViewHolder_ViewBinding(final StatusesAdapter.MoreViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_see_all, "method 'seeAllClick'");
    view2131296358 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.seeAllClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296358.setOnClickListener(null);
    view2131296358 = null;
  }
}
