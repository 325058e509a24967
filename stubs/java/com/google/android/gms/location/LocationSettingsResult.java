// Stand-in for Play services' LocationSettingsResult: the answer of the stand-in settings check.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

/**
 * Unlike the real class, this stub does not implement Result.
 */
public final class LocationSettingsResult {

    private final Status status;
    private final LocationSettingsStates locationSettingsStates;

    LocationSettingsResult(Status status, LocationSettingsStates locationSettingsStates) {
        this.status = status;
        this.locationSettingsStates = locationSettingsStates;
    }

    public Status getStatus() {
        return status;
    }

    public LocationSettingsStates getLocationSettingsStates() {
        return locationSettingsStates;
    }
}
