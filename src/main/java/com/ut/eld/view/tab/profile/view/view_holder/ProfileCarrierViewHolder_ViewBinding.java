/*
 * Connects a ProfileCarrierViewHolder to its layout. The constructor looks up the three text views
 * by id into the holder's fields and routes clicks on the save button to save(). The button is
 * kept in a field so unbind can detach its listener, after which every reference is nulled; unbind
 * may run only once.
 */
package com.ut.eld.view.tab.profile.view.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ut.eld.R;

public class ProfileCarrierViewHolder_ViewBinding implements Unbinder {

    private ProfileCarrierViewHolder target;

    private View btnSave;

    @UiThread
    public ProfileCarrierViewHolder_ViewBinding(ProfileCarrierViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with the quoted description if the id is missing or the
        // view has another type.
        target.tvCarrierName = Utils.findRequiredViewAsType(source, R.id.tv_carrier_name, "field 'tvCarrierName'", AppCompatTextView.class);
        target.tvMainOfficeAddress = Utils.findRequiredViewAsType(source, R.id.tv_main_office_address, "field 'tvMainOfficeAddress'", AppCompatTextView.class);
        target.tvHomeTerminalAddress = Utils.findRequiredViewAsType(source, R.id.tv_home_terminal_address, "field 'tvHomeTerminalAddress'", AppCompatTextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'save'");
        btnSave = view;
        // DebouncingOnClickListener drops repeat clicks that arrive before the main thread's next
        // cycle, so a quick double tap calls save once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.save();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfileCarrierViewHolder target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCarrierName = null;
        target.tvMainOfficeAddress = null;
        target.tvHomeTerminalAddress = null;

        btnSave.setOnClickListener(null);
        btnSave = null;
    }
}
