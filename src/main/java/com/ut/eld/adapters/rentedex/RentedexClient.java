/*
 * Drives one RenteDex OBD adapter over Bluetooth and turns its events into device-state,
 * truck-data and ELD-record callbacks. connect() starts a ConnectionTask on a background thread,
 * which may cycle the Bluetooth radio before calling Connect. Adapter events then return through
 * eventHandler, which moves the client through connecting, connected and truck-data requests. When
 * the ELD side reports connected, initELD starts recording and a worker thread pages through
 * stored records one at a time, passing the filtered, sorted list to EldRecordsCallback. Plain
 * boolean flags hold the state and are shared by the handler thread, the AsyncTask callbacks and
 * the upload and dispose threads.
 */
package com.ut.eld.adapters.rentedex;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.rentedex.api.RenteDex;
import com.rentedex.api.ConnectionStates;
import com.rentedex.api.ELD;
import com.rentedex.api.RecordIds;
import com.rentedex.api.RecordingModes;
import com.rentedex.api.RetrievalMethods;
import com.rentedex.api.Truck;
import com.ut.eld.enums.DeviceState;
import com.ut.eld.records.EldRecord;
import com.ut.eld.records.TypeRecordHandler;
import com.ut.eld.shared.Const;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Wraps the RenteDex adapter API for one client instance. Adapter events arrive through
 * eventHandler. The state flags below are changed from that handler, from the AsyncTask callbacks
 * and from the upload and dispose worker threads.
 */
public class RentedexClient {
    private static final String TAG = RentedexClient.class.getSimpleName();

    //region RECORDING PARAMS
    private static final float ELD_INTERVAL = 60f;
    /**
     * These settings, together with ELD_INTERVAL above, are copied into the ELD object by
     * setELDParams. startELD calls that only while recording has not started, so a recording
     * already in progress keeps its old settings.
     */
    private static final boolean ALIGN_ELD = false;
    private static final boolean RECORD_IFTA = false;
    private static final float IFTA_INTERVAL = 1f;
    private static final boolean ALIGN_IFTA = false;
    private static final boolean RECORD_STATS = false;
    private static final float STATS_INTERVAL = 60f;
    private static final boolean ALIGN_STATS = false;
    //endregion RECORDING PARAMS

    private static final boolean USE_BLE = true;
    private static final boolean USE_BT_21 = false;
    private static final boolean IGNORE_J1939 = false;
    private static final boolean IGNORE_J1708 = true;
    /**
     * Passed to SetMinInterval each time initializeAdapter runs.
     */
    private static final int MIN_INTERVAL = 1000;

    /**
     * initializeAdapter writes this only when it differs from the adapter's value; getAdapterData
     * writes it unconditionally after every connect.
     */
    private static final int LED_BRIGHTNESS = 1;
    private static final int MAX_RECONNECT_ATTEMPTS = 5;
    private static final int MAX_CONNECT_ATTEMPTS = 10;

    /**
     * 10 seconds expressed as int milliseconds (10000), used as the adapter discovery timeout.
     */
    private static final int DISCOVERY_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(10);
    /**
     * Period, 1000 ms, for every OnInterval request: engine data, engine hours, odometer and both
     * VINs.
     */
    private static final int DATA_RETRIEVAL_INTERVAL = (int) TimeUnit.SECONDS.toMillis(1);

    /**
     * Static, so every instance shares it and getDeviceState can be read without an instance. It
     * starts at NA. It is written by notifyDeviceState, notifyEldRetrievalStarted, uploadELD and
     * the upload thread's stall path, which is why it is volatile.
     */
    @NonNull
    private static volatile DeviceState deviceState = DeviceState.NA;
    /**
     * Static time of the last Bluetooth radio cycle done by ConnectionTask. A value of 0 means no
     * cycle has happened yet, which also allows the first one.
     */
    private static volatile long lastBluetoothRestart = 0;

    /**
     * Empty until initializeAdapter loads it from Pref or getAdapterData reads it from a newly
     * connected adapter and saves it. It is passed to SetAdapterId on every initializeAdapter so
     * later connects target the same adapter.
     */
    @NonNull
    private String adapterId = "";

    /**
     * The attempt currently in flight. connect cancels a live one before starting another, and
     * disconnect cancels and drops it.
     */
    private ConnectionTask connectionTask = null;
    /**
     * The last API state that showStatus has seen. connect resets it to NA so the next event
     * always counts as a change and notifies listeners.
     */
    @NonNull
    private ConnectionStates connectionState = ConnectionStates.NotConnected;
    /**
     * Null when no BluetoothManager is available; ConnectionTask then skips the radio cycle but
     * still connects.
     */
    @Nullable
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Created once in the constructor with eventHandler as its event target, and never reassigned
     * afterwards.
     */
    @NonNull
    RenteDex renteDex;
    /**
     * Cached reference to renteDex.ELD. It is used to write recording settings and to read the
     * fields of the record currently loaded.
     */
    @NonNull
    private ELD eld;

