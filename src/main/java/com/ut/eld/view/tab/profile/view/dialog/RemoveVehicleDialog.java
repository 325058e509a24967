package com.ut.eld.view.tab.profile.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import butterknife.BindString;
import butterknife.ButterKnife;

import com.ut.eld.R;

/**
 * Asks before a vehicle is removed from the profile; only Yes runs the callback. The message may
 * hold a %s for the vehicle's id.
 */
public class RemoveVehicleDialog {

    @BindString(R.string.remove_vehicle_message)
    String removeTrailerString;
    @BindString(R.string.message)
    String messageString;
    @BindString(R.string.yes)
    String yes;
    @BindString(R.string.cancel)
    String cancel;

    @NonNull
    private final Activity activity;
    @NonNull
    private final String vehicleId;
    @NonNull
    private final Callback callback;

    /**
     * The context must be an Activity, as the profile screen's is.
     */
    public RemoveVehicleDialog(@NonNull Context context, @Nullable String vehicleId, @NonNull Callback callback) {
        this.activity = (Activity) context;
        this.vehicleId = vehicleId == null ? "" : vehicleId;
        this.callback = callback;
        // Only string resources are bound, so any view of the activity serves as the source.
        ButterKnife.bind(this, activity.getWindow().getDecorView());
    }

    /**
     * Nothing is shown over a finishing activity. Back and outside taps do not close it.
     */
    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(messageString)
                .setMessage(String.format(removeTrailerString, vehicleId))
                .setPositiveButton(yes, (d, which) -> callback.onRemoveConfirmed())
                .setNegativeButton(cancel, (d, which) -> d.dismiss())
                .setCancelable(false)
                .show();
    }

    public interface Callback {
        void onRemoveConfirmed();
    }
}
