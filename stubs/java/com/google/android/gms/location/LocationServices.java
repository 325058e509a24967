// Stand-in for Play services' LocationServices: a fused client over android.location.LocationManager and a settings check that passes.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class LocationServices {

    public static final Api API = new Api();

    /** Answers success: locations come from LocationManager, which needs no settings change. */
    public static final SettingsApi SettingsApi = (client, request) -> new PendingResult<>(
            new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS),
                    new LocationSettingsStates(true)));

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
