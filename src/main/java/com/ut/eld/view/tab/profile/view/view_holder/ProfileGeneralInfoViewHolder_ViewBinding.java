/*
 * Connects a ProfileGeneralInfoViewHolder to its layout by assigning nine view fields by id,
 * checking each view's type. Clicks from the co-driver field, the add co-driver image button and a
 * separate add_co_driver view all go to coDriverClick. Long presses on the co-driver field and on
 * add_co_driver go to deleteCoDriver. The three views that carry listeners are kept in fields so
 * unbind can detach them. unbind also nulls the holder's view fields and throws if called twice.
 */
package com.ut.eld.view.tab.profile.view.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ut.eld.R;

public class ProfileGeneralInfoViewHolder_ViewBinding implements Unbinder {

    private ProfileGeneralInfoViewHolder target;

    private View edtCoDriverView;
    private View ibtAddCoDriverView;
    private View addCoDriverView;

    @UiThread
    public ProfileGeneralInfoViewHolder_ViewBinding(ProfileGeneralInfoViewHolder target, View source) {
        this.target = target;

        target.edtVin = Utils.findRequiredViewAsType(source, R.id.edt_vin, "field 'edtVin'", AppCompatEditText.class);
        target.tvDriverName = Utils.findRequiredViewAsType(source, R.id.tv_driver_name, "field 'tvDriverName'", AppCompatTextView.class);
        target.tvDriverSurName = Utils.findRequiredViewAsType(source, R.id.tv_driver_ser_name, "field 'tvDriverSurName'", AppCompatTextView.class);
        target.tvDriverId = Utils.findRequiredViewAsType(source, R.id.tv_driver_id, "field 'tvDriverId'", AppCompatTextView.class);
        View view;
        // A single lookup serves as both the field and the listener host, so the description names
        // the field and both methods for any missing-view error.
        view = Utils.findRequiredView(source, R.id.edt_co_driver, "field 'edtCoDriver', method 'coDriverClick', and method 'deleteCoDriver'");
        // castView checks that the found view is an AppCompatEditText before assigning it.
        target.edtCoDriver = Utils.castView(view, R.id.edt_co_driver, "field 'edtCoDriver'", AppCompatEditText.class);
        edtCoDriverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.coDriverClick();
            }
        });
        // The long-click result comes straight from deleteCoDriver, which always returns true, so
        // the press is consumed.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.deleteCoDriver();
            }
        });

        target.edtFrom = Utils.findRequiredViewAsType(source, R.id.edt_from, "field 'edtFrom'", AutoCompleteTextView.class);
        target.edtTo = Utils.findRequiredViewAsType(source, R.id.edt_to, "field 'edtTo'", AutoCompleteTextView.class);
        // The remarks id comes from a different R class than the other ids.
        target.edtRemarks = Utils.findRequiredViewAsType(source, com.master.eld.R.id.edtRemarks, "field 'edtRemarks'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.imb_add_co_driver, "field 'ibtAddCoDriver' and method 'coDriverClick'");
        target.ibtAddCoDriver = Utils.castView(view, R.id.imb_add_co_driver, "field 'ibtAddCoDriver'", ImageButton.class);
        ibtAddCoDriverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.coDriverClick();
            }
        });

        // add_co_driver has no field in the holder; it serves only as a click and long-click
        // source.
        view = Utils.findRequiredView(source, R.id.add_co_driver, "method 'coDriverClick' and method 'deleteCoDriver'");
        addCoDriverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.coDriverClick();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.deleteCoDriver();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfileGeneralInfoViewHolder target = this.target;
        // Throws on a second call, because the first one set target to null.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edtVin = null;
        target.tvDriverName = null;
        target.tvDriverSurName = null;
        target.tvDriverId = null;
        target.edtCoDriver = null;

        target.edtFrom = null;
        target.edtTo = null;
        target.edtRemarks = null;
        target.ibtAddCoDriver = null;

        // Listeners are removed before the references are dropped, so these views stop calling
        // into the holder. The image button has only a click listener to remove.
        edtCoDriverView.setOnClickListener(null);
        edtCoDriverView.setOnLongClickListener(null);
        edtCoDriverView = null;

        ibtAddCoDriverView.setOnClickListener(null);
        ibtAddCoDriverView = null;

        addCoDriverView.setOnClickListener(null);
        addCoDriverView.setOnLongClickListener(null);
        addCoDriverView = null;
    }
}
