/*
 * Connects a DvirHolder's fields to the views of one list row by id and attaches click handlers;
 * unbind undoes all of it. The constructor looks up each required view and fails if one is missing
 * or has the wrong type. It then sets listeners that call the holder's descriptionClick,
 * onEditDvirClick and deleteDvir. The three clickable views are kept in this class only so that
 * unbind can remove their listeners.
 */
package com.ut.eld.view.tab.dvir.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ut.eld.R;

public class DvirAdapter$DvirHolder_ViewBinding implements Unbinder {
  private DvirAdapter.DvirHolder target;

  private View descriptionView;

  private View btnEditView;

  private View btnDeleteView;

  @UiThread
  public DvirAdapter$DvirHolder_ViewBinding(final DvirAdapter.DvirHolder target, View source) {
    this.target = target;

    View view;
    target.vehicleId = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_name, "field 'vehicleId'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'status'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'time'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'location'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_description, "field 'description' and method 'descriptionClick'");
    target.description = Utils.castView(view, R.id.tv_description, "field 'description'", TextView.class);
    descriptionView = view;
    // DebouncingOnClickListener ignores a click that arrives while a previous one is still
    // pending, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.descriptionClick();
      }
    });
    target.ivDriverSignStatus = Utils.findRequiredViewAsType(source, R.id.iv_driver_sign_status, "field 'ivDriverSignStatus'", AppCompatImageView.class);
    target.ivMechSignStatus = Utils.findRequiredViewAsType(source, R.id.iv_mech_sign_status, "field 'ivMechSignStatus'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'btnEdit' and method 'onEditDvirClick'");
    target.btnEdit = view;
    btnEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditDvirClick();
      }
    });
    target.divider = Utils.findRequiredView(source, com.master.eld.R.id.divider, "field 'divider'");
    // The delete button is wired for its click only; the holder has no field for it.
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'deleteDvir'");
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteDvir();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DvirAdapter.DvirHolder target = this.target;
    // Target is nulled on the first call, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vehicleId = null;
    target.status = null;
    target.time = null;
    target.location = null;
    target.description = null;
    target.ivDriverSignStatus = null;
    target.ivMechSignStatus = null;
    target.btnEdit = null;
    target.divider = null;

    // Removing the listeners drops their references to the holder, along with the view references
    // kept here.
    descriptionView.setOnClickListener(null);
    descriptionView = null;
    btnEditView.setOnClickListener(null);
    btnEditView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
  }
}
