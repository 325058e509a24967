/*
 * Connects ChangePasswordActivity's annotated fields and click handlers to views in the layout,
 * and undoes that on unbind. The constructor finds each required view by id and stores it on the
 * activity. It wraps the back, save and cancel buttons in debouncing listeners that call the
 * matching activity methods. unbind nulls the activity fields and the listeners, and may run only
 * once per binding.
 */
package com.ut.eld.view.changePassword.view;

import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.master.eld.R;
import com.ut.eld.view.AbsActivity_ViewBinding;

public class ChangePasswordActivity_ViewBinding extends AbsActivity_ViewBinding {
  private ChangePasswordActivity target;

  /**
   * Button views are kept so unbind can detach their listeners.
   */
  private View view2131296522;

  private View view2131296330;

  private View view2131296317;

  @UiThread
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    // Uses the window's decor view as the root when searching for the views by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, com.ut.eld.R.id.et_current_password, "field 'passwordEditText'", AppCompatEditText.class);
    target.newPasswordEditText = Utils.findRequiredViewAsType(source, com.ut.eld.R.id.et_new_password, "field 'newPasswordEditText'", AppCompatEditText.class);
    target.passwordTextInputLayout = Utils.findRequiredViewAsType(source, com.ut.eld.R.id.til_current_password, "field 'passwordTextInputLayout'", TextInputLayout.class);
    target.newPasswordTextInputLayout = Utils.findRequiredViewAsType(source, com.ut.eld.R.id.til_new_password, "field 'newPasswordTextInputLayout'", TextInputLayout.class);
    // root uses the app's R class while toolbar, imgBack and btnCancel use the other imported R
    // class, matching the ids in the activity's annotations.
    target.root = Utils.findRequiredView(source, com.ut.eld.R.id.root, "field 'root'");
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'backClick'");
    view2131296522 = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap on save starts one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backClick();
      }
    });
    view = Utils.findRequiredView(source, com.ut.eld.R.id.btn_change_password, "method 'saveClick'");
    view2131296330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'cancelClick'");
    view2131296317 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // target is nulled on the first call, so calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.passwordEditText = null;
    target.newPasswordEditText = null;
    target.passwordTextInputLayout = null;
    target.newPasswordTextInputLayout = null;
    target.root = null;

    // Detaching listeners drops their references to the activity held by the buttons.
    view2131296522.setOnClickListener(null);
    view2131296522 = null;
    view2131296330.setOnClickListener(null);
    view2131296330 = null;
    view2131296317.setOnClickListener(null);
    view2131296317 = null;

    // The base binding clears its own fields after this class has cleared its own.
    super.unbind();
  }
}
