/*
 * Runs the periodic hours-of-service pass on a background HandlerThread, triggered by the system
 * minute tick or by refresh(). Both triggers post a message to ServiceHandler. Each pass detects a
 * home-time date change, and on rollover saves odometers and recalculates the database in one
 * Realm transaction. It then checks for an intermediate location, starts a general sync at most
 * once per SYNC_RETRY while online, and broadcasts a UI update. NetworkStateReceiver shares the
 * main-thread handler and lastSyncMillis, so a reconnect also resets the sync throttle. onCreate
 * launches GpstabStartupService, and onDestroy stops the device and chat services.
 */
package com.ut.eld.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ut.eld.App;
import com.ut.eld.EventsManager;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;

import io.realm.Realm;

public class EldCalculationsService extends Service {

    /**
     * Package-private so NetworkStateReceiver logs under the same tag.
     */
    static final String TAG = EldCalculationsService.class.getSimpleName();

    private static final String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Minimum gap between two general syncs started by the pass: one minute.
     */
    private static final long SYNC_RETRY = DateTimeUtil.minutesToMillis(1);
    /**
     * Only the presence of this extra is checked, so any value asks for an immediate pass instead
     * of waiting for the next tick.
     */
    public static final String KEY_REFRESH_ALL = "key_refresh_all";

    /**
     * Date of the last pass as yyyy-MM-dd; empty means no pass has run since start or since
     * onDestroy, so the first pass never counts as a date change. It is written on the background
     * thread, and volatile makes the write visible to other threads.
     */
    public static volatile String CURRENT_DATE = "";

    @NonNull
    Handler handler = new Handler();
    /**
     * Wall-clock time of the last general sync start, also written by NetworkStateReceiver; at 0
     * the first pass with network syncs at once, because the gap far exceeds one minute.
     */
    volatile long lastSyncMillis = 0L;

    @Nullable
    private BroadcastReceiver clockBroadcastReceiver;
    @Nullable
    private BroadcastReceiver networkStateReceiver;
    @Nullable
    private HandlerThread handlerThread;
    @Nullable
    private ServiceHandler serviceHandler;

    /**
     * Set on the pass where the date rolled over and cleared in notifyUpdateUI, so only that
     * pass's broadcast reports the change.
     */
    boolean dateChanged;

    public static void start(@NonNull final Context context) {
        Intent intent = new Intent(context, EldCalculationsService.class);
        context.startService(intent);
    }

    public static void stop(@NonNull final Context context) {
        Intent intent = new Intent(context, EldCalculationsService.class);
        context.stopService(intent);
    }

    /**
     * Starts the service if needed and, through KEY_REFRESH_ALL, requests one pass right away.
     */
    public static void refresh(@NonNull Context context) {
        Intent intent = new Intent(context, EldCalculationsService.class);
        intent.putExtra(KEY_REFRESH_ALL, true);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
        // Tied to every creation of this service; it does nothing when no phone number is saved.
        GpstabStartupService.start(this);
    }

    @Override
    public int onStartCommand(@Nullable final Intent intent, final int flags, final int startId) {
        // Plain start() calls carry no extra and rely on the minute tick alone; with redelivery, a
        // restart repeats a pending refresh.
        if (intent != null && intent.hasExtra(KEY_REFRESH_ALL)) {
            notifyHandler();
        }
        return START_REDELIVER_INTENT; // Try to restart this service in the previous state.
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy");
        // Cleared so the next creation treats its first pass as a fresh start, not a date change.
        CURRENT_DATE = "";
        ServicesController.cancelNotification(this);
        DevicesService.stop(this);
        ChatService.stop(this);

        // Exceptions from teardown are swallowed so they cannot escape onDestroy.
        try {
            unregisterReceiver(clockBroadcastReceiver);
            unregisterReceiver(networkStateReceiver);
            destroyServiceHandler();
        } catch (Exception e) {

        }
    }

    @Nullable
    @Override
    public IBinder onBind(final Intent intent) {
        Logger.d(TAG, "onBind ");
        return null;
    }

    private void init() {
        ServicesController.startForeground(this);
        registerClockReceiver();
        registerNetworkStateReceiver();
    }

