/*
 * Receives GPS fixes on a looper thread and writes the latest one to the database from a separate
 * polling thread. LocationThread registers a LocationListener with the system LocationManager.
 * Each accepted fix is copied into the listener under its lock and opens isDataAvailable, which
 * wakes the polling loop early. Each polling pass calls worker, which takes a copy of the last
 * fix, stores it through writeLocation and picks the next wait period from TrackerSettings.
 * isTaskRunning is closed for the duration of a pass, so stop and start2 can wait for a pass to
 * finish. Static fields expose the last GPS speed and a permission-error flag through getIsMoving
 * and getIsGpsPermissionsError.
 */
package com.ut.eld.gpstab.service;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ut.eld.gpstab.common.DateHelpers;
import com.ut.eld.gpstab.common.Func;
import com.ut.eld.gpstab.common.Logs;
import com.ut.eld.gpstab.common.TrackerSettings;
import com.ut.eld.gpstab.database.DatabaseManager;

import java.util.Date;
import java.util.Locale;

public class ReaderManager extends CommonManager
{
    /**
     * Fixes that report fewer satellites than this are dropped. A fix with no extras is treated as
     * having exactly this many, so it passes.
     */
    private static final int MINIMAL_VALID_SATELLITES = 4;
    /**
     * getIsMoving compares strictly against this value, so a speed of exactly 1.67 m/s counts as
     * not moving.
     */
    private static final float MINIMAL_SPEED_LIMIT = 1.67f; // m/s, 1.67 m/s ~ 6 km/h
    /**
     * Used as the upper bound on the requested update interval, and as the age after which
     * getIsMoving ignores the last GPS speed.
     */
    private static final int MINIMAL_LOCATION_INTERVAL = 30000; // msec
    /**
     * First wait period of the polling loop in ms; start2 sets it again, and after the first pass
     * worker replaces it with the configured period.
     */
    private final long INITIAL_DELAY = 10 * 1000;

    private volatile Thread thread = null;
    private LocationThread locationThread = null;
    /**
     * Open while no worker pass is running; worker closes it on entry and reopens it on exit, and
     * start2 and stop block on it.
     */
    private final ConditionVariable isTaskRunning = new ConditionVariable();
    /**
     * Opened by notifyDataAvailable when a fix arrives, and by stop, so the polling loop's timed
     * block returns before the period elapses; worker closes it after each pass.
     */
    private final ConditionVariable isDataAvailable = new ConditionVariable();
    private volatile boolean isStopped = true;
    /**
     * Timeout for the polling loop's wait; written through setPeriod and read on the polling
     * thread.
     */
    private volatile long period = INITIAL_DELAY;
    /**
     * Guards lastSpeed and lastSpeedTime together, so getIsMoving never pairs a speed with another
     * fix's timestamp.
     */
    private static volatile Object lastSpeedlockObj = new Object();
    private static volatile float lastSpeed = 0;
    private static volatile long lastSpeedTime = 0;
    /**
     * Last fix taken by worker, or null when the listener has none to give.
     */
    public static volatile Location location = null;
    /**
     * Set on the looper thread from the result of registerListeners; it becomes true only when the
     * GPS request threw SecurityException.
     */
    private static volatile boolean isGpsPermissionsError = false;

    /**
     * Start time of the previous polling pass, used only to log the real spacing between passes.
     */
    private long lastTime = 0;

    public ReaderManager( TrackerService service )
    {
        super( service );
        // Starts with no pass running and no pending data, so the first block in start2 returns at
        // once.
        isTaskRunning.open();
        isDataAvailable.close();
    }

    /**
     * Handles fixes for one provider on the looper thread, filters them and keeps the newest
     * accepted one; the getters read that state under lockObj for the polling thread.
     */
    private class LocationListener implements android.location.LocationListener
    {
        private String provider;
        private volatile Object lockObj = new Object();
        private volatile Location lastLocation = null;
        private volatile long lastLocationTime = 0;
        /**
         * False until the first accepted fix, so for that fix the distance and time deltas below
         * are -1.
         */
        private volatile boolean isData = false;
        private volatile boolean isEnabled = false;
        /**
         * Optional gate checked before each fix; null accepts every fix.
         */
        private Func<Boolean> isUseData = null;

