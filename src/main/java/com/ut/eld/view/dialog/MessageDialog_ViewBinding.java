/*
 * Connects a MessageDialog to its inflated layout and undoes that connection in unbind, which may
 * run only once. The constructor looks up the message TextView and the OK button, throwing if
 * either is missing. It routes OK clicks through a debouncing listener to okClick.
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

public class MessageDialog_ViewBinding implements Unbinder {
  private MessageDialog target;

  private View btnOkView;

  @UiThread
  public MessageDialog_ViewBinding(final MessageDialog target, View source) {
    this.target = target;

    View view;
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_warning_msg, "field 'tvMessage'", TextView.class);
    view = Utils.findRequiredView(source, com.master.eld.R.id.btnOk, "method 'okClick'");
    btnOkView = view;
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
    MessageDialog target = this.target;
    // A second unbind call is rejected, because target and btnOkView are already null after the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
