/*
 * Runs as a foreground Android service that finds one ELD adapter over Bluetooth, connects to it
 * through the matching provider and republishes its readings. onStartCommand picks a mode once per
 * instance from preferences: a Rentedex client for 6-pin, classic discovery of VNA2-named devices,
 * or a BLE scan whose listener starts the WirelessLink, IOSiX, Indiana or Rentedex path. The
 * callbacks of every provider converge on notifyDeviceState, changeEngineState and the notify*
 * methods, which update the shared TruckInfo and DeviceEntity statics, the app's
 * EldDevicesListener and local broadcasts. A background watcher thread polls the Rentedex client,
 * and a Bluetooth state receiver stops the active adapter when the radio turns off and restarts
 * the search when it comes back on.
 */
package com.ut.eld.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.rentedex.api.Truck;
import com.iosix.eldblelib.EldEngineStates;
import com.ut.eld.App;
import com.ut.eld.EventsManager;
import com.ut.eld.adapters.DeviceEntity;
import com.ut.eld.adapters.DevicesUse;
import com.ut.eld.adapters.rentedex.RentedexClient;
import com.ut.eld.adapters.indiana.IndianaListener;
import com.ut.eld.adapters.indiana.IndianaProvider;
import com.ut.eld.adapters.indiana.iot.ELDProtocol;
import com.ut.eld.adapters.indiana.iot.IoType;
import com.ut.eld.adapters.iosix.IoSixProvider;
import com.ut.eld.adapters.iosix.IoSixProviderListener;
import com.ut.eld.adapters.wireless.WirelessListener;
import com.ut.eld.adapters.wireless.WirelessProvider;
import com.ut.eld.adapters.wireless.ble.CharacteristicConversion;
import com.ut.eld.adapters.wireless.enums.DisconnectReason;
import com.ut.eld.adapters.wireless.enums.MotionState;
import com.ut.eld.enums.DeviceState;
import com.ut.eld.enums.EngineState;
import com.ut.eld.records.EldRecord;
import com.ut.eld.shared.Const;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.threading.BackgroundLocationThread;
import com.ut.eld.view.BluetoothState;
import com.ut.eld.view.BluetoothStatesReceiver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class DevicesService extends Service {
    private static final String TAG = DevicesService.class.getSimpleName();
    /**
     * Delay before the watcher runs again while not connected, after a Rentedex reconnect attempt,
     * and after an exception inside the watcher.
     */
    private static final long RECONNECT_DELAY = DateTimeUtil.secondsToMillis(5);
    /**
     * Watcher period while connected, and also the first delay after the watcher thread is
     * started.
     */
    private static final long DRIVING_CHECK_DELAY = 500;
    /**
     * Classic discovery accepts only devices whose name starts with this prefix, compared
     * case-insensitively.
     */
    private static final String indianaPrefix = "VNA2";
    /**
     * Intent extra that makes onStartCommand register the discovery receiver and start a fresh
     * inquiry, even on an instance that has already chosen its mode.
     */
    private static final String ARG_RESTART_DISCOVERY = "arg_restart_discovery";

    /**
     * Adapter obtained from BluetoothManager; set by startDiscovery and read by cancelDiscovery,
     * so it stays null until discovery has been started once.
     */
    BluetoothAdapter btAdapter;
    private BroadcastReceiver discoveryReceiver;
    /**
     * Guards onStartCommand so the connection mode is chosen once per service instance; restart()
     * gives a new instance that chooses again.
     */
    private boolean isStarted;
    /**
     * Set when any adapter is detected or a device reaches Connected; it stops the discovery loop
     * from restarting and skips mode selection.
     */
    private boolean hasResultAdapter;
    /**
     * Selects the watcher branch: true only reschedules, false polls the Rentedex client. Cleared
     * in 6-pin mode and on Rentedex detection, set again by the WirelessLink, IOSiX and Indiana
     * detections.
     */
    private boolean isNotRentedex = true;

    /**
     * Last state accepted by notifyDeviceState; public, static and volatile because the watcher
     * thread reads it as well as the main thread.
     */
    @NonNull
    public static volatile DeviceState currentDeviceState = DeviceState.NA;

    /**
     * Default adapter captured at construction; only used to switch Bluetooth back on when the
     * scanner reports it disabled.
     */
    @Nullable
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    @Nullable
    private RentedexClient rentedexClient;
    @Nullable
    private HandlerThread watcherHandlerThread;
    /**
     * Handler bound to the watcher thread's looper; null means the watcher is stopped, which the
     * runnable checks at the start of each run.
     */
    @Nullable
    private Handler watcherJobHandler;
    /**
     * Self-rescheduling poll on the watcher thread. In Rentedex mode with a live connection it
     * refreshes TruckInfo.SPEED and pushes speed, odometer and engine hours to the listener every
     * 500 ms; with a lost connection it asks the client to reconnect and tries again after 5 s.
     */
    @Nullable
    private Runnable watcherRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (watcherJobHandler == null) {
                    return;
                }
                // Each branch reposts this runnable itself. If anything throws, the catch block
                // reposts it after RECONNECT_DELAY.
                if (isNotRentedex) {
                    // Outside Rentedex mode nothing is polled; the loop only keeps rescheduling,
                    // every 500 ms while connected and every 5 s otherwise.
                    if (currentDeviceState == DeviceState.Connected) {
                        watcherJobHandler.postDelayed(this, DRIVING_CHECK_DELAY);
                    } else {
                        watcherJobHandler.postDelayed(this, RECONNECT_DELAY);
                    }
                } else if (rentedexClient != null) {
                    if (!rentedexClient.isConnected()) {
                        rentedexClient.reconnect();
                        watcherJobHandler.postDelayed(this, RECONNECT_DELAY);
                    } else {
                        rentedexClient.checkForNoData();
                        // Speed and odometer are scaled before rounding: Truck.Speed 100 gives
                        // 62.1371, stored unrounded in TruckInfo.SPEED but notified as 62 after
                        // formatFloat; Truck.Odometer 160934 gives about 99.9997, notified as 100.
                        TruckInfo.SPEED = Truck.Speed * 0.621371F;
                        watcherJobHandler.postDelayed(this, DRIVING_CHECK_DELAY);
                        notifySpeed(formatFloat(Truck.Speed * 0.621371F));
                        notifyOdometer(formatFloat(Truck.Odometer * 0.000621371F));
                        // Engine hours are forwarded without scaling or rounding.
                        notifyEngineHrs(Truck.TotalHours);
                    }
                }
            } catch (Exception e1) {
                logE("watcherRunnable :: exception in run " + e1.toString());
                // The handler is copied to a local because destroyDrivingJobThread can null the
                // field from the main thread; removing callbacks first leaves a single pending
                // run.
                Handler handler = watcherJobHandler;
                if (handler != null) {
                    handler.removeCallbacks(this);
                    handler.postDelayed(this, RECONNECT_DELAY);
                }
            }
        }
    };

    private BluetoothStatesReceiver bluetoothStatesReceiver;
    HashMap<String, BluetoothDevice> devicesMap;

    /**
     * True while a waitForTruckInfo thread is polling; clearing it from any thread ends that
     * thread's loop.
     */
    private boolean isWaitingInfo = false;
    @NonNull
    private EngineState currentEngineState = EngineState.POWER_OFF;
    /**
     * Start time of the current wait, compared against the 20 s limit; set to 0 each time a state
     * is posted.
     */
    private long statusTimeMillis;
    /**
     * App-wide listener fetched in onCreate; receives device state, engine state, speed, odometer
     * and engine-hour updates.
     */
    private EldDevicesListener eldDevicesListener;
    /**
     * Highest engine-hours and odometer values passed to notifyEngineHrs and notifyOdometer so
     * far; used to suppress repeated notifications.
     */
    private float engineHrs = 0;
    private float odometer = 0;

    public DevicesService() {
        devicesMap = new HashMap<>();
    }

    /**
     * Also starts EldCalculationsService alongside this one.
     */
    public static void start(@NonNull Context context) {
        context.startService(new Intent(context, DevicesService.class));
        EldCalculationsService.start(context);
    }

    /**
     * Stopping first destroys the running instance, so the new one starts with isStarted false and
     * selects its mode again from preferences.
     */
    public static void restart(@NonNull Context context) {
        Intent i = new Intent(context, DevicesService.class);
        context.stopService(i);
        context.startService(i);
    }

    public static void stop(@NonNull Context context) {
        context.stopService(new Intent(context, DevicesService.class));
    }

    /**
     * The request is acted on only in Rentedex mode and only when a client exists.
     */
    public static void deleteEldRecords(@NonNull Context context) {
        Intent intent = new Intent(context, DevicesService.class);
        intent.putExtra("arg_delete_adapter_records", true);
        context.startService(intent);
    }

    /**
     * The flag reaches confirmUpdateFirmware through onStartCommand; nothing happens if no IoSix
     * provider exists at that moment.
     */
    public static void updateFirmwareIoSix(@NonNull Context context, boolean isConfirm) {
        Logger.d("__IoSIX:" + TAG + "__", "Intent.updateFirmwareIoSix: isConfirmed = " + isConfirm);
        Intent intent = new Intent(context, DevicesService.class);
        intent.putExtra("arg_update_firmware_iosix_confirmation", isConfirm);
        context.startService(intent);
    }

    /**
     * Asks the UI through a local broadcast to show the firmware dialog and records in preferences
     * that an update is pending.
     */
    private void showDialogUpdateFirmwareAvailable() {
        Logger.d("__IoSIX:" + TAG + "__", "Intent.showDialogUpdateFirmwareAvailable");
        Intent intent = new Intent("com.ut.eld.action.update.firmware.iosix.show");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        Pref.setHasFirmwareUpdate(true);
    }

    /**
     * Clears the shared TruckInfo values when the service is destroyed.
     */
    private void invalidate() {
        log("invalidate :: start");
        TruckInfo.invalidate();
        log("invalidate :: done");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent arg0) {
        // Started-only service; binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The Bluetooth receiver and the watcher thread exist before any start command arrives;
        // the watcher starts in its rescheduling-only branch because isNotRentedex is initially
        // true.
        registerBluetoothStateReceiver();
        eldDevicesListener = App.getInstance().getEldDevicesListener();
        initDrivingJobThread();
        ServicesController.startForeground(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bluetoothStatesReceiver.selfDestroy();
        log("onDestroy");
        logFile("[DEVICES_SERVICE] :: FINISHING.destroy");
        ServicesController.cancelNotification(this);
        // The watcher is stopped before the Rentedex client is disposed so no new run is scheduled
        // against it.
        destroyDrivingJobThread();
        stopRenteDex();
        invalidate();
        isStarted = false;
        if (wirelessProvider != null) {
            wirelessProvider.stop();
            wirelessProvider = null;
        }
        if (indianaProvider != null) {
            indianaProvider.stop();
            indianaProvider = null;
        }
        if (ioSixProvider != null) {
            ioSixProvider.destroy();
            ioSixProvider = null;
        }
        if (bleScanner != null) {
            bleScanner.destroy();
            bleScanner = null;
        }
        cancelDiscovery();
        unregisterDiscoveryReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Extras are handled on every start command, before the once-only mode selection below, so
        // later startService calls act as commands to the running instance.
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            // Ignored outside Rentedex mode.
            if (intent.hasExtra("arg_delete_adapter_records") && !isNotRentedex) {
                Logger.d(TAG, "onStartCommand :: start delete rentedex records");
                if (rentedexClient != null) {
                    rentedexClient.deleteEldRecords();
                }
            }
            // Firmware confirmation is forwarded whatever the current mode.
            if (intent != null && intent.hasExtra("arg_update_firmware_iosix_confirmation")) {
                confirmUpdateFirmware(intent.getBooleanExtra("arg_update_firmware_iosix_confirmation", false));
            }
            // A restart-discovery request re-registers the receiver and begins a new inquiry
            // regardless of the current mode.
            if (intent != null && intent.hasExtra(ARG_RESTART_DISCOVERY)) {
                initDiscoveryReceiver();
                startDiscovery();
            }
        }
        // Mode order: the 6-pin preference wins and starts the Rentedex client; otherwise the
        // Indiana protocol is fixed from the OBD2 preference, then VNA2 selects classic discovery
        // and anything else a BLE scan. Once an adapter is known, none of this runs.
        if (!isStarted) {
            isStarted = true;
            if (!hasResultAdapter) {
                if (Pref.is6PinOn()) {
                    log("onStartCommand :: starting 6pin mode");
                    // Recreates the watcher before the client exists; isNotRentedex is cleared
                    // right after connect is called, so the first watcher run 500 ms later takes
                    // the Rentedex branch.
                    initDrivingJobThread();
                    initRentedexClient();
                    startRenteDex();
                    isNotRentedex = false;
                } else {
                    // Set before either search starts because onIndianaDeviceDetected passes this
                    // protocol to the provider, whether the device came from classic discovery or
                    // from the BLE scan.
                    eldIndianaProtocol = Pref.isOBD2On() ? ELDProtocol.OBD2 : ELDProtocol.J1939;
                    if (Pref.isVNA2On()) {
                        log("onStartCommand :: starting Discovery type scanner. Use VNA2 for SPP type.");
                        initDiscoveryReceiver();
                        startDiscovery();
                    } else {
                        log("onStartCommand :: starting BLE type scanner");
                        // Only one BLE scanner is created; repeated start commands reuse it.
                        if (bleScanner == null) {
                            bleScanner = new BLEScanner(this, scannerListener);
                            bleScanner.initBTNotifications();
                            bleScanner.startScan();
                        }
                    }
                }
            }
        } else {
            log("onStartCommand :: service already started");
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so its extras are processed again.
        return START_REDELIVER_INTENT;
    }

    private void initDiscoveryReceiver() {
        // Listens for found devices and for discovery start and finish; the finish event drives
        // the restart loop in the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(getDiscoveryReceiver(), filter);
    }

    /**
     * Does nothing when the Bluetooth service or adapter is unavailable; a running inquiry is
     * cancelled first so the new one starts over.
     */
    private void startDiscovery() {
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

        if (bluetoothManager == null) {
            Logger.d(TAG, "getBluetoothState.BLUETOOTH_STATUS_NO_MANAGER");
            return;
        }
        btAdapter = bluetoothManager.getAdapter();

        if (btAdapter == null) {
            return;
        }
        if (btAdapter.isDiscovering()) {
            btAdapter.cancelDiscovery();
        }
        btAdapter.startDiscovery();
    }

    private void cancelDiscovery() {
        if (btAdapter != null && btAdapter.isDiscovering()) {
            btAdapter.cancelDiscovery();
        }
    }

    /**
     * Safe to call when nothing is registered; clearing the field makes the next
     * initDiscoveryReceiver build a new receiver.
     */
    private void unregisterDiscoveryReceiver() {
        if (discoveryReceiver != null) {
            unregisterReceiver(discoveryReceiver);
        }
        discoveryReceiver = null;
    }

    /**
     * Any existing watcher is torn down first, so calling this again from onStartCommand replaces
     * the thread created in onCreate instead of adding a second one.
     */
    private void initDrivingJobThread() {
        log("initDrivingJobThread :: start");
        destroyDrivingJobThread();
        watcherHandlerThread = new HandlerThread("Watcher", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        watcherHandlerThread.start();
        watcherJobHandler = new Handler(watcherHandlerThread.getLooper());
        watcherJobHandler.postDelayed(watcherRunnable, DRIVING_CHECK_DELAY);
        Logger.d(TAG, "initDrivingJobThread :: done");
    }

    /**
     * Nulling the handler is what stops the self-rescheduling runnable: a later run returns on its
     * null check.
     */
    private void destroyDrivingJobThread() {
        if (watcherJobHandler != null) {
            watcherJobHandler.removeCallbacks(watcherRunnable);
            watcherJobHandler = null;
            log("destroyDrivingJobThread :: watcherJobHandler destroyed");
        }

        if (watcherHandlerThread != null) {
            // quit ends the looper and drops any pending runs.
            watcherHandlerThread.quit();
            watcherHandlerThread.interrupt();
            watcherHandlerThread = null;
            log("destroyDrivingJobThread :: watcherHandlerThread destroyed");
        }
    }

    /**
     * Rentedex
     */
    private void startRenteDex() {
        // No-op when initRentedexClient returned early because no Bluetooth adapter exists.
        if (rentedexClient != null) {
            rentedexClient.connect(false);
        }
    }

    /**
     * Disposes and drops the client, unlike destroyAdapters, which only disconnects it.
     */
    private void stopRenteDex() {
        if (rentedexClient != null) {
            rentedexClient.dispose();
            rentedexClient = null;
        }
    }

    /**
     * Builds the client and wires three callbacks: data changes copy positive Truck readings into
     * TruckInfo, state changes update DeviceEntity and go through notifyDeviceState, and record
     * callbacks drive the retrieval notifications and EldRecordsService.
     */
    private void initRentedexClient() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            logE("initRentedexClient :: no bluetooth adapter");
            return;
        }
        DevicesService service = this;
        rentedexClient = new RentedexClient(this);
        rentedexClient.setDataChangedCallback(new RentedexClient.DataChangedCallback() {
            @Override
            public void onDataChanged() {
                // Zero or negative readings are ignored so TruckInfo keeps its last values;
                // odometer and distance are scaled by 0.000621371 and rounded, e.g. 16093 gives
                // about 9.9997, stored as 10.
                if (Truck.TotalHours > 0) {
                    TruckInfo.setEngineHrs(Truck.TotalHours);
                }
                if (Truck.Odometer > 0) {
                    TruckInfo.ODOMETER = formatFloat(Truck.Odometer * 0.000621371F);
                }
                if (Truck.Distance > 0) {
                    TruckInfo.DISTANCE = formatFloat(Truck.Distance * 0.000621371F);
                }
            }

            @Override
            public void onEngineStateChanged(boolean runningState) {
                changeEngineState(runningState ? EngineState.POWER_ON : EngineState.POWER_OFF);
            }
        });
        // Connected records the device type and name, Disconnected clears them; every state,
        // including others, is forwarded to notifyDeviceState, which drops repeats.
        rentedexClient.setStateCallback(state -> {
            if(state == DeviceState.Connected) {
                Pref.setEldDeviceType(Const.DEVICE_RENTEDEX);
                DeviceEntity.NAME = DevicesUse.RenteDex;
                service.logFile("[ELD_DEVICE] :: [DEVICE_CONNECT] " + DeviceEntity.NAME);
            } else if(state == DeviceState.Disconnected) {
                DeviceEntity.NAME = DevicesUse.None;
                DeviceEntity.FIRMWARE = "";
            }
            notifyDeviceState(state);
        });
        rentedexClient.setEldRecordsCallback(new RentedexClient.EldRecordsCallback() {
            @Override
            public void onStartedEldRetrieval() {
                DevicesService.this.log("onStartedEldRetrieval");
                EldServiceController.notifyEldRecordsRetrievalStarted(DevicesService.this);
            }

            @Override
            public void onRetrievedEldRecords(@NonNull ArrayList<EldRecord> records) {
                for (EldRecord rec : records) {
                    Logger.logToFileDriving(TAG,"onRetrievedEldRecords:" + rec.toString());
                }
                // Records are parsed by CharacteristicConversion before EldRecordsService receives
                // them.
                EldRecordsService.start(DevicesService.this, CharacteristicConversion.parseHistory(records));
            }

            @Override
            public void onNoRecords() {
                EldServiceController.notifyEldRecordsRetrievalFinished(DevicesService.this);
            }
        });
    }

    /**
     * Repeated states are ignored, so providers may report the engine state as often as they like.
     * The event is posted at once only when both TruckInfo.ODOMETER and ENGINE_HRS are nonzero;
     * otherwise it is delayed until both arrive or 20 s pass.
     */
    private void changeEngineState(@NonNull EngineState newEngineState) {
        if (currentEngineState == newEngineState) {
            return;
        }
        currentEngineState = newEngineState;
        notifyEngineStateChanged(currentEngineState);
        Logger.logToFilePowerStatus(TAG,"changeEngineState.status: " + newEngineState);
        logFile("[ELD_DEVICE] :: [ENGINE_STATE] :: -> " + currentEngineState);
        if (TruckInfo.ODOMETER != 0 && TruckInfo.ENGINE_HRS != 0) {
            postEngineState(newEngineState);
            isWaitingInfo = false;
        } else {
            Logger.logToFilePowerStatus(TAG,"changeEngineState.isWaitingInfo " + isWaitingInfo);
            if (isWaitingInfo) {
                isWaitingInfo = false;
            } else {
                // The first change without truck data starts a wait and records the start time its
                // 20 s limit is measured from.
                isWaitingInfo = true;
                statusTimeMillis = System.currentTimeMillis();
                waitForTruckInfo(newEngineState);
            }
        }
    }

    /**
     * Polls every 500 ms on a new thread. Example: a wait started at 0 s with both counters
     * arriving at 3.2 s posts on the check at about 3.5 s; if they never arrive, it posts on the
     * first check after 20 s. An interrupt ends the loop without posting.
     */
    private void waitForTruckInfo(@NonNull EngineState state) {
        Logger.logToFilePowerStatus(TAG,"waitForTruckInfo.state: " + state);
        new Thread(() -> {
            while (isWaitingInfo) {
                Logger.logToFilePowerStatus(TAG,"waitForTruckInfo.loop>state: " + state);
                try {
                    // post after 20 s or as soon as odometer and engine hours are known
                    if ((System.currentTimeMillis() - statusTimeMillis) > 20000L || (TruckInfo.ODOMETER != 0 && TruckInfo.ENGINE_HRS != 0)) {
                        isWaitingInfo = false;
                        postEngineState(state);
                    } else {
                        Thread.sleep(500);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    isWaitingInfo = false;
                }
            }
            Logger.logToFilePowerStatus(TAG,"waitForTruckInfo.exitLoop>state: " + state);
        }).start();
    }

    private void postEngineState(@NonNull EngineState updateEngineState) {
        statusTimeMillis = 0;
        Logger.logToFilePowerStatus("POWER_STATUS" + TAG, "postEngineState :: currentEngineState " + currentEngineState + " new " + updateEngineState + " device state " + currentDeviceState);
        Logger.logToFilePowerStatus("POWER_STATUS" + TAG, "postEngineState :: odometer: " + TruckInfo.ODOMETER + " | engineHrs: " + TruckInfo.ENGINE_HRS);
        // Fetches a location on a background thread and logs the engine status with the location
        // it delivers; the first lambda passes the location through unchanged.
        new BackgroundLocationThread<>(false, (location, time) -> location, location -> {
            Logger.logToFilePowerStatus("POWER_STATUS" + TAG, "changeEngineState :: received location for engine state " + String.valueOf(location));
            EventsManager.logEngineStatus(updateEngineState, location);
        });
    }

    /**
     * Notify listeners
     */
    private void notifyDeviceState(DeviceState newState) {
        // Repeats are dropped, so listeners and broadcasts fire only on real changes.
        if (currentDeviceState == newState) {
            return;
        }
        logFile("notifyDeviceState :: currentDeviceState " + currentDeviceState + " newDeviceState " + newState + " status ");

        currentDeviceState = newState;
        // The static is updated before the listener and broadcast run, so both observe the new
        // state.
        eldDevicesListener.onDeviceStateChanged(currentDeviceState);
        // In Rentedex mode, leaving Connected during an upload ends the retrieval notification
        // that was started for it.
        if (!isNotRentedex) {
            boolean isState = currentDeviceState != DeviceState.Connected;
            if (isState && rentedexClient != null && rentedexClient.isUploadingEld) {
                EldServiceController.notifyEldRecordsRetrievalFinished(this);
            }
        }
        Intent intent = new Intent("com.ut.eld.action.device.state");
        // UI components receive the new state through this local broadcast.
        intent.putExtra("com.ut.eld.argument.device.state.changed", newState);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // Reaching Connected also stops the discovery restart loop.
        if(currentDeviceState == DeviceState.Connected) {
            hasResultAdapter = true;
        }
    }

    /** -------------------------------------------------------- *
     |                     LOG SECTION                           |
     * --------------------------------------------------------- */

    private void log(@NonNull String message) {
        Logger.d(TAG, "[DEVICES_SERVICE] :: " + message);
    }

    private void logFile(@NonNull String message) {
        Logger.logToFileNew(TAG, message);
    }

    private void logE(@NonNull String message) {
        Logger.e(TAG, "[DEVICES_SERVICE_ERROR] :: " + message);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Logger.d(TAG, "[APP_KILL] :: onTaskRemoved: " + rootIntent);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.d(TAG, "[APP_KILL] :: onLowMemory:");
    }

    /**
     * Update IoSix firmware
     */

    private void confirmUpdateFirmware(boolean isConfirmed) {
        Logger.d("__IoSIX:" + TAG + "__", "confirmUpdateFirmware: " + isConfirmed);
        if (ioSixProvider != null) {
            ioSixProvider.updateFirmware(isConfirmed);
        }
    }

    /**
     * Starts bonding for an unbonded device, then unregisters the receiver and stops discovery so
     * no finish event restarts it; the device goes to the Indiana path as an SPP connection.
     */
    private void onDiscoveryDeviceSelected(BluetoothDevice device) {
        if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
            device.createBond();
        }
        unregisterDiscoveryReceiver();
        cancelDiscovery();
        scannerListener.onIndianaDeviceDetected(device, IoType.SPP);
    }

    private BroadcastReceiver getDiscoveryReceiver() {
        // Created lazily and kept, so registering and unregistering refer to the same receiver
        // object.
        if (discoveryReceiver == null)
            discoveryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                        // Each new inquiry reports Scanning and empties the devices map.
                        notifyDeviceState(DeviceState.Scanning);
                        devicesMap.clear();
                    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                        // Discovery is restarted each time it finishes until an adapter is found,
                        // giving a continuous search.
                        if (!hasResultAdapter) {
                            startDiscovery();
                        }
                    } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // Unnamed devices are skipped because the prefix test needs a name. A
                        // missing RSSI defaults to Short.MIN_VALUE, so such a device is dropped
                        // along with any signal weaker than -60 dBm.
                        if (device.getName() == null) return;
                        int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                        if (rssi < -60) return;

                        Logger.d(TAG, "discovered device: " + device.getName());
                        // Matching ignores case, so a device named vna2-01 is accepted; the first
                        // match ends discovery.
                        if (device.getName().toLowerCase().startsWith(indianaPrefix.toLowerCase())) {
                            Toast.makeText(DevicesService.this, "Found device " + device.getName(), Toast.LENGTH_SHORT).show();
                            onDiscoveryDeviceSelected(device);
                        }
                    }
                }
            };
        return discoveryReceiver;
    }

           /* ========================================================================================
                            BLE SCANNER  ::
            ======================================================================================== */

    private BLEScanner bleScanner;
    /**
     * Each detection callback names the device in DeviceEntity first, since destroyAdapters picks
     * what to stop by that name, then sets the Rentedex flag and marks an adapter as found. The
     * WirelessLink, IOSiX, Indiana and Rentedex callbacks destroy the BLE scanner before starting
     * their provider.
     */
    private BLEScannerListener scannerListener = new BLEScannerListener() {
        @Override
        public void onBluetoothEnabled() {
            Logger.d(TAG, "onBluetoothEnabled");
            logFile("[ELD_SCANNER] :: [BluetoothEnabled]");
        }

        @Override
        public void onBluetoothDisabled() {
            Logger.d(TAG, "onBluetoothDisabled");
            logFile("[ELD_SCANNER] :: [BluetoothDisabled]");
            // Bluetooth is switched back on when the scanner reports it off.
            if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
            }
        }

        @Override
        public void onScanning() {
            Logger.d(TAG, "onScanning");
            logFile("[ELD_SCANNER] :: [SCANNING]");
            // A new scan clears the device name and firmware so no stale device is shown.
            DeviceEntity.NAME = DevicesUse.None;
            DeviceEntity.FIRMWARE = "";
            notifyDeviceState(DeviceState.Scanning);
        }

        @Override
        public void onRenteDexDeviceDetected(BluetoothDevice device) {
            DeviceEntity.NAME = DevicesUse.RenteDex;
            Logger.d(TAG, "onRenteDexDeviceDetected :: RENTEDEX ");
            logFile("[ELD_SCANNER] :: [DEVICE_DETECTED] :: " + DeviceEntity.NAME);
            Logger.logToFileScannerResult("RenteDex:Connecting");
            // Switches the watcher to polling the Rentedex client, which is created and connected
            // next; the adapter's address is saved in preferences.
            isNotRentedex = false;
            hasResultAdapter = true;
            bleScanner.destroy();
            initRentedexClient();
            startRenteDex();
            if (device != null) Pref.saveRentedexAdapterId(device.getAddress());
        }

        @Override
        public void onWirelessLinkDeviceDetected(BluetoothDevice device) {
            DeviceEntity.NAME = DevicesUse.WirelessLink;
            Logger.d(TAG, "onWirelessLinkDeviceDetected :: WirelessLink | " + (device != null ? device.getName() : ""));
            Logger.logToFileScannerResult("WirelessLink:Connecting");
            logFile("[ELD_SCANNER] :: [DEVICE_DETECTED] :: " + DeviceEntity.NAME);
            isNotRentedex = true;
            hasResultAdapter = true;
            bleScanner.destroy();
            // An existing WirelessLink provider is reused and set up again with the same listener.
            if (wirelessProvider == null) wirelessProvider = new WirelessProvider();
            wirelessProvider.setUp(DevicesService.this, wirelessListener);
            wirelessProvider.start(device);
        }


        @Override
        public void onIoSixDeviceDetected(BluetoothDevice device) {
            DeviceEntity.NAME = DevicesUse.IOSiX;
            Logger.d("__IoSIX:" + TAG + "__", "onIoSixDeviceDetected :: IOSiX | " + (device != null ? device.getName() : ""));
            Logger.logToFileScannerResult("IOSiX:Connecting");
            logFile("[ELD_SCANNER] :: [DEVICE_DETECTED] :: " + DeviceEntity.NAME);
            isNotRentedex = true;
            hasResultAdapter = true;
            bleScanner.destroy();
            // An existing IoSix provider is reused.
            if (ioSixProvider == null) ioSixProvider = new IoSixProvider(DevicesService.this, ioSixProviderListener);
            ioSixProvider.start(device);
        }

        @Override
        public void onIndianaDeviceDetected(BluetoothDevice device, IoType type) {
            DeviceEntity.NAME = DevicesUse.Indiana;
            Logger.d(TAG, "onIndianaDeviceDetected :: INDIANA ");
            Logger.logToFileScannerResult("Indiana:Connecting");
            logFile("[ELD_SCANNER] :: [DEVICE_DETECTED] :: " + DeviceEntity.NAME);
            isNotRentedex = true;
            hasResultAdapter = true;
            // The scanner may be null here because classic discovery also calls this method.
            if(bleScanner != null) {
                bleScanner.destroy();
            }
            // A new provider is created on each detection, using the protocol chosen in
            // onStartCommand.
            indianaProvider = new IndianaProvider(indianaListener);
            indianaProvider.setUp(getApplication(), device.getAddress(), type);
            indianaProvider.start(eldIndianaProtocol);
        }
      @Override
      public void onNexiqDeviceDetected(BluetoothDevice device) {
         // A Nexiq device is not connected; scanning continues.
         bleScanner.startScan();
      }
    };

             /* ========================================================================================
                            WIRELESS LINK  ::
            ======================================================================================== */

    private WirelessProvider wirelessProvider;
    private WirelessListener wirelessListener = new WirelessListener() {
        // Buffers history records across onJBusHistory calls until a null record arrives.
        ArrayList<EldRecord> eldRec = new ArrayList<>();

        @Override
        public void onScanActivity(boolean isActive) {
        }

        @Override
        public void onDiscoveredDevice(String deviceName) {
            Logger.d(TAG, "onDiscoveredDevice: " + deviceName);
        }

        @Override
        public void onConnecting(String deviceName) {
            Logger.d(TAG, "onConnecting: " + deviceName);
            notifyDeviceState(DeviceState.Connecting);
        }

        @Override
        public void onConnected(String deviceName) {
            Logger.d(TAG, "onConnected: " + deviceName);
            notifyDeviceState(DeviceState.Connected);
            Pref.setEldDeviceType(Const.DEVICE_BLUE_LINK);
            DeviceEntity.NAME = DevicesUse.WirelessLink;
            logFile("[ELD_DEVICE] :: [DEVICE_CONNECTED] " + deviceName);
        }

        @Override
        public void onDisconnected(DisconnectReason disconnectReason) {
            Logger.d(TAG, "onDisconnected: " + disconnectReason);
            // Speed is zeroed on disconnect so no stale speed remains.
            TruckInfo.SPEED = 0;
            DeviceEntity.NAME = DevicesUse.None;
            DeviceEntity.FIRMWARE = "";
            // Only a device error restarts BLE scanning; other reasons only report Disconnected.
            if (DisconnectReason.DEVICE_ERROR == disconnectReason) {
                bleScanner.initBTNotifications();
                bleScanner.startScan();
            }
            notifyDeviceState(DeviceState.Disconnected);
        }

        @Override
        public void onVinChanged(String vin) {
            Logger.d(TAG, "onVinChanged: " + vin);
            // VINs shorter than 10 characters are ignored.
            if (vin != null && vin.length() >= 10) {
                logFile("[ELD_DEVICE] :: [VEHICLE_VIN] " + vin);
                EventsManager.saveVin(vin);
            }
        }

        @Override
        public void onMotionStateChanged(MotionState motionState) {
            Logger.d(TAG, "VehicleMotionState: " + motionState);
            // Only EngineON and EngineOFF change the engine state; Motionless and EngineOFF also
            // zero the speed, and other motion states leave both unchanged.
            if (motionState == MotionState.EngineON) {
                changeEngineState(EngineState.POWER_ON);
            } else if (motionState == MotionState.EngineOFF) {
                changeEngineState(EngineState.POWER_OFF);
            }
            switch (motionState) {
                case Motionless:
                case EngineOFF:
                    TruckInfo.SPEED = 0;
                    break;
            }
        }

        @Override
        public void onOdometerChanged(double odometer) {
            Logger.d(TAG, "onOdometerChanged: " + odometer);
            // TruckInfo.ODOMETER only grows: a reading of 120000.7 over a stored 119999 stores
            // 120000 because the cast truncates, while a lower reading is not stored; the listener
            // still gets the raw reading.
            if (odometer > 0 && odometer > TruckInfo.ODOMETER) {
                TruckInfo.ODOMETER = (int) odometer;
            }
            notifyOdometer((float) odometer);
        }

        @Override
        public void onSpeedChanged(float speed) {
            TruckInfo.SPEED = speed;
            notifySpeed(speed);
        }

        @Override
        public void onEngineHoursChanged(float engineHours) {
            Logger.d(TAG, "onEngineHoursChanged: " + engineHours);
            // Goes through setEngineHrs, whereas the Indiana path writes ENGINE_HRS directly.
            TruckInfo.setEngineHrs(engineHours);
            notifyEngineHrs(engineHours);
        }

        @Override
        public void onLocationChanged(String locationJson) {
            Logger.d(TAG, "onLocationChanged: " + locationJson);
        }

        @Override
        public void onJBusHistory(EldRecord eldRecord) {
            Logger.d(TAG, "onJBusHistory");
            if (eldRecord != null) {
                // The first record of a batch announces that retrieval has started.
                if (eldRec.size() == 0) {
                    Logger.logToFileDriving(TAG,"onJBusHistory:EldRecordsService.started");
                    EldServiceController.notifyEldRecordsRetrievalStarted(DevicesService.this);
                }
                Logger.logToFileDriving(TAG,"onJBusHistory:add to RecordsList:  " + eldRecord.toString());
                eldRec.add(eldRecord);
            } else {
                // a null record ends the history transfer
                if (eldRec.size() > 0) {
                    Logger.logToFileDriving("[JBusHistory]","eldRec.size: " + eldRec.size());
                    EldServiceController.notifyEldRecordsRetrievalFinished(DevicesService.this);
                    // The buffer is parsed once for EldRecordsService and again for logging, then
                    // cleared so the next batch starts empty.
                    EldRecordsService.start(DevicesService.this, CharacteristicConversion.parseHistory(eldRec));
                    ArrayList<EldRecord> sortedRecords = CharacteristicConversion.parseHistory(eldRec);
                    Logger.logToFileUn("[JBusHistory]", "cachedRecords.size: " + eldRec.size() + " sortedRecords.size: " + sortedRecords.size());
                    for (EldRecord parsedRec : sortedRecords)
                        Logger.logToFileUn("[JBusHistory]", "[parsedRec] : " + parsedRec.toString());
                    for (EldRecord cachedRec : eldRec)
                        Logger.logToFileUn("[JBusHistory]", "[cachedRecords] : " + cachedRec.toString());
                    Logger.logToFileDriving(TAG,"onJBusHistory:EldRecordsService.finished");
                    eldRec.clear();
                } else {
                    // A null record with an empty buffer only logs.
                    Logger.logToFileUn("[JBusHistory]", "cachedRecords.size: " + eldRec.size());
                }
            }
        }
    };

          /* ========================================================================================
                            IOSIX PROVIDER  ::
            ======================================================================================== */

    private IoSixProvider ioSixProvider;
    /**
     * Callbacks from the IoSix provider, mapped onto the same state, engine and telemetry paths as
     * the other adapters.
     */
    IoSixProviderListener ioSixProviderListener = new IoSixProviderListener() {
        @Override
        public void log_d(String tag, String msg) {
            Logger.d(tag, msg);
        }

        @Override
        public void onBTDisabled() {
            bleScanner.initBTNotifications();
        }

        @Override
        public void onConnecting() {
            notifyDeviceState(DeviceState.Connecting);
        }

        @Override
        public void onConnected() {
            // Device type and name are set before notifyDeviceState, so listeners reacting to
            // Connected already see them.
            Pref.setEldDeviceType(Const.DEVICE_IOSIX);
            DeviceEntity.NAME = DevicesUse.IOSiX;
            notifyDeviceState(DeviceState.Connected);
            logFile("[ELD_DEVICE] :: [DEVICE_CONNECTED] " + DeviceEntity.NAME);
        }

        @Override
        public void onDisconnected() {
            // The name is logged before it is cleared.
            logFile("[ELD_DEVICE] :: [DEVICE_DISCONNECTED] " + DeviceEntity.NAME);
            DeviceEntity.NAME = DevicesUse.None;
            DeviceEntity.FIRMWARE = "";
            notifyDeviceState(DeviceState.Disconnected);
        }

        @Override
        public void onEngineState(EldEngineStates eldEngineStates) {
            Logger.d(TAG + ":IOSiX: ", "onEngineState: " + eldEngineStates.toString());
            // Other engine states from the library are ignored.
            if (eldEngineStates == EldEngineStates.ENGINE_ON) {
                changeEngineState(EngineState.POWER_ON);
            } else if (eldEngineStates == EldEngineStates.ENGINE_OFF) {
                changeEngineState(EngineState.POWER_OFF);
            }
        }

        @Override
        public void onSpeed(double speed) {
            Logger.d(TAG + ":IOSiX: ", "onSpeed: " + speed);
            TruckInfo.SPEED = (float) speed;
            notifySpeed(TruckInfo.SPEED);
        }

        @Override
        public void onOdometer(double value) {
            Logger.d(TAG + ":IOSiX: ", "onOdometer: " + value);
            // Same only-grows rule as the WirelessLink odometer.
            if (value > 0 && value > TruckInfo.ODOMETER) {
                TruckInfo.ODOMETER = (int) value;
            }
            notifyOdometer((float) value);
        }

        @Override
        public void onEngineHrs(double hours) {
            Logger.d(TAG + ":IOSiX: ", "onEngineHrs: " + hours);
            float value = (float) hours;
            TruckInfo.setEngineHrs(value);
            notifyEngineHrs(value);
        }

        @Override
        public void doResearch() {
            logFile("[ELD_DEVICE] :: [DEVICE_RESEARCH] IoSIX");
            // Drops the current provider and starts a fresh BLE scan, so the next detection
            // creates a new provider.
            if (ioSixProvider != null) ioSixProvider.stop();
            ioSixProvider = null;
          bleScanner.initBTNotifications();
          bleScanner.startScan();
        }

        @Override
        public void onVin(String vin) {
            Logger.d(TAG + ":IOSiX: ", "VIN: " + vin);
            if (vin != null && vin.length() >= 10) {
                logFile("[ELD_DEVICE] :: [VIN] " + vin);
                EventsManager.saveVin(vin);
            }
        }

        @Override
        public void onFirmware(String firmware) {
            Logger.d("__IoSIX:" + TAG + "__", "onFirmware: " + firmware);
            DeviceEntity.FIRMWARE = firmware;
        }

        @Override
        public void onUpFWProgress(String percent) {
            // Each progress update also sends the show-dialog broadcast and sets the pending flag
            // before broadcasting the percent as a status.
            Intent intent = new Intent();
            intent.setAction("com.ut.eld.action.update.firmware.iosix.status");
            intent.putExtra("arg_update_firmware_status_iosix", percent);
            showDialogUpdateFirmwareAvailable();
            LocalBroadcastManager.getInstance(DevicesService.this).sendBroadcast(intent);
        }

        @Override
        public void onUpdateFirmwareAvailable() {
            Logger.d("__IoSIX:" + TAG + "__", "onUpdateFirmwareAvailable");
            showDialogUpdateFirmwareAvailable();
        }
    };

    /* ========================================================================================
                            INDIANA PROVIDER  ::
            ======================================================================================== */

    private IndianaProvider indianaProvider;
    /**
     * Set in onStartCommand: OBD2 when that preference is on, J1939 otherwise.
     */
    private ELDProtocol eldIndianaProtocol;

    private IndianaListener indianaListener = new IndianaListener() {


        @Override
        public void onConnecting(String mac) {
            Logger.d(TAG, "onConnecting: " + mac);
            notifyDeviceState(DeviceState.Connecting);
        }

        @Override
        public void onConnected(String mac) {
            // Firmware is cleared because this path never reports one.
            Logger.d(TAG, "onConnected: " + mac);
            Pref.setEldDeviceType(Const.DEVICE_INDIANA);
            notifyDeviceState(DeviceState.Connected);
            DeviceEntity.NAME = DevicesUse.Indiana;
            DeviceEntity.FIRMWARE = "";
            logFile("[ELD_DEVICE] :: [DEVICE_CONNECTED] " + DeviceEntity.NAME);
        }

        @Override
        public void onDisconnected(String mac) {
            Logger.d(TAG, "onDisconnected: " + mac);
            DeviceEntity.NAME = DevicesUse.None;
            DeviceEntity.FIRMWARE = "";
            notifyDeviceState(DeviceState.Disconnected);
            TruckInfo.SPEED = 0;
        }

        @Override
        public void onVinNumber(String vin) {
            Logger.d(TAG, "onVinNumber: " + vin);
            // Unlike the other adapters, the VIN is saved without a length check.
            EventsManager.saveVin(vin);
            logFile("[ELD_DEVICE] :: [VIN] " + vin);
        }

        @Override
        public void onEngineState(boolean state) {
            Logger.d("EState", "onEngineState: " + state);
            // An engine-off report also zeroes speed.
            changeEngineState(state ? EngineState.POWER_ON : EngineState.POWER_OFF);
            if (!state) {
                TruckInfo.SPEED = 0;
            }
        }

        @Override
        public void onEngineHours(float hours) {
            Logger.d(TAG, "onEngineHoursChanged: " + hours);
            // Writes ENGINE_HRS directly rather than through setEngineHrs.
            TruckInfo.ENGINE_HRS = hours;
            notifyEngineHrs(hours);
        }

        @Override
        public void onSpeedChanged(float speed) {
            Logger.d(TAG, "onSpeedChanged: " + speed);
            TruckInfo.SPEED = speed;
            notifySpeed(speed);
        }

        @Override
        public void onOdometerChanged(int odometer) {
            Logger.d(TAG, "onOdometerChanged: " + odometer);
            // Same only-grows rule; no cast because the reading is already an int.
            if (odometer > 0 && odometer > TruckInfo.ODOMETER) {
                TruckInfo.ODOMETER = odometer;
            }
            notifyOdometer(odometer);
        }
    };

             /* ========================================================================================
                            CUSTOM METHODS ::
            ======================================================================================== */

    public static int formatFloat(float value) {
        // Rounds half away from zero using the float's exact binary value: 62.5 gives 63, -2.5
        // gives -3, 2.4999 gives 2. NaN or infinity makes BigDecimal throw NumberFormatException,
        // and beyond int range intValue keeps only the low 32 bits.
        BigDecimal decimal = new BigDecimal(value);
        decimal = decimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        return decimal.intValue();
    }

            /* ========================================================================================
                            LISTENERS ::
            ======================================================================================== */

    private void notifyEngineHrs(float value) {
        // Notifies on any value that differs from the highest seen so far but stores only
        // increases. Example: with 100 stored, 90 notifies and 100 stays; 90 again notifies again;
        // 110 notifies and becomes the new reference.
        if (eldDevicesListener != null && value != engineHrs) {
            eldDevicesListener.onEngineHrsChanged(value);
        }
        if (value > engineHrs) {
            engineHrs = value;
        }
    }

    private void notifyEngineStateChanged(@NonNull EngineState value) {
        if (eldDevicesListener != null) {
            eldDevicesListener.onEngineStateChanged(value);
        }
    }

    /**
     * Speed is forwarded on every call, without deduplication.
     */
    private void notifySpeed(float value) {
        if (eldDevicesListener != null) {
            eldDevicesListener.onSpeedChanged(value);
        }
    }

    /**
     * Same rule as notifyEngineHrs, applied to the odometer.
     */
    private void notifyOdometer(float value) {
        if (eldDevicesListener != null && value != odometer) {
            eldDevicesListener.onOdometerChanged(value);
        }
        if (value > odometer) {
            odometer = value;
        }
    }

    private void registerBluetoothStateReceiver() {
        // On Bluetooth on, the search restarts in the matching mode; on off, the state becomes
        // Disconnected and the active adapter is stopped.
        bluetoothStatesReceiver = new BluetoothStatesReceiver(this);
        bluetoothStatesReceiver.registerCallback(bluetoothState -> {
            if (bluetoothState == BluetoothState.ON) {
                notifyDeviceState(DeviceState.Scanning);
                Logger.d(TAG, "[BLUETOOTH] :: ON");
                // In classic discovery mode, or for an Indiana device, that path is restarted;
                // every other type goes back to BLE scanning, if a scanner exists.
                if (DeviceEntity.NAME == DevicesUse.Indiana || (!Pref.is6PinOn() && Pref.isVNA2On())) {
                    unregisterDiscoveryReceiver();
                    initDiscoveryReceiver();
                    startDiscovery();
                } else {
                    if(bleScanner != null) {
                        bleScanner.initBTNotifications();
                        bleScanner.startScan();
                    }
                }
            } else {
                Logger.d(TAG, "[BLUETOOTH] :: OFF");
                notifyDeviceState(DeviceState.Disconnected);
                destroyAdapters();
            }
        });
    }

    private void destroyAdapters() {
        // Which provider is stopped depends on DeviceEntity.NAME, so the name must be set before a
        // provider starts. Rentedex only disconnects; its client is kept for reuse.
        switch (DeviceEntity.NAME) {
            case WirelessLink:
                if (wirelessProvider != null) {
                    wirelessProvider.stop();
                }
                wirelessProvider = null;
                log("[BLUETOOTH] :: destroyAdapters -> stop WirelessLink");
                break;
            case IOSiX:
                if (ioSixProvider != null) {
                    ioSixProvider.stop();
                }
                ioSixProvider = null;
                log("[BLUETOOTH] :: destroyAdapters -> stop IOSiX");
                break;
            case Indiana:
                if (indianaProvider != null) {
                    indianaProvider.stop();
                }
                indianaProvider = null;
                log("[BLUETOOTH] :: destroyAdapters -> stop Indiana");
                break;
            case RenteDex:
                if (rentedexClient != null) rentedexClient.disconnect();
                log("[BLUETOOTH] :: destroyAdapters -> stop RenteDex");
                break;
        }
        // Clearing the name means a second call finds no case to stop.
        DeviceEntity.NAME = DevicesUse.None;
        DeviceEntity.FIRMWARE = "";
        bluetoothStatesReceiver.turnON();
    }
}
