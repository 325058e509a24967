/*
 * Foreground service that stores device locations in Realm on its own background thread. The
 * constructor creates the HandlerThread and ServiceHandler. The first onStartCommand goes
 * foreground and posts a subscribe message to SmartLocationManager. Each fix is reposted onto the
 * same looper, so saveLocation always uses one cached Realm on that thread. onDestroy stops
 * updates and queues a close message for that Realm. Two seconds later, on the main thread, it
 * quits the thread and calls stopSelf.
 */
package com.ut.eld.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.api.model.ELDLocation;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;

import io.realm.Realm;

import java.util.Locale;

import vitaliy.gerasymchuk.base.managers.SmartLocationManager;

public class LocationService extends Service {

    private static final String TAG = LocationService.class.getSimpleName();

    @Nullable
    private ServiceHandler serviceHandler;
    @Nullable
    private Location lastLocation;
    /**
     * Makes repeated start commands subscribe to location updates only once per instance.
     */
    private boolean isStarted;

    private HandlerThread thread;

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, LocationService.class);
        context.startService(intent);
    }

    public static void stop(@NonNull Context context) {
        Intent intent = new Intent(context, LocationService.class);
        context.stopService(intent);
    }

    /**
     * Creating the thread here means serviceHandler already exists at the first onStartCommand.
     */
    public LocationService() {
        super();
        initServiceHandler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isStarted) {
            isStarted = true;
            ServicesController.startForegroundWhileNotLoggedIn(this);
            notifyHandler();
            Logger.d(TAG, "onStartCommand :: starting service");
        } else {
            Logger.d(TAG, "onStartCommand :: service is already started");
        }

        // Uses the base class's default restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Updates are stopped before the close message is queued.
        SmartLocationManager.getInstance().stopLocation();
        stopAll();
        Logger.d(TAG, "onDestroy :: stop service");
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Realm instances are confined to the thread that opened them, so realm is opened, used and
     * closed only on this handler's looper thread.
     */
    private final class ServiceHandler extends Handler {
        @NonNull
        private DBManager dbManager;
        private Realm realm;

        private Looper looper;

        ServiceHandler(final Looper looper) {
            super(looper);
            dbManager = DBManager.getInstance();
            this.looper = looper;
            Logger.d(TAG, String.format(Locale.getDefault(), "%d %s",
                     Thread.currentThread().getId(),
                    "constructor"));
        }

        @Override
        public void handleMessage(Message msg) {
            // Subscribe message: registers for location updates, with this handler as the target
            // for each fix.
            if (msg.arg1 == 20) {
                Logger.d(TAG, String.format(Locale.getDefault(), "%d %s",
                         Thread.currentThread().getId(),
                        "processReport"));
                Logger.d(TAG, "processReport :: getting location looper " + looper.getThread().getId());
                Handler handler = this;
                SmartLocationManager.getInstance().startLocationUpdates(LocationService.this, location -> {
                    // The callback thread is not fixed here; posting moves saveLocation onto this
                    // looper.
                    handler.post(() -> {
                        saveLocation(location);
                        Logger.d(TAG, String.format(Locale.getDefault(), "%d %s %s ",
                                 Thread.currentThread().getId(), "saveLocation",
                                "looper " + handler.getLooper().getThread().getId()));
                    });
                });
            } else if (msg.arg1 == 19) {
                if (realm != null && !realm.isClosed()) {
                    realm.close();
                }
                Logger.d(TAG, String.format(Locale.getDefault(), "%d %s",
                         Thread.currentThread().getId(),
                        "FLAG_DESTROY"));
            }
        }

        private void saveLocation(@NonNull Location location) {
            Logger.d(TAG, String.format(Locale.getDefault(), "%d %s",
                     Thread.currentThread().getId(),
                    "saveLocation"));
            DateTimeUtil.checkTimeZone();
            // Logs the gap between fix timestamps, for example 1000 ms and then 6000 ms log 5000.
            if (lastLocation != null) {
                long millis = location.getTime() - lastLocation.getTime();
                Logger.d(TAG, "saveLocation :: last location was " + millis + " ago millis");
            }
            lastLocation = location;

            ELDLocation eldLocation = new ELDLocation();
            eldLocation.setLocation(lastLocation);

            // Opened lazily on the first fix and reused for the following ones.
            if (realm == null) {
                realm = Realm.getDefaultInstance();
            }
            try {
                dbManager.insertLocation(realm, eldLocation);
            } catch (Exception e) {
                Logger.d(TAG, "saveLocation :: failed to save location " + location + " " + e);
                if (!realm.isClosed()) {
                    realm.close();
                    realm = null;
                }
                return;
            }
            Logger.d(TAG, "saveLocation :: location " + location);
        }
    }

    private void initServiceHandler() {
        thread = new HandlerThread(HandlerThread.class.getSimpleName(),
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        Looper looper = thread.getLooper();
        serviceHandler = new ServiceHandler(looper);
    }

    private void notifyHandler() {
        if (serviceHandler != null) {
            Message message = new Message();
            message.arg1 = 20;
            serviceHandler.sendMessage(message);
        }
    }

    private void notifyHandlerDestroy() {
        if (serviceHandler != null) {
            Message message = new Message();
            message.arg1 = 19;
            serviceHandler.sendMessage(message);
        }
    }

    /**
     * Nulling serviceHandler after queuing the close message makes later notify calls do nothing.
     */
    private void stopAll() {
        if (serviceHandler != null) {
            notifyHandlerDestroy();
            serviceHandler = null;
            Logger.d(TAG, "stopAll :: destroyed serviceHandler");
        }
        // The two-second delay gives the queued close message time to run, since quit discards
        // messages still pending.
        new Handler().postDelayed(() -> {
            if (thread != null) {
                thread.quit();
                thread.interrupt();
                thread = null;
                Logger.d(TAG, "stopAll :: destroyed HandlerThread");
            }
            stopSelf();
        }, 2000);
    }

}