    @Nullable
    private RentedexStateCallback stateCallback;
    @Nullable
    private DataChangedCallback dataChangedCallback;
    @Nullable
    private EldRecordsCallback eldRecordsCallback;
    /**
     * isConnected is refreshed from renteDex.IsConnected() when an attempt ends and by adapter
     * events. isConnecting is raised by adapterReconnecting and cleared by onAttemptDone,
     * adapterConnected and adapterNotConnected.
     */
    boolean isConnected;
    boolean isConnecting;
    boolean isDisconnecting;
    /**
     * True from onPreExecute until onAttemptDone; while it is set, connect and reconnect do
     * nothing.
     */
    private boolean isAttemptingToConnect;
    /**
     * Set by restart; while it is true, reconnect does nothing and restart does not call Dispose
     * again.
     */
    private boolean isRestarting;
    /**
     * Set when a VIN interval request is issued, so each VIN is requested once rather than on
     * every data change.
     */
    private boolean isGettingEngineVin;
    private boolean isGettingTruckVin;
    /**
     * False makes startTruckData re-issue its data requests. It is cleared by connect, by the
     * J1939/J1708 restart events, by checkForNoData and when uploadELD finishes.
     */
    boolean isDataRequested;
    public boolean isUploadingEld;
    /**
     * Key state from the previous startTruckData call; a change from off to on triggers a new
     * request.
     */
    private boolean keyOn;
    /**
     * Filled during upload with kept records, sorted in place and passed to onRetrievedEldRecords
     * as this same list. deleteEldRecords clears it.
     */
    @NonNull
    private final ArrayList<EldRecord> eldRecordsList = new ArrayList<>();