        public LocationListener( String provider, Func<Boolean> isUseData )
        {
            Logs.i( "[LOCATION_LISTENER_CREATE] " + provider );

            this.provider = provider;
            this.isUseData = isUseData;
            // Starts as an empty Location for the provider, so lastLocation is never null, even
            // before the first fix.
            lastLocation = new Location( provider );
        }

        @Override
        public void onLocationChanged( Location location )
        {
            if( location == null )
            {
                return;
            }

            if( isUseData != null && !isUseData.execute() )
            {
                Logs.w( "[IGNORE_LOCATION] ignore point" );
                return;
            }

            float speed = location.hasSpeed() ? location.getSpeed() : -1.0f;
            float accuracy = location.hasAccuracy() ? location.getAccuracy() : -1.0f;
            double lat = location.getLatitude();
            double longitude = location.getLongitude();
            // Deltas against the previously accepted fix; for example, 50 m over a 5000 ms gap
            // gives calcSpeed 50 / 5.0 = 10 m/s. These values are only logged.
            float distance = isData ? location.distanceTo( lastLocation ) : -1.0f; // m
            long time = isData ? location.getTime() - lastLocation.getTime() : -1; // msec
            float calcSpeed = -1.0f;

            // A gap that is not positive (the first fix, a repeated timestamp or an older fix)
            // leaves calcSpeed at -1 and avoids a division by zero.
            if( time > 0 )
                calcSpeed = distance / ( time / 1000.0f ); // m/s

            int satellites = location.getExtras() != null ? location.getExtras().getInt( "satellites", -1 ) : MINIMAL_VALID_SATELLITES;

            Logs.w( String.format( "[LOCATION] '%s' time_span: %d ms; location: %f,%f; acc: %f m; dist1: %f m; calc_speed: %f m/s; speed: %f m/s; satellites: %d", provider, time, lat, longitude, accuracy, distance, calcSpeed, speed, satellites ) );

            // Only a known count below 4 rejects the fix. A rejected fix leaves the stored
            // location, time and flags unchanged and does not wake the reader.
            if( satellites != -1 && satellites < MINIMAL_VALID_SATELLITES )
            {
                Logs.w( "[NOT_ENOUGH_SATELLITES] skip location point" );
                return;
            }

            synchronized( lockObj )
            {
                // Copies into the existing object, so readers holding a copy see no later change.
                lastLocation.set( location );
                isEnabled = true;
                isData = true;
                // Wall-clock time of receipt, not the fix's own time; getIsMoving measures the
                // speed's age from this value.
                lastLocationTime = System.currentTimeMillis();
            }

            // Only the GPS listener updates the shared speed. The speed is -1 when the fix has
            // none, and getIsMoving treats -1 as not moving.
            if( provider == LocationManager.GPS_PROVIDER )
            {
                synchronized( lastSpeedlockObj )
                {
                    lastSpeedTime = lastLocationTime;
                    lastSpeed = speed;
                }
            }
            // Wakes the polling loop early, so the new fix is written without waiting out the full
            // period.
            notifyDataAvailable();
        }

        @Override
        public void onStatusChanged( String provider, int status, Bundle extras )
        {
            Logs.i( String.format( "[LOCATION_LISTENER] onStatusChanged: %s -> %d", provider, status ) );
        }

        @Override
        public void onProviderEnabled( String provider )
        {
            Logs.i( "[LOCATION_LISTENER_ENABLED]: " + provider );
            synchronized( lockObj )
            {
                // Only the enabled flag changes; isData keeps its value, so a fix stored earlier
                // is returned again once the provider is enabled.
                isEnabled = true;
            }
        }

        @Override
        public void onProviderDisabled( String provider )
        {
            Logs.i( "[LOCATION_LISTENER_DISABLED] " + provider );
            synchronized( lockObj )
            {
                // While the provider is disabled, LocationThread.getLastLocation returns null,
                // even if an older fix is stored.
                isEnabled = false;
            }
        }

