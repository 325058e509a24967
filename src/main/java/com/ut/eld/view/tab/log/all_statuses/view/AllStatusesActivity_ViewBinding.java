/*
 * Connects AllStatusesActivity to its layout. The constructor looks up the toolbar title and list
 * views, stores them in the activity's fields and wires the back image to backClick; unbind undoes
 * all of this. The one-argument constructor uses the window's decor view as the lookup root.
 */
package com.ut.eld.view.tab.log.all_statuses.view;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ut.eld.R;
import com.ut.eld.view.AbsActivity_ViewBinding;

public class AllStatusesActivity_ViewBinding extends AbsActivity_ViewBinding {
  private AllStatusesActivity target;

  private View view2131296522;

  @UiThread
  public AllStatusesActivity_ViewBinding(AllStatusesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllStatusesActivity_ViewBinding(final AllStatusesActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, com.master.eld.R.id.recViewVehicles, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, com.master.eld.R.id.imgBack, "method 'backClick'");
    view2131296522 = view;
    // The debouncing listener drops taps that arrive in quick succession, so one burst of taps
    // triggers backClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.backClick();
      }
    });
  }

  @Override
  public void unbind() {
    AllStatusesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target right after the check makes any later unbind call throw instead of clearing
    // the fields twice.
    this.target = null;

    target.tvToolbarTitle = null;
    target.recyclerView = null;

    view2131296522.setOnClickListener(null);
    view2131296522 = null;

    super.unbind();
  }
}