    @NonNull
    private String appUserName = "", appPassword = "";
    /**
     * Set when a connection attempt ends; reconnect waits more than 5 s after it. The initial
     * value of 0 lets the first reconnect through.
     */
    private volatile long lastConnectAttempt = 0;
    /**
     * Number of the last ELD record read, -1 before any. uploadELD requests the one after it, and
     * deleteEldRecords passes it to DeleteRecords.
     */
    private int currentRecordNo = -1;
    /**
     * Starts at 0, so the first DataChanged with zero speed triggers a re-request at once; after
     * that, re-requests are spaced at least 30 s apart.
     */
    private long lastTruckDataRequest = 0;
    /**
     * Set by stopELD. Once true, startUploadEldRecordsThread starts no further upload threads.
     */
    private boolean retrievedEldRecords;
    /**
     * Guards initELD so only one retrieval runs at a time; only the upload thread's stall path
     * clears it.
     */
    private boolean isGettingEldRecords;
    /**
     * A Handler built without a Looper binds to the constructing thread's Looper, so the client
     * must be created on a thread that has one. All adapter events are handled there.
     */
    @SuppressLint("HandlerLeak")
    private final Handler eventHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            try {
                // The switch reads the static RenteDex.ConnectionState, not the Message. Every
                // event ends in showStatus(), which notifies only when the state differs from the
                // last one seen. Any exception thrown here is dropped, so one failing event does
                // not stop later ones.
                switch (RenteDex.ConnectionState) {
                    case NotReconnected:
                        if (isConnecting) {
                            adapterNotReconnected();
                        }
                        break;
                    // Data events are ignored once dispose has begun, so no new requests are
                    // issued during teardown.
                    case DataChanged:
                        if (!isDisconnecting) {
                            showData();
                        }
                        break;
                    case Reconnecting:
                        adapterReconnecting();
                        break;
                    case Disconnected:
                    case NotConnected:
                        if (isConnecting || isConnected) {
                            adapterDisconnected();
                        }
                        break;
                    case NotAuthenticated:
                        adapterNotAuthenticated();
                        break;
                    case Reconnected:
                    case Connected:
                    case Authenticated:
                        adapterConnected();
                        break;
                    // Clearing isDataRequested makes startTruckData re-subscribe to engine data
                    // after the bus restarts. The same applies to the J1708 case below.
                    case J1939Starting:
                        isDataRequested = false;
                        startTruckData();
                        break;
                    case J1708Restarting:
                        isDataRequested = false;
                        startTruckData();
                        break;
                    // The API is disconnected first and the flags cleared, so a later reconnect()
                    // is not blocked by isConnecting or isConnected.
                    case SystemError:
                        if (isConnecting || isConnected) {
                            renteDex.Disconnect();
                            adapterNotConnected();
                        }
                        showSystemError();
                        break;
                    case AdapterTimeout:
                    case ConnectTimeout:
                    case CommTimeout:
                        if (isConnecting || isConnected) {
                            renteDex.Disconnect();
                            adapterNotConnected();
                            logE("AdapterTimeout - The Adapter Timed Out. ");
                        }
                        break;
                    // initELD runs 2 s later on this handler thread, and only if the client is not
                    // disposing.
                    case ELDConnected:
                        if (!isDisconnecting) {
                            new Handler().postDelayed(() -> initELD(), 2000);
                        }
                        break;
                    case Notification:
                        logAPINotifications();
                        break;
                    case AdapterMessage:
                        logAdapterMessages();
                        break;
                    // A Connecting event is treated as a reconnect only when the API is
                    // reconnecting on its own; attempts started by connect have already set
                    // isConnecting.
                    case Connecting:
                        if (renteDex.IsReconnecting() && !isConnecting) {
                            adapterReconnecting();
                        }
                        break;
                    case CANFilterFull:
                        logE("Adapter Data Retrieval The CAN Filter is Full. Some data will not be retrieved.");
                        break;
                    default:
                        break;
                }
                showStatus();
            } catch (Exception e) {
            }
        }
    };
    /**
     * Starts at construction time, so the first forced refresh in checkForNoData comes 30 s later.
     */
    private long lastCheckForNoData = System.currentTimeMillis();
    /**
     * Set each time a new record arrives. A value of -1 keeps the stall check idle until the first
     * record comes in.
     */
    private long lastEldRecordRetrievalEventMillis = -1;
    /**
     * RPM value taken at the last engine check. The -1 start makes the first data change schedule
     * a check, unless Truck.RPM is itself -1.
     */
    private long RPM = -1;
    /**
     * Not null while a delayed engine check is pending, which stops another check from being
     * scheduled during that 10 s window.
     */
    private Handler engineStateHandler = null;
    private boolean previousIsEngineOn;
    /**
     * Gates log, logE and logNotifications together.
     */
    private boolean loggable = true;

    /**
     * Gets the system Bluetooth adapter, creates the API bound to eventHandler, and sets the
     * connection type from the OS version string. On releases starting with "4.0." insecure
     * connections are turned on; on all others they are off. It then applies the adapter settings.
     */
    public RentedexClient(@NonNull Context context) {
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        renteDex = new RenteDex(context, eventHandler);
        eld = renteDex.ELD;
        log("initialized in constructor, version of API " + renteDex.APIVersion());
        if (Build.VERSION.RELEASE.startsWith("4.0.")) {
            renteDex.SetUseInsecureConnection(true);
            log("setting connection type to SECURE");
        } else {
            renteDex.SetUseInsecureConnection(false);
            log("setting connection type to INSECURE");
        }
        initializeAdapter();
    }

    /**
     * Prefers the live API state; the field is used only when renteDex is null.
     */
    public boolean isConnected() {
        if (renteDex != null) {
            return renteDex.IsConnected();
        }
        return isConnected;
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    @NonNull
    public static DeviceState getDeviceState() {
        return deviceState;
    }

    /**
     * Synchronized. Apart from refreshing isConnected, it does nothing if any connection flag is
     * set or the API already reports a connection. Otherwise it marks the client as connecting and
     * reapplies the settings, so a changed 6-pin preference takes effect. It then starts a new
     * task; isReconnecting decides whether that task may cycle the Bluetooth radio.
     */
    public synchronized void connect(boolean isReconnecting) {
        log("connect :: start, isConnected " + isConnected + " isConnecting " + isConnecting);

        isDataRequested = false;
        if (!isConnected && !isConnecting && !isAttemptingToConnect && !renteDex.IsConnected()) {
            if (connectionTask != null && !connectionTask.isCancelled()) {
                connectionTask.cancel(true);
                connectionTask = null;
            }
            adapterReconnecting();
            connectionState = ConnectionStates.NA;
            initializeAdapter();
            // onAttemptStart runs on this thread before executeOnExecutor returns. onAttemptDone
            // runs after either completion or cancellation, so isConnecting and
            // isAttemptingToConnect are cleared even when Connect failed.
            connectionTask = new ConnectionTask(bluetoothAdapter, isReconnecting, new ConnectionTask.OnAttemptListener() {
                @Override
                public void onAttemptStart() {
                    isAttemptingToConnect = true;
                }

                @Override
                public void onAttemptDone() {
                    isConnected = renteDex.IsConnected();
                    isAttemptingToConnect = false;
                    isConnecting = false;
                    lastConnectAttempt = System.currentTimeMillis();
                }
            });
            // The thread-pool executor runs this attempt in parallel, so it does not wait behind
            // other AsyncTasks on the serial executor.
            connectionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, renteDex);
            log("connect :: done");
        } else {
            isConnected = renteDex.IsConnected();
            logE("connect :: connected or connecting ");
        }
    }

    /**
     * Runs only when idle, not restarting, and more than 5 s after the last attempt ended. For
     * example, if an attempt ended at t=0, a call at t=4s does nothing and a call at t=6s runs
     * connect(true).
     */
    public synchronized void reconnect() {
        if (!isConnecting && !isAttemptingToConnect && !isConnected && !isRestarting) {
            long lastAttempt = System.currentTimeMillis() - lastConnectAttempt;
            if (lastAttempt > TimeUnit.SECONDS.toMillis(5)) {
                Logger.d(TAG, "reconnect :: start, last attempt " + DateTimeUtil.formatMmSs(lastAttempt));
                connect(true);
            }
        }
    }

    /**
     * Holds the lock and sleeps 2 s on the calling thread before Disconnect. When getAdapterData
     * calls it, that sleep blocks the event handler thread.
     */
    public synchronized void disconnect() {
        try {
            log("disconnect :: start");
            if (connectionTask != null) {
                connectionTask.cancel(true);
                connectionTask = null;
                log("disconnect :: disposed connection task");
            }
            Thread.sleep(2000);
            renteDex.Disconnect();
        } catch (InterruptedException e) {
            logE("exception disconnecting renteDex " + e.toString());
        }
    }

    /**
     * The isRestarting guard means Dispose runs at most once through this method.
     */
    public void restart() {
        if (!isRestarting) {
            isRestarting = true;
            renteDex.Dispose();
        }
    }

    /**
     * Deletes records on the adapter up to the last record number read, then empties the local
     * list. If the API is not connected, it only logs.
     */
    public void deleteEldRecords() {
        if (renteDex.IsConnected()) {
            renteDex.ELD.DeleteRecords(currentRecordNo);
            log("deleteEldRecords :: deleting " + currentRecordNo + " records");
            log("deleteEldRecords :: deleting retrieved records " + eldRecordsList.size() + " records");
            eldRecordsList.clear();
        } else {
            log("deleteEldRecords :: rentedex not connected");
        }
    }

    /**
     * isDisconnecting makes the handler skip DataChanged and ELDConnected. startELD starts
     * recording and streaming where the ELD allows it. disposeInternal then runs 2 s later on this
     * thread's Looper, so the caller needs one.
     */
    public synchronized void dispose() {
        if (!isDisconnecting) {
            isDisconnecting = true;
            startELD();
            new Handler().postDelayed(this::disposeInternal, 2000);
        }
    }

    /**
     * Runs on a new thread. The state and data callbacks are dropped before Dispose so late events
     * reach no one; eldRecordsCallback is kept. isDisconnecting is cleared afterwards so dispose
     * can run again.
     */
    private synchronized void disposeInternal() {
        new Thread(() -> {
            log("[RENTEDEX_ELD] disposeInternal :: start...");
            RentedexClient.this.stateCallback = null;
            RentedexClient.this.dataChangedCallback = null;

            renteDex.Dispose();
            isDisconnecting = false;
            log("[RENTEDEX_ELD] disposeInternal :: done...");
        }).start();
    }

    public void setStateCallback(@Nullable RentedexStateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    public void setDataChangedCallback(@Nullable DataChangedCallback dataChangedCallback) {
        this.dataChangedCallback = dataChangedCallback;
    }

    public void setEldRecordsCallback(@Nullable EldRecordsCallback eldRecordsCallback) {
        this.eldRecordsCallback = eldRecordsCallback;
    }

    /**
     * Loads the saved adapter ID only when none is held in memory. The transport and bus filters
     * follow the 6-pin preference. When it is on: Bluetooth 2.1, J1939 ignored, J1708 used. When
     * it is off: BLE, with J1708 ignored. The API gets one connect attempt and no automatic
     * reconnects; retries come from reconnect().
     */
    private void initializeAdapter() {
        log("initialize adapter start");
        if (TextUtils.isEmpty(adapterId)) {
            adapterId = Pref.getRentedexAdapterId();
            if (!TextUtils.isEmpty(adapterId)) {
                Logger.d(TAG, "initializeAdapter :: retrieved saved adapter id from prefs " + adapterId);
            }
        }
        renteDex.UseBLE = !Pref.is6PinOn();
        renteDex.UseBT21 = Pref.is6PinOn();
        renteDex.SetIgnoreJ1939(Pref.is6PinOn());
        renteDex.SetIgnoreJ1708(!Pref.is6PinOn());

        renteDex.SetMinInterval(MIN_INTERVAL);
        renteDex.SetDiscoveryTimeout(DISCOVERY_TIMEOUT);
        renteDex.SetMaxConnectAttempts(1);
        renteDex.SetMaxReconnectAttempts(0);
        renteDex.SetConnectToLastAdapter(true);
        renteDex.SetAdapterId(adapterId);
        renteDex.SetOptimizeDataRetrieval(true);
        if (LED_BRIGHTNESS != renteDex.LedBrightness()) {
            renteDex.SetLedBrightness(LED_BRIGHTNESS);
        }
        log("done");
    }

    /**
     * Saves the device type, sets the flags and connects the ELD side, whose ELDConnected event
     * later leads to initELD. It then reads the adapter data.
     */
    final void adapterConnected() {
        log("Adapter connected.");
        Pref.setEldDeviceType(Const.DEVICE_RENTEDEX);
        isConnected = true;
        isConnecting = false;

        renteDex.ELD.Connect();
        log("y ELD.Connect ");
        getAdapterData();
    }

    /**
     * An incompatible adapter is disconnected. Otherwise a first-time adapter ID is saved so the
     * next initializeAdapter targets the same adapter.
     */
    private void getAdapterData() {
        if (!renteDex.IsCompatible()) {
            logE("Incompatible Adapter.");
            disconnect();
        } else {
            if (TextUtils.isEmpty(adapterId)) {
                adapterId = renteDex.AdapterId();
                Pref.saveRentedexAdapterId(adapterId);
                Logger.d(TAG, "getAdapterData :: retrieved adapter id " + adapterId);
            }
            renteDex.SetNotificationsOn(false);
            renteDex.SetLedBrightness(LED_BRIGHTNESS);
            renteDex.SetPerformanceModeOn(true);
            renteDex.GetMessages();
        }
    }

    final void adapterNotAuthenticated() {
        logE("Adapter not authenticated.");
        adapterNotConnected();
    }

    final void adapterDisconnected() {
        logE("Adapter disconnected.");
        adapterNotConnected();
    }

    /**
     * Shared end point for the not-authenticated, disconnected, not-reconnected, system-error and
     * timeout paths. showStatus reports the new state.
     */
    final void adapterNotConnected() {
        logE("Adapter not connected. ");
        isConnected = false;
        isConnecting = false;
        showStatus();
    }

    /**
     * connect also calls this, so isConnecting stays true for the whole attempt. The first log
     * line appears only on the change into connecting.
     */
    final void adapterReconnecting() {
        if (!isConnecting) {
            logE("adapterReconnecting");
        }
        isConnected = false;
        isConnecting = true;
        logAPINotifications();
        logE("Adapter re-connecting.");
    }

    final void adapterNotReconnected() {
        logE("Adapter not re-connected.");
        adapterNotConnected();
    }

    private boolean checkKeyState() {
        renteDex.GetKeyState();
        return isConnected && (renteDex.IsCANAvailable() || renteDex.IsJ1708Available());
    }

    /**
     * Runs on each DataChanged event and first ensures the truck-data requests are active. If more
     * than 30 s have passed since the last re-request and the reported speed is zero or less, it
     * subscribes again. For example, with speed 0 and the last re-request 31 s ago, engine data 1
     * and 3, engine hours and odometer are re-requested at 1 s.
     */
    final void showData() {
        startTruckData();

        long speedThreshold = TimeUnit.SECONDS.toMillis(30);
        long timeToRequestSpeed = System.currentTimeMillis() - lastTruckDataRequest;
        if (timeToRequestSpeed > speedThreshold && Truck.Speed <= 0.0f) {
            renteDex.GetEngineData1(RetrievalMethods.OnInterval, DATA_RETRIEVAL_INTERVAL);
            renteDex.GetEngineData3(RetrievalMethods.OnInterval, DATA_RETRIEVAL_INTERVAL);
            renteDex.GetEngineHours(RetrievalMethods.OnInterval, DATA_RETRIEVAL_INTERVAL);
            renteDex.GetOdometer(RetrievalMethods.OnInterval, DATA_RETRIEVAL_INTERVAL);
            lastTruckDataRequest = System.currentTimeMillis();
            log("RE_REQUEST SPEED !!!!! " + Truck.Speed);
        }

        if (renteDex.IsTruckDataChanged()) {
            notifyDataChanged();
        }
    }

    /**
     * Key-on means the client is connected and either CAN or J1708 is available. Requests are
     * issued when none are outstanding or when the key goes from off to on. keyOn is updated on
     * every call, so one transition triggers only one request.
     */
    final void startTruckData() {

        if (!renteDex.IsConnected()) {
            return;
        }
        boolean keyOnNow = isConnected && (renteDex.IsCANAvailable() || renteDex.IsJ1708Available());
        if (!isDataRequested || (!keyOn && keyOnNow)) {
            Logger.d(TAG, "startTruckData :: requesting ELD data");
            isDataRequested = true;
            renteDex.GetKeyState();
            renteDex.GetEngineData3(RetrievalMethods.OnInterval, DATA_RETRIEVAL_INTERVAL);
            renteDex.GetEngineHours(RetrievalMethods.OnInterval, DATA_RETRIEVAL_INTERVAL);
            renteDex.GetELDData();
        }
        keyOn = keyOnNow;
    }

    /**
     * Notifies only when the API state differs from the last one seen; it also drains any pending
     * API and adapter messages on every call.
     */
    final void showStatus() {
        if (connectionState != RenteDex.ConnectionState) {
            connectionState = RenteDex.ConnectionState;

            log("showStatus :: STATUS_CHANGED " + connectionState.toString());
            notifyDeviceState();
        }
        String message = logAPINotifications();
        if (!TextUtils.isEmpty(message)) {
            logE("STATUS_CHANGED - adapter notification " + message);
        }
    }

    /**
     * Meant to be polled; it forces a new round of truck-data requests at most once every 30 s.
     * For example, calls at t=10s and t=29s do nothing, and a call at t=31s refreshes.
     */
    public void checkForNoData() {
        if (System.currentTimeMillis() - lastCheckForNoData >= TimeUnit.SECONDS.toMillis(30)) {
            lastCheckForNoData = System.currentTimeMillis();
            isDataRequested = false;
            startTruckData();
        }
    }

    /**
     * Runs only when connected and no retrieval is running. It stores the ELD serial, sets the
     * recording mode to RecordDisconnected, starts recording, then begins retrieving records.
     */
    final void initELD() {
        if (isConnected && !isGettingEldRecords) {
            Pref.saveEldSerial(renteDex.SerialNo());
            log("y :: initELD :: start, ELD serial no " + Pref.getEldSerial());
            isGettingEldRecords = true;
            renteDex.ELD.SetRecordingMode(RecordingModes.RecordDisconnected);
            startELD();
            getEldRecords();
        }
    }

    /**
     * Settings are applied only before recording starts. It returns early if the API is
     * disconnected, or if the ELD is not streaming and its mode is RecordNever. Otherwise it sets
     * the adapter clock, then starts recording and streaming where they are not already running.
     */
    private void startELD() {
        log("y startELD :: start");

        if (!renteDex.ELD.IsStarted()) {
            setELDParams();
        }
        if (!renteDex.IsConnected()) {
            logE("y startELD :: renteDex not connected");
            return;
        }
        if (!renteDex.ELD.IsStreaming() && renteDex.ELD.RecordingMode() == RecordingModes.RecordNever) {
            logE("y startELD :: not recording, exit");
            return;
        }
        renteDex.SetTime();
        if (!renteDex.ELD.IsStarted()) {
            log("y startELD :: StartRecording...");
            renteDex.ELD.StartRecording();
        } else {
            log("y startELD :: ELD is already started...");
        }
        if (!renteDex.ELD.IsStreaming()) {
            renteDex.ELD.StartStreaming();
            log("y startELD :: start streaming... done");
        }
        log("y startELD :: done...");
    }

    /**
     * Remaining memory values below zero are logged as "NA". With at least one stored record, it
     * marks the upload, notifying the retrieval state only on the first change, and starts the
     * upload thread. With none, it stops the ELD. When the API is disconnected it only logs.
     */
    private void getEldRecords() {
        String remainingSpacePerc = formatFloat(renteDex.ELD.RemainingPercent(), 2);
        String remainingTime = formatFloat(renteDex.ELD.RemainingTime(), 2) + " hrs)";
        log("y getEldRecords :: start, ELD remaining memory perc " + remainingSpacePerc + " remaining time " + remainingTime);

        if (renteDex.IsConnected()) {
            if (renteDex.ELD.CurrentRecordNo() > 0) {
                if (!isUploadingEld) {
                    isUploadingEld = true;
                    notifyEldRetrievalStarted();
                }
                startUploadEldRecordsThread();
                log("y getEldRecords :: start upload... done");
            } else {
                log("y getEldRecords :: no eld records");
                stopELD();
            }
        }
        log("y getEldRecords :: done...");
    }

    /**
     * retrievedEldRecords is set first, so no new upload thread starts even when the disconnected
     * branch cannot stop the ELD. The 1 s sleep blocks whichever thread calls this, whether the
     * handler thread or the upload thread.
     */
    private void stopELD() {
        try {
            retrievedEldRecords = true;
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            logE("y stopELD :: interrupted " + e.toString());
        }
        if (!renteDex.IsConnected()) {
            logE("y stopELD :: renteDex disconnected, cannot stop ELD!!!");
        } else {
            if (renteDex.ELD.IsStarted()) {
                log("y stopELD :: start");

                renteDex.ELD.StopStreaming();
                renteDex.ELD.StopRecording();
                log("y stopELD :: done");
            } else {
                log("y :: stopELD :: Eld recording not started");
            }
        }
    }

    private void setELDParams() {
        log("y setELDParams :: start");
        eld.ELDInterval = ELD_INTERVAL;
        eld.AlignELD = ALIGN_ELD;
        eld.RecordIFTA = RECORD_IFTA;
        eld.IFTAInterval = IFTA_INTERVAL;
        eld.AlignIFTA = ALIGN_IFTA;
        eld.RecordStats = RECORD_STATS;
        eld.StatsInterval = STATS_INTERVAL;
        eld.AlignStats = ALIGN_STATS;
        log("y setELDParams :: done");
    }

    /**
     * Starts the upload, asks for record 1, then checks once a second. Each check runs the stall
     * test and, when a record is ready, hands it to showELDData, which requests the next one. The
     * loop ends once isUploadingEld is cleared or the API disconnects. For example, if the last
     * record arrived at t=100s and none came by t=120s, the stall path reports Connected and stops
     * the ELD.
     */
    private void startUploadEldRecordsThread() {
        if (!retrievedEldRecords && renteDex.IsConnected()) {
            new Thread(() -> {
                renteDex.ELD.StartUpload();
                renteDex.ELD.GetRecord(1);
                do {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        logE("y :: startUploadEldRecordsThread :: InterruptedException " + e.toString());
                    }
                    // record retrieval in progress but no updates.
                    if (lastEldRecordRetrievalEventMillis > 0 && System.currentTimeMillis() - lastEldRecordRetrievalEventMillis >= TimeUnit.SECONDS.toMillis(20)) {
                        isGettingEldRecords = false;
                        log("y startUploadEldRecordsThread :: stopping ELD records retrieval as lastRecordRetrieval event happened " + DateTimeUtil.formatMmSs(System.currentTimeMillis() - lastEldRecordRetrievalEventMillis));
                        lastEldRecordRetrievalEventMillis = -1;
                        isUploadingEld = false;
                        if (stateCallback != null) {
                            deviceState = DeviceState.Connected;
                            stateCallback.onDeviceStateChanged(DeviceState.Connected);
                        }
                        stopELD();
                    }
                    if (renteDex.ELD.IsDataRetrieved()) {
                        showELDData();
                    }
                } while (isUploadingEld && renteDex.IsConnected());
            }).start();
        }
    }

    /**
     * Runs on the upload thread and acts only on a new, positive record number. It stamps the time
     * for the stall test. Only StartDriving and StopDriving records dated in the current calendar
     * year are kept; a December record read in January is dropped. A total count of 0 means the
     * ELD holds nothing, so it stops and reports onNoRecords.
     */
    private void showELDData() {
        if (renteDex.ELD.CurrentRecordNo() > 0) {
            if (renteDex.ELD.RecordNo() > 0 && renteDex.ELD.RecordNo() != currentRecordNo) {
                currentRecordNo = renteDex.ELD.RecordNo();
                lastEldRecordRetrievalEventMillis = System.currentTimeMillis();
                log("y :: showELDData :: retrieved " + currentRecordNo);
                RecordIds recordId = RecordIds.forValue(renteDex.ELD.RecordId());
                //filter only start driving and stop driving events.
                if (recordId == RecordIds.StartDriving || recordId == RecordIds.StopDriving) {
                    log("showELDData :: " + createEldRecord(recordId));
                    if (eld.Date().getYear() == new Date().getYear()) {
                        eldRecordsList.add(createEldRecord(recordId));
                    }
                    log("y :: showELDData ::  " + recordId);
                } else {
                    log("y showELDData :: skipping record " + recordId);
                }
                if (isUploadingEld) {
                    uploadELD();
                }
            }
        } else {
            stopELD();
            lastEldRecordRetrievalEventMillis = -1;
            isUploadingEld = false;

            if (eldRecordsCallback != null) {
                eldRecordsCallback.onNoRecords();
            }
        }
    }

    /**
     * While records remain it asks for the next one; after record 3 of 5 it requests 4. Once the
     * last is read, and only if eldRecordsCallback is set, it sorts the list by time ascending,
     * reports Connected and delivers the list. It then stops the ELD and clears isDataRequested so
     * startTruckData subscribes to truck data again.
     */
    private void uploadELD() {
        if (currentRecordNo < renteDex.ELD.CurrentRecordNo()) {
            renteDex.ELD.GetRecord(currentRecordNo + 1);
            log("y uploadELD :: next record " + (currentRecordNo + 1));
        } else {
            if (eldRecordsCallback != null) {
                Collections.sort(eldRecordsList, (recordA, recordB) -> recordA.time.compareTo(recordB.time));
                if (stateCallback != null) {
                    deviceState = DeviceState.Connected;
                    stateCallback.onDeviceStateChanged(DeviceState.Connected);
                }
                eldRecordsCallback.onRetrievedEldRecords(eldRecordsList);
                log("y uploadELD :: deleting " + renteDex.ELD.CurrentRecordNo());
            }
            isDataRequested = false;
            isUploadingEld = false;
            stopELD();
            startTruckData();
            log("y uploadELD :: stop upload");
        }
    }

    /**
     * Copies the fields of the record currently loaded in the ELD object; index holds the raw
     * record ID. Coordinates are "" when latitude and longitude are both exactly 0, and "lat, lon"
     * otherwise.
     */
    @NonNull
    private EldRecord createEldRecord(@NonNull RecordIds recordId) {
        log("y createEldRecord :: start, record time " + eld.Date());
        EldRecord eldRecord = new EldRecord();
        eldRecord.time = eld.Date();
        eldRecord.odometer = eld.Odometer();
        eldRecord.index = recordId.getValue();
        eldRecord.type = TypeRecordHandler.convertRentedexTypeRecord(recordId.getValue());
        eldRecord.engineHours = eld.TotalHours();
        eldRecord.eldRecordNo = currentRecordNo;

        double latitude = eld.Latitude();
        double longitude = eld.Longitude();
        if (latitude == 0 && longitude == 0) {
            eldRecord.coordinates = "";
        } else {
            eldRecord.coordinates = eld.Latitude() + ", " + eld.Longitude();
        }
        log("y createEldRecord :: done " + eldRecord);
        return eldRecord;
    }

    /**
     * Does nothing without a data callback. Each VIN that is still empty is requested once, then
     * an engine-state check is scheduled.
     */
    private void notifyDataChanged() {
        if (dataChangedCallback != null) {
            dataChangedCallback.onDataChanged();
            if (TextUtils.isEmpty(Truck.EngineVIN) && !isGettingEngineVin) {
                isGettingEngineVin = true;
                renteDex.GetEngineVIN(RetrievalMethods.OnInterval, DATA_RETRIEVAL_INTERVAL);
            }
            if (TextUtils.isEmpty(Truck.VIN) && !isGettingTruckVin) {
                isGettingTruckVin = true;
                renteDex.GetTruckVIN(RetrievalMethods.OnInterval, DATA_RETRIEVAL_INTERVAL);
            }
            checkEngineState();
        }
    }

    /**
     * When RPM has changed and no check is pending, it waits 10 s, then samples Truck.RPM. The
     * engine counts as on when RPM is above 0 and the API is connected. For example, RPM moving
     * from 0 to 700 gives onEngineStateChanged(true) 10 s later. The callback fires after every
     * completed check, even when the engine state is unchanged.
     */
    private void checkEngineState() {
        if (RPM != Truck.RPM && engineStateHandler == null) {
            engineStateHandler = new Handler();
            engineStateHandler.postDelayed(() -> {
                RPM = Truck.RPM;
                boolean isEngineOn = RPM > 0 && renteDex.IsConnected();
                if (previousIsEngineOn != isEngineOn) {
                    previousIsEngineOn = isEngineOn;
                }
                if (dataChangedCallback != null) {
                    dataChangedCallback.onEngineStateChanged(isEngineOn);
                }
                engineStateHandler = null;
            }, TimeUnit.SECONDS.toMillis(10));
        }
    }

    /**
     * The first group always reports Disconnected. The second reports Connected only when the
     * state is not already Connected or EldRecordsRetrieval, so connection events during an upload
     * do not replace the retrieval state. Every other ordinal reports Connecting.
     */
    private void notifyDeviceState() {
        if (stateCallback != null) {
            // grouped by ConnectionStates ordinal
            switch (connectionState.ordinal()) {
                case 1:
                case 7:
                case 8:
                    deviceState = DeviceState.Disconnected;
                    stateCallback.onDeviceStateChanged(deviceState);
                    break;
                case 6:
                case 10:
                case 12:
                case 13:
                case 15:
                case 16:
                case 25:
                case 27:
                    if (deviceState != DeviceState.Connected && deviceState != DeviceState.EldRecordsRetrieval) {
                        deviceState = DeviceState.Connected;
                        stateCallback.onDeviceStateChanged(deviceState);
                    }
                    break;
                default:
                    deviceState = DeviceState.Connecting;
                    stateCallback.onDeviceStateChanged(deviceState);
                    break;
            }
        }
    }

    /**
     * Both callbacks must be set; without them the state stays as it was.
     */
    private void notifyEldRetrievalStarted() {
        if (eldRecordsCallback != null && stateCallback != null) {
            deviceState = DeviceState.EldRecordsRetrieval;
            stateCallback.onDeviceStateChanged(DeviceState.EldRecordsRetrieval);
        }
    }

    final void showSystemError() {
        String message = logAPINotifications();
        logE("System Error " + message);
    }

    /**
     * A location, when present, is put in front as "L - M". The API message is cleared so each one
     * is logged once, and adapter messages follow after CRLF. The result is "" when nothing is
     * pending, and starts with CRLF when only an adapter message exists.
     */
    final String logAPINotifications() {
        String notificationMessage = renteDex.NotificationMessage();
        if (!notificationMessage.equals("")) {
            if (!renteDex.NotificationLocation().equals("")) {
                notificationMessage = renteDex.NotificationLocation() + " - " + notificationMessage;
            }
            renteDex.ClearNotificationMessage();
            logNotifications(notificationMessage);
        }
        String adapterMessage = logAdapterMessages();
        if (!adapterMessage.equals("")) {
            notificationMessage += ("\r\n" + adapterMessage);
        }
        return notificationMessage;
    }

    /**
     * Reads and clears the adapter's message buffer, returning "" when it is empty.
     */
    @NonNull
    final String logAdapterMessages() {
        String message = renteDex.Message();
        if (!message.equals("")) {
            renteDex.ClearMessages();
            logNotifications(message);
        }
        return message;
    }

    private void logNotifications(String notification) {
        if (loggable) {
            log("logNotifications NOTIFICATION :: " + notification);
        }
    }

    private void log(@NonNull String message) {
        if (loggable) {
            Logger.d(TAG, "[RENTEDEX_DEVICE] :: " + Thread.currentThread().getId() + " " + message);
        }
    }

    final void logE(@NonNull String error) {
        if (loggable) {
            Logger.e(TAG, "[RENTEDEX_DEVICE_ERROR] :: " + Thread.currentThread().getId() + " " + error);
        }
    }

    /**
     * Negative values, used by the ELD memory readings, become "NA".
     */
    private String formatFloat(float value, int scale) {
        if (value < 0) {
            return "NA";
        }
        return formatDecimal(value, scale);
    }

    /**
     * Rounds half-up at the given scale, then prints as a float, which drops trailing zeros. For
     * example, 0.125 at scale 2 gives "0.13", and 2.50 gives "2.5".
     */
    private String formatDecimal(double value, int scale) {
        return String.valueOf(new BigDecimal(value)
                .setScale(scale, RoundingMode.HALF_UP)
                .floatValue());
    }

    /**
     * Called from the event handler thread and also from the upload thread, so implementations may
     * run off the main thread.
     */
    public interface RentedexStateCallback {
        void onDeviceStateChanged(@NonNull DeviceState deviceState);
    }

    /**
     * onDataChanged runs on the event handler thread; onEngineStateChanged runs from the delayed
     * engine check on that same Looper.
     */
    public interface DataChangedCallback {
        void onDataChanged();

        void onEngineStateChanged(boolean isEngineOn);
    }

    /**
     * onRetrievedEldRecords and onNoRecords are called from the upload thread. The list passed is
     * the client's own list, which deleteEldRecords later clears.
     */
    public interface EldRecordsCallback {
        void onStartedEldRetrieval();

        void onRetrievedEldRecords(@NonNull ArrayList<EldRecord> records);

        void onNoRecords();
    }

    /**
     * Static, so it holds no reference to the client; it reports back only through the listener.
     */
    @SuppressLint("StaticFieldLeak")
    private static class ConnectionTask extends AsyncTask<RenteDex, Void, Boolean> {

        private OnAttemptListener listener;
        @Nullable
        private BluetoothAdapter bluetoothAdapter;
        private boolean isReconnecting;

        ConnectionTask(@Nullable BluetoothAdapter bluetoothAdapter,
                       boolean isReconnecting,
                       @NonNull OnAttemptListener listener) {
            this.listener = listener;
            this.bluetoothAdapter = bluetoothAdapter;
            this.isReconnecting = isReconnecting;
        }

        /**
         * AsyncTask calls this on the thread that called executeOnExecutor, so
         * isAttemptingToConnect is already true when connect returns.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.onAttemptStart();
        }

        /**
         * Waits 2 s and returns at once if already connected. For reconnects, it cycles the radio
         * if more than a minute has passed since the last cycle or none has happened; a cycle 40 s
         * ago means no cycle, while 70 s ago means a cycle. It then waits 3 s and calls Connect.
         * Any exception, including interruption from cancel(true), is logged, and true is still
         * returned.
         */
        @Override
        protected Boolean doInBackground(RenteDex... renteDex) {
            final RenteDex currentRenteDex = renteDex[0];
            if (currentRenteDex != null) {
                try {
                    Thread.sleep(2000);
                    if (currentRenteDex.IsConnected()) {
                        return true;
                    }

                    long lastDuration = System.currentTimeMillis() - lastBluetoothRestart;
                    if (isReconnecting &&
                        (lastDuration > TimeUnit.MINUTES.toMillis(1) || lastBluetoothRestart == 0)) {
                        if (bluetoothAdapter != null) {
                            lastBluetoothRestart = System.currentTimeMillis();
                            bluetoothAdapter.disable();
                            Thread.sleep(2000);
                            bluetoothAdapter.enable();
                            Logger.d(TAG, "reconnect :: re-enable bluetooth after " + DateTimeUtil.formatMmSs(lastDuration));
                        }
                        Thread.sleep(TimeUnit.SECONDS.toMillis(3));
                    }
                    currentRenteDex.Connect();
                } catch (Exception unknown) {
                    Logger.e(TAG, "RENTEDEX_DEVICE_ERROR, " + "ConnectionTask - " + " exception after Connect call " + unknown.toString());
                }
                return true;
            } else {
                Logger.e(TAG, "RENTEDEX_DEVICE_ERROR, " + "ConnectionTask - renteDex is null !!!");
                return false;
            }
        }

        /**
         * This and onCancelled both call onAttemptDone, so the client's flags are released whether
         * the task ends normally or is cancelled.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            listener.onAttemptDone();
            Logger.d(TAG, "RENTEDEX_DEVICE - connection attempt done");
        }

        @Override
        protected void onCancelled(Boolean result) {
            super.onCancelled(result);
            listener.onAttemptDone();
            Logger.d(TAG, "RENTEDEX_DEVICE - connection attempt cancelled");
        }

        interface OnAttemptListener {
            void onAttemptStart();

            void onAttemptDone();
        }
    }
}