        public Location getLastLocation()
        {
            synchronized( lockObj )
            {
                // The copy is built under lockObj, so it never mixes fields from two different
                // fixes.
                return new Location( lastLocation );
            }
        }

        public long getLastLocationTime()
        {
            synchronized( lockObj )
            {
                return lastLocationTime;
            }
        }

        public boolean getIsEnabled()
        {
            synchronized( lockObj )
            {
                return isEnabled;
            }
        }

        public boolean getIsData()
        {
            synchronized( lockObj )
            {
                return isData;
            }
        }
    }

    /**
     * Owns a Looper, so location callbacks run on this thread; stopAndWait quits the looper,
     * unregisters the listener and joins the thread.
     */
    private class LocationThread extends Thread
    {
        private volatile Looper looper = null;
        /**
         * Checked between setup steps in run, so a stop requested during setup skips the remaining
         * steps.
         */
        private volatile boolean isStopped = false;
        private volatile LocationManager locationManager = null;
        private LocationListener gpsListener = null;

        public LocationThread()
        {
            // This listener has no gate, so it accepts every fix that has enough satellites.
            gpsListener = new LocationListener( LocationManager.GPS_PROVIDER, null );
            locationManager = (LocationManager) service.getApplicationContext().getSystemService( Context.LOCATION_SERVICE );
        }

        @Override
        public void run()
        {
            if( isStopped )
            {
                return;
            }

            Logs.d( "[LOCATION_THREAD_WORKER] Start." );

            if( isStopped )
            {
                return;
            }

            // The looper must exist before requestLocationUpdates, because listener callbacks are
            // delivered on the calling thread's looper.
            Looper.prepare();
            looper = Looper.myLooper();

            if( isStopped )
            {
                return;
            }

            // The settings give the minimum time and distance between updates. A SecurityException
            // leaves the static error flag true until the next registration.
            isGpsPermissionsError = !registerListeners( TrackerSettings.getTrackingSeconds( service.getApplicationContext() ), TrackerSettings.getTrackingMeters( service.getApplicationContext() ) );

            if( isStopped )
            {
                return;
            }

            // Blocks here dispatching callbacks until stopAndWait quits the looper.
            Looper.loop();

            Logs.d( "[LOCATION_THREAD_WORKER] Stop." );
        }

        public void stopAndWait()
        {
            // Set first, so a run that is still in setup returns at its next check instead of
            // entering the loop.
            isStopped = true;

            Logs.d( "[LOCATION_THREAD_STOP] Stop... " );

            if( looper != null )
            {
                // Quitting makes Looper.loop return, so the join below can complete.
                looper.quit();
            }

            try
            {
                removeListeners();
                join();
                Logs.d( "[LOCATION_THREAD_STOP] Stop... Done" );
            }
            catch( InterruptedException e )
            {
                Logs.d( String.format( "[LOCATION_THREAD_STOP_ERROR] !!! %s", e.toString() ) );
            }
        }

        private boolean registerListeners( long minTimeMSec, long minDistance )
        {
            boolean wasError = false;

            // Caps the interval at 30000 ms; for example, a setting of 60000 requests 30000, while
            // 5000 stays 5000.
            minTimeMSec = Math.min( minTimeMSec, MINIMAL_LOCATION_INTERVAL );

            logLocationMode();
            Logs.i( String.format( "[REGISTER_PARAMS] minTimeMSec: %d, minDistance: %d", minTimeMSec, minDistance ) );

            // Only SecurityException counts as an error; a missing GPS provider is logged but
            // still reported as success.
            try
            {
                locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, minTimeMSec, minDistance, gpsListener );
            }
            catch( SecurityException e )
            {
                Logs.i( "[REGISTER_LOCATION_LISTENER_ERROR] !!! fail to register listener, ignore: " + e.toString() );
                wasError = true;
            }
            catch( IllegalArgumentException e )
            {
                Logs.w( "[REGISTER_LOCATION_LISTENER_ERROR] !!! gps provider does not exist: " + e.toString() );
            }

