/*
 * Polls, once a second on its own thread, whether the GPS provider is enabled, both location
 * permissions are granted and the stored phone number is valid. It reports each change of that
 * combined readiness through the onStatusChanged callback. start() spawns the polling loop and
 * stop() ends it. Both first block on the isTaskRunning ConditionVariable, which worker() closes
 * for the length of each pass, so neither a new thread nor an interrupt lands while a check is
 * running. isRunning holds the last reported state, so the callback fires only on transitions.
 */
package com.ut.eld.gpstab.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.ConditionVariable;
import android.support.v4.app.ActivityCompat;

import com.ut.eld.gpstab.common.Func;
import com.ut.eld.gpstab.common.Logs;
import com.ut.eld.gpstab.common.Proc;
import com.ut.eld.gpstab.common.TrackerSettings;
import com.ut.eld.gpstab.control.VisibilityManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Thread Description:
 * Updates status of reader thread:
 * START  - starts reader thread
 * STOP   - stops reader thread
 */

public class StatusManager extends CommonManager
{
    private static final String TAG = "StatusManager";

    /**
     * Milliseconds slept between worker passes.
     */
    private final int PERIOD = 1000; //Default 1 sec

    /**
     * Called with true when readiness is gained and false when it is lost; when null, transitions
     * are still tracked but not reported.
     */
    private Proc<Boolean> onStatusChanged;
    /**
     * Extra permission check supplied by the owner; isGpsPermissionsError calls it without a null
     * check whenever both permissions are granted.
     */
    private Func<Boolean> onIsGpsPermissionsError;

    /**
     * Starts false, so a first ready pass reports true and a first not-ready pass reports nothing.
     */
    private boolean isRunning = false;
    /**
     * Set once a no-GPS or no-permission warning condition has been logged, so later not-ready
     * passes skip the warning checks; start() clears it.
     */
    private boolean isWaiting = false;

    /**
     * Written by the start()/stop() caller and read by the polling thread, hence volatile.
     */
    private volatile Thread thread;
    /**
     * Open while no worker pass is in progress; block() in start() and stop() waits out a pass
     * that is running.
     */
    private final ConditionVariable isTaskRunning = new ConditionVariable();
    private volatile boolean isStopped = false;

    public StatusManager(TrackerService service, Proc<Boolean> onStatusChanged, Func<Boolean> onIsGpsPermissionsError)
    {
        super(service);

        // Opened up front so the first start() does not block when no pass has ever run.
        isTaskRunning.open();

        this.onStatusChanged = onStatusChanged;
        this.onIsGpsPermissionsError = onIsGpsPermissionsError;
    }

