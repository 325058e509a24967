/*
 * Chooses the first screen after the splash. The constructor starts a background task that reads
 * the stored driver id and looks for a DriverStatus row with that id in Realm. The result comes
 * back on the main thread through a callback. The callback picks either login or vehicle
 * confirmation from that result, network availability, the stored session id and the database
 * flag. onResume and onDestroy do nothing.
 */
package com.ut.eld.view.splash.presenter;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ut.eld.App;
import com.ut.eld.api.model.DriverStatus;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.view.splash.SplashContract;

import io.realm.Realm;

public class SplashPresenter implements SplashContract.Presenter {

    private static final String TAG = "SplashPresenter";

    public SplashPresenter(@NonNull SplashContract.View view) {
        // Not logged in leads to login. Logged in and offline leads to vehicle confirmation.
        // Logged in and online leads to login only when the session id is empty and the database
        // is available. For example, an empty session with the database available gives result
        // false, which leads to login.
        new CheckUserLoggedInTask(isLoggedIn -> {
            if (isLoggedIn) {
                if (!App.getInstance().isNetworkAvailable()) {
                    view.startConfirmVehicleActivity();
                } else {
                    Logger.d(TAG, "isDatabaseAvailable " + Pref.isDatabaseAvailable());
                    // Without a session while the database is available, the driver has to log in again
                    boolean result = !TextUtils.isEmpty(Pref.getSessionId()) || !Pref.isDatabaseAvailable();
                    if (!result) {
                        view.startLoginActivity();
                    } else {
                        view.startConfirmVehicleActivity();
                    }
                }
            } else {
                view.startLoginActivity();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Static, so it holds no presenter reference; the view stays reachable only through the lambda
     * passed as callback.
     */
    private static class CheckUserLoggedInTask extends AsyncTask<Void, Void, Boolean> {

        interface Callback {
            void onProceed(boolean isLoggedIn);
        }

        @Nullable private Callback callback;

        CheckUserLoggedInTask(@NonNull Callback callback) {
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // A null or empty driver id returns false without opening Realm.
            String driverId = Pref.getDriverId();
            boolean boolDriverId = !TextUtils.isEmpty(driverId);
            Logger.d(TAG, "[SPLASH_CHECK] :: driverId " + driverId + " vehicle id ");
            if (!boolDriverId) {
                return false;
            }
            boolean isDriverStatus = false;
            // try-with-resources closes this Realm instance on the same background thread that
            // opened it.
            try (Realm realm = Realm.getDefaultInstance()) {
                // Refreshes so this instance sees the writes most recently committed by other
                // threads before querying.
                realm.refresh();
                isDriverStatus = realm.where(DriverStatus.class)
                        .equalTo("driverId", Pref.getDriverId())
                        .findFirst() != null;
            }
            return isDriverStatus;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Runs on the main thread, so the view's navigation methods are called there.
            if (callback != null) {
                callback.onProceed(aBoolean);
            }
        }
    }
}
