/*
 * Binds an UpdateFirmwareIoSixDialog to its layout. The constructor finds the progress bar, two
 * status TextViews and four buttons, throwing if a view is missing or has the wrong type, and
 * wires the click listeners. Continue and Retry both call continueUpdateFirmware, while Dismiss
 * and OK-close both call setBtnDismiss. Each button view is also kept here so unbind can remove
 * its listener; unbind clears every field and may run only once.
 */
package com.ut.eld.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ut.eld.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class UpdateFirmwareIoSixDialog_ViewBinding implements Unbinder {
  private UpdateFirmwareIoSixDialog target;

  /**
   * Kept only so unbind can remove the click listener; the dialog's own button field is cleared
   * separately.
   */
  private View btnContinueView;

  private View btnDismissView;

  private View btnRetryView;

  private View btnOkCloseView;

  @UiThread
  public UpdateFirmwareIoSixDialog_ViewBinding(final UpdateFirmwareIoSixDialog target,
      View source) {
    this.target = target;

    View view;
    target.materialProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'materialProgressBar'", MaterialProgressBar.class);
    // The button is found once as a plain View and then cast for the field, so the same view
    // serves both the field and the click wiring.
    view = Utils.findRequiredView(source, R.id.btn_continue_update_firmware, "field 'btnContinue' and method 'continueUpdateFirmware'");
    target.btnContinue = Utils.castView(view, R.id.btn_continue_update_firmware, "field 'btnContinue'", AppCompatButton.class);
    btnContinueView = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so a double tap
    // does not call continueUpdateFirmware twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueUpdateFirmware();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_dismiss_update_firmware, "field 'btnDismiss' and method 'setBtnDismiss'");
    target.btnDismiss = Utils.castView(view, R.id.btn_dismiss_update_firmware, "field 'btnDismiss'", AppCompatButton.class);
    btnDismissView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnDismiss();
      }
    });
    // Retry reuses continueUpdateFirmware, so a retry repeats the network check and restarts the
    // update from the beginning.
    view = Utils.findRequiredView(source, R.id.btn_retry_update_firmware, "field 'btnRetry' and method 'continueUpdateFirmware'");
    target.btnRetry = Utils.castView(view, R.id.btn_retry_update_firmware, "field 'btnRetry'", AppCompatButton.class);
    btnRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueUpdateFirmware();
      }
    });
    // OK-close shares setBtnDismiss with Dismiss, and both go through the overridden
    // dismissAllowingStateLoss.
    view = Utils.findRequiredView(source, R.id.btn_ok_close, "field 'btnOkClose' and method 'setBtnDismiss'");
    target.btnOkClose = Utils.castView(view, R.id.btn_ok_close, "field 'btnOkClose'", AppCompatButton.class);
    btnOkCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnDismiss();
      }
    });
    target.headerStatus = Utils.findRequiredViewAsType(source, R.id.update_status_header, "field 'headerStatus'", TextView.class);
    target.msgStatus = Utils.findRequiredViewAsType(source, R.id.update_status_msg, "field 'msgStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateFirmwareIoSixDialog target = this.target;
    // A second call fails because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.materialProgressBar = null;
    target.btnContinue = null;
    target.btnDismiss = null;
    target.btnRetry = null;
    target.btnOkClose = null;
    target.headerStatus = null;
    target.msgStatus = null;

    // Removing the listeners stops the button views from holding the dialog through these
    // anonymous listeners.
    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
    btnDismissView.setOnClickListener(null);
    btnDismissView = null;
    btnRetryView.setOnClickListener(null);
    btnRetryView = null;
    btnOkCloseView.setOnClickListener(null);
    btnOkCloseView = null;
  }
}
