// Stand-in for Play services' ConnectionResult: the stand-in GoogleApiClient never fails, so none is made.
package com.google.android.gms.common;

public class ConnectionResult {
}
