/*
 * Binds SendLogsActivity's email field and root view, and wires the toolbar and send button to
 * backClick and sendClick through debouncing click listeners. The base activity's bindings are set
 * up first. unbind undoes all of this, clearing fields and listeners before calling the base
 * unbind; a second unbind throws.
 */
package com.ut.eld.view.sendLogs.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ut.eld.R;
import com.ut.eld.view.AbsActivity_ViewBinding;

public class SendLogsActivity_ViewBinding extends AbsActivity_ViewBinding {
  /**
   * Non-null from construction until unbind, and used to detect a repeated unbind.
   */
  private SendLogsActivity target;

  /**
   * The toolbar view is kept so unbind can detach its listener.
   */
  private View view2131296800;

  /**
   * The send button view is kept so unbind can detach its listener.
   */
  private View view2131296705;

  @UiThread
  public SendLogsActivity_ViewBinding(SendLogsActivity target) {
    // With no source given, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendLogsActivity_ViewBinding(final SendLogsActivity target, View source) {
    super(target, source);

    this.target = target;

    // A missing view throws, with the quoted text naming the field or method that needed it.
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'emailEditText'", EditText.class);
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    View view;
    view = Utils.findRequiredView(source, com.master.eld.R.id.toolbar, "method 'backClick'");
    view2131296800 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.backClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.send, "method 'sendClick'");
    view2131296705 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.sendClick();
      }
    });
  }

  @Override
  public void unbind() {
    SendLogsActivity target = this.target;
    // target is nulled right after this check, so only the first unbind gets past it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEditText = null;
    target.root = null;

    view2131296800.setOnClickListener(null);
    view2131296800 = null;
    view2131296705.setOnClickListener(null);
    view2131296705 = null;

    // The base bindings are cleared last, after this class's own.
    super.unbind();
  }
}
