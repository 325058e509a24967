package com.ut.eld.view.capture;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.ut.eld.App;
import com.ut.eld.api.model.ELDLocation;
import com.ut.eld.threading.BackgroundLocationThread;

/**
 * Finds the address to stamp on a captured photo: one location fix, reverse geocoded by the app's
 * offline geocoder. When no fix arrives, the last location the app holds is used instead.
 */
class LocationHelper {

    private static final String TAG = "LocationHelper";

    @NonNull
    private final Context context;
    @Nullable
    private OnAddressListener listener;
    private boolean isSetUp;

    LocationHelper(@NonNull Context context, @NonNull OnAddressListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Must be called before findCurrentAddress. It does nothing after destroy.
     */
    void setup() {
        isSetUp = listener != null;
    }

    /**
     * Reports the address through onAddressReceived, or onAddressFail when the app has no location
     * permission or no location at all. Nothing is reported after destroy.
     */
    void findCurrentAddress() {
        if (!isSetUp) {
            Log.d(TAG, "findCurrentAddress :: not set up");
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            onLocation(null);
            return;
        }
        // Geocoded on the location thread; the result comes back on the main thread.
        new BackgroundLocationThread<ELDLocation>(true, (eldLocation, processStart) -> eldLocation, this::onLocation);
    }

    void destroy() {
        listener = null;
        isSetUp = false;
    }

    private void onLocation(@Nullable ELDLocation eldLocation) {
        if (listener == null) {
            return;
        }
        String address = eldLocation != null ? addressOf(eldLocation) : "";
        if (TextUtils.isEmpty(address)) {
            // No fix now: fall back to the location the app last received.
            address = App.getInstance().getLocationString();
        }
        if (TextUtils.isEmpty(address)) {
            listener.onAddressFail("Location is unavailable");
        } else {
            listener.onAddressReceived(address);
        }
    }

    /**
     * The geocoded place name, or the coordinates when the geocoder found none.
     */
    @NonNull
    private String addressOf(@NonNull ELDLocation eldLocation) {
        String name = eldLocation.getGeoCodedName();
        return TextUtils.isEmpty(name) ? eldLocation.getEldFormattedCoordinates() : name;
    }
}
