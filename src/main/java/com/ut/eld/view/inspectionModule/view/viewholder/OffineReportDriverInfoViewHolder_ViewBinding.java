package com.ut.eld.view.inspectionModule.view.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ut.eld.R;

/**
 * Butter Knife binding of OffineReportDriverInfoViewHolder, written in the generated form: the field is looked up by id and
 * must exist with the given type.
 */
public class OffineReportDriverInfoViewHolder_ViewBinding implements Unbinder {
  private OffineReportDriverInfoViewHolder target;

  @UiThread
  public OffineReportDriverInfoViewHolder_ViewBinding(OffineReportDriverInfoViewHolder target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rec_view_driver_info, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OffineReportDriverInfoViewHolder target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
