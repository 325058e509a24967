// Stand-in for Play services' LocationSettingsStates: what the stand-in settings check found.
package com.google.android.gms.location;

public final class LocationSettingsStates {

    private final boolean gpsPresent;

    LocationSettingsStates(boolean gpsPresent) {
        this.gpsPresent = gpsPresent;
    }

    public boolean isGpsPresent() {
        return gpsPresent;
    }
}
