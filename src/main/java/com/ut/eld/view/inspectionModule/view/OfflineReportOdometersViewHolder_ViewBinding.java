package com.ut.eld.view.inspectionModule.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ut.eld.R;

/**
 * Butter Knife binding of OfflineReportOdometersViewHolder, written in the generated form: the field is looked up by id and
 * must exist with the given type.
 */
public class OfflineReportOdometersViewHolder_ViewBinding implements Unbinder {
  private OfflineReportOdometersViewHolder target;

  @UiThread
  public OfflineReportOdometersViewHolder_ViewBinding(OfflineReportOdometersViewHolder target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineReportOdometersViewHolder target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
