package com.ut.eld.view.tab.profile.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Asks before a vehicle is removed from the profile; only Yes runs the callback. Its binding fills the inherited
 * fields with the vehicle's message.
 */
public class RemoveVehicleDialog extends RemoveTrailerDialog {

    public RemoveVehicleDialog(@NonNull Context context, @Nullable String vehicleId, @NonNull Callback callback) {
        super(context, vehicleId, callback);
    }
}
