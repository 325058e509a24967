/*
 * Runs a background loop that, every 60 seconds, starts a forced upload through UploadManager when
 * the upload service is not already running and pending files exist. The first check runs as soon
 * as the thread starts, before any sleep. start() and stop() follow the same gate protocol:
 * worker() closes the isTaskRunning ConditionVariable during each pass. start() waits on it before
 * creating a thread, and stop() waits on it before interrupting the sleeping thread.
 */
package com.ut.eld.gpstab.service;

import android.os.ConditionVariable;

import com.ut.eld.gpstab.UploadManager;
import com.ut.eld.gpstab.common.Logs;

/**
 * Thread Description:
 * Periodically starts a sync of pending files
 * when the upload service is not running.
 */

public class SyncManager extends CommonManager
{
    /**
     * Milliseconds slept between sync checks.
     */
    private final int PERIOD = 60000; //Default 60 sec

    private volatile Thread thread;
    private final ConditionVariable isTaskRunning = new ConditionVariable();
    private volatile boolean isStopped = false;

    public SyncManager(TrackerService service)
    {
        super(service);
        // Opened up front so the first start() does not block when no pass has ever run.
        isTaskRunning.open();
    }

    @Override
    public void start() {

        Logs.d("[SYNC_START] Start...");

        isStopped = false;

        Logs.d("[SYNC_START] wait for recent task...");

        // Waits until a pass of the previous thread has finished before a new loop can begin.
        isTaskRunning.block();

        Logs.d("[SYNC_START] wait for recent task... done");

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    while(!isStopped)
                    {
                        try
                        {
                            worker();
                        }
                        finally
                        {
                            // The sleep is in finally so the 60 s pacing holds even if worker()
                            // throws; it is skipped once stopped so the loop exits at once.
                            if(!isStopped)
                                Thread.sleep(PERIOD);
                        }
                    }
                }
                catch (InterruptedException e)
                {
                    Logs.i("[SYNC_THREAD_INTERRUPT] Thread interrupted!");
                }
            }
        });

        thread.start();

        Logs.d("[SYNC_START] Start... Done");
    }

    @Override
    public void stop() {

        Logs.d("[SYNC_STOP] Stop... ");

        try
        {
            isStopped = true;

            if (thread != null)
            {
                // Waits for an upload check in progress to finish before interrupting, so the
                // interrupt wakes the sleep rather than landing mid-pass.
                isTaskRunning.block();
                thread.interrupt();
                thread = null;
            }
        }
        catch (Exception e)
        {
            Logs.e(String.format("[SYNC_STOP_ERROR] !!! %s", e.toString()));
        }

        Logs.d("[SYNC_STOP] Stop... Done");
    }

    private void worker()
    {
        try
        {
            isTaskRunning.close();

            try
            {
                // Files are counted only when the upload service is idle, and a forced sync is
                // requested only when files exist; any exception is logged below and the next
                // attempt comes one period later.
                if (!UploadManager.getIsServiceRunning())
                    if (UploadManager.getIsFilesToSync(service))
                        UploadManager.forceSync(service);
            }
            finally
            {
                // Reopened in finally so a failed pass cannot leave start() or stop() blocked.
                isTaskRunning.open();
            }
        }
        catch(Exception e)
        {
            Logs.e(String.format("[SYNC_WORKER_ERROR] !!! %s", e.toString()));
        }

    }
}
