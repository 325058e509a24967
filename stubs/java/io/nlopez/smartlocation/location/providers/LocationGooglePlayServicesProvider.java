// Stand-in for SmartLocation's LocationGooglePlayServicesProvider: requests locations from the stand-in fused client (android.location.LocationManager underneath).
package io.nlopez.smartlocation.location.providers;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.location.config.LocationParams;

public class LocationGooglePlayServicesProvider {

    private static final String TAG = "SmartLocation";

    private FusedLocationProviderClient client;
    private LocationCallback callback;

    /** The stand-in settings check always passes, so there is no settings dialog to ask for. */
    public void setCheckLocationSettings(boolean checkLocationSettings) {
    }

    public void setLocationSettingsAlwaysShow(boolean alwaysShow) {
    }

    /** No settings dialog is ever shown, so no result comes back to it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Replaces any running request; locations are delivered on the main looper. */
    public synchronized void start(Context context, final OnLocationUpdatedListener listener,
                                   LocationParams params, boolean singleUpdate) {
        stop();
        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(params.getInterval())
                .setFastestInterval(params.getInterval());
        if (singleUpdate) {
            request.setNumUpdates(1);
        }
        client = LocationServices.getFusedLocationProviderClient(context);
        callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                for (Location location : result.getLocations()) {
                    listener.onLocationUpdated(location);
                }
            }
        };
        try {
            client.requestLocationUpdates(request, callback, Looper.getMainLooper());
        } catch (SecurityException e) {
            Log.w(TAG, "no location permission", e);
        }
    }

    public synchronized void stop() {
        if (client != null && callback != null) {
            client.removeLocationUpdates(callback);
        }
        callback = null;
    }
}
