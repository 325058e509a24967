/*
 * Connects WarningDialog to its inflated layout. The constructor looks up the message text view
 * and stores it on the dialog, then routes clicks on the OK button to okClick. unbind clears both
 * references and the listener, and a second call throws because target is already null.
 */
package com.ut.eld.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ut.eld.R;

public class WarningDialog_ViewBinding implements Unbinder {
  private WarningDialog target;

  private View btnOkView;

  @UiThread
  public WarningDialog_ViewBinding(WarningDialog target, View source) {
    this.target = target;

    target.tvWarningMsg = Utils.findRequiredViewAsType(source, R.id.tv_warning_msg, "field 'tvWarningMsg'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, com.master.eld.R.id.btnOk, "method 'okClick'");
    btnOkView = view;
    // DebouncingOnClickListener ignores clicks that arrive too close together, so a quick double
    // tap runs okClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WarningDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWarningMsg = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