            return !wasError;
        }

        private void removeListeners()
        {
            // API 23 and later use the framework's own permission check, and earlier versions use
            // the support-library check. Both skip removeUpdates when neither location permission
            // is granted.
            if( Build.VERSION.SDK_INT >= 23 )
            {
                removeListenersV23();
            }
            else
            {
                removeListenersV22();
            }
        }

        private void removeListenersV22()
        {
            if( locationManager != null && (
                    ContextCompat.checkSelfPermission( service, Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission( service, Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED ) )
            {
                try
                {
                    locationManager.removeUpdates( gpsListener );
                }
                catch( Exception e )
                {
                    Logs.e( String.format( "[LOCATION_THREAD_ERROR] !!! fail to remove GPS location listener, ignore: %s", e.toString() ) );
                }
            }
        }

        @TargetApi( Build.VERSION_CODES.M )
        private void removeListenersV23()
        {
            if( locationManager != null && (
                    service.checkSelfPermission( Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED
                            || service.checkSelfPermission( Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED ) )
            {
                try
                {
                    locationManager.removeUpdates( gpsListener );
                }
                catch( Exception e )
                {
                    Logs.e( String.format( "[LOCATION_THREAD_ERROR] !!! fail to remove GPS location listener, ignore: %s", e.toString() ) );
                }
            }
        }

        /**
         * Returns null while the provider is disabled or before the first accepted fix; otherwise
         * returns a copy of the stored fix.
         */
        public Location getLastLocation()
        {
            if( !gpsListener.getIsEnabled() )
            {
                return null;
            }

            if( !gpsListener.getIsData() )
            {
                return null;
            }

            return gpsListener.getLastLocation();
        }

        /**
         * Returns the system location mode, or -1 when the setting is missing on API 19 and later.
         * Before API 19 the mode comes from the allowed-providers string: one containing both gps
         * and network maps to high accuracy, and one containing neither stays -1.
         */
        public int getLocationMode( Context context )
        {
            int locationMode = -1;
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
            {
                try
                {
                    locationMode = Settings.Secure.getInt( context.getContentResolver(), Settings.Secure.LOCATION_MODE );

                }
                catch( Settings.SettingNotFoundException e )
                {
                    Logs.e( String.format( "[GET_LOCATION_MODE_ERROR] !!! %s", e.toString() ) );
                }
            }
            else
            {
                String locationProviders = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED );

                if( TextUtils.isEmpty( locationProviders ) )
                {
                    locationMode = Settings.Secure.LOCATION_MODE_OFF;
                }
                else if( locationProviders.contains( LocationManager.GPS_PROVIDER ) && locationProviders.contains( LocationManager.NETWORK_PROVIDER ) )
                {
                    locationMode = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
                }
                else if( locationProviders.contains( LocationManager.GPS_PROVIDER ) )
                {
                    locationMode = Settings.Secure.LOCATION_MODE_SENSORS_ONLY;
                }
                else if( locationProviders.contains( LocationManager.NETWORK_PROVIDER ) )
                {
                    locationMode = Settings.Secure.LOCATION_MODE_BATTERY_SAVING;
                }
            }
            return locationMode;
        }

        public void logLocationMode()
        {
            Logs.w( "" );

            int mode = getLocationMode( service );

            switch( mode )
            {
                case Settings.Secure.LOCATION_MODE_OFF:
                    Logs.w( "[LOCATION_MODE] -> OFF" );
                    break;
                case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                    Logs.w( "[LOCATION_MODE] -> GPS ONLY" );
                    break;
                case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                    Logs.w( "[LOCATION_MODE] -> NET ONLY" );
                    break;
                case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                    Logs.w( "[LOCATION_MODE] -> ALL" );
                    break;
                default:
                    Logs.w( String.format( "[LOCATION_MODE] -> UNKNOWN (%d)", mode ) );
                    break;
            }

            Logs.w( "" );
        }
    }

    @Override
    public void start()
    {
    }

    /**
     * Starts the looper thread and the polling thread. Call stop first if the manager is running,
     * as reset does, because both thread fields are overwritten.
     */
    public void start2()
    {
        Logs.d( "[READER_START] Start..." );
        Logs.w( String.format( "[READER_SETTINGS] Tracking period: %d ms", TrackerSettings.getTrackingPeriod( service.getApplicationContext() ) ) );
        Logs.w( String.format( "[READER_SETTINGS] Min time between points: %d ms", TrackerSettings.getTrackingSeconds( service.getApplicationContext() ) ) );
        Logs.w( String.format( "[READER_SETTINGS] Min distance between points: %d m", TrackerSettings.getTrackingMeters( service.getApplicationContext() ) ) );

        locationThread = new LocationThread();
        locationThread.start();

        // Cleared after the looper thread starts; the polling loop checks it to decide whether to
        // continue.
        isStopped = false;

        Logs.d( "[READER_START] wait for recent task..." );
        // Waits for any worker pass still in progress. The next steps then restore the constructor
        // state, so the new loop begins with a timed wait.
        isTaskRunning.block();
        Logs.d( "[READER_START] wait for recent task... done" );

        isTaskRunning.open();
        isDataAvailable.close();
        setPeriod( INITIAL_DELAY );

        thread = new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                // Each iteration runs worker once, then waits up to period ms or until a fix
                // arrives. For example, with a 60000 ms tracking period and a fix every 5 s,
                // passes run roughly every 5 s.
                lastTime = System.currentTimeMillis();

                while( !isStopped )
                {
                    try
                    {
                        final long timeStart = System.currentTimeMillis();
                        Logs.w( String.format( "[READER_REAL_PERIOD] ... %d ms", System.currentTimeMillis() - lastTime ) );
                        lastTime = timeStart;

                        worker();
                    }
                    finally
                    {
                        // The wait is in a finally block, so it follows the pass however worker
                        // exits.
                        if( !isStopped )
                        {
                            Logs.d( String.format( "[READER_BLOCK] wait... %d ms", period ) );
                            final long timeStart = System.currentTimeMillis();
                            isDataAvailable.block( period );
                            final long time = System.currentTimeMillis() - timeStart;
                            Logs.d( String.format( "[READER_RELEASE] done... %d -> %d ms", period, time ) );
                        }
                    }
                }
            }
        } );

