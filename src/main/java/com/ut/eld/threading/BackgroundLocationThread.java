/*
 * Fetches one device location on a background executor, passes it with the start time to a
 * caller-supplied task, and posts the task's result to the UI thread. The constructor records the
 * start time and submits the object at once. run() then blocks in getLocation() until the main
 * looper delivers a fix or a 30 second timeout; both paths clear the shared isFetchingLocation
 * flag. Normal mode asks the fused provider once, and a fix with too few satellites falls back to
 * a recent ReaderManager fix. Must-get mode uses the GPS provider, skips the satellite check and
 * retries a missing fix.
 */
package com.ut.eld.threading;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.ut.eld.App;
import com.ut.eld.api.model.ELDLocation;
import com.ut.eld.geocoder.ReverseGeoCode;
import com.ut.eld.gpstab.service.ReaderManager;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class BackgroundLocationThread<T> extends LocationCallback implements Runnable, LocationListener {

    /**
     * Upper bound on one wait in delay(); the 1 second polling adds up to one more second before
     * the worker notices.
     */
    private static final long LOCATION_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(30);

    private static final String TAG = BackgroundLocationThread.class.getSimpleName();

    /**
     * Extra attempts in must-get mode: with 2, a missing fix leads to three getLocation() calls in
     * all before the task runs with null.
     */
    private static final int MAX_RETRIES_COUNT = 2;
    private int tryCount;
    private boolean isGeoCoded;
    /**
     * Volatile because the main looper clears it, from a callback or the timeout, while the worker
     * thread polls it in delay().
     */
    private volatile boolean isFetchingLocation;
    /**
     * Selects the GPS provider and turns off the satellite check; run() clears it once a fix is
     * found or retries are used up, and only then runs the task.
     */
    private boolean isMustGetLocation;

    @NonNull private DateTime processStart;
    @Nullable private Location location;
    @Nullable private BackgroundThread.PostExecutor<T> postExecutor;
    @Nullable private Handler timeoutHandler;
    @NonNull private Thread<T> thread;

    /**
     * Posted on the main looper by postDelay(); it ends the wait without touching location, so
     * getLocation() sees whatever the field already holds.
     */
    private Runnable timeoutRunnable = () -> {
        quitLooper();
        removeCallbacks();
        log("[ELD_LOCATION] :: location timed out -> " + location);
    };

    public interface PostExecutor<T> {
        void onPostExecute(@Nullable T result);
    }

    public interface Thread<T> {
        /**
         * Receives null when no fix was accepted, plus the UTC time captured in the constructor.
         */
        @Nullable T doInBackground(@Nullable ELDLocation eldLocation, @NonNull DateTime processStart);
    }

    @Override
    public void onLocationChanged(Location location) {
        setLocation(location);
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        super.onLocationResult(locationResult);

        // Only the first location of the batch is used; an empty batch stores null and still ends
        // the wait.
        if (!locationResult.getLocations().isEmpty()) {
            setLocation(locationResult.getLocations().get(0));
        } else {
            setLocation(null);
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) { }

    @Override
    public void onProviderEnabled(String s) { }

    @Override
    public void onProviderDisabled(String s) { }

    public BackgroundLocationThread(boolean isGeoCoded, @NonNull Thread<T> thread,
                                    @Nullable BackgroundThread.PostExecutor<T> postExecutor) {
        this.processStart = DateTimeUtil.utcNow();
        this.isGeoCoded = isGeoCoded;
        this.thread = thread;
        this.postExecutor = postExecutor;
        execute();
    }

    public BackgroundLocationThread(boolean isGeoCoded, boolean isMustGetLocation,
                                    @NonNull Thread<T> thread,
                                    @Nullable BackgroundThread.PostExecutor<T> postExecutor) {
        // Assigned before execute() submits the object, so the worker thread sees the chosen mode.
        this.isMustGetLocation = isMustGetLocation;
        this.processStart = DateTimeUtil.utcNow();
        this.isGeoCoded = isGeoCoded;
        this.thread = thread;
        this.postExecutor = postExecutor;

        execute();
    }

    private void execute() {
        AppExecutors.INSTANCE.getLocationIO().execute(this);
    }

    @Override
    public void run() {
        log("run...");

        // Blocks this executor thread for up to about 31 seconds per attempt.
        final ELDLocation eldLocation = getLocation();
        if (eldLocation == null) {
            log("[ELD_LOCATION] :: couldn't get location, waited for it " + DateTimeUtil.formatMmSs(
                    (DateTimeUtil.utcNow().getMillis() - processStart.getMillis())));

            if (isMustGetLocation) {
                // Resubmits this same object, so tryCount carries over, and the current run skips
                // the task because isMustGetLocation is still true. Example: misses at tryCount 0
                // and 1 retry; at 2 the flag is cleared and the task gets null.
                if (tryCount < MAX_RETRIES_COUNT) {
                    tryCount++;
                    execute();
                    log("[ELD_LOCATION] :: trying again!");
                } else {
                    isMustGetLocation = false;
                }
            }
        } else {
            isMustGetLocation = false;
        }

        if (!isMustGetLocation) {
            // Runs on the executor thread; only delivery of the result moves to the UI thread.
            final T result = thread.doInBackground(eldLocation, processStart);
            if (postExecutor != null) {
                UIThread.getInstance().post(() -> {

                    // final callback for app when we have some location to use
                    if (eldLocation != null) {
                        // Only fixes whose provider is named "gps" update the stored timestamp and
                        // reboot flag; other fixes still become the app-wide location. None of
                        // this happens when no postExecutor was given.
                        if (eldLocation.getLocation().getProvider().equals("gps")) {
                            Pref.setKeyUtcLocationTimestamp(eldLocation.getTime());
                            Pref.saveLocationRetrievedAt();
                            Pref.setIsTabletRebooted(true);
                        }
                        App.getInstance().setLocation(eldLocation);
                    }
                    postExecutor.onPostExecute(result);
                });
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Nullable
    private ELDLocation getLocation() {
        try {
            if (!isMustGetLocation) {
                // FUSED PROVIDER
                LocationRequest locationRequest = new LocationRequest();
                locationRequest.setNumUpdates(1);
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(TimeUnit.SECONDS.toMillis(5));
                locationRequest.setFastestInterval(TimeUnit.SECONDS.toMillis(2));
                locationRequest.setNumUpdates(1);

                FusedLocationProviderClient fusedLocationProviderClient = App
                        .getInstance().getFusedLocationProviderClient();

                fusedLocationProviderClient.requestLocationUpdates(
                        locationRequest, this, Looper.getMainLooper());
                log("getLocation :: FUSED");
                delay();
                // Unregistering after the wait keeps a late fix from overwriting location while it
                // is being checked.
                fusedLocationProviderClient.removeLocationUpdates(this);
            } else {
                // GPS PROVIDER
                LocationManager locationManager = App.getInstance().getLocationManager();
                // Must-get mode asks the GPS provider directly for one update, with the same
                // main-looper delivery and wait.
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER,
                        this, Looper.getMainLooper());
                log("getLocation :: GPS");
                delay();
                locationManager.removeUpdates(this);
            }
        } catch (SecurityException e) {
            // On a permission failure the wait is skipped and location keeps its previous value.
            log("[ELD_LOCATION] :: SecurityException -> %s", e.getMessage());
        }

        if (location == null) {
            return null;
        }

        // A fix that passes this check is returned without any age check.
        int satellitesCount = getSatellites(location);
        if (isEnoughSatellites(satellitesCount)) {
            return createEldLocation(location);
        } else {
            // Try to get location from ReaderManager instead

            Logger.logToFileNew(TAG, "[ELD_LOCATION] :: not enough satellites -> "
                    + satellitesCount + " try ReaderManager");

            // Overwrites the field with the reader's fix, so the field holds it even when this
            // fallback then returns null.
            location = ReaderManager.location;
            if (location != null) {
                long retrievedAgo = DateTimeUtil.utcNow().getMillis() - location.getTime();
                // Accepts only fixes under 20 seconds old; a fix stamped in the future gives a
                // negative age and passes.
                if (retrievedAgo < DateTimeUtil.secondsToMillis(20)) {
                    satellitesCount = getSatellites(location);
                    if (isEnoughSatellites(satellitesCount)) {

                        if (isTimeOfLocationApplicable(location)) {
                            Logger.logToFileNew(TAG, "[ELD_LOCATION] :: got ReaderManager location, "
                                    + "retrieved "
                                    + retrievedAgo + " millis ago, "
                                    + "satellites count -> " + satellitesCount);
                            return createEldLocation(location);
                        } else {
                            Logger.logToFileNew(TAG, "[ELD_LOCATION] :: invalid time of LOCATION!!!"
                                    + " -> location time " + new DateTime(location.getTime(), DateTimeZone.UTC)
                                    + " device time " + DateTimeUtil.utcNow());
                        }
                    } else {
                        Logger.logToFileNew(TAG, "[ELD_LOCATION] :: ReaderManager location has not "
                                + "enough satellites -> " + satellitesCount);
                    }
                } else {
                    Logger.logToFileNew(TAG, "[ELD_LOCATION] :: ReaderManager location is too old, "
                            + "retrievedAgo -> " + retrievedAgo + " millis");
                }
            } else {
                Logger.logToFileNew(TAG, "[ELD_LOCATION] :: no ReaderManager location");
            }

            return null;
        }
    }

    // Accepts only locations not older than one minute by device time
    private boolean isTimeOfLocationApplicable(@NonNull Location location) {
        long timeFromLocation = DateTimeUtil.utcNow().getMillis() - location.getTime();
        return timeFromLocation <= TimeUnit.MINUTES.toMillis(1);
    }

    private boolean isEnoughSatellites(int satellitesCount) {
        if (isMustGetLocation) {
            return true;
        } else {
            // Example: a count of 3 fails, 4 or more passes, and -1 (count unknown) passes.
            return satellitesCount == -1 || satellitesCount >= 4;
        }
    }

    private int getSatellites(@NonNull Location location) {
        if (location.getExtras() != null) {
            // A bundle without the key gives -1, which isEnoughSatellites accepts; missing extras
            // count as 4, exactly enough.
            return location.getExtras().getInt("satellites", -1);
        } else {
            return 4;
        }
    }

    @NonNull
    private ELDLocation createEldLocation(@NonNull Location location) {
        ELDLocation eldLocation = new ELDLocation();
        eldLocation.setLocation(location);

        if (isGeoCoded) {
            // Reverse geocoding runs synchronously on the worker thread and adds its time to the
            // lookup.
            String geoCodedString = ReverseGeoCode.getInstance().getGeoCodedString(location);
            eldLocation.setGeoCodedName(geoCodedString);
            log("[ELD_LOCATION] :: geoCoded -> %s", geoCodedString);
        }

        log("location created!");

        return eldLocation;
    }

    // Blocks the calling thread until a location arrives or the timeout fires
    private void delay() {
        log("start wait.");

        isFetchingLocation = true;
        // A fresh handler for each wait; removeCallbacks() only cancels the timeout posted on the
        // current one.
        timeoutHandler = new Handler(Looper.getMainLooper());
        postDelay();
        // Checks the flag after each 1 second sleep, so the wait always lasts at least one second.
        do {
            try {
                java.lang.Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt is only printed; the loop keeps waiting until the flag clears.
                e.printStackTrace();
            }
            log("waiting...");
        } while (isFetchingLocation);
    }

    public void setLocation(@Nullable final Location location) {
        log("setLocation");
        // Stored before quitLooper() writes the volatile flag, so the polling worker sees the new
        // value once it reads the flag as false.
        this.location = location;
        logLocation(location);
        // Cancels the pending timeout so it cannot end a later wait early.
        removeCallbacks();
        quitLooper();
    }

    private void logLocation(@Nullable final Location location) {
        if (location != null) {
            log("[ELD_LOCATION] :: provider -> %s",     location.getProvider());
            log("[ELD_LOCATION] :: lat      -> %s",     location.getLatitude());
            log("[ELD_LOCATION] :: lon      -> %s",     location.getLongitude());
            log("[ELD_LOCATION] :: accuracy -> %s",     location.getAccuracy());
            log("[ELD_LOCATION] :: speed    -> %s",     location.getSpeed());
            log("[ELD_LOCATION] :: time UTC -> %s",     new DateTime(location.getTime(), DateTimeZone.UTC));
            log("[ELD_LOCATION] :: device UTC -> %s",   DateTime.now(DateTimeZone.UTC));
        }
    }

    private void postDelay() {
        if (timeoutHandler != null) {
            timeoutHandler.postDelayed(timeoutRunnable, LOCATION_TIMEOUT_MILLIS);
        }
    }

    private void removeCallbacks() {
        if (timeoutHandler != null) {
            Logger.d(TAG, "removeCallbacks :: removing callbacks");
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
    }

    private void quitLooper() {
        isFetchingLocation = false;
    }

    private void log(@NonNull String text, Object... args) {
        // The text is used as a format pattern, so any % inside concatenated text is read as a
        // format specifier.
        Logger.d(TAG, String.format(text, args));
    }
}