    @Override
    public void start()
    {
        Logs.d("[STATUS_START] Start...");

        // Cleared before the thread is created, so a loop started after an earlier stop() does not
        // exit at once.
        isStopped = false;

        Logs.d("[STATUS_START] wait for recent task...");

        // Waits until a pass of the previous thread has finished before a new thread can begin its
        // own passes.
        isTaskRunning.block();

        Logs.d("[STATUS_START] wait for recent task... done");

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // The flag is checked once per pass; stop() sets it and interrupts, which
                    // wakes the sleep into the catch below and ends the thread.
                    while(!isStopped)
                    {
                        try
                        {
                            worker();
                        }
                        finally
                        {
                            // The sleep sits in finally so the period is kept even if worker()
                            // throws; it is skipped once stopped, so the loop ends without waiting
                            // a further second.
                            if(!isStopped)
                                Thread.sleep(PERIOD);
                        }
                    }
                }
                catch (InterruptedException e)
                {
                    Logs.i("[STATUS_THREAD_INTERRUPT] Thread interrupted!");
                }
            }
        });

        thread.start();

        // Clearing the latch lets the first not-ready pass of this run evaluate and log warnings
        // again.
        isWaiting = false;

        Logs.d("[STATUS_START] Start... Done");
    }

    @Override
    public void stop()
    {
        Logs.d("[STATUS_STOP] Stop... ");

        try
        {
            // Set before waiting, so the loop ends after the pass in progress instead of starting
            // another.
            isStopped = true;

            if (thread != null)
            {
                // Waits for a running pass to reopen the gate, so the interrupt comes after that
                // pass's callbacks rather than during them.
                isTaskRunning.block();
                thread.interrupt();
                thread = null;
            }
        }
        catch (Exception e)
        {
            Logs.e(String.format("[STATUS_STOP_ERROR] !!! %s", e.toString()));
        }

        Logs.d("[STATUS_STOP] Stop... Done");
    }

    /**
     * One readiness check. For example, with isRunning false, a pass where GPS is on, permissions
     * are granted and the number is valid sets isRunning and calls back true. Further ready passes
     * do nothing, and the first pass after GPS is switched off calls back false. Exceptions are
     * logged and swallowed so the loop keeps polling.
     */
    private void worker()
    {
        try
        {
            isTaskRunning.close();

            try
            {
                // && short-circuits, so permissions are not queried while the GPS provider is
                // disabled.
                boolean isLocationProviderReady = isGpsEnabled() && isGpsPermission();
                boolean isValidPhoneNumber = TrackerSettings.isValidPhoneNumber(service);

                boolean isReady = isLocationProviderReady && isValidPhoneNumber;

                if(isReady)
                {
                    if(!isRunning)
                    {
                        isRunning = true;

                        if(onStatusChanged != null)
                            onStatusChanged.execute(true);
                    }
                }else
                {
                    if(isRunning)
                    {
                        isRunning = false;

                        if(onStatusChanged != null)
                            onStatusChanged.execute(false);
                    }

                    // After a warning condition is found, this block is skipped on every later
                    // not-ready pass until start() runs again.
                    if(!isWaiting)// If we are not already waiting for GPS status notification
                    {
                        boolean isCanShowNoGpsWarning = isCanShowNoGpsWarning();
                        boolean isCanShowGetGpsPermissionWarning = isCanShowGetGpsPermissionWarning();

                        if(isCanShowNoGpsWarning)
                            Logs.d("[GPS_STATUS_ERROR] !!! No GPS ");

                        if(isCanShowGetGpsPermissionWarning)
                            Logs.d("[GPS_STATUS_ERROR] !!! No Permission ");

                        if(isCanShowNoGpsWarning || isCanShowGetGpsPermissionWarning)
                        {
                            isWaiting = true;
                        }
                    }
                }
            }
            finally
            {
                // Reopened in finally so a throwing check cannot leave start() or stop() blocked
                // forever.
                isTaskRunning.open();
            }
        }
        catch(Exception e)
        {
            Logs.e(String.format("[STATUS_WORKER_ERROR] !!! %s", e.toString()));
        }
    }

    /**
     * Queries LocationManager on each call; nothing is cached between passes.
     */
    public boolean isGpsEnabled()
    {
        LocationManager locationManager = (LocationManager) service.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        return isGpsEnabled;
    }

    /**
     * True only when GPS is off, VisibilityManager reports not visible, and the phone number is
     * valid. With GPS off and not visible but an invalid number, the result is false.
     */
    private boolean isCanShowNoGpsWarning()
    {
        boolean result = !isGpsEnabled() && !VisibilityManager.getIsVisible();

        if(result)
        {
            if(!TrackerSettings.isValidPhoneNumber(service.getApplicationContext()))
                result = false;
        }

        return result;
    }

    private boolean isCanShowGetGpsPermissionWarning() {

        // Needs a permission error and VisibilityManager reporting not visible.
        boolean isCanShowGetGpsPermissionWarning = isGpsPermissionsError() && !VisibilityManager.getIsVisible();

        return isCanShowGetGpsPermissionWarning;
    }

    /**
     * Both fine and coarse location must be granted; if either is missing, the result is false.
     */
    private boolean isGpsPermission()
    {
        boolean fine = ActivityCompat.checkSelfPermission(service.getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;

        boolean coarse = ActivityCompat.checkSelfPermission(service.getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;

        return (fine && coarse);
    }

    private boolean isGpsPermissionsError()
    {
        // The owner's callback is consulted only when both permissions are granted.
        return !isGpsPermission() || onIsGpsPermissionsError.execute();
    }

    /**
     * Sets isWaiting, then either logs at once when forceNotify is true or schedules a one-shot
     * Timer. After 2000 ms the timer rechecks both warning conditions, calls itself with force if
     * either still holds, and clears isWaiting, unless the manager has been stopped.
     */
    private void tryNotifyUiForDisabledGps(boolean forceNotify)
    {
        isWaiting = true;

        if(forceNotify)
        {
            Logs.d("[STATUS_NOTIFY_UI] No GPS warning!");
        }else
        {
            Logs.d("[STATUS_NOTIFY_UI] No GPS warning... Wait...");

            final Timer t = new Timer();

            t.schedule(new TimerTask()
            {
                public void run()
                {
                    if(!isStopped)
                    {
                        Logs.d("[STATUS_NOTIFY_UI] No GPS warning... Wait... Done");

                        if(isCanShowNoGpsWarning() || isCanShowGetGpsPermissionWarning())
                            tryNotifyUiForDisabledGps(true);

                        isWaiting = false;
                    }

                    // Cancelling both the task and the Timer ends the timer's background thread
                    // after this single run.
                    this.cancel();
                    t.cancel();
                }
            }, 2000);
        }
    }
}
