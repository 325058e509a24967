// Stand-in for Play services' FusedLocationProviderClient: delivers the locations android.location.LocationManager has (GPS and network providers).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {

    private final Context context;
    private final Map<LocationCallback, Updates> updates = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /**
     * Listens on the GPS and network providers that LocationManager has, and first delivers the
     * newest last known location of those providers, if any. Deliveries run on the looper; a
     * missing location permission throws SecurityException, as the real client does.
     */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        // The real client's requestLocationUpdates returns a Task; this stub returns nothing, so a
        // caller gets no completion or failure object.
        removeLocationUpdates(callback);
        Updates added = new Updates(request, callback, looper);
        synchronized (updates) {
            updates.put(callback, added);
        }
        added.start();
    }

    public void removeLocationUpdates(LocationCallback callback) {
        Updates removed;
        synchronized (updates) {
            removed = updates.remove(callback);
        }
        if (removed != null) {
            removed.stop();
        }
    }

    private final class Updates implements LocationListener {

        private final LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        private final LocationRequest request;
        private final LocationCallback callback;
        private final Looper looper;
        private final Handler handler;
        private int delivered;
        private boolean stopped;

        Updates(LocationRequest request, LocationCallback callback, Looper looper) {
            this.request = request;
            this.callback = callback;
            this.looper = looper;
            this.handler = new Handler(looper);
        }

        void start() {
            Location lastKnown = null;
            List<String> providers = locationManager.getAllProviders();
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (providers.contains(provider)) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                        lastKnown = location;
                    }
                    // The stub passes fastestInterval to LocationManager as its minimum time, with
                    // no minimum distance, and ignores interval and priority, which the real fused
                    // client weighs when it picks its sources.
                    locationManager.requestLocationUpdates(provider, request.fastestInterval, 0f, this, looper);
                }
            }
            if (lastKnown != null) {
                final Location first = lastKnown;
                handler.post(() -> onLocationChanged(first));
            }
        }

        void stop() {
            synchronized (this) {
                stopped = true;
            }
            handler.removeCallbacksAndMessages(null);
            locationManager.removeUpdates(this);
        }

        @Override
        public void onLocationChanged(Location location) {
            boolean last;
            synchronized (this) {
                if (stopped) {
                    return;
                }
                delivered++;
                last = delivered >= request.numUpdates;
            }
            if (last) {
                synchronized (updates) {
                    if (updates.get(callback) == this) {
                        updates.remove(callback);
                    }
                }
                stop();
            }
            // Each delivery here carries exactly one location, and onLocationAvailability is never
            // called, whereas the real client can batch locations and reports availability
            // changes.
            callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
        }
    }
}