        thread.start();

        Logs.d( "[READER_START] Start... Done" );
    }

    @Override
    public void stop()
    {
        Logs.d( "[READER_STOP] Stop..." );

        try
        {
            // Set before stopping the threads, so the polling loop ends after its current pass
            // instead of starting another.
            isStopped = true;
            if( locationThread != null )
            {
                // The looper thread is stopped first, so no new fix reopens isDataAvailable after
                // the wake-up below.
                locationThread.stopAndWait();
                locationThread = null;
            }
            if( thread != null )
            {
                // Wakes the reader from its timed wait, then waits for a running pass to end. The
                // thread is interrupted, then joined.
                isDataAvailable.open();
                isTaskRunning.block();
                thread.interrupt();
                thread.join();
                thread = null;
            }
            Logs.d( "[READER_STOP] Stop... Done" );
        }
        catch( Exception e )
        {
            Logs.e( String.format( "[READER_STOP_ERROR] !!! %s", e.toString() ) );
        }
    }

    /**
     * A full restart; the settings are read again when the threads are recreated.
     */
    public void reset()
    {
        stop();
        start2();
    }

    public boolean getIsStopped()
    {
        return isStopped;
    }

    private void setPeriod( long period )
    {
        this.period = period;
    }

    private void worker()
    {
        try
        {
            // Stays closed for the whole pass; the inner finally reopens it even when reading or
            // writing throws.
            isTaskRunning.close();

            try
            {
                Logs.d( "[READER] run..." );

                // Fallback period in ms, used when TrackerSettings reports no tracking period.
                long locationReadTimeout = 10000;

                try
                {
                    location = locationThread.getLastLocation();
                    if( location != null )
                    {
                        writeLocation( location );
                    }
                }
                finally
                {
                    // Skipped while stopping, so the wake-up that stop opens is not cleared.
                    if( !isStopped )
                    {
                        // Closing here discards fixes that arrived during the pass, so the next
                        // wait lasts the full period unless a newer fix arrives; with no tracking
                        // period, the next pass runs within 10000 ms.
                        isDataAvailable.close();
                        long timeout = !TrackerSettings.isTrackingPeriod( service.getApplicationContext() ) ? locationReadTimeout : TrackerSettings.getTrackingPeriod( service.getApplicationContext() ); // ms
                        setPeriod( timeout );
                    }
                }

                Logs.d( "[READER] run... done" );
            }
            finally
            {
                isTaskRunning.open();
            }
        }
        catch( Exception e )
        {
            Logs.e( String.format( "[READER_WORKER_ERROR] !!! %s", e.toString() ) );
            Logs.stack( e );
            // After a failed pass, pending data is discarded, so the loop waits instead of
            // retrying at once.
            isDataAvailable.close();
        }
    }

    private void notifyDataAvailable()
    {
        isDataAvailable.open();
    }

    private void writeLocation( Location location )
    {
        // Nothing is written when the database manager is unavailable, and the writer is not
        // notified either.
        if( DatabaseManager.getInstance( service ) == null || service == null )
        {
            Logs.d( "[READER] skip... database is not initialized" );
            return;
        }

        // LOCATION_TIME comes from the fix itself and CURRENT_TIME from the wall clock at write
        // time; DateHelpers formats both as ISO strings.
        Date date = new Date( location.getTime() );

        double longitude = location.getLongitude();
        double lat = location.getLatitude();
        float speed = location.hasSpeed() ? location.getSpeed() : -1.0f;
        float accuracy = location.hasAccuracy() ? location.getAccuracy() : -1.0f;
        String strLocalTime = DateHelpers.dateToIsoString( date );
        String strGMTTime = DateHelpers.dateToIsoString( new Date() );

        // Locale.ROOT gives a dot as the decimal separator and six fractional digits; for example,
        // 12.3456789 becomes 12.345679.
        String srtLongitude = String.format( Locale.ROOT, "%.6f", longitude );
        String srtLat = String.format( Locale.ROOT, "%.6f", lat );

        Logs.i( String.format( "[READER_LOCATION] PROVIDER: %s", location.getProvider() ) );
        Logs.i( String.format( "[READER_LOCATION] LONG: %s", srtLongitude ) );
        Logs.i( String.format( "[READER_LOCATION] LAT: %s", srtLat ) );
        Logs.i( String.format( "[READER_LOCATION] LOCATION_TIME: %s", strLocalTime ) );
        Logs.i( String.format( "[READER_LOCATION] CURRENT_TIME: %s", strGMTTime ) );
        Logs.i( String.format( "[READER_LOCATION] SPEED: %f m/s", speed ) );
        Logs.i( String.format( "[READER_LOCATION] ACCURACY: %f m,", accuracy ) );

        DatabaseManager.getInstance( service ).insertLocation( srtLongitude, srtLat, strLocalTime, strGMTTime, speed, accuracy );

        // Signals TrackerService's writer that a row was inserted.
        TrackerService.notifyWriterDataAvailable( false );
    }

    /**
     * True only when a GPS speed arrived within the last 30000 ms and exceeds 1.67 m/s. For
     * example, 2.0 m/s received 10 s ago gives true, while the same speed received 40 s ago gives
     * false.
     */
    public static boolean getIsMoving()
    {
        boolean result = false;

        synchronized( lastSpeedlockObj )
        {
            final long currentTime = System.currentTimeMillis();
            final long deltaTime = currentTime - lastSpeedTime;

            if( deltaTime <= MINIMAL_LOCATION_INTERVAL )
            {
                result = lastSpeed > MINIMAL_SPEED_LIMIT;
            }
        }

        return result;
    }

    /**
     * Reflects the most recent listener registration made on the looper thread.
     */
    public static boolean getIsGpsPermissionsError()
    {
        return isGpsPermissionsError;
    }
}
