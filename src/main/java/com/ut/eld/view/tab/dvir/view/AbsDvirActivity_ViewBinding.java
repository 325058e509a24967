/*
 * Wires an AbsDvirActivity to its layout. It finds each required view by id, casts it into the
 * activity's package-private fields and attaches click listeners that call the activity's handler
 * methods. Every view with a listener is also kept in a field of this class, so unbind can detach
 * its listener later. Unbind reverses the constructor: it clears the activity's fields, removes
 * the listeners and then lets the superclass clear its own bindings. It works once only.
 */
package com.ut.eld.view.tab.dvir.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ut.eld.R;
import com.ut.eld.view.AbsActivity_ViewBinding;

public class AbsDvirActivity_ViewBinding extends AbsActivity_ViewBinding {
  /**
   * Holds the bound activity until unbind; null afterwards, which is how a second unbind is
   * caught.
   */
  private AbsDvirActivity target;

  /**
   * Each view that got a listener is kept here, because unbind must detach exactly those
   * listeners.
   */
  private View rb1ClickView;
  private View rb2ClickView;
  private View btnLeftClickView;
  private View btnRightClickView;
  private View tvTimeEditClickView;
  private View edtLocationEditClickView;
  private View tvVehicleClickView;
  private View imgBackClickView;

  /**
   * Uses the window's decor view as the root, so every id is searched for in the whole activity
   * window.
   */
  @UiThread
  public AbsDvirActivity_ViewBinding(AbsDvirActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AbsDvirActivity_ViewBinding(final AbsDvirActivity target, View source) {
    // The superclass binds its own views first, before this class fills in the DVIR fields.
    super(target, source);

    this.target = target;

    View view;
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_dvir, "field 'headerTitle'", TextView.class);
    target.descriptionContainer = Utils.findRequiredView(source, R.id.description_container, "field 'descriptionContainer'");
    target.rgQuestions = Utils.findRequiredViewAsType(source, R.id.rg_dvir, "field 'rgQuestions'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.radio1, "field 'rb1' and method 'rgCheckChange'");
    target.rb1 = Utils.castView(view, R.id.radio1, "field 'rb1'", RadioButton.class);
    rb1ClickView = view;
    // Butter Knife's DebouncingOnClickListener drops rapid repeat clicks. castParam checks that
    // the clicked view is a RadioButton before calling rgCheckChange.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rgCheckChange(Utils.castParam(p0, "doClick", 0, "rgCheckChange", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.radio2, "field 'rb2' and method 'rgCheckChange'");
    target.rb2 = Utils.castView(view, R.id.radio2, "field 'rb2'", RadioButton.class);
    rb2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rgCheckChange(Utils.castParam(p0, "doClick", 0, "rgCheckChange", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'leftClick'");
    target.btnLeft = Utils.castView(view, R.id.btn_left, "field 'btnLeft'", Button.class);
    btnLeftClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'rightClick'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    btnRightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightClick(p0);
      }
    });
    target.edtDescription = Utils.findRequiredViewAsType(source, R.id.edt_description, "field 'edtDescription'", EditText.class);
    target.ivMechSign = Utils.findRequiredViewAsType(source, R.id.iv_mech_sig, "field 'ivMechSign'", ImageView.class);
    target.ivDriverSign = Utils.findRequiredViewAsType(source, R.id.iv_driver_sig, "field 'ivDriverSign'", ImageView.class);
    target.sigContainer = Utils.findRequiredView(source, R.id.sig_container, "field 'sigContainer'");
    view = Utils.findRequiredView(source, R.id.tv_dvir_time_edit, "field 'tvTimeEdit', method 'editTimeClick', and method 'time'");
    target.tvTimeEdit = Utils.castView(view, R.id.tv_dvir_time_edit, "field 'tvTimeEdit'", TextView.class);
    tvTimeEditClickView = view;
    // Two handlers share the time view, so one click runs editTimeClick and then time, in that
    // order.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editTimeClick();
        target.time();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_dvir_location_edit, "field 'edtLocationEdit' and method 'location'");
    target.edtLocationEdit = Utils.castView(view, R.id.et_dvir_location_edit, "field 'edtLocationEdit'", EditText.class);
    edtLocationEditClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.location();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_vehicle, "field 'tvVehicle' and method 'selectVehicleClick'");
    target.tvVehicle = Utils.castView(view, R.id.tv_vehicle, "field 'tvVehicle'", TextView.class);
    tvVehicleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectVehicleClick();
      }
    });
    // Only a method is bound here and no field, so imgBack is stored just for clearing its
    // listener.
    view = Utils.findRequiredView(source, com.master.eld.R.id.imgBack, "method 'backClick'");
    imgBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
  }

  /**
   * Clears the activity's fields before detaching the listeners, and calls super.unbind last so
   * the base bindings are released after this class's own.
   */
  @Override
  public void unbind() {
    AbsDvirActivity target = this.target;
    // Nulling target right after this check means a second call fails here rather than
    // dereferencing the click views, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitle = null;
    target.descriptionContainer = null;
    target.rgQuestions = null;
    target.rb1 = null;
    target.rb2 = null;
    target.btnLeft = null;
    target.btnRight = null;
    target.edtDescription = null;
    target.ivMechSign = null;
    target.ivDriverSign = null;
    target.sigContainer = null;
    target.tvTimeEdit = null;
    target.edtLocationEdit = null;
    target.tvVehicle = null;

    rb1ClickView.setOnClickListener(null);
    rb1ClickView = null;
    rb2ClickView.setOnClickListener(null);
    rb2ClickView = null;
    btnLeftClickView.setOnClickListener(null);
    btnLeftClickView = null;
    btnRightClickView.setOnClickListener(null);
    btnRightClickView = null;
    tvTimeEditClickView.setOnClickListener(null);
    tvTimeEditClickView = null;
    edtLocationEditClickView.setOnClickListener(null);
    edtLocationEditClickView = null;
    tvVehicleClickView.setOnClickListener(null);
    tvVehicleClickView = null;
    imgBackClickView.setOnClickListener(null);
    imgBackClickView = null;

    super.unbind();
  }
}
