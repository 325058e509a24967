/*
 * Android service that owns the tracker's worker managers. On its first start command with an
 * intent, it stores the phone number from the "arg_phone_no" extra, builds the reader, writer,
 * status and sync managers, ensures the database is initialized and starts each manager in list
 * order. The status manager's callback drives the reader: ready resets the writer's first request
 * and starts the reader, not ready stops it. The writer's idle callback resets the reader unless
 * it is stopped. onDestroy clears the phone number, stops the managers in the same order and
 * closes the database.
 */
package com.ut.eld.gpstab.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.ut.eld.R;
import com.ut.eld.gpstab.common.Func;
import com.ut.eld.gpstab.common.Logs;
import com.ut.eld.gpstab.common.Proc;
import com.ut.eld.gpstab.common.TrackerSettings;
import com.ut.eld.gpstab.database.DatabaseManager;

import java.util.ArrayList;

public class TrackerService extends Service {

    /**
     * Set only after all managers have started; it makes repeated start commands fall through to
     * the superclass instead of building a second set of managers.
     */
    public volatile static boolean isStarted;

    private ReaderManager reader;
    /**
     * Static so notifyWriterDataAvailable can reach it without a service reference; replaced by
     * each initializeManagers call.
     */
    private static WriterManager writer;
    private ArrayList<CommonManager> managers;
    private final int NOTIFICATION_ID = 121;


    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {  // called when startService() calls

        Logs.i(String.format("[SERVICE_START] Service initNotificationManager command... %s", flags == 1 ? "RETRY" : ""));

        // A null intent means there is no phone-number extra to read, so such starts fall through
        // to the superclass just like starts while already running.
        if (!isStarted && intent != null) {

            Logs.i(String.format("[SERVICE_START] phone number... %s", intent.getStringExtra("arg_phone_no")));

            TrackerSettings.setPhoneNumber(this, true, intent.getStringExtra("arg_phone_no"));

            initializeManagers();
            initializeService();

            super.onStartCommand(intent, flags, startId);

            Logs.i("[SERVICE_START_DONE] Service initNotificationManager command... Done");

            isStarted = true;

            // If the process is killed, START_REDELIVER_INTENT makes the system deliver this same
            // intent again, so the phone-number extra is available on restart.
            return START_REDELIVER_INTENT;
        } else {
            return super.onStartCommand(intent, flags, startId);
        }
    }

    @Override
    public void onDestroy()
    {
        Logs.i("[SERVICE] Destroy service");

        finalizeService();

        isStarted = false;

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        Logs.i("[SERVICE] Bind");

        return null;
    }

    private void initializeService()
    {
        showNotification();

        if (DatabaseManager.getInstance(this) == null)
            DatabaseManager.initialize(getApplicationContext());

        for(CommonManager m : managers)
            m.start();
    }

    private void initializeManagers()
    {
        Logs.i(String.format("[INITIALIZE_MANAGERS] %s", "START"));

        isStarted = false;

        managers = new ArrayList<>();

        // Assigned inline because the writer and status callbacks below capture the reader field.
        managers.add((reader = new ReaderManager(this)));

        managers.add((writer = new WriterManager(this, new Proc<Boolean>() {
            @Override
            public void execute(Boolean isIdle) {
                // The reader is reset only when the writer is idle and the reader is not stopped,
                // so an idle writer does not revive tracking that the status manager turned off.
                if(isIdle) {
                    if(!reader.getIsStopped())
                        reader.reset();
                }
            }
        })));

        managers.add(new StatusManager(this, new Proc<Boolean>() {
            @Override
            public void execute(Boolean state) {

                try {
                    if (state) {
                        Logs.i("[SERVICE]");
                        Logs.i("[SERVICE] START GPS TRACKING");
                        Logs.i("[SERVICE]");

                        // Called before start2 so the writer's reset is done before the reader
                        // resumes.
                        writer.resetFirstRequest();
                        reader.start2();

                    } else {
                        Logs.i("[SERVICE]");
                        Logs.i("[SERVICE] STOP GPS TRACKING");
                        Logs.i("[SERVICE]");

                        reader.stop();
                    }

                } catch (Exception e) {
                    // Caught here so a failing reader start or stop is logged and the status
                    // polling thread keeps running.
                    Logs.e(String.format("[SERVICE_ERROR] !!! Set reader state '%s' error: %s", state ? "START" : "STOP", e.toString()));
                }
            }
        }, new Func<Boolean>() {
            @Override
            public Boolean execute() {
                // Feeds ReaderManager's static permission-error flag into StatusManager's
                // permission check.
                return ReaderManager.getIsGpsPermissionsError();
            }
        }));

        managers.add(new SyncManager(this));

        Logs.i("[SERVICE] Service created");
    }

    private void finalizeService()
    {
        try {

            TrackerSettings.setPhoneNumber(this, true, "");

            // Status and sync managers block inside stop() until their current pass ends. An
            // exception from any step skips the remaining stops and the database close, but the
            // notification is still cancelled below.
            for(CommonManager m : managers)
                m.stop();

            DatabaseManager.close();
        }
        catch (Exception e)
        {
        }

        cancelNotification();
    }

    public static void notifyWriterDataAvailable(boolean isError)
    {
        // Copied to a local so the null check and the call use the same reference even if the
        // static field is replaced between them.
        WriterManager writer = TrackerService.writer;

        if(writer != null)
            writer.notifyDataAvailable(isError);
    }

    private void showNotification()
    {
        Logs.d("[STATUS_NOTIFICATION] Show... ");

        Logs.d("[STATUS_NOTIFICATION] Show... Done");
    }

    private void cancelNotification()
    {
        Logs.d("[STATUS_NOTIFICATION] Hide...");

        // Passing true also removes the notification.
        stopForeground(true);

        Logs.d("[STATUS_NOTIFICATION] Hide... Done");

    }

    private Notification getNotification(PendingIntent intent, String Title, String Text)
    {
        return getNotificationV16(intent, Title, Text);
    }

    /**
     * Notification.Builder.build() requires API 16, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Notification getNotificationV16(PendingIntent intent, String Title, String Text)
    {
        return new Notification.Builder(getApplicationContext())
                .setContentTitle(Title)
                .setContentText(Text)
                .setSmallIcon(R.mipmap.ic_stat_gpstab)
                .setOngoing(true)
                .setContentIntent(intent).build();
    }
}
