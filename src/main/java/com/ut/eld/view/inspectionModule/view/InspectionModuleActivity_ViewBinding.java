/*
 * Binds InspectionModuleActivity's views and click handlers for Butter Knife. The constructor
 * finds the toolbar, the output-file button and hint, and the send-logs view, then assigns them to
 * the activity's fields. It also attaches debouncing click listeners that call the activity's four
 * click methods. unbind nulls those fields and removes the listeners; because it clears target, a
 * second call throws.
 */
package com.ut.eld.view.inspectionModule.view;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.master.eld.R;
import com.ut.eld.view.AbsActivity_ViewBinding;

public class InspectionModuleActivity_ViewBinding extends AbsActivity_ViewBinding {
  private InspectionModuleActivity target;

  /**
   * The four view fields keep the clickable views so that unbind can detach their listeners.
   */
  private View view2131296361;

  private View view2131296360;

  private View view2131296328;

  private View view2131296522;

  @UiThread
  public InspectionModuleActivity_ViewBinding(InspectionModuleActivity target) {
    // Binds against the window's decor view, so the lookup searches the activity's whole layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InspectionModuleActivity_ViewBinding(final InspectionModuleActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout. The description string names
    // the field or method in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, com.ut.eld.R.id.btn_send_output_file, "field 'btnSendOutputFile' and method 'sendOutputFileClick'");
    target.btnSendOutputFile = Utils.castView(view, com.ut.eld.R.id.btn_send_output_file, "field 'btnSendOutputFile'", Button.class);
    view2131296361 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap doesn't start the
    // same flow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendOutputFileClick();
      }
    });
    target.sendFile = Utils.findRequiredView(source, com.ut.eld.R.id.tv_send_file_hint, "field 'sendFile'");
    view = Utils.findRequiredView(source, com.ut.eld.R.id.btn_send_log, "field 'sendLogs' and method 'sendLogsClick'");
    target.sendLogs = view;
    view2131296360 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendLogsClick();
      }
    });
    // The begin-inspection button and imgBack get listeners only; no activity field holds them.
    view = Utils.findRequiredView(source, com.ut.eld.R.id.btn_begin_inspection, "method 'beginInspectionClick'");
    view2131296328 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.beginInspectionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'backClick'");
    view2131296522 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
  }

  @Override
  public void unbind() {
    InspectionModuleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.btnSendOutputFile = null;
    target.sendFile = null;
    target.sendLogs = null;

    view2131296361.setOnClickListener(null);
    view2131296361 = null;
    view2131296360.setOnClickListener(null);
    view2131296360 = null;
    view2131296328.setOnClickListener(null);
    view2131296328 = null;
    view2131296522.setOnClickListener(null);
    view2131296522 = null;

    // super.unbind runs last, so the base binding clears its own fields after these.
    super.unbind();
  }
}
