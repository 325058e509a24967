/*
 * Holds shared constants: a log tag, the default location update interval and accuracy, distinct
 * request codes that tell result callbacks apart, and broadcast action strings for connectivity
 * and location provider changes.
 */
package vitaliy.gerasymchuk.base.shared;

import io.nlopez.smartlocation.location.config.LocationAccuracy;

import java.util.concurrent.TimeUnit;

public class CNST {
    public final static String TAG = "BASE_VG";
    /**
     * Ten seconds in milliseconds, that is 10000.
     */
    public final static long LOCATION_DEFAULT_UPDATE_INTERVAL = TimeUnit.SECONDS.toMillis(10);
    public final static LocationAccuracy DEFAULT_LOCATION_ACCURACY = LocationAccuracy.HIGH;

    public final static int RC_CHECK_LOCATION_SETTINGS = 2;
    public final static int RC_LOCATION_PERMISSION = 3;
    public final static int RC_GPS_SETTINGS = 4;
    public final static int PLAY_SERVICES_RESOLUTION_REQUEST = 5;


    public final static String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    public final static String ACTION_PROVIDER_CHANGED = "android.location.PROVIDERS_CHANGED";
    public final static String PACKAGE = "package:";

}
