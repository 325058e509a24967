/*
 * Tracks GPS and network state for screens. A SensorsManager is started in onResume with this
 * activity as its callback and disposed in onDestroy, and its callbacks store the latest states
 * that isGpsOn and isNetworkOn read. Both states start as UNDEFINED, so both checks return false
 * until the first callback arrives.
 */
package vitaliy.gerasymchuk.base.abs_activities;

import android.support.annotation.NonNull;

import vitaliy.gerasymchuk.base.enums.GpsState;
import vitaliy.gerasymchuk.base.enums.NetworkState;
import vitaliy.gerasymchuk.base.managers.SensorsManager;

public abstract class AbsSensorsActivity extends AbsActivity implements SensorsManager.SensorsCallback {

    @NonNull
    private final SensorsManager sensorsManager = new SensorsManager();

    @NonNull
    private NetworkState currentNetworkState = NetworkState.UNDEFINED;

    @NonNull
    private GpsState currentGpsState = GpsState.UNDEFINED;

    @Override
    public void onGpsStateChanged(@NonNull GpsState gpsState) {
        currentGpsState = gpsState;
    }

    @Override
    public void onNetworkStateChanged(@NonNull NetworkState networkState) {
        currentNetworkState = networkState;
    }

    @Override
    protected void onResume() {

        // Runs before super.onResume, so a subclass's own resume code already has the manager set
        // up.
        sensorsManager.init(this, this);

        super.onResume();
    }

    @Override
    protected void onDestroy() {

        sensorsManager.dispose(this);

        super.onDestroy();
    }

    protected boolean isGpsOn() {
        return currentGpsState == GpsState.ON;
    }

    protected boolean isNetworkOn() {
        return currentNetworkState == NetworkState.ON;
    }
}
