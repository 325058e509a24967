/*
 * Binds ForgotPasswordActivity's toolbar and input field, and routes clicks on the back image and
 * the send button to backClick and sendClick. Before that, AbsActivity_ViewBinding binds the
 * base-class views. unbind clears the fields and both listeners before delegating to the parent,
 * and it throws if called twice.
 */
package com.ut.eld.view.forgotPassword.view;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.master.eld.R;
import com.ut.eld.view.AbsActivity_ViewBinding;

public class ForgotPasswordActivity_ViewBinding extends AbsActivity_ViewBinding {
  private ForgotPasswordActivity target;

  private View imgBackView;

  private View sendView;

  @UiThread
  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target, View source) {
    // The parent binds the base views first, so they are in place before these lookups run.
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edtUserNameOrPass = Utils.findRequiredViewAsType(source, com.ut.eld.R.id.edt_user_name_pass, "field 'edtUserNameOrPass'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'backClick'");
    imgBackView = view;
    // Debouncing stops a double tap from firing the handler twice, which for send would start two
    // reset requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    view = Utils.findRequiredView(source, com.ut.eld.R.id.send, "method 'sendClick'");
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendClick();
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.edtUserNameOrPass = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
    sendView.setOnClickListener(null);
    sendView = null;

    // The parent unbinds last, after this class has cleared its own references.
    super.unbind();
  }
}