    private void registerClockReceiver() {
        // The handler thread is created before the receiver, so the first tick already finds
        // serviceHandler set.
        initServiceHandler();
        clockBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // ServiceHandler ignores arg1; any message starts a full pass.
                Message message = new Message();
                message.arg1 = 25;
                if (serviceHandler != null) {
                    serviceHandler.sendMessage(message);
                }
            }
        };
        // ACTION_TIME_TICK arrives once a minute and can only be received by a receiver registered
        // at runtime.
        registerReceiver(clockBroadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    private void registerNetworkStateReceiver() {
        // Guard keeps a single receiver per service instance.
        if (networkStateReceiver == null) {
            networkStateReceiver = new NetworkStateReceiver(this);
            registerReceiver(networkStateReceiver, new IntentFilter(ACTION_CONNECTIVITY_CHANGE));
        }
    }

    private void initServiceHandler() {
        // Background priority keeps the database work off the main thread.
        handlerThread = new HandlerThread(HandlerThread.class.getSimpleName(),
                Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        Looper handlerThreadLooper = handlerThread.getLooper();
        serviceHandler = new ServiceHandler(handlerThreadLooper);
    }

    private void destroyServiceHandler() {
        if (handlerThread != null) {
            // quitSafely lets messages already due finish, then ends the looper.
            handlerThread.quitSafely();
            handlerThread.interrupt();
        }
    }

    /**
     * Example: with the last sync at 40 s ago the gap is below 60 s and nothing happens; at 65 s
     * ago lastSyncMillis is updated and a sync starts.
     */
    private void checkIfStartGeneralSync() {
        boolean isNetworkAvailable = App.getInstance().isNetworkAvailable();
        if (isNetworkAvailable) {
            final long retryMillis = System.currentTimeMillis() - lastSyncMillis;
            if (retryMillis >= SYNC_RETRY) {
                lastSyncMillis = System.currentTimeMillis();
                SyncService.startGeneralSync(this);
                Logger.d(TAG, "sync :: start sync after " + DateTimeUtil.formatMmSs(retryMillis));
            }
        }
    }

    private void notifyUpdateUI(boolean isDateChanged) {
        EldServiceController.notifyUpdateUI(this, isDateChanged);
        dateChanged = false;
    }

    private void notifyHandler() {
        Message message = new Message();
        message.arg1 = 25;
        if (serviceHandler != null) {
            serviceHandler.sendMessage(message);
        }
    }

    /**
     * All passes run one after another on the single background looper, so they never overlap.
     */
    private final class ServiceHandler extends Handler {
        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.d(TAG, "[ServiceHandler] :: start run HosTask");
            String currentDate = DateTimeUtil.homeTimeNow().toString("yyyy-MM-dd");
            Logger.d(TAG, "[ServiceHandler] :: instances count of the realm"
                    + App.getInstance().getRealmInstancesCount());
            // On the first pass CURRENT_DATE is empty, so dateChanged stays false and only the
            // date is stored; when the tick after midnight yields a different string, dateChanged
            // becomes true.
            if (!TextUtils.equals(CURRENT_DATE, currentDate)) {
                dateChanged = !TextUtils.isEmpty(CURRENT_DATE);
                if (dateChanged) {
                    // Odometers are saved under the previous date, before CURRENT_DATE is
                    // overwritten; the Realm is opened and closed on this thread by
                    // try-with-resources.
                    EventsManager.saveOdometersOnDemand(CURRENT_DATE);
                    try(Realm realm = Realm.getDefaultInstance()) {
                        realm.executeTransaction(transactionRealm -> DBManager.getInstance().recalculate(transactionRealm));
                    }
                }
                CURRENT_DATE = currentDate;
            }
            // Runs on every pass, whether or not the date changed, before the sync check and the
            // UI broadcast.
            EventsManager.checkForIntermediateLocation(App.getInstance());
            checkIfStartGeneralSync();
            notifyUpdateUI(dateChanged);

            Logger.d(TAG, "[ServiceHandler] :: REALM instances count :: "
                           + App.getInstance().getRealmInstancesCount());
        }


    }
}
