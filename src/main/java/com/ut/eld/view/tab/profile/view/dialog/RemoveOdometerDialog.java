package com.ut.eld.view.tab.profile.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import butterknife.BindString;
import butterknife.ButterKnife;

/**
 * Asks before an odometer row is removed from a vehicle of the profile; only Yes runs the
 * callback.
 */
public class RemoveOdometerDialog {

    @BindString(com.ut.eld.R.string.yes)
    String yes;
    @BindString(com.ut.eld.R.string.cancel)
    String cancel;

    @Nullable
    private final Activity activity;
    @NonNull
    private final Callback callback;

    /**
     * The context is the one of a view in the profile list; the dialog needs its activity.
     */
    public RemoveOdometerDialog(@NonNull Context context, @NonNull Callback callback) {
        this.activity = findActivity(context);
        this.callback = callback;
        if (activity != null) {
            ButterKnife.bind(this, activity.getWindow().getDecorView());
        }
    }

    /**
     * Nothing is shown without an activity or over a finishing one.
     */
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Delete Odometer")
                .setMessage("Would you like to delete this odometer ?")
                .setPositiveButton(yes, (d, which) -> callback.onRemoveConfirmed())
                .setNegativeButton(cancel, (d, which) -> d.dismiss())
                .setCancelable(false)
                .show();
    }

    @Nullable
    private static Activity findActivity(@Nullable Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public interface Callback {
        void onRemoveConfirmed();
    }
}
