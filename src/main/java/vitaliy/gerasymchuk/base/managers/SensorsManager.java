/*
 * Watches GPS-provider and connectivity changes through two broadcast receivers and reports them
 * to a single SensorsCallback. init stores the callback and registers both receivers; the GPS side
 * reports the current state immediately, while the network side reports on its first broadcast.
 * Each receiver keeps a previous and a current state and calls the callback only when they differ,
 * so repeated broadcasts with no real change are logged and dropped. dispose clears the callback
 * and unregisters the receivers with the given context.
 */
package vitaliy.gerasymchuk.base.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import vitaliy.gerasymchuk.base.enums.GpsState;
import vitaliy.gerasymchuk.base.enums.NetworkState;
import vitaliy.gerasymchuk.base.shared.Logger;

/**
 * Отлавливает изменение статуса соединения / GPS или геолокации устройства
 */
public class SensorsManager {

    private static final String TAG = "BASE_VG";

    /**
     * Set before either receiver is registered, so the immediate GPS report reaches it; cleared by
     * dispose, after which broadcasts are only logged.
     */
    @Nullable
    private SensorsCallback callback;

    /**
     * Pair each init with dispose; the receivers stay registered with the context passed here
     * until they are unregistered.
     */
    public void init(@NonNull Context context, @NonNull SensorsCallback callback) {
        registerReceivers(context, callback);
    }

    @Nullable
    private BroadcastReceiver gpsStateReceiver;

    @Nullable
    private BroadcastReceiver networkStateReceiver;

    /**
     * Because it starts as UNDEFINED, the first connectivity broadcast always differs from it and
     * is reported.
     */
    @NonNull
    private NetworkState currentNetworkState = NetworkState.UNDEFINED;
    @NonNull
    private NetworkState previousNetworkState = NetworkState.UNDEFINED;

    /**
     * Set from a live GPS provider check at registration, so it is already ON or OFF by the time
     * any broadcast arrives.
     */
    @NonNull
    private GpsState currentGpsState = GpsState.UNDEFINED;
    @NonNull
    private GpsState previousGpsState = GpsState.UNDEFINED;

    public void dispose(@NonNull Context context) {
        // Cleared before unregistering, so from this point receivers only log instead of
        // notifying.
        callback = null;
        unregisterReceivers(context);
    }

    private void registerReceivers(@NonNull Context context, @NonNull SensorsCallback callback) {
        this.callback = callback;
        registerGpsStateReceiver(context);
        registerNetworkStateReceiver(context);
    }

    private void unregisterReceivers(@NonNull Context context) {
        // Any exception from unregistering is logged and not rethrown; each field is nulled only
        // after its own unregister call returns, which lets a later registration create a new
        // receiver.
        try {
            context.unregisterReceiver(gpsStateReceiver);
            gpsStateReceiver = null;
            context.unregisterReceiver(networkStateReceiver);
            networkStateReceiver = null;
        } catch (Exception e) {
            Logger.e(TAG, "[UNREGISTER_RECEIVERS] :: exception " + e.toString());
        }
    }

    private void registerGpsStateReceiver(@NonNull final Context ctx) {
        // Reads the live setting and notifies at once, so the callback learns the GPS state during
        // init without waiting for a broadcast.
        currentGpsState = isGpsEnabled(ctx) ? GpsState.ON : GpsState.OFF;
        if (callback != null) {
            callback.onGpsStateChanged(currentGpsState);
        }
        // The receiver object is created only once; later registrations reuse it.
        if (gpsStateReceiver == null) {
            Logger.d(TAG, "[GPS_STATE_RECEIVER] :: registering");
            gpsStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Example: current is ON and a provider change leaves GPS ON, so previous and
                    // current are both ON and nothing is reported; turning GPS off makes current
                    // OFF and triggers onGpsStateChanged(OFF).
                    previousGpsState = currentGpsState;
                    // Uses the ctx captured at registration, not the context handed to onReceive.
                    currentGpsState = isGpsEnabled(ctx) ? GpsState.ON : GpsState.OFF;
                    if (currentGpsState != previousGpsState) {
                        Logger.d(TAG, "[GPS] :: current state " + String.valueOf(currentGpsState));
                        if (callback != null) {
                            callback.onGpsStateChanged(currentGpsState);
                        }else {
                            Logger.e(TAG, "[GPS] :: callback is null");
                        }
                    } else {
                        Logger.i(TAG, "[GPS] ::  no need to notify as previous gps state " + String.valueOf(previousGpsState) + " same as current " + String.valueOf(currentGpsState));
                    }
                }
            };
        }
        // This action fires for any location provider change, which is why the GPS state is
        // recomputed and compared rather than reported on every broadcast.
        IntentFilter filter = new IntentFilter(android.location.LocationManager.PROVIDERS_CHANGED_ACTION);
        ctx.registerReceiver(gpsStateReceiver, filter);
    }

    private boolean isGpsEnabled(@NonNull Context context) {
        android.location.LocationManager locationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as GPS off.
        if (locationManager != null) {
            return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        }
        return false;
    }

    private void registerNetworkStateReceiver(@NonNull final Context ctx) {
        // Registration, including the filter, happens only while no network receiver exists, so
        // repeated calls add no second registration.
        if (networkStateReceiver == null) {
            // Reset so the first broadcast after registering is always reported, even if it
            // matches the state seen before an earlier dispose.
            currentNetworkState = NetworkState.UNDEFINED;
            networkStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    previousNetworkState = currentNetworkState;
                    currentNetworkState = isNetworkAvailable(ctx) ? NetworkState.ON : NetworkState.OFF;
                    if (currentNetworkState != previousNetworkState) {
                        Logger.i(TAG, "[NETWORK] :: current state " + String.valueOf(currentNetworkState));
                        if (callback != null) {
                            callback.onNetworkStateChanged(currentNetworkState);
                        }else {
                            Logger.e(TAG, "[NETWORK] :: callback is null");
                        }
                    } else {
                        Logger.i(TAG, "[NETWORK] :: no need to notify as previous network state " + String.valueOf(previousNetworkState) + " same as current " + String.valueOf(currentNetworkState));
                    }

                }
            };
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            ctx.registerReceiver(networkStateReceiver, filter);
        }
    }

    private boolean isNetworkAvailable(@NonNull Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return false;
        }
        // A missing connectivity service, no active network, or an active network that is not
        // connected all count as OFF.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Receives only changes, except the initial GPS report during init, which is sent regardless
     * of any prior state.
     */
    public interface SensorsCallback {
        void onNetworkStateChanged(@NonNull NetworkState state);
        void onGpsStateChanged(@NonNull GpsState state);
    }

}
