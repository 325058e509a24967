/*
 * Loads the vehicle removal message into the target's removeTrailerString field, along with the
 * message title, yes and cancel strings. It reads them through the given context or through the
 * source view's context. No views or listeners are bound, so unbind has nothing to clear.
 */
package com.ut.eld.view.tab.profile.view.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.ut.eld.R;

public class RemoveVehicleDialog_ViewBinding implements Unbinder {

    @UiThread
    @Deprecated
    public RemoveVehicleDialog_ViewBinding(RemoveVehicleDialog target, View source) {
        this(target, source.getContext());
    }

    @UiThread
    public RemoveVehicleDialog_ViewBinding(RemoveVehicleDialog target, Context context) {
        Resources res = context.getResources();
        target.removeTrailerString = res.getString(R.string.remove_vehicle_message);
        target.messageString = res.getString(R.string.message);
        target.yes = res.getString(R.string.yes);
        target.cancel = res.getString(R.string.cancel);
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
