// Stand-in for Play services' LocationCallback: receives what the stand-in FusedLocationProviderClient delivers.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
