/*
 * Connects the warnings screen's list view and back button to the activity, on top of the base
 * activity's bindings, and undoes all of them on unbind. Taps on the back image reach backClick
 * through a debouncing listener, which drops repeated taps that arrive in quick succession.
 */
package com.ut.eld.view.warning.view;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.master.eld.R;
import com.ut.eld.view.AbsActivity_ViewBinding;

public class WarningsActivity_ViewBinding extends AbsActivity_ViewBinding {
  private WarningsActivity target;

  private View imgBackView;

  @UiThread
  public WarningsActivity_ViewBinding(WarningsActivity target) {
    // With no explicit root, views are looked up under the window's decor view, so the layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WarningsActivity_ViewBinding(final WarningsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recViewVehicles, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'backClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.backClick();
      }
    });
  }

  @Override
  public void unbind() {
    WarningsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.recyclerView = null;

    // The listener is removed before the view reference is dropped, and the base bindings are
    // cleared last.
    imgBackView.setOnClickListener(null);
    imgBackView = null;

    super.unbind();
  }
}
