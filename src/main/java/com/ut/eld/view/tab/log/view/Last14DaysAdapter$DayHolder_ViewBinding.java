/*
 * Connects a DayHolder to the views in its item layout. It finds the required tv_day view, stores
 * it in tvDay and sends its clicks to dayClick through a debouncing listener, then stores
 * iv_exclamation. unbind undoes this once by clearing the holder fields and removing the listener.
 */
package com.ut.eld.view.tab.log.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ut.eld.R;

public class Last14DaysAdapter$DayHolder_ViewBinding implements Unbinder {
  private Last14DaysAdapter.DayHolder target;

  /**
   * Keeps the tv_day view so that unbind can remove the click listener set on it.
   */
  private View view2131296852;

  @UiThread
  public Last14DaysAdapter$DayHolder_ViewBinding(final Last14DaysAdapter.DayHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_day, "field 'tvDay' and method 'dayClick'");
    target.tvDay = Utils.castView(view, R.id.tv_day, "field 'tvDay'", TextView.class);
    view2131296852 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dayClick();
      }
    });
    target.ivExclamation = Utils.findRequiredViewAsType(source, R.id.iv_exclamation, "field 'ivExclamation'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Last14DaysAdapter.DayHolder target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDay = null;
    target.ivExclamation = null;

    view2131296852.setOnClickListener(null);
    view2131296852 = null;
  }
}
