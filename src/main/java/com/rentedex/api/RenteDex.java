/*
 * Drives a Bluetooth link to a vehicle databus adapter. It picks BLE or classic Bluetooth, runs
 * the connect, version and authentication handshake, and reconnects after failures. It also turns
 * public requests into J1939 PGN and J1587 PID subscriptions. Connect and the request methods run
 * on the caller's thread. A background DataThread reads frames and advances the handshake one
 * reply at a time in getData, and Timer tasks send heartbeats and busy-wait retries. Each state
 * change is written to the static ConnectionState and announced to callbackHandler as an empty
 * message, so the app reads the state rather than the message; comm-layer status arrives through
 * commHandler, which forwards it or starts a reconnect.
 */
package com.rentedex.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Supports Obd and Bluetooth communication with the RenteDex Adapter.
 */
public class RenteDex {
    public static ReceivedPGN PGNData;
    public static ReceivedPID PIDData;
    /**
     * Id of the adapter to accept. onAuthenticated overwrites it with the connected adapter's id.
     * authenticate and the GetVersion branch compare comm.adapterId with it when secureAdapter or
     * requiresSecureAdapter is set.
     */
    protected static String adapterId = "";
    /**
     * When true, filterBamPgns appends the VehicleId and ComponentId PGNs to the BAM filter.
     * retrieveVin and retrieveId set it, and StopDataRetrieval clears it on firmware 3.11 and
     * later.
     */
    protected static boolean bamFilterOn;
    /**
     * Set by GetFaults and cleared by StopDataRetrieval on firmware 3.11 and later.
     */
    protected static boolean faultsRequested;
    protected static boolean connectToLastAdapter = false;
    /**
     * Static and shared by every instance. setConnectionState writes it before posting and
     * commHandler switches on it, so the value must be current whenever either handler runs.
     */
    public static ConnectionStates ConnectionState = ConnectionStates.NotConnected;
    public static boolean IsSimulator, MonitorBAM, MonitorFaults, useLongPidInterval;
    public static int SyncTimeout = 1000, syncTimeout = 1000;
    public String DebugTrace = "", currentMethod = "";
    /**
     * True from the reconnectFor call that starts a ConnectThread until Reconnected, a give-up or
     * a reset. commHandler reads it to decide whether a NotConnected message starts the next
     * attempt.
     */
    protected static boolean isReconnecting = false;
    protected static boolean notificationsOn = false;
    protected static String notificationMessage = "";
    protected static String notificationLocation = "";
    /**
     * Interval for Synchronized requests. adjustInterval sets it from the caller's interval, or to
     * 1000 when that is zero or negative. retrieveVin and retrieveId put it back to 1000 after
     * sending.
     */
    protected static int syncInterval = 1000;
    protected static boolean isBeta;
    /**
     * One byte per dot-separated part of the platform release string, filled by the constructor.
     */
    protected static byte[] androidVersion;
    protected static boolean insecureConnection;
    private static String userName = "";
    private static String password = "";
    protected static String lastAdapterId = "";

    /**
     * Filled lazily by DeviceId or set by SetDeviceId; while it is empty, DeviceId creates a new
     * id.
     */
    protected static String deviceId = "";

    protected static boolean secureDevice;
    protected static boolean secureAdapter;

    /**
     * Encrypted user name and password, rebuilt by UpdateSecurity. onAuthenticated rejects
     * firmware that lacks user security whenever this holds any bytes.
     */
    protected static byte[] securityKey = new byte[0];

    /**
     * The number of connection attempts used when initially connecting.
     */
    protected static int maxConnectAttempts = 5;
    /**
     * Upper bound on reconnectCount; reconnectFor gives up once the count reaches it.
     */
    protected static int maxReconnectAttempts = 5;
    /**
     * When reconnectCount equals this value minus one, reconnectFor asks comm.canReconnect and
     * gives up at once if it answers false.
     */
    protected static int bluetoothRecycleAttempt = 2;
    protected static int bleDisconnectWaitTime = 2000;
    protected static int maxCommBuffer = 300;
    protected static int advertisementTimeout = 5000;
    protected static int discoveryTimeout = 10000;
    protected J1587 j1587Bus;
    public ELD ELD;
    protected Comm comm;
    protected J1939 j1939Bus;
    /**
     * Set from the major and minor version in the GetVersion reply. A major below 3, or major 3
     * with a minor below 7, makes it false. reconnectFor stops retrying while it is false.
     */
    private boolean isCompatible;
    private SleepModes sleepMode;
    /**
     * When true, J1587 PIDs whose values already arrive on J1939 are dropped by
     * removeUnusedJ1587Pids after each J1939 data change.
     */
    private boolean optimizeDataRetrieval;
    /**
     * Reconnect attempts started since the last reset; resetConnectionState puts it back to 0.
     */
    private int reconnectCount;
    /**
     * Adds " Beta" when the static isBeta flag is set; the base text is the fixed apiVersion
     * field.
     */
    public String APIVersion() {
        String avs = apiVersion;
        if (isBeta) {
            avs = avs + " Beta";
        }
        return avs;
    }
    /**
     * Set by Disconnect and read by the Connect loop, so a Disconnect issued during an attempt
     * stops further attempts. Connect clears it again on exit.
     */
    private boolean disconnectRequested;
    /**
     * Last suspend state sent with SuspendJ1708, kept so removeJ1587Pid sends a command only when
     * the state changes.
     */
    private boolean j1708Suspended;
    private int ledBrightness;
    private boolean performanceModeOn;
    /**
     * Counts Heartbeat frames from the adapter; getData wraps it to 0 when it reaches
     * Integer.MAX_VALUE.
     */
    private int heartbeatCount;
    /**
     * Non-null while a busy-wait retry of the AppVersion request is scheduled. BusyWaitTask treats
     * null as cancelled.
     */
    private Timer busyWaitTimer;
    /**
     * Start of the current timeout window. startTimeout sets it and DataThread measures elapsed
     * time against it.
     */
    private long lastTimestamp = Helper.currentMillis();
    /**
     * True while a timeout window is open. DataThread checks the timeout only while it is set, and
     * handshake steps and state messages clear it once the awaited event happens.
     */
    private boolean timeoutPending;
    private String apiVersion = "23.13";
    /**
     * Sent unchanged as the two value bytes of the AppVersion request.
     */
    private byte[] versionBytes = {4, 11};
    private String firmwareVersion = "";
    private String hardwareVersion = "";
    /**
     * Five serial bytes, taken from the GetVersion reply or made by CreateSerialNo, and sent by
     * sendSerialNo.
     */
    private byte[] serialBytes = new byte[5];
    private String serialNo = "";
    private ConnectThread connectThread;
    /**
     * With both flags false, connectBluetooth tries BLE first when the device supports it and
     * falls back to classic Bluetooth. The transport that connects is latched true and reused by
     * later attempts.
     */
    public boolean UseBLE = false;
    public boolean UseBT21 = false;
    /**
     * True when connected to the adapter.
     */
    private boolean isConnected = false;
    private HardwareTypes hardwareType = HardwareTypes.HW_Unknown;
    private Timer heartbeatTimer;
    /**
     * Set while HeartbeatTask is sending, so the next tick skips instead of overlapping a slow
     * send.
     */
    private boolean heartbeatBusy;
    /**
     * A bit set held in the enum ordinal: J1708 is 1, J1939 is 2 and Both is 3. SetIgnoreJ1939 and
     * SetIgnoreJ1708 combine these with | and &.
     */
    protected IgnoreDatabuses ignoreDatabuses = IgnoreDatabuses.None;
    public final int MaxConnectAttemptsDefault = 5;
    public final int MaxReconnectAttemptsDefault = 5;
    public final int BluetoothRecycleAttemptDefault = 2;
    public final int BleDisconnectWaitTimeDefault = 2000;
    public final int MaxCommBufferDefault = 300;
    public final int AdvertisementTimeoutDefault = 5000;
    public final int DiscoveryTimeoutDefault = 10000;
    public final int MinIntervalDefault = 500;
    /**
     * Lower bound applied by adjustInterval. tryConnect raises it to 500 when BLE is in use.
     */
    private int minInterval = MinIntervalDefault;
    private boolean canAvailable = false;
    private boolean j1708Available = false;
    private CANBusSpeeds canBusSpeed = CANBusSpeeds.NA;
    /**
     * Cleared at the start of each getData and set when a PGN or PID frame changes truck data.
     */
    private boolean truckDataChanged = false;
    /**
     * Sent as byte 6 of the SetVariables command.
     */
    private byte sessionTimeout = 10;
    /**
     * performanceInterval is sent in bytes 4 and 5 of SetVariables. SetPerformanceInterval falls
     * back to defaultInterval for zero or negative input.
     */
    private int defaultInterval = 500;
    private int performanceInterval = defaultInterval;
    /**
     * Text gathered from GetMessage frames. Each frame appends to it, and only ClearMessages
     * empties it.
     */
    private String messageText = "";
    private String reconnectReason = "";
    private boolean heartbeatOn = true;
    protected MessageIds messageId = MessageIds.None;
    /**
     * Records a J1939Starting frame that arrived before authentication. onVariablesReceived posts
     * that state once Authenticated or Reconnected has been posted.
     */
    private boolean j1939StartPending = false;
    /**
     * True while connectBluetooth waits on a BLE connect. commHandler drops disconnect and timeout
     * messages during that time, so they do not reach the app while a classic Bluetooth fallback
     * may still follow.
     */
    private boolean bleConnecting = false;
    /**
     * True from Connect until AdapterConnected, onAuthenticated or a failure.
     * handleAdapterConnected and giveUpReconnect read it to tell a first connect from a reconnect.
     */
    private boolean connecting = false;
    /**
     * The DataThread handshake uses three flags. dataThreadRunning keeps the thread alive, and
     * dataThreadActive lets it process frames. dataThreadIdle is true whenever the thread is
     * outside its active loop, and waitDataThreadIdle polls it.
     */
    private boolean dataThreadRunning = false;
    private boolean dataThreadActive = false;
    private boolean dataThreadIdle = true;
    /**
     * timeoutLimit holds longTimeout while the Bluetooth link is being made, or shortTimeout while
     * the adapter's handshake is awaited. DataThread chooses the state to report by comparing the
     * limit with longTimeout.
     */
    private long timeoutLimit;
    private final long longTimeout = 60000;
    private final long shortTimeout = 10000;
    private final int maxRetries = 5;
    private final int retryDelay = 1000;
    private final int busyTimeout = 6000;
    /**
     * Location of the current step, used by reportException and by getData's catch block.
     */
    protected String lastStep = "";
    private Exception lastException = null;
    private final int waitShort = 3000;
    private final int waitMedium = 5000;
    /**
     * When isBeta is set, retrieveVin and retrieveId replace the request time or the sync interval
     * with waitLong.
     */
    private final int waitLong = 15000;
    /**
     * Serial as a number. A zero read from the GetVersion reply means the adapter has none, and a
     * new one is made.
     */
    protected Long serialValue;
    /**
     * Receives state changes posted by the comm layer and decides which ones are forwarded to
     * callbackHandler. The message carries no data, so handling is driven by the static
     * ConnectionState, which must be set before the message is posted. Created with the
     * no-argument Handler constructor, it runs on the Looper of the thread that constructs
     * RenteDex, so that thread must have one.
     */
    private final Handler commHandler = new Handler() {
        // The switch first handles the states that need work here, and the code after it forwards
        // the rest. Any exception is swallowed, so one bad message cannot stop later ones.
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            try {
                switch (ConnectionState) {
                    // Authentication failure tears the link down through onAuthFailed, which posts
                    // its own callback, so this returns before the forwarding at the end.
                    case NotAuthenticated:
                        onAuthFailed();
                        return;
                    // Link-loss and timeout states close the open timeout window. While a BLE
                    // attempt is still running they are dropped, since connectBluetooth may yet
                    // fall back to classic Bluetooth.
                    case NotReconnected:
                    case Disconnecting:
                    case Disconnected:
                    case CommTimeout:
                    case ConnectTimeout:
                    case AdapterTimeout:
                        timeoutPending = false;
                        if (bleConnecting) {
                            return;
                        }
                        break;
                    // Forwarded only during a reconnect, where onCommError starts the next
                    // attempt. Outside a reconnect nothing is forwarded, and Connect posts its own
                    // NotConnected after its last attempt.
                    case NotConnected:
                        timeoutPending = false;
                        if (isReconnecting) {
                            onCommError(reconnectReason);
                        } else {
                            return;
                        }
                        break;
                    // Nothing to forward; setConnectionState never posts Connected either.
                    case Connected:
                        timeoutPending = false;
                        return;
                    // Next handshake step; handleAdapterConnected sets the state itself.
                    case AdapterConnected:
                        handleAdapterConnected();
                        return;
                    // reportSystemError stores the comm layer's error details, sets SystemError
                    // and posts it. Falling through then forwards the current state once more.
                    case SystemError:
                        timeoutPending = false;
                        reportSystemError(comm.errorLocation, comm.errorMessage, comm.errorException);
                        break;
                    // reportDataError stores the notification and starts a reconnect, which may
                    // change ConnectionState before the forwarding below.
                    case DataError:
                        timeoutPending = false;
                        reportDataError(comm.errorMessage, comm.errorException);
                        break;
                    default:
                        break;
                }
                // Every state left after the switch other than Connected is passed on, followed by
                // a 200 ms pause that spaces out callbacks.
                if (ConnectionState != ConnectionStates.Connected) {
                    callbackHandler.obtainMessage().sendToTarget();
                    Helper.pause(200);
                }
            }
            catch (Exception EX) {
            }
        }
    };
    /**
     * Its value becomes the last decimal digit of a serial made by CreateSerialNo. This class
     * never reassigns it.
     */
    private IdSource serialSource = IdSource.API;
    private Context context;
    /**
     * Handle UI updates and data received from the RenteDex Adapter.
     */
    private Handler callbackHandler;
    /**
     * One per instance, started by the constructor and idle until startConnection. Dispose sets it
     * to null.
     */
    protected DataThread dataThread;

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /* PUBLIC */

    /**
     * Creates a new instance of the {@link RenteDex} class.
     *
     * @param context         Typically this would be the application context.
     * @param callbackHandler Receives a message whenever the {@link ConnectionStates} changes.
     */
    public RenteDex(Context context, Handler callbackHandler) {
        // The callback handler receives an empty message for each state change. The caller then
        // reads ConnectionState and the getters to learn what changed.
        this.context = context;
        this.callbackHandler = callbackHandler;
        String idString = "";
        notificationMessage = idString;
        notificationLocation = idString;
        // Each dot-separated part of the release string becomes one byte. A part that is not a
        // number in -128..127 makes Byte.parseByte throw NumberFormatException out of the
        // constructor.
        String[] versionSplit = Build.VERSION.RELEASE.split("\\.");
        androidVersion = new byte[versionSplit.length];
        for (int i = 0; i < versionSplit.length; i++) {
            androidVersion[i] = Byte.parseByte(versionSplit[i]);
        }
        // PGNData and PIDData are static, so each new RenteDex replaces the objects seen through
        // every instance.
        PGNData = new ReceivedPGN();
        PIDData = new ReceivedPID();
        // dataThread is an instance field and always null here, so each construction starts its
        // own thread. The thread loops idle until startConnection sets dataThreadActive.
        if (dataThread == null) {
            dataThread = new DataThread();
            dataThread.start();
        }
        // Truck values are cleared here and again on every tryConnect.
        Truck.reset();
        ELD = new ELD();
    }

    public boolean IsReconnecting() {
        return isReconnecting;
    }

    public String ReconnectReason() {
        return reconnectReason;
    }

    public String AdapterId() {
        return adapterId;
    }

    /**
     * Made on first use with createDeviceId and kept in the static field, so every instance
     * returns the same id.
     */
    public String DeviceId() {
        if (deviceId.equals("")) {
            deviceId = createDeviceId();
        }
        return deviceId;
    }

    public String Message() {
        return messageText;
    }

    /**
     * The value is stored even without a link. With one, a two-byte command carries it as a
     * boolean byte.
     */
    public void SetNotificationsOn(boolean value) {
        notificationsOn = value;
        if (comm == null) {
            return;
        }
        byte[] data = {(byte) BFIDs.SetNotificationsOnOff.getValue(), Helper.toByte(value)};
        comm.send(data);
    }

    public String NotificationMessage() {
        return notificationMessage;
    }

    public String NotificationLocation() {
        return notificationLocation;
    }

    public void ClearNotificationMessage() {
        notificationMessage = "";
        notificationLocation = "";
    }

    public int HeartbeatCount() {
        return heartbeatCount;
    }

    /**
     * RenteDex Firmware Version number received from the RenteDex Adapter.
     */
    public String FirmwareVersion() {
        return firmwareVersion;
    }

    public String HardwareVersion() {
        return hardwareVersion;
    }

    /**
     * Used to verify that the firmware and hardware version are compatible with the API.
     *
     * @return True if compatible.
     */
    public boolean IsCompatible() {
        return isCompatible;
    }

    /**
     * Device Serial No. Set after connecting to the RenteDex Adapter. 40-bit value.
     *
     * @return Serial No as a hexadecimal string.
     */
    public String SerialNo() {
        return serialNo;
    }

    /**
     * True when connected to the RenteDex Adapter.
     */
    public boolean IsConnected() {
        return isConnected;
    }

    public HardwareTypes HardwareType() {
        return hardwareType;
    }

    public SleepModes SleepMode() {
        return sleepMode;
    }

    /**
     * The adapter receives the enum's ordinal, so the declaration order of SleepModes decides the
     * byte sent.
     */
    public void SetSleepMode(SleepModes value) {
        sleepMode = value;
        if (comm == null) {
            return;
        }
        byte[] data = {(byte) BFIDs.SetSleepMode.getValue(), (byte) value.ordinal()};
        comm.send(data);
    }

    /**
     * Tests bit 2 of the ordinal, so J1939 (2) and Both (3) return true.
     */
    public boolean IgnoreJ1939() {
        if ((ignoreDatabuses.ordinal() & IgnoreDatabuses.J1939.ordinal()) > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Updates only local state and J1939.suppressPidRequests; nothing is sent until
     * sendIgnoreDatabuses. Example: from J1708 (1), value true gives 1 | 2 = 3, Both. From Both,
     * value false gives 3 & ~2 = 1, J1708.
     */
    public void SetIgnoreJ1939(boolean value) {
        J1939.suppressPidRequests = value;
        if (value) {
            ignoreDatabuses = IgnoreDatabuses.forValue(ignoreDatabuses.ordinal() | IgnoreDatabuses.J1939.ordinal());
        }
        else { // Clear the flag if it is set.
            ignoreDatabuses = IgnoreDatabuses.forValue(ignoreDatabuses.ordinal() & ~IgnoreDatabuses.J1939.ordinal());
        }
    }

    /**
     * Tests bit 1 of the ordinal, so J1708 (1) and Both (3) return true.
     */
    public boolean IgnoreJ1708() {
        if ((ignoreDatabuses.ordinal() & IgnoreDatabuses.J1708.ordinal()) > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Mirrors the flag into J1587.reservedFlag, which removeUnusedJ1587Pids checks before pruning.
     */
    public void SetIgnoreJ1708(boolean value) {
        J1587.reservedFlag = value;
        if (value) {
            ignoreDatabuses = IgnoreDatabuses.forValue(ignoreDatabuses.ordinal() | IgnoreDatabuses.J1708.ordinal());
        }
        else {
            ignoreDatabuses = IgnoreDatabuses.forValue(ignoreDatabuses.ordinal() & ~IgnoreDatabuses.J1708.ordinal());
        }
    }

    /**
     * Both flags are updated before the single SetIgnoreDatabus command goes out, so the adapter
     * gets the pair in one message.
     */
    public void SetIgnoreDatabuses(boolean ignoreJ1939, boolean ignoreJ1708) {
        SetIgnoreJ1939(ignoreJ1939);
        SetIgnoreJ1708(ignoreJ1708);
        sendIgnoreDatabuses();
    }

    /**
     * Firmware 3.10 and later take one boolean byte per bus, J1939 first then J1708. Older
     * firmware takes the combined ordinal, 0 to 3, in one byte. The command id is written last
     * into index 0 of whichever array was built.
     */
    private void sendIgnoreDatabuses() {
        if (comm == null) {
            return;
        }
        byte[] data;
        if (Adapter.isFirmware3_10) {
            byte boolByte;
            data = new byte[3];
            boolByte = Helper.toByte(IgnoreJ1939());
            data[1] = boolByte;
            boolByte = Helper.toByte(IgnoreJ1708());
            data[2] = boolByte;
        }
        else {
            data = new byte[2];
            data[1] = (byte) ignoreDatabuses.ordinal();
        }
        data[0] = (byte) BFIDs.SetIgnoreDatabus.getValue();
        comm.send(data);
    }

    public boolean OptimizeDataRetrieval() {
        return optimizeDataRetrieval;
    }

    /**
     * Also switches J1939 PID collection and J1587 request recording, whose sets removeJ1587Pid
     * compares.
     */
    public void SetOptimizeDataRetrieval(boolean value) {
        optimizeDataRetrieval = value;
        J1939.collectPids = value;
        J1587.recordRequestedPids = value;
    }

    public void SetAdapterId(String value) {
        adapterId = value;
    }

    /**
     * Null or empty input generates a new id instead of storing it.
     */
    public void SetDeviceId(String value) {
        if (value == null || value.equals("")) {
            deviceId = createDeviceId();
        }
        else {
            deviceId = value;
        }
    }

    /**
     * Stores the values only. Unlike UpdateSecurity, it checks no firmware flags, does not rebuild
     * securityKey and sends nothing.
     */
    public void SetSecurity(boolean secureDevice, boolean secureAdapter, String userName, String password) {
        RenteDex.secureDevice = secureDevice;
        RenteDex.secureAdapter = secureAdapter;
        RenteDex.userName = userName;
        RenteDex.password = password;
    }

    /**
     * Checks each change against the firmware flags from the last GetVersion reply. The checks run
     * in order and return false on the first incompatible change, so a secureDevice change stored
     * earlier in the call stays in effect. An exception also yields false. True means no check
     * failed, whether or not anything changed.
     */
    public boolean UpdateSecurity(boolean secureDevice, boolean secureAdapter, String userName, String password) {
        boolean update = false;
        try {
            if (secureDevice != RenteDex.secureDevice) {
                if (Adapter.isFirmware3_14 == false) {
                    String title = "Update Security";
                    String msg = "Secure Device is not compatible with the Adapter Firmware.";
                    reportAdapterError(title, msg);
                    return false;
                }
                RenteDex.secureDevice = secureDevice;
                update = true;
                // The key is rebuilt from the stored name and password; a name or password change
                // below rebuilds it again from the new values.
                String values = Encryption.joinTabbed(RenteDex.userName, RenteDex.password);
                securityKey = Encryption.encrypt(values);
            }
            if (secureAdapter != RenteDex.secureAdapter) {
                if (Adapter.usesLegacySecurity == true) {
                    String title = "Update Security";
                    String msg = "Secure Adapter is not compatible with the Adapter Firmware.";
                    reportAdapterError(title, msg);
                    return false;
                }
                RenteDex.secureAdapter = secureAdapter;
                update = true;
            }
            // Input is trimmed before it is compared with the stored values and before it is
            // stored.
            String newName = userName.trim();
            String newPassword = password.trim();
            if (!RenteDex.userName.equals(newName) || !RenteDex.password.equals(newPassword)) {
                if (Adapter.lacksUserSecurity == true) {
                    String title = "Update Security";
                    String msg = "UserName and Password is not compatible with the Adapter Firmware.";
                    reportAdapterError(title, msg);
                    return false;
                }
                update = true;
                String values = Encryption.joinTabbed(newName, newPassword);
                securityKey = Encryption.encrypt(values);
                RenteDex.userName = newName;
                RenteDex.password = newPassword;
            }
            // Sent with the SetSecurity command pair only when something changed and a comm object
            // exists.
            if (update && comm != null) {
                sendAuthentication(BFIDs.SetSecurity1, BFIDs.SetSecurity2);
            }
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    public boolean ConnectToLastAdapter() {
        return connectToLastAdapter;
    }

    public void SetConnectToLastAdapter(boolean value) {
        connectToLastAdapter = value;
    }

    /**
     * The number of connection attempts used when initially connecting.
     */
    public int MaxConnectAttempts() {
        return maxConnectAttempts;
    }

    public void SetMaxConnectAttempts(int value) {
        maxConnectAttempts = value;
    }

    public int MaxReconnectAttempts() {
        return maxReconnectAttempts;
    }

    public void SetMaxReconnectAttempts(int value) {
        maxReconnectAttempts = value;
    }

    public int BluetoothRecycleAttempt() {
        return bluetoothRecycleAttempt;
    }

    public void SetBluetoothRecycleAttempt(int value) {
        bluetoothRecycleAttempt = value;
    }

    public int BleDisconnectWaitTime() {
        return bleDisconnectWaitTime;
    }

    public void SetBleDisconnectWaitTime(int value) {
        bleDisconnectWaitTime = value;
    }

    public int MaxCommBuffer() {
        return maxCommBuffer;
    }

    public void SetMaxCommBuffer(int value) {
        // Zero or negative input restores the default of 300.
        if (value <= 0) {
            value = 300;
        }
        maxCommBuffer = value;
    }

    public int AdvertisementTimeout() {
        return advertisementTimeout;
    }

    /**
     * Only exactly 0 restores 5000; negative input is stored as given.
     */
    public void SetAdvertisementTimeout(int value) {
        if (value == 0) {
            value = 5000;
        }
        advertisementTimeout = value;
    }

    public int DiscoveryTimeout() {
        return discoveryTimeout;
    }

    /**
     * Only negative input restores 10000; 0 is stored as given.
     */
    public void SetDiscoveryTimeout(int value) {
        if (value < 0) {
            value = 10000;
        }
        discoveryTimeout = value;
    }

    public void SetUseInsecureConnection(boolean value) {
        insecureConnection = value;
    }

    public int MinInterval() {
        return minInterval;
    }

    public void SetMinInterval(int value) {
        minInterval = value;
    }

    public boolean IsCANAvailable() {
        return canAvailable;
    }

    public boolean IsJ1708Available() {
        return j1708Available;
    }

    public CANBusSpeeds CANBusSpeed() {
        return canBusSpeed;
    }

    /**
     * The low two bits encode the speed and are checked from both set down: 3 gives Error, 2 gives
     * K500, 1 gives K250 and 0 gives NA. Higher bits are ignored, so 6 (binary 110) gives K500.
     */
    private void setCanSpeed(byte speed) {
        if ((speed & 3) == 3) {
            canBusSpeed = CANBusSpeeds.Error;
        }
        else if ((speed & 2) == 2) {
            canBusSpeed = CANBusSpeeds.K500;
        }
        else if ((speed & 1) == 1) {
            canBusSpeed = CANBusSpeeds.K250;
        }
        else {
            canBusSpeed = CANBusSpeeds.NA;
        }
    }

    public boolean IsTruckDataChanged() {
        return truckDataChanged;
    }

    /**
     * The brightness of the LED on the RenteDex Adapter. Values below 5 are set to 5.
     */
    public int LedBrightness() {
        return ledBrightness;
    }

    /**
     * The (byte) cast keeps the low eight bits, so a value of 300 is sent as 44 while 300 is
     * stored.
     */
    public void SetLedBrightness(int value) {
        if (value < 5) {
            value = 5;
        }
        ledBrightness = value;
        if (comm == null) {
            return;
        }
        byte[] data = {(byte) BFIDs.SetLedBrightness.getValue(), (byte) value};
        comm.send(data);
    }

    public int PerformanceInterval() {
        return performanceInterval;
    }

    public void SetPerformanceInterval(int value) {
        if (value <= 0) {
            performanceInterval = defaultInterval;
        }
        else {
            performanceInterval = value;
        }
    }

    public boolean IsPerformanceModeOn() {
        return performanceModeOn;
    }

    /**
     * Before firmware 3.8 the call is dropped and the stored value stays unchanged.
     */
    public void SetPerformanceModeOn(boolean value) {
        if (Adapter.isFirmware3_8==false) {
            return;
        }
        performanceModeOn = value;
        if (comm == null) {
            return;
        }
        byte[] data = {(byte) BFIDs.SetPerformanceMode.getValue(), Helper.toByte(value)};
        comm.send(data);
    }

    /**
     * The reply arrives as a GetMessage frame, which getData appends to messageText before
     * onAdapterMessage posts AdapterMessage.
     */
    public void GetMessages() {
        comm.sendCommand(BFIDs.GetMessage);
    }

    /**
     * Clears only the local id and text; nothing is sent to the adapter.
     */
    public void ClearMessages() {
        messageId = MessageIds.None;
        messageText = "";
        if (comm == null) {
            return;
        }
    }

    /**
     * Replies update canAvailable and j1708Available in getData and post DataChanged. Each request
     * is skipped only when ignoreDatabuses equals that single bus.
     */
    public void GetKeyState() {
        if (comm == null) {
            return;
        }
        if (ignoreDatabuses != IgnoreDatabuses.J1939) {
            comm.sendCommand(BFIDs.GetCANAvailable);
        }
        if (ignoreDatabuses != IgnoreDatabuses.J1708) {
            comm.sendCommand(BFIDs.GetJ1708Available);
        }
    }

    /**
     * To Enable or Disable the Heartbeat mechanism.
     */
    public void SetHeartbeatOn(boolean value) {
        heartbeatOn = value;
        if (comm == null) {
            return;
        }
        byte[] data = {(byte) BFIDs.SetHeartbeatOnOff.getValue(), Helper.toByte(value)};
        comm.send(data);
    }

    public byte[] AndroidVersion() {
        return androidVersion;
    }

    /**
     * Starts timing a connection step; the data thread reports a timeout when it expires.
     */
    private void startTimeout(long timeout) {
        Helper.pause(1);
        // Besides its length, the limit decides the report. longTimeout leads to ConnectTimeout,
        // and any other limit leads to AdapterTimeout.
        timeoutLimit = timeout;
        lastTimestamp = Helper.currentMillis();
        timeoutPending = true;
    }

    /**
     * Makes up to maxConnectAttempts tryConnect calls on the caller's thread. A true result means
     * the link is open and the data thread active, not that the adapter is authenticated; that is
     * posted later as Authenticated. With maxConnectAttempts of 0 or less no attempt is made and
     * NotConnected is posted at once.
     */
    public void Connect() {
        connecting = true;
        disconnectRequested = false;
        for (int i = maxConnectAttempts; i > 0; i--) {
            if (tryConnect()) {
                return;
            }
            // A Disconnect issued from another thread during an attempt ends the retries.
            if (disconnectRequested) {
                break;
            }
        }
        disconnectRequested = false;
        clearConnecting();
        setConnectionState(ConnectionStates.NotConnected);
    }

    /**
     * Resets the per-attempt flags and opens a 60 s window (longTimeout). DataThread starts
     * checking it once startConnection activates the thread.
     */
    private boolean tryConnect() {
        try {
            isConnected = false;
            heartbeatBusy = false;
            Adapter.isConnectedReceived = false;
            startTimeout(longTimeout);
            // The existing comm is dropped when no transport has been chosen yet, or when it
            // belongs to the other transport from the one selected, so connectBluetooth builds a
            // matching one.
            if (comm != null && (UseBT21 == false && UseBLE == false
                    || UseBT21 == true && comm instanceof CommBLE
                    || UseBLE == true && comm instanceof CommBT2)) {
                closeComm();
            }
            // With classic Bluetooth selected, the comm is always rebuilt, so each attempt starts
            // from a new connection object.
            if (comm != null && UseBT21 == true) {
                closeComm();
            }
            // A kept comm reconnects itself; otherwise connectBluetooth creates one and picks the
            // transport.
            if (comm != null) {
                if (!comm.connect()) {
                    return false;
                }
            }
            else if (!connectBluetooth()) {
                return false;
            }
            // A BLE link keeps the minimum request interval at 500 ms or more.
            if (UseBLE) {
                if (minInterval < 500) {
                    minInterval = 500;
                }
            }
            // prepareComm sets the 5000 ms comm timeout. The bus objects are created again
            // whenever closeComm has disposed and cleared them.
            prepareComm();
            if (j1939Bus == null) {
                j1939Bus = new J1939(context, this, comm);
                j1587Bus = new J1587(context, this, comm);
            }
            // Clears bus request state and truck values left from any earlier link before frames
            // are processed again.
            j1939Bus.reset();
            j1587Bus.resetFlags();
            Truck.reset();
            startConnection();
            if (UseBLE) {
                comm.sendCommand(BFIDs.Heartbeat);
            }
        }
        catch (Exception e) {
            // Any exception is reported as SystemError and counts as a failed attempt.
            reportException(e);
            return false;
        }
        return true;
    }

    /**
     * Runs one tryConnect on a new thread, so reconnectFor returns at once whether it was called
     * from the data thread or from commHandler's thread.
     */
    private void startConnectThread() {
        connectThread = new ConnectThread();
        connectThread.start();
    }

    /**
     * BLE is tried first unless classic Bluetooth is selected or the device lacks the BLE feature.
     * Classic Bluetooth is tried when selected, or when BLE is not latched and the BLE attempt
     * failed. The transport that connects is latched in UseBLE or UseBT21, so later attempts skip
     * the other one.
     */
    private boolean connectBluetooth() {
        boolean isConnected = false;
        try {
            if (UseBT21 == false && hasBleFeature()) {
                bleConnecting = true;
                // A classic comm is replaced here; a BLE comm from an earlier attempt is reused.
                if (comm == null // no connection has been made yet
                        || comm instanceof CommBT2) {
                    closeComm();
                    comm = new CommBLE(context, commHandler);
                }
                isConnected = comm.connect();
                if (isConnected == true && UseBLE == false) {
                    UseBLE = true;
                }
                bleConnecting = false;
            }
            if (UseBT21 || UseBLE == false && isConnected == false) {
                if (comm == null // no connection has been made yet
                        || comm instanceof CommBLE) {
                    closeComm();
                    comm = new CommBT2(context, commHandler);
                }
                isConnected = comm.connect();
                if (isConnected == true && UseBT21 == false) {
                    UseBT21 = true;
                }
            }
            // The ELD object is pointed at whichever comm exists, even when neither connect
            // succeeded.
            ELD.setComm(comm);
            return isConnected;
        }
        catch (Exception e) {
            // Clears the flag so commHandler again forwards disconnect and timeout states.
            bleConnecting = false;
            reportException(e);
            return false;
        }
    }

    /**
     * Closes and forgets the comm and disposes both bus objects built around it; tryConnect
     * rebuilds them. Exceptions are swallowed, and if closeConnection throws, comm stays set and
     * the buses are not disposed.
     */
    private void closeComm() {
        try {
            if (comm == null) {
                return;
            }
            comm.closeConnection();
            comm = null;
            if (j1939Bus != null) {
                j1939Bus.Dispose();
                j1939Bus = null;
            }
            if (j1587Bus != null) {
                j1587Bus.Dispose();
                j1587Bus = null;
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Asks the package manager whether the device has the Bluetooth LE feature.
     */
    private boolean hasBleFeature() {
        if (!context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            return false;
        }
        return true;
    }

    /**
     * Sequence the connection process.
     */
    private void handleAdapterConnected() {
        // Captured before connecting is cleared, because the choice of state below depends on it.
        boolean connectUnderway = connecting || isReconnecting;
        connecting = false;
        // Before authentication a 10 s window opens. If the version and authentication replies do
        // not complete it in time, DataThread reports AdapterTimeout.
        if (!isConnected) {
            startTimeout(shortTimeout);
        }
        else {
            timeoutPending = false;
        }
        comm.resetCommTimer();
        // During a connect or reconnect the state stays AdapterConnected until the handshake
        // reports Authenticated. Connected is not stored here, because the app reads the static
        // state for messages still queued and treats Connected as an authenticated adapter.
        // Otherwise it becomes Disconnected.
        if (!connectUnderway) {
            setConnectionState(ConnectionStates.Disconnected);
        }
    }

    private void clearConnecting() {
        connecting = false;
    }

    /**
     * Final handshake step, reached from the GetVersion branch or an Authenticate reply. Each
     * compatibility check reports SystemError and returns with isConnected still false. On success
     * it records the adapter id, clears old requests and pushes the ignore-databus and variable
     * settings. It then asks for the adapter's settings in one batch and starts the heartbeat.
     * Authenticated is posted only when the GetVariables reply reaches onVariablesReceived.
     */
    private void onAuthenticated() {
        if (Adapter.isFirmware3_8==false) {
            String title = "Adapter Authenticated";
            String msg = "The Adapter Firmware is not compatible with the API.";
            reportAdapterError(title, msg);
            return;
        }
        if (Adapter.isApiCompatible==false) {
            String title = "Adapter Authenticated";
            String msg = "The API Version is not compatible with the Adapter Firmware.";
            reportAdapterError(title, msg);
            return;
        }
        if (Adapter.lacksUserSecurity == true && securityKey.length > 0) {
            String title = "Adapter Authenticated";
            String msg = "The Adapter Firmware is not compatible with Security UserName and Password.";
            reportAdapterError(title, msg);
            return;
        }
        isConnected = true;
        connecting = false;
        timeoutPending = false;
        adapterId = comm.adapterId;
        lastAdapterId = adapterId;
        // Requests left from an earlier link are dropped before the new settings go out.
        StopDataRetrieval();
        sendIgnoreDatabuses();
        sendVariables();
        if (Adapter.isFirmware3_8==true) {
            comm.sendCommand(BFIDs.GetPerformanceMode);
        }
        // The adapter clock is checked only once ELD recording has started. The GetTime reply
        // triggers SetTime when the clocks differ by a minute or more.
        if (Adapter.isFirmware3_10 == true && ELD.started) {
            comm.sendCommand(BFIDs.GetTime);
        }
        byte[] data = {(byte) BFIDs.GetSleepMode.getValue(), (byte) BFIDs.GetLedBrightness.getValue(),
                (byte) BFIDs.GetIgnoreDatabus.getValue(), (byte) BFIDs.GetCANAvailable.getValue(),
                (byte) BFIDs.GetJ1708Available.getValue(), (byte) BFIDs.GetMessage.getValue()};
        comm.sendCommands(data); // Send multiple commands at once.
        comm.sendCommand(BFIDs.GetVariables);
        startHeartbeat();
    }

    /**
     * The 6-pin hardware type forces J1939 off and J1708 on, locally only; nothing is sent here. A
     * reconnect ends as Reconnected and a first connect as Authenticated. Any J1939Starting frame
     * held back earlier is then posted as its own state.
     */
    private void onVariablesReceived() {
        if (hardwareType == HardwareTypes.HW_6_Pin) {
            SetIgnoreJ1939(true);
            SetIgnoreJ1708(false);
        }
        if (isReconnecting) {
            onReconnected();
        }
        else {
            setConnectionState(ConnectionStates.Authenticated);
        }
        if (j1939StartPending) {
            j1939StartPending = false;
            setConnectionState(ConnectionStates.J1939Starting);
        }
    }

    /**
     * The state is stored as NotAuthenticated before Disconnect, because disconnectAdapter checks
     * for it and would otherwise post Disconnected when no comm exists. The state is then posted
     * so the app is told.
     */
    private void onAuthFailed() {
        connecting = false;
        timeoutPending = false;
        ConnectionState = ConnectionStates.NotAuthenticated;
        Disconnect();
        setConnectionState(ConnectionStates.NotAuthenticated);
    }

    /**
     * Try to disconnect from the RenteDex Adapter. Disconnecting stops all data requests and data communication with the adapter.
     */
    public void Disconnect() {
        Disconnect(false);
    }

    /**
     * Marks the disconnect as requested and clears reconnect state first, so the link loss this
     * causes does not start a reconnect. resetRequested is passed on to comm.disconnect.
     */
    public void Disconnect(boolean resetRequested) {
        disconnectRequested = true;
        resetConnectionState(false);
        disconnectAdapter(resetRequested);
    }

    /**
     * Order matters. The Disconnect command is sent while the link is still up and given 200 ms,
     * and heartbeats stop. The data thread is brought idle so getData is not reading, and only
     * then is the comm disconnected. Exceptions are reported as SystemError.
     */
    private void disconnectAdapter(boolean resetRequested) {
        try {
            isConnected = false;
            cancelBusyTimer();
            ELD.handleStopUpload();
            if (comm != null) {
                comm.sendCommand(BFIDs.Disconnect);
                Helper.pause(200);
            }
            if (heartbeatTimer != null) {
                heartbeatTimer.cancel();
                heartbeatTimer = null;
            }
            waitDataThreadIdle();
            if (comm != null) {
                comm.disconnect(resetRequested);
            }
            else { // comm==null
                if (ConnectionState != ConnectionStates.NotAuthenticated) {
                    setConnectionState(ConnectionStates.Disconnected);
                }
            }
        }
        catch (Exception e) {
            reportDataErrorLog("BFAdapter.Disconnect", e);
        }
    }

    private void onCommError(String reason) {
        reconnectFor(reason);
    }

    /**
     * Each call either starts one reconnect attempt on a ConnectThread or ends reconnecting. The
     * next call comes when commHandler sees NotConnected while isReconnecting is set, or on
     * another comm error. Example with maxReconnectAttempts 5: calls with reconnectCount 0 through
     * 4 start attempts and raise it to 5, and the sixth call gives up.
     */
    private void reconnectFor(String reason) {
        reconnectReason = reason;
        comm.cancelWait = true;
        // With ELD recording running on a live link, waits 6 s before disconnecting.
        if (isConnected && ELD.started) {
            Helper.pause(6000);
        }
        disconnectAdapter(false);
        // At the recycle point, reconnectCount equal to bluetoothRecycleAttempt - 1 (1 by
        // default), a comm that cannot reconnect pushes the count to the maximum, which ends the
        // attempts below.
        if (reconnectCount == bluetoothRecycleAttempt - 1) {
            if (comm.canReconnect() == false) {
                reconnectCount = maxReconnectAttempts;
            }
        }
        closeComm();
        // An incompatible adapter is not retried; reconnecting stops without a state message.
        if (!isCompatible) {
            isReconnecting = false;
            return;
        }
        // Out of attempts: a running reconnect posts NotReconnected or NotConnected through
        // giveUpReconnect; otherwise the link is only disconnected.
        if (reconnectCount >= maxReconnectAttempts) {
            if (isReconnecting) {
                giveUpReconnect();
            }
            else {
                resetConnectionState(true);
            }
            isReconnecting = false;
        }
        else {
            reconnectCount++;
            isReconnecting = true;
            setConnectionState(ConnectionStates.Reconnecting);
            startConnectThread();
        }
    }

    /**
     * With disconnect true it calls Disconnect, which calls back here with false, so the recursion
     * stops after one level.
     */
    private void resetConnectionState(Boolean disconnect) {
        isReconnecting = false;
        reconnectCount = 0;
        if (disconnect) {
            Disconnect();
        }
    }

    /**
     * Clearing the count gives a later link loss the full number of attempts again.
     */
    private void onReconnected() {
        resetConnectionState(false);
        isReconnecting = false;
        setConnectionState(ConnectionStates.Reconnected);
    }

    /**
     * If connecting is still true, the first Connect never reached AdapterConnected, so the app
     * gets NotConnected instead of NotReconnected.
     */
    private void giveUpReconnect() {
        resetConnectionState(true);
        ConnectionStates state = ConnectionStates.NotReconnected;
        if (connecting) {
            state = ConnectionStates.NotConnected;
        }
        clearConnecting();
        setConnectionState(state);
    }

    /**
     * Activates data processing in the data thread.
     */
    private void startConnection() {
        dataThreadIdle = false;
        dataThreadActive = true;
        Helper.pause(1);
    }

    /**
     * Turns off frame processing and closes any timeout window, then polls every 100 ms until
     * DataThread leaves its active loop. The wait is skipped on the data thread itself, where it
     * would never see idle. That happens when getData starts a reconnect, for example after a
     * reboot notice.
     */
    private void waitDataThreadIdle() {
        if (dataThreadActive) {
            timeoutPending = false;
            dataThreadActive = false;
            while (dataThreadIdle == false && Thread.currentThread() != dataThread) {
                Helper.pause(100);
            }
        }
    }

    /**
     * Reads one frame from comm and dispatches on its first byte. A null frame is a failure and
     * makes DataThread leave its active loop; an empty frame or an unknown id is ignored. The
     * handshake runs through here: IsConnected sends AppVersion, and the AppVersion reply asks for
     * GetVersion. The GetVersion reply sets the firmware flags, the serial and the authentication
     * path. Any exception, such as a frame too short for its fields, is reported as SystemError
     * with the command id, and false is returned.
     */
    private boolean getData() {
        BFIDs cid;
        // Preset so the catch block has an id to report even when the failure comes before the
        // frame is parsed.
        cid = BFIDs.Test;
        try {
            lastStep = "RenteDex.GetData";
            truckDataChanged = false;
            byte[] data = comm.readData();
            if (data == null) {
                return false;
            }
            if (data.length == 0) {
                return true;
            }
            // The id byte is read unsigned, so ids of 128 and up, such as 255 for Heartbeat,
            // match.
            cid = BFIDs.forValue(Helper.toUnsigned(data[0]));
            if (cid == null) {
                return true;
            }
            switch (cid) {
                // First handshake reply; the adapter is sent the API version bytes next.
                case IsConnected:
                    Adapter.isConnectedReceived = true;
                    requestAppVersion();
                    break;
                case AppVersion:
                    // The AppVersion reply ends any busy-wait retry of the request.
                    cancelBusyTimer();
                    Adapter.isApiCompatible = Helper.toBoolean(data[1]);
                    // A two-byte reply carries no secure-adapter flag, so requiresSecureAdapter
                    // keeps its previous value.
                    if (data.length == 2) {
                        requestVersion();
                        return true;
                    }
                    Adapter.requiresSecureAdapter = Helper.toBoolean(data[2]);
                    requestVersion();
                    break;
                case GetVersion:
                    // versionSize is the offset of the serial bytes: 5 normally, or 6 on firmware
                    // 3.10 and later, which add a beta byte at index 5.
                    int versionSize = 5;
                    String firmware, hardware;
                    String beta = "";
                    // Version bytes are signed Java bytes joined with a dot; for example, 3 and 12
                    // give "3.12".
                    firmware = (data[1]) + "." + (data[2]);
                    hardware = (data[3]) + "." + (data[4]);
                    hardwareVersion = hardware;
                    isCompatible = true;
                    if (data[1] < 3) {
                        isCompatible = false;
                    }
                    // All flags are cleared first, so a link to older firmware does not keep flags
                    // set by a newer adapter.
                    Adapter.isFirmware3_8 = false;
                    Adapter.isFirmware3_9 = false;
                    Adapter.isFirmware3_10 = false;
                    Adapter.isFirmware3_11 = false;
                    Adapter.isFirmware3_12 = false;
                    Adapter.isFirmware3_13 = false;
                    Adapter.isFirmware3_14 = false;
                    Adapter.isFirmware3_15 = false;
                    Adapter.isFirmware4 = false;
                    // Each flag means at least that minor version within major 3. Major 3 with
                    // minor 12 sets 3_8 through 3_12 and leaves 3_13 through 3_15 false. Major 3
                    // with minor 7 sets none but stays compatible.
                    if (data[1] == 3) {
                        if (data[2] < 7) {
                            isCompatible = false;
                        }
                        if (data[2] >= 8) {
                            Adapter.isFirmware3_8 = true;
                        }
                        if (data[2] >= 9) {
                            Adapter.isFirmware3_9 = true;
                        }
                        if (data[2] >= 10) {
                            Adapter.isFirmware3_10 = true;
                        }
                        if (data[2] >= 11) {
                            Adapter.isFirmware3_11 = true;
                        }
                        if (data[2] >= 12) {
                            Adapter.isFirmware3_12 = true;
                        }
                        if (data[2] >= 13) {
                            Adapter.isFirmware3_13 = true;
                        }
                        if (data[2] >= 14) {
                            Adapter.isFirmware3_14 = true;
                        }
                        if (data[2] >= 15) {
                            Adapter.isFirmware3_15 = true;
                        }
                    }
                    // Major 4 sets every flag.
                    if (data[1] == 4) {
                        Adapter.isFirmware3_8 = true;
                        Adapter.isFirmware3_9 = true;
                        Adapter.isFirmware3_10 = true;
                        Adapter.isFirmware3_11 = true;
                        Adapter.isFirmware3_12 = true;
                        Adapter.isFirmware3_13 = true;
                        Adapter.isFirmware3_14 = true;
                        Adapter.isFirmware3_15 = true;
                        Adapter.isFirmware4 = true;
                    }
                    // The flags give three security paths: legacy below 3.10, no user security
                    // from 3.10 through 3.13, and full from 3.14. For 3.12, usesLegacySecurity is
                    // false and lacksUserSecurity is true.
                    Adapter.usesLegacySecurity = !Adapter.isFirmware3_10;
                    Adapter.lacksUserSecurity = Adapter.isFirmware3_10 && !Adapter.isFirmware3_14;
                    if (Adapter.isFirmware3_10) {
                        versionSize = 6;
                        if (data[5] > 0) {
                            beta = " Beta " + (data[5]);
                        }
                    }
                    firmwareVersion = firmware + beta;
                    // The five serial bytes are copied into the low end of a zeroed 8-byte buffer
                    // and read with readUInt64LE.
                    System.arraycopy(data, versionSize, serialBytes, 0, 5);
                    byte[] temp = new byte[8];
                    System.arraycopy(serialBytes, 0, temp, 0, 5);
                    serialValue = Helper.readUInt64LE(temp, 0);
                    // A zero serial means the adapter has none. A new one is made from the current
                    // time and written to the adapter before serialNo is set.
                    if (serialValue == 0) {
                        CreateSerialNo();
                        sendSerialNo();
                    }
                    serialNo = Long.toHexString(serialValue).toUpperCase();
                    // Legacy and 3.14+ firmware authenticate through a command exchange. From 3.10
                    // through 3.13 the decision is made locally below.
                    if (Adapter.usesLegacySecurity == true || Adapter.isFirmware3_14 == true) {
                        authenticate();
                    }
                    else if (Adapter.isFirmware3_14 == false && Adapter.isFirmware3_10 == true) {
                        Adapter.isAuthenticated = true;
                        if (Adapter.requiresSecureAdapter == true && (secureAdapter == false
                                || AdapterId().equals("") == false && comm.adapterId.equals(AdapterId()) == false)) {
                            // Adapter requires security and this adapter is insecure or does not match the stored adapter id.
                            Adapter.isAuthenticated = false;
                        }
                        if (Adapter.isAuthenticated == true) {
                            onAuthenticated();
                        }
                        else {
                            onAuthFailed();
                        }
                    }
                    break;
                // On 3.14+ a success here is not final; the Authenticate2 reply decides.
                case Authenticate1:
                    Adapter.isAuthenticated = Helper.toBoolean(data[1]);
                    if (Adapter.isAuthenticated == false) {
                        onAuthFailed();
                    }
                    else if (Adapter.usesLegacySecurity == true) {
                        onAuthenticated();
                    }
                    break;
                case Authenticate2:
                    Adapter.isAuthenticated = Helper.toBoolean(data[1]);
                    if (Adapter.isAuthenticated == true) {
                        onAuthenticated();
                    }
                    else {
                        onAuthFailed();
                    }
                    break;
                // A nonzero 16-bit count at bytes 1 and 2 makes HeartbeatTask skip sending and
                // BusyWaitTask wait another 2 s.
                case BusyWait:
                    comm.busyWait = Helper.readUInt16BE(data, 1);
                    break;
                // The adapter clock is corrected only when it differs from the phone's by 60 s or
                // more. A difference of 59 999 ms either way is kept, while 60 000 ms triggers
                // SetTime.
                case GetTime:
                    long diff = Helper.elapsedSince(Helper.toMillis(Helper.decodeDate(data, 1)));
                    if (diff > -60000L && diff < 60000L) {
                        break;
                    }
                    SetTime();
                    break;
                case GetCANAvailable:
                    canAvailable = Helper.toBoolean(data[1]);
                    notifyDataChanged();
                    break;
                case GetJ1708Available:
                    j1708Available = Helper.toBoolean(data[1]);
                    notifyDataChanged();
                    break;
                case GetSleepMode:
                    sleepMode = SleepModes.forValue(data[1]);
                    notifyDataChanged();
                    break;
                case GetLedBrightness:
                    ledBrightness = data[1];
                    notifyDataChanged();
                    break;
                case GetPerformanceMode:
                    performanceModeOn = Helper.toBoolean(data[1]);
                    notifyDataChanged();
                    break;
                // Same bit decoding as setCanSpeed, except that a value with neither low bit set
                // leaves the previous speed. Before authentication the state is held back in
                // j1939StartPending.
                case J1939Starting:
                    byte canByte = data[1];
                    if ((canByte & 3) == 3) {
                        canBusSpeed = CANBusSpeeds.Error;
                    }
                    else if ((canByte & 2) == 2) {
                        canBusSpeed = CANBusSpeeds.K500;
                    }
                    else if ((canByte & 1) == 1) {
                        canBusSpeed = CANBusSpeeds.K250;
                    }
                    if (isConnected) {
                        setConnectionState(ConnectionStates.J1939Starting);
                    }
                    else {
                        j1939StartPending = true;
                    }
                    break;
                // Firmware 3.10+ sends two booleans, applied through the setters so the bus
                // suppress flags follow. Older firmware sends the combined ordinal, which is
                // stored directly.
                case GetIgnoreDatabus:
                    if (Adapter.isFirmware3_10) {
                        SetIgnoreJ1939(Helper.toBoolean(data[1]));
                        SetIgnoreJ1708(Helper.toBoolean(data[2]));
                    }
                    else {
                        ignoreDatabuses = IgnoreDatabuses.forValue(data[1]);
                    }
                    notifyDataChanged();
                    break;
                // Hardware type is at byte 7 and, on 3.15+, the CAN speed at byte 15. This reply
                // is the last step of the handshake.
                case GetVariables:
                    hardwareType = HardwareTypes.forValue(data[7]);
                    if (Adapter.isFirmware3_15) {
                        setCanSpeed(data[15]);
                    }
                    onVariablesReceived();
                    break;
                // Text is appended, not replaced, until ClearMessages.
                case GetMessage:
                    messageId = MessageIds.forValue(data[1]);
                    messageText += Helper.readLengthPrefixedString(data, 2);
                    onAdapterMessage();
                    break;
                // On 3.10+ a false acknowledgement means the adapter's CAN filter has no room,
                // which is posted as CANFilterFull.
                case AddPGN:
                    if (Adapter.isFirmware3_10 && Helper.toBoolean(data[1]) == false) {
                        setConnectionState(ConnectionStates.CANFilterFull);
                    }
                    break;
                // Only when the J1939 bus reports a change are duplicate J1587 requests pruned and
                // DataChanged posted.
                case PGNData:
                    if (j1939Bus.onDataReceived(data)) {
                        truckDataChanged = true;
                        removeUnusedJ1587Pids();
                        notifyDataChanged();
                    }
                    break;
                case PIDData:
                    if (j1587Bus.parseMessage(data)) {
                        truckDataChanged = true;
                        notifyDataChanged();
                    }
                    break;
                // Bytes 1 to 7 hold the started, secured, alignment and recording flags. Then come
                // three 32-bit intervals at 8, 12 and 16, each divided by 60, and the capacity at
                // 20. A zero interval falls back to 60, 1 and 60. Recording starts when the
                // adapter reports it started and access is not secured.
                case ELDStartup:
                    ELD.started = Helper.toBoolean(data[1]);
                    ELD.SetSecured(Helper.toBoolean(data[2]));
                    ELD.AlignELD = Helper.toBoolean(data[3]);
                    ELD.AlignIFTA = Helper.toBoolean(data[4]);
                    ELD.AlignStats = Helper.toBoolean(data[5]);
                    ELD.RecordIFTA = Helper.toBoolean(data[6]);
                    ELD.RecordStats = Helper.toBoolean(data[7]);
                    ELD.ELDInterval = Helper.readUInt32BE(data, 8) / 60f;
                    ELD.IFTAInterval = Helper.readUInt32BE(data, 12) / 60f;
                    ELD.StatsInterval = Helper.readUInt32BE(data, 16) / 60f;
                    ELD.capacity = (int) Helper.readUInt32BE(data, 20);
                    if (ELD.ELDInterval == 0) {
                        ELD.ELDInterval = 60;
                    }
                    if (ELD.IFTAInterval == 0) {
                        ELD.IFTAInterval = 1;
                    }
                    if (ELD.StatsInterval == 0) {
                        ELD.StatsInterval = 60;
                    }
                    ELD.updateAccessSecured();
                    if (ELD.started && ELD.accessSecured == false) {
                        ELD.StartRecording();
                    }
                    setConnectionState(ConnectionStates.ELDConnected);
                    break;
                case GetELDState:
                    ELD.currentRecordNo = (int) Helper.readUInt32BE(data, 1);
                    ELD.remainingRecords = (int) Helper.readUInt32BE(data, 5);
                    notifyDataChanged();
                    break;
                // Each record is 27 bytes after the id byte, so a shorter frame throws and is
                // reported by the catch block.
                case GetELDData:
                    int recordSize = 27;
                    System.arraycopy(data, 1, ELD.recordBuffer, 0, recordSize);
                    if (ELD.parseRecord()) {
                        notifyDataChanged();
                    }
                    break;
                case J1708Restarting:
                    setConnectionState(ConnectionStates.J1708Restarting);
                    break;
                // A reboot notice is handled like a comm error. The notification is set and, after
                // a 3 s pause, a reconnect starts.
                case IsRebooting:
                    RebootReasons reason = RebootReasons.forValue(data[1]);
                    String debug = Helper.readLengthPrefixedString(data, 2);
                    if (!debug.equals("")) {
                        debug = ": " + debug; 
                    }
                    handleReboot(reason.toString()+ debug);
                    break;
                case Heartbeat:
                    heartbeatCount++;
                    if (heartbeatCount == Integer.MAX_VALUE) {
                        heartbeatCount = 0;
                    }
                    // Until IsConnected has arrived, each heartbeat arms the busy-wait timer,
                    // which sends AppVersion once the adapter is no longer busy.
                    if (isConnected == false && Adapter.isConnectedReceived == false) {
                        startBusyWaitTimer();
                    }
                    setConnectionState(ConnectionStates.Heartbeat);
                    break;
                default:
                    break;
            }
            return true;
        }
        catch (Exception e) {
            reportSystemError(lastStep, "PID=" + cid.getValue(), e);
            return false;
        }
    }

    /**
     * Called after each J1939 data change. It runs only when optimisation is on and neither bus is
     * ignored; the two static flags mirror the ignore settings through SetIgnoreJ1939 and
     * SetIgnoreJ1708. IsRemovingJ1587PID stays set while the removals run.
     */
    private void removeUnusedJ1587Pids() {
        // Stop requesting J1587 PIDs whose data is already being received on J1939.
        if (optimizeDataRetrieval == false
                || J1939.suppressPidRequests || J1587.reservedFlag) {
            return;
        }
        j1587Bus.IsRemovingJ1587PID = true;
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.VIN);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.RPM);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.PctTorque);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.PctLoad);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.AccPedPos);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.Speed);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.MaxSpeed);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.ParkingBrake);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.CruiseControl);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.CruiseSetSpeed);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.CruiseSwitches);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.Distance);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.OilTemp);
        removeJ1587Pid(J1587.MIDs.Global, J1587.PIDs.TransTemp);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.IntakeTemp);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.CoolantTemp);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.OilPressure);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.IntakePressure);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.CoolantPressure);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.CoolantLevel);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.FuelRate);
        removeJ1587Pid(J1587.MIDs.Global, J1587.PIDs.FuelLevel);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.InstFuelEcon);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.AvgFuelEcon);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.ThrottlePos);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.FuelUsed);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.IdleFuelUsed);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.TotalHours);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.IdleHours);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.BrakeAppPressure);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.BrakePrimaryPressure);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.BrakeSecondaryPressure);
        removeJ1587Pid(J1587.MIDs.Engine, J1587.PIDs.Charging);
        j1587Bus.IsRemovingJ1587PID = false;
    }

    /**
     * Empties the J1939 pending set and the J1587 request set that removeJ1587Pid compares.
     */
    private void clearFilters() {
        J1939.pendingPids.clear();
        j1587Bus.requestedPids.clear();
    }

    /**
     * Removes the PID from the J1587 requests only when it is both pending on J1939 and requested
     * on J1587. On firmware 3.12+ with J1708 in use, J1708 is then suspended when no J1587 request
     * remains, or resumed when one does. A command goes out only on a change. Failures are logged,
     * not reported.
     */
    private void removeJ1587Pid(J1587.MIDs mid, J1587.PIDs pid) {
        int pidValue = -1;
        try {
            pidValue = pid.getValue();
            if (J1939.pendingPids.contains(pidValue) && j1587Bus.requestedPids.contains(pidValue)) {
                j1587Bus.removePid(mid.getValue(), pidValue);
            }
            if (Adapter.isFirmware3_12 == false || IgnoreJ1708()) {
                return;
            }
            // Suspend J1708 while no J1587 PIDs are requested.
            if (j1587Bus.requestedPids.isEmpty()) {
                if (j1708Suspended == false) {
                    sendSuspendJ1708(true);
                }
            }
            else if (j1708Suspended == true) {
                sendSuspendJ1708(false);
            }
        }
        catch (Exception e) {
            String message = "RemoveJ1587PIDs - PID=" + J1587.PIDs.forValue(pidValue)
                    + ", Exception=" + e.getMessage();
            Helper.logDebug(message);
        }
    }

    /**
     * The flag is updated before sending, so the new state is recorded even if the send throws.
     */
    private void sendSuspendJ1708(boolean value) {
        j1708Suspended = value;
        byte[] data = {(byte) BFIDs.SuspendJ1708.getValue(), Helper.toByte(value)};
        comm.send(data);
    }

    /**
     * Builds a decimal-packed time stamp. Month plus one is multiplied by 10^10, day of month by
     * 10^8 and years past 2000 by 10^6. Seconds of the 12-hour clock are multiplied by 10, and a
     * random digit 0 to 8 is added. The fields do not overlap, and the largest result, about
     * 1.23e11, fits in 40 bits. The 64-bit encoding is reversed, its last five bytes are read back
     * little-endian, and the result is printed as upper-case hex.
     */
    protected static String createDeviceId() {
        byte[] bytes;
        byte big = (byte) new Random().nextInt(9);
        Calendar nodeNow = Helper.currentUtcCalendar();
        // Calendar.HOUR is the 12-hour field (0 to 11), so seconds range over 0 to 43 199. For
        // 1:02:03 they are (1*60+2)*60+3 = 3723, which adds 37 230 plus the random digit.
        int seconds = nodeNow.get(Calendar.HOUR) * 60 + nodeNow.get(Calendar.MINUTE);
        seconds *= 60;
        seconds += nodeNow.get(Calendar.SECOND);
        long value;
        value = ((long) nodeNow.get(Calendar.YEAR) - 2000) * 1000000;
        value += ((long) nodeNow.get(Calendar.DATE)) * 100000000L;
        value += ((long) (nodeNow.get(Calendar.MONTH) + 1)) * 10000000000L;
        value += (long) seconds * 10 + big;
        bytes = Helper.encodeUInt64LE(value);
        bytes = Helper.reverseBytes(bytes);
        byte[] temp = new byte[8];
        System.arraycopy(bytes, 3, temp, 0, 5);
        value = Helper.readUInt64LE(temp, 0);
        String id;
        id = Long.toHexString(value).toUpperCase();
        return id;
    }

    /**
     * Same packing as createDeviceId, but the last digit is serialSource's value (2 for API)
     * instead of a random one. The five bytes go to serialBytes and serialValue for sendSerialNo.
     */
    public void CreateSerialNo() {
        Calendar nodeNow;
        nodeNow = Helper.currentUtcCalendar();
        int seconds = nodeNow.get(Calendar.HOUR) * 60 + nodeNow.get(Calendar.MINUTE);
        seconds *= 60;
        seconds += nodeNow.get(Calendar.SECOND);
        long value;
        value = ((long) nodeNow.get(Calendar.YEAR) - 2000) * 1000000;
        value += ((long) nodeNow.get(Calendar.DATE)) * 100000000L;
        value += ((long) (nodeNow.get(Calendar.MONTH) + 1)) * 10000000000L;
        value += (long) seconds * 10 + serialSource.getValue();
        byte[] bytes;
        bytes = Helper.encodeUInt64LE(value);
        bytes = Helper.reverseBytes(bytes);
        System.arraycopy(bytes, 3, serialBytes, 0, 5);
        byte[] temp = new byte[8];
        System.arraycopy(serialBytes, 0, temp, 0, 5);
        serialValue = Helper.readUInt64LE(temp, 0);
    }

    /**
     * Six-byte command: SetSerialNo followed by the five serialBytes in order.
     */
    private void sendSerialNo() {
        byte[] data2 = new byte[6];
        data2[0] = (byte) BFIDs.SetSerialNo.getValue();
        data2[1] = serialBytes[0];
        data2[2] = serialBytes[1];
        data2[3] = serialBytes[2];
        data2[4] = serialBytes[3];
        data2[5] = serialBytes[4];
        comm.send(data2);
    }

    /**
     * Each post pauses 100 ms, so every parsed change delays the data thread by that much.
     */
    private void notifyDataChanged() {
        setConnectionState(ConnectionStates.DataChanged);
    }

    /**
     * Nothing is posted when the id is None and the text is empty. Empty text falls back to the
     * id's name, and a prefix is chosen by id. Notification with text X becomes "Adapter
     * Notification. X", and Reboot with no text becomes "Adapter Rebooted. Reboot".
     */
    private void onAdapterMessage() {
        if (messageId == MessageIds.None && messageText.equals("")) {
            return;
        }
        if (messageText.equals("")) {
            messageText = messageId.toString();
        }
        switch (messageId) {
            case Reboot:
                messageText = "Adapter Rebooted. " + messageText;
                break;
            case Notification:
                messageText = "Adapter Notification. " + messageText;
                break;
            default:
                messageText = "Adapter Message. " + messageText;
                break;
        }
        setConnectionState(ConnectionStates.AdapterMessage);
    }

    /**
     * Runs on whichever thread changed the state: the caller, the data thread, a timer or
     * commHandler's thread. The 100 ms pause blocks that thread to space out messages.
     */
    private void setConnectionState(ConnectionStates value) {
        ConnectionState = value;
        if (value == ConnectionStates.Connected) {
            return;
        }
        callbackHandler.obtainMessage().sendToTarget();
        Helper.pause(100);
    }

    private void handleReboot(String reason) {
        // Raised when the RenteDex Adapter reboots.
        notificationMessage = Helper.formatMessage("Adapter Rebooting. Reason is " + reason);
        Helper.pause(3000);
        onCommError("Adapter Reboot");
    }

    public void RebootAdapter() {
        if (comm == null) {
            return;
        }
        comm.sendCommand(BFIDs.Reboot);
    }

    /**
     * Gives the factory-reset command 200 ms before Disconnect sends its own command and closes
     * the link.
     */
    public void ResetAdapter() {
        if (comm == null) {
            return;
        }
        comm.sendCommand(BFIDs.ResetFactorySettings);
        Helper.pause(200);
        Disconnect();
    }

    /**
     * Configure the timeouts default settings.
     */
    private void prepareComm() {
        // DataThread asks comm.isCommTimedOut once connected. The timer is restarted here and
        // again on AdapterConnected.
        comm.commTimeout = 5000;
        comm.resetCommTimer();
    }

    /**
     * Replaces any running heartbeat timer, so only one sends. The first tick comes 1 s after the
     * call, then one every second.
     */
    private void startHeartbeat() {
        try {
            if (heartbeatTimer != null) {
                heartbeatTimer.cancel();
                heartbeatTimer = null;
            }
        }
        catch (Exception e) {
            Helper.logMessage("RenteDex - StartHeartbeat Exception", true);
        }
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new HeartbeatTask(), 1000, 1000);
    }

    /**
     * Does nothing if a timer is already armed. The period of Long.MAX_VALUE means the task runs
     * once, 2 s later, and BusyWaitTask schedules any further check itself.
     */
    private void startBusyWaitTimer() {
        if (busyWaitTimer != null) {
            return;
        }
        busyWaitTimer = new Timer();
        busyWaitTimer.schedule(new BusyWaitTask(), 2000, Long.MAX_VALUE);
    }

    /**
     * Setting the field to null also makes a BusyWaitTask that starts afterwards return without
     * sending.
     */
    private void cancelBusyTimer() {
        try {
            if (busyWaitTimer != null) {
                busyWaitTimer.cancel();
                busyWaitTimer.purge();
                busyWaitTimer = null;
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Three bytes: AppVersion and the two versionBytes. The adapter's reply carries the API
     * compatibility flag.
     */
    private void requestAppVersion() {
        byte[] data = {(byte) BFIDs.AppVersion.getValue(), versionBytes[0], versionBytes[1]};
        comm.send(data);
    }

    /**
     * On 3.10+ with secureAdapter set, an adapter whose id differs from the stored adapterId fails
     * at once, without any exchange. Otherwise legacy and 3.14+ firmware get the authentication
     * packets.
     */
    private void authenticate() {
        if (Adapter.isFirmware3_10 == true && secureAdapter == true && comm.adapterId.equals(adapterId) == false) {
            onAuthFailed();
        }
        else if (Adapter.usesLegacySecurity || Adapter.isFirmware3_14) {
            sendAuthentication(BFIDs.Authenticate1, BFIDs.Authenticate2);
        }
    }

    /**
     * getIdentityPair yields a tab-separated id and key. Before 3.14 both go out as plain text in
     * one packet. From 3.14 two packets follow. The first carries the rejoined pair, encrypted
     * when it is not empty, or the device id when the pair is empty and secureDevice is set. The
     * second carries the digits key, encrypted only when secureAdapter is set.
     */
    private void sendAuthentication(BFIDs commandId1, BFIDs commandId2) {
        String values, clientId, clientAccessKey;
        values = Encryption.getIdentityPair();
        String[] temp = values.split("\t");
        clientId = temp[0].trim();
        clientAccessKey = temp[1].trim();
        if (Adapter.isFirmware3_14 == false) {
            sendSecurityPacket(commandId1, clientId, clientAccessKey);
            return;
        }
        values = Encryption.joinTabbed(clientId, clientAccessKey);
        boolean hasClientId = values.equals("") == false;
        if (secureDevice == true && values.equals("")) {
            values = DeviceId();
            hasClientId = true;
        }
        byte[] data1 = buildAuthPacket(commandId1, values, hasClientId);
        comm.send(data1);
        byte[] data2 = buildAuthPacket(commandId2, Encryption.getDigitsKey(), secureAdapter);
        comm.send(data2);
    }

    /**
     * Output is the command id, a length byte and at most 26 data bytes; unencrypted input gives
     * length 0. Longer encrypted data is folded: each further 26-byte chunk is added byte by byte,
     * wrapping at 8 bits, onto the first 26. For 60 bytes, bytes 26 to 51 go onto positions 0 to
     * 25 and bytes 52 to 59 onto 0 to 7, giving a 28-byte packet.
     */
    private byte[] buildAuthPacket(BFIDs commandId, String values, Boolean encrypt) {
        byte[] data;
        if (encrypt) {
            data = Encryption.encrypt(values);
        }
        else {
            data = new byte[0];
        }
        if (data.length > 26) {// Fold the data back onto the first 26 bytes.
            int half = 26;
            int size = data.length;
            byte[] folded = new byte[half];
            System.arraycopy(data, 0, folded, 0, folded.length);
            int position = folded.length;
            while (position < size) {
                byte[] temp;
                if (size - position >= half) {
                    temp = new byte[half];
                }
                else {
                    temp = new byte[size - position];
                } // Shrink the new array to the end of the data.
                System.arraycopy(data, position, temp, 0, temp.length); // Copy new section of data
                position += temp.length;
                for (int i = 0; i < temp.length; i++) {
                    folded[i] += temp[i]; // Add section of new data to the existing data.
                }
            }
            data = folded;
        } // Size check
        byte[] data2 = new byte[data.length + 2];
        data2[0] = (byte) commandId.getValue();
        data2[1] = (byte) data.length;
        System.arraycopy(data, 0, data2, 2, data.length);
        return data2;
    }

    /**
     * Layout is the command id, then the clientId length and bytes, then the key length and bytes;
     * for "ab" and "xyz" that is id, 2, a, b, 3, x, y, z. On 3.10+ a secureAdapter byte is
     * inserted after the id, giving nine bytes. Any exception is swallowed and nothing is sent.
     */
    private void sendSecurityPacket(BFIDs commandId, String clientId, String clientAccessKey) {
        // Sends the clientId and clientAccessKey as plain UTF-8 text.
        try {
            int position = 0;
            byte[] data;
            data = new byte[clientId.length() + clientAccessKey.length() + 3];
            data[position] = (byte) commandId.getValue();
            position = 1;
            byte[] valueBytes;
            valueBytes = clientId.getBytes("UTF-8");
            data[position] = (byte) valueBytes.length;
            for (int i = 0; i < valueBytes.length; i++) {
                position++;
                data[position] = valueBytes[i];
            }
            position++;
            valueBytes = clientAccessKey.getBytes("UTF-8");
            data[position] = (byte) valueBytes.length;
            for (int i = 0; i < valueBytes.length; i++) {
                position++;
                data[position] = valueBytes[i];
            }
            if (Adapter.isFirmware3_10) {
                byte[] data2 = new byte[data.length + 1];
                data2[0] = (byte) commandId.getValue();
                data2[1] = Helper.toByte(secureAdapter);
                System.arraycopy(data, 1, data2, 2, data.length - 1);
                comm.send(data2);
            }
            else {
                comm.send(data);
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Clears the adapter's request list and the local PID sets. On 3.11+ it also clears the BAM
     * and fault flags, so the next filterBamPgns sends only the base BAM list.
     */
    public void StopDataRetrieval() {
        if (comm == null) {
            return;
        }
        comm.clearRequests();
        clearFilters();
        if (Adapter.isFirmware3_11) {
            bamFilterOn = false;
            faultsRequested = false;
        }
    }

    /**
     * Called before each VIN, identity or fault request. On 3.11+ the BAM PGN and source filters
     * go out before the startup PGN requests, and J1708 gets the engine MID request. Each bus is
     * skipped only when ignoreDatabuses equals it alone.
     */
    private void applyFilters() {
        if (ignoreDatabuses != IgnoreDatabuses.J1939) {
            if (Adapter.isFirmware3_11) {
                filterBamPgns(J1939.BAMFilterPGNs);
                filterBamSources(J1939.BAMFilterSources);
            }
            j1939Bus.requestStartupPgns();
        }
        if (ignoreDatabuses != IgnoreDatabuses.J1708) {
            j1587Bus.requestMid(J1587.MIDs.Engine);
        }
    }

    /**
     * Each PGN is written as two bytes by encodeUInt16BE after a count byte. With bamFilterOn,
     * VehicleId and ComponentId are appended and counted, so three PGNs give a count of 5 and a
     * 12-byte packet.
     */
    private void filterBamPgns(int[] pgns) {
        int size = pgns.length;
        if (bamFilterOn) {
            size += 2;
        }// Account for Vehicle ID and Component ID PGN's.
        byte[] data = new byte[size * 2 + 2]; // Each PGN is 2 bytes.
        data[0] = (byte) BFIDs.FilterBAMPGNs.getValue();
        data[1] = (byte) size;
        int index = 2;
        for (int i = 0; i < pgns.length; i++, index += 2) {
            byte[] buffer = Helper.encodeUInt16BE(pgns[i]);
            System.arraycopy(buffer, 0, data, index, 2);
        }
        if (bamFilterOn) {
            byte[] buffer = Helper.encodeUInt16BE(J1939.PGNs.VehicleId.getValue());
            System.arraycopy(buffer, 0, data, index, 2);
            index += 2;
            buffer = Helper.encodeUInt16BE(J1939.PGNs.ComponentId.getValue());
            System.arraycopy(buffer, 0, data, index, 2);
        }
        comm.send(data);
    }

    /**
     * One byte per source after the count byte, so only the low 8 bits of each source are sent.
     */
    private void filterBamSources(int[] sources) {
        byte[] data = new byte[sources.length + 2];
        data[0] = (byte) BFIDs.FilterBAMSources.getValue();
        data[1] = (byte) sources.length;
        for (int i = 0; i < sources.length; i++) {
            data[i + 2] = (byte) sources[i];
        }
        comm.send(data);
    }

    private void requestVersion() {
        comm.sendCommand(BFIDs.GetVersion);
    }

    /**
     * 12 bytes before firmware 3.10 and 15 from 3.10. performanceInterval fills bytes 4 and 5 and
     * sessionTimeout byte 6; the other bytes are fixed.
     */
    private void sendVariables() {
        byte[] data;
        if (Adapter.isFirmware3_10)          {
            data = new byte[15];
        }
        else {
            data = new byte[12];
        }
        data[0] = (byte) BFIDs.SetVariables.getValue();
        data[1] = 0;
        data[2] = 0;
        data[3] = 0;
        byte[] dataInterval = Helper.encodeUInt16BE(performanceInterval);
        System.arraycopy(dataInterval, 0, data, 4, 2);
        data[6] = sessionTimeout;
        data[7] = 0;
        data[8] = 0;
        data[9] = 0;
        data[10] = 0;
        data[11]=0;
        if (Adapter.isFirmware3_10) {
            data[12] = 5;
            data[13] = 3;
            data[14] = 3;
        }
        comm.send(data);
    }

    /**
     * Sends the current UTC time as four encoded bytes after the command id; the call is ignored
     * when not connected.
     */
    public void SetTime() {
        if (isConnected == false) {
            return;
        }
        byte[] data;
        data = new byte[5];
        data[0] = (byte) BFIDs.SetTime.getValue();
        Calendar nodeNow = Helper.currentUtcCalendar();
        byte[] dataTime = Helper.encodeDateBytes(nodeNow);
        System.arraycopy(dataTime, 0, data, 1, 4);
        comm.send(data);
    }

    /**
     * Requests the engine VIN.
     */
    public void GetEngineVIN() {
        GetEngineVIN(RetrievalMethods.OnInterval);
    }

    public boolean GetEngineVIN(RetrievalMethods method) {
        return GetEngineVIN(method, 3000);
    }

    /**
     * The stored VIN and both received flags are reset before the request, so an old value is not
     * kept.
     */
    public boolean GetEngineVIN(RetrievalMethods method, int interval) {
        Truck.EngineVIN = "NA";
        J1939.engineVinReceived = false;
        J1587.engineVinReceived = false;
        return retrieveVin(J1939.Sources.Engine, J1587.MIDs.Engine, method, interval);
    }

    /**
     * Requests the truck VIN.
     */
    public void GetTruckVIN() {
        GetTruckVIN(RetrievalMethods.OnInterval);
    }

    /**
     * An interval of 0 with OnInterval becomes minInterval, or 1000 if minInterval is 0.
     */
    public boolean GetTruckVIN(RetrievalMethods method) {
        return GetTruckVIN(method, 0);
    }

    /**
     * Asks three J1939 sources, while J1587 is asked only through the global MID. Each call is the
     * left operand of ||, so every request is sent even after one succeeds.
     */
    public boolean GetTruckVIN(RetrievalMethods method, int interval) {
        Truck.VIN = "NA";
        J1939.vinReceived = false;
        J1587.vinReceived = false;
        boolean isSent = retrieveVin(J1939.Sources.Cab, J1587.MIDs.Global, method, interval);
        isSent = retrieveVin(J1939.Sources.Body, J1587.MIDs.NA, method, interval) || isSent;
        isSent = retrieveVin(J1939.Sources.Instruments, J1587.MIDs.NA, method, interval) || isSent;
        return isSent;
    }

    /**
     * Turns on the VehicleId and ComponentId BAM filter, applies the filters, then requests the
     * VehicleId PGN and the VIN PID. Synchronized requests use syncInterval, set by adjustInterval
     * and put back to 1000 afterwards; other methods let comm choose the request type from the
     * interval. When isBeta is set, the wait becomes waitLong. Returns true if either bus request
     * was sent.
     */
    private boolean retrieveVin(J1939.Sources source, J1587.MIDs mid, RetrievalMethods retrievalMethod, int interval) {
        if (isConnected == false) {
            return false;
        }
        bamFilterOn = true;
        applyFilters();
        int requestTime = adjustInterval(retrievalMethod, interval);
        if (isBeta) {
            if (retrievalMethod == RetrievalMethods.Synchronized) {
                syncInterval = waitLong;
            }
            else {
                requestTime = waitLong;
            }
        }
        Comm.RequestTypes requestType;
        if (retrievalMethod == RetrievalMethods.Synchronized) {
            requestType = Comm.RequestTypes.Synchronized;
        }
        else {
            requestType = comm.getRequestType(requestTime, retrievalMethod);
        }
        boolean isSent = false;
        if (ignoreDatabuses != IgnoreDatabuses.J1939 && source != J1939.Sources.NA) {
            isSent = j1939Bus.requestPgnTyped(source, J1939.PGNs.VehicleId,
                    requestTime, requestType, true);
        }
        if (ignoreDatabuses != IgnoreDatabuses.J1708 && mid != J1587.MIDs.NA) {
            isSent = j1587Bus.requestMidPidTyped(mid, J1587.PIDs.VIN,
                    requestTime, requestType, true) || isSent;
        }
        if (retrievalMethod == RetrievalMethods.Synchronized) {
            syncInterval = 1000;
        }
        return isSent;
    }

    public void StopRetrievingEngineVIN() {
        StopRetrievingVIN(J1939.Sources.Engine, J1587.MIDs.Engine);
    }

    public void StopRetrievingTruckVIN() {
        StopRetrievingVIN(J1939.Sources.Cab, J1587.MIDs.Global);
        StopRetrievingVIN(J1939.Sources.Body, J1587.MIDs.NA);
        StopRetrievingVIN(J1939.Sources.Instruments, J1587.MIDs.NA);
    }

    /**
     * An NA source or MID skips that bus, matching what retrieveVin requested.
     */
    public void StopRetrievingVIN(J1939.Sources source, J1587.MIDs mid) {
        if (ignoreDatabuses != IgnoreDatabuses.J1939 && source != J1939.Sources.NA) {
            j1939Bus.removePgn(source, J1939.PGNs.VehicleId);
        }
        if (ignoreDatabuses != IgnoreDatabuses.J1708 && mid != J1587.MIDs.NA) {
            j1587Bus.removePid(mid.getValue(), J1587.PIDs.VIN.getValue());
        }
    }

    /**
     * Requests the engine component identification (Make, Model, Serial No).
     */
    public boolean GetEngineId() {
        return GetEngineId(RetrievalMethods.OnInterval);
    }

    /**
     * Unlike the three-argument form, this one keeps the stored engine identity and received flags
     * and uses 5000 ms.
     */
    public boolean GetEngineId(RetrievalMethods retrievalMethod) {
        return retrieveId(J1939.Sources.Engine, J1587.MIDs.Engine, retrievalMethod, 5000);
    }

    public boolean GetEngineId(RetrievalMethods retrievalMethod, int interval) {
        Truck.EngineMake = "NA";
        Truck.EngineModel = "NA";
        Truck.EngineSerialNo = "NA";
        Truck.EngineUnitNo = "NA";
        J1939.engineIdReceived = false;
        J1587.engineComponentIdReceived = false;
        return retrieveId(J1939.Sources.Engine, J1587.MIDs.Engine, retrievalMethod, interval);
    }

    /**
     * Requests the truck component identification (Make, Model, Serial No).
     */
    public boolean GetTruckId() {
        return GetTruckId(RetrievalMethods.OnInterval);
    }

    /**
     * Uses the global J1939 source and 5000 ms and keeps the stored truck identity, while the
     * three-argument form asks cab, body and instruments.
     */
    public boolean GetTruckId(RetrievalMethods retrievalMethod) {
        return retrieveId(J1939.Sources.Global, J1587.MIDs.Global, retrievalMethod, 5000);
    }

    public boolean GetTruckId(RetrievalMethods retrievalMethod, int interval) {
        Truck.Make = "NA";
        Truck.Model = "NA";
        Truck.SerialNo = "NA";
        Truck.UnitNo = "NA";
        J1939.makeReceived = false;
        J1587.componentIdReceived = false;
        boolean isSent = retrieveId(J1939.Sources.Cab, J1587.MIDs.Global, retrievalMethod, interval);
        isSent = retrieveId(J1939.Sources.Body, J1587.MIDs.NA, retrievalMethod, interval) || isSent;
        isSent = retrieveId(J1939.Sources.Instruments, J1587.MIDs.NA, retrievalMethod, interval) || isSent;
        return isSent;
    }

    /**
     * Same flow as retrieveVin, for the ComponentId PGN and PID.
     */
    private boolean retrieveId(J1939.Sources source, J1587.MIDs mid, RetrievalMethods retrievalMethod, int interval) {
        if (isConnected == false) {
            return false;
        }
        bamFilterOn = true;
        applyFilters();
        int requestTime = adjustInterval(retrievalMethod, interval);
        if (isBeta) {
            if (retrievalMethod == RetrievalMethods.Synchronized) {
                syncInterval = waitLong;
            }
            else {
                requestTime = waitLong;
            }
        }
        Comm.RequestTypes requestType;
        if (retrievalMethod == RetrievalMethods.Synchronized) {
            requestType = Comm.RequestTypes.Synchronized;
        }
        else {
            requestType = comm.getRequestType(requestTime, retrievalMethod);
        }
        boolean isSent = false;
        if (ignoreDatabuses != IgnoreDatabuses.J1939 && source != J1939.Sources.NA) {
            isSent = j1939Bus.requestPgnTyped(source, J1939.PGNs.ComponentId, requestTime, requestType, true);
        }
        if (ignoreDatabuses != IgnoreDatabuses.J1708 && mid != J1587.MIDs.NA) {
            isSent = j1587Bus.requestMidPidTyped(mid, J1587.PIDs.ComponentId,
                    requestTime, requestType, true) || isSent;
        }
        if (retrievalMethod == RetrievalMethods.Synchronized) {
            syncInterval = 1000;
        }
        return isSent;
    }

    public void StopRetrievingEngineId() {
        StopRetrievingEngineId(J1939.Sources.Engine, J1587.MIDs.Engine);
    }

    public void StopRetrievingTruckId() {
        StopRetrievingEngineId(J1939.Sources.Cab, J1587.MIDs.Global);
        StopRetrievingEngineId(J1939.Sources.Body, J1587.MIDs.NA);
        StopRetrievingEngineId(J1939.Sources.Instruments, J1587.MIDs.NA);
    }

    public void StopRetrievingEngineId(J1939.Sources source, J1587.MIDs mid) {
        if (ignoreDatabuses != IgnoreDatabuses.J1939 && source != J1939.Sources.NA) {
            j1939Bus.removePgn(source, J1939.PGNs.ComponentId);
        }
        if (ignoreDatabuses != IgnoreDatabuses.J1708 && mid != J1587.MIDs.NA) {
            j1587Bus.removePid(mid.getValue(), J1587.PIDs.ComponentId.getValue());
        }
    }

    /**
     * Requests engine RPM and percent torque.
     */
    public void GetEngineData1() {
        GetEngineData1(RetrievalMethods.OnChange);
    }

    public boolean GetEngineData1(RetrievalMethods method) {
        return GetEngineData1(method, 0);
    }

    /**
     * The default overloads use OnChange with interval 0, which adjustInterval raises to
     * minInterval. The J1587 result is true only if both PIDs were sent, and the J1939 result is
     * that of one PGN; either being true makes the call succeed. Each request call is the left
     * operand of &&, so the second PID is sent even when the first failed.
     */
    public boolean GetEngineData1(RetrievalMethods method, int interval) {
        if (isConnected == false) {
            return false;
        }
        interval = adjustInterval(method, interval);
        Comm.RequestTypes requestType = comm.getRequestType(interval, method);
        boolean isJ1939Sent = false;
        if (ignoreDatabuses != IgnoreDatabuses.J1939) {
            isJ1939Sent = j1939Bus.requestPgnTyped(J1939.Sources.Engine, J1939.PGNs.EEC1, interval, requestType, false);
        }
        boolean isJ1587Sent = false;
        if (ignoreDatabuses != IgnoreDatabuses.J1708) {
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Engine, J1587.PIDs.RPM, interval, requestType, false);
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Engine,
                    J1587.PIDs.PctTorque, interval, requestType, false) && isJ1587Sent;
        }
        return isJ1939Sent || isJ1587Sent;
    }

    /**
     * Requests engine percent load and accelerator pedal position.
     */
    public void GetEngineData2() {
        GetEngineData2(RetrievalMethods.OnChange);
    }

    public boolean GetEngineData2(RetrievalMethods method) {
        return GetEngineData2(method, 0);
    }

    public boolean GetEngineData2(RetrievalMethods method, int interval) {
        if (isConnected == false) {
            return false;
        }
        interval = adjustInterval(method, interval);
        Comm.RequestTypes requestType = comm.getRequestType(interval, method);
        boolean isJ1939Sent = false;
        if (ignoreDatabuses != IgnoreDatabuses.J1939) {
            isJ1939Sent = j1939Bus.requestPgnTyped(J1939.Sources.Engine, J1939.PGNs.EEC2, interval, requestType, false);
        }
        boolean isJ1587Sent = false;
        if (ignoreDatabuses != IgnoreDatabuses.J1708) {
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Engine, J1587.PIDs.PctLoad, interval, requestType, false);
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Engine,
                    J1587.PIDs.AccPedPos, interval, requestType, false) && isJ1587Sent;
        }
        return isJ1939Sent || isJ1587Sent;
    }

    /**
     * Requests parking brake, vehicle speed, cruise control and maximum speed.
     */
    public void GetEngineData3() {
        GetEngineData3(RetrievalMethods.OnChange);
    }

    public boolean GetEngineData3(RetrievalMethods method) {
        return GetEngineData3(method, 0);
    }

    /**
     * The cruise set-up PGN and the maximum-speed PID are requested once only with interval 0,
     * while the rest follow the chosen method.
     */
    public boolean GetEngineData3(RetrievalMethods method, int interval) {
        if (isConnected == false) {
            return false;
        }
        interval = adjustInterval(method, interval);
        Comm.RequestTypes requestType = comm.getRequestType(interval, method);
        Comm.RequestTypes onceRequestType = Comm.RequestTypes.OnceOnly;
        boolean isJ1939Sent = false;
        boolean isJ1587Sent = false;
        if (ignoreDatabuses != IgnoreDatabuses.J1939) {
            isJ1939Sent = j1939Bus.requestPgnTyped(J1939.Sources.Global,
                    J1939.PGNs.CruiseControlVehSpeed, interval, requestType, false);
            isJ1939Sent = j1939Bus.requestPgnTyped(J1939.Sources.Engine,
                    J1939.PGNs.CruiseControlSpeedSetup, 0, onceRequestType, true) && isJ1939Sent;
        }
        if (ignoreDatabuses != IgnoreDatabuses.J1708) {
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Engine,
                    J1587.PIDs.Speed, interval, requestType, false);
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Engine,
                    J1587.PIDs.ParkingBrake, interval, requestType, false) && isJ1587Sent;
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Engine,
                    J1587.PIDs.CruiseControl, interval, requestType, false) && isJ1587Sent;
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Engine,
                    J1587.PIDs.CruiseSwitches, interval, requestType, false) && isJ1587Sent;
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Engine,
                    J1587.PIDs.CruiseSetSpeed, interval, requestType, false) && isJ1587Sent;
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Engine,
                    J1587.PIDs.MaxSpeed, 0, onceRequestType, false) && isJ1587Sent;
        }
        return isJ1939Sent || isJ1587Sent;
    }

    /**
     * Sets up the data retrieval needed for ELD recording.
     */
    public boolean GetELDData() {
        if (isConnected == false) {
            return false;
        }
        // Every current request is replaced by a fixed ELD set, all OnChange. RPM comes every 1000
        // ms, speed every 500 ms, and distance and engine hours every 1000 ms. The method returns
        // true once connected, whatever the bus calls return.
        StopDataRetrieval();
        SetOptimizeDataRetrieval(true);
        int interval;
        Comm.RequestTypes requestType;
        interval = 1000;
        requestType = Comm.RequestTypes.OnChange;
        if (ignoreDatabuses != IgnoreDatabuses.J1939) {
            j1939Bus.requestPgnTyped(J1939.Sources.Engine, J1939.PGNs.EEC1, interval, requestType, false);
        }
        if (ignoreDatabuses != IgnoreDatabuses.J1708) {
            j1587Bus.requestMidPidTyped(J1587.MIDs.Engine, J1587.PIDs.RPM, interval, requestType, false);
        }
        interval = 500;
        requestType = Comm.RequestTypes.OnChange;
        if (ignoreDatabuses != IgnoreDatabuses.J1939) {
            j1939Bus.requestPgnTyped(J1939.Sources.Engine, J1939.PGNs.CruiseControlVehSpeed, interval, requestType, false);
        }
        if (ignoreDatabuses != IgnoreDatabuses.J1708) {
            j1587Bus.requestMidPidTyped(J1587.MIDs.Engine, J1587.PIDs.Speed, interval, requestType, false);
        }
        interval = 1000;
        requestType = Comm.RequestTypes.OnChange;
        if (ignoreDatabuses != IgnoreDatabuses.J1939) {
            j1939Bus.requestPgnTyped(J1939.Sources.Global, J1939.PGNs.VehicleDist, interval, requestType, false);
            j1939Bus.requestPgnTyped(J1939.Sources.Global, J1939.PGNs.HiResVehicleDist, interval, requestType, false);
        }
        if (ignoreDatabuses != IgnoreDatabuses.J1708) {
            j1587Bus.requestMidPidTyped(J1587.MIDs.Global, J1587.PIDs.Distance, interval, requestType, false);
        }
        interval = 1000;
        requestType = Comm.RequestTypes.OnChange;
        if (ignoreDatabuses != IgnoreDatabuses.J1939) {
            j1939Bus.requestPgnTyped(J1939.Sources.Engine, J1939.PGNs.EngineHoursRevolutions, interval, requestType, true);
        }
        if (ignoreDatabuses != IgnoreDatabuses.J1708) {
            j1587Bus.requestMidPidTyped(J1587.MIDs.Engine, J1587.PIDs.TotalHours, interval, requestType, true);
        }
        return true;
    }

    /**
     * Requests the vehicle distance (odometer).
     */
    public void GetDistance() {
        GetDistance(RetrievalMethods.OnChange);
    }

    /**
     * Goes through GetOdometer(method, 0), which calls GetDistance(method, 0), so the result
     * equals the two-argument form.
     */
    public boolean GetDistance(RetrievalMethods method) {
        return GetOdometer(method, 0);
    }

    public boolean GetDistance(RetrievalMethods method, int interval) {
        if (isConnected == false) {
            return false;
        }
        interval = adjustInterval(method, interval);
        Comm.RequestTypes requestType = comm.getRequestType(interval, method);
        boolean success = false, isJ1939Sent = false, isJ1587Sent = false;
        if (ignoreDatabuses != IgnoreDatabuses.J1939) {
            isJ1939Sent = j1939Bus.requestPgnTyped(J1939.Sources.Global, J1939.PGNs.VehicleDist, interval, requestType, false);
            isJ1939Sent = j1939Bus.requestPgnTyped(J1939.Sources.Global, J1939.PGNs.HiResVehicleDist, interval, requestType, false) && isJ1939Sent;
        }
        if (ignoreDatabuses != IgnoreDatabuses.J1708) {
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Global, J1587.PIDs.Distance, interval, requestType, false);
        }
        success = isJ1939Sent || isJ1587Sent;
        return success;
    }

    public void GetOdometer() {
        GetOdometer(RetrievalMethods.OnChange);
    }

    public boolean GetOdometer(RetrievalMethods method) {
        return GetOdometer(method, 0);
    }

    public boolean GetOdometer(RetrievalMethods method, int interval) {
        return GetDistance(method, interval);
    }

    /**
     * Requests engine, oil, intake and transmission temperatures.
     */
    public void GetTemps() {
        GetTemps(RetrievalMethods.OnChange);
    }

    public boolean GetTemps(RetrievalMethods method) {
        return GetTemps(method, 0);
    }

    public boolean GetTemps(RetrievalMethods method, int interval) {
        if (isConnected == false) {
            return false;
        }
        interval = adjustInterval(method, interval);
        Comm.RequestTypes requestType = comm.getRequestType(interval, method);
        boolean success = false;
        boolean isJ1939Sent = false;
        if (ignoreDatabuses != IgnoreDatabuses.J1939) {
            isJ1939Sent = j1939Bus.requestPgnTyped(J1939.Sources.Engine, J1939.PGNs.EngineTemp, interval, requestType, false);
            isJ1939Sent = j1939Bus.requestPgnTyped(J1939.Sources.Engine, J1939.PGNs.InletExhaustCond, interval, requestType, false) && isJ1939Sent;
            isJ1939Sent = j1939Bus.requestPgnTyped(J1939.Sources.Global, J1939.PGNs.TransmissionFluids, interval, requestType, false) && isJ1939Sent;
        }
        boolean isJ1587Sent = false;
        if (ignoreDatabuses != IgnoreDatabuses.J1708) {
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Engine, J1587.PIDs.OilTemp, interval, requestType, false);
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Engine, J1587.PIDs.CoolantTemp, interval, requestType, false) && isJ1587Sent;
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Engine, J1587.PIDs.IntakeTemp, interval, requestType, false) && isJ1587Sent;
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Global, J1587.PIDs.TransTemp, interval, requestType, false) && isJ1587Sent;
        }
        success = isJ1939Sent || isJ1587Sent;
        return success;
    }

    /**
     * Requests engine oil and intake pressures.
     */
    public void GetPressures() {
        GetPressures(RetrievalMethods.OnChange);
    }

    public boolean GetPressures(RetrievalMethods method) {
        return GetPressures(method, 0);
    }

    public boolean GetPressures(RetrievalMethods method, int interval) {
        if (isConnected == false) {
            return false;
        }
        interval = adjustInterval(method, interval);
        Comm.RequestTypes requestType = comm.getRequestType(interval, method);
        boolean success = false, isJ1939Sent = false, isJ1587Sent = false;
        if (ignoreDatabuses != IgnoreDatabuses.J1939) {
            isJ1939Sent = j1939Bus.requestPgnTyped(J1939.Sources.Engine, J1939.PGNs.EngineFluidLevPres, interval, requestType, false);
            isJ1939Sent = j1939Bus.requestPgnTyped(J1939.Sources.Engine, J1939.PGNs.InletExhaustCond, interval, requestType, false) && isJ1939Sent;
        }
        if (ignoreDatabuses != IgnoreDatabuses.J1708) {
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Engine, J1587.PIDs.OilPressure, interval, requestType, false);
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Engine, J1587.PIDs.IntakePressure, interval, requestType, false) && isJ1587Sent;
        }
        success = isJ1939Sent || isJ1587Sent;
        return success;
    }

    public void GetCoolantLevel() {
        GetCoolantLevel(RetrievalMethods.OnChange);
    }

    public boolean GetCoolantLevel(RetrievalMethods method) {
        return GetCoolantLevel(method, 0);
    }

    public boolean GetCoolantLevel(RetrievalMethods method, int interval) {
        if (isConnected == false) {
            return false;
        }
        interval = adjustInterval(method, interval);
        Comm.RequestTypes requestType = comm.getRequestType(interval, method);
        boolean success = false, isJ1939Sent = false, isJ1587Sent = false;
        if (ignoreDatabuses != IgnoreDatabuses.J1939) {
            isJ1939Sent = j1939Bus.requestPgnTyped(J1939.Sources.Engine, J1939.PGNs.EngineFluidLevPres, interval, requestType, false);
        }
        if (ignoreDatabuses != IgnoreDatabuses.J1708) {
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Engine, J1587.PIDs.CoolantLevel, interval, requestType, false);
        }
        success = isJ1939Sent || isJ1587Sent;
        return success;
    }

    /**
     * Requests fuel rate, fuel level, fuel economy and fuel used.
     */
    public void GetFuelData() {
        GetFuelData(RetrievalMethods.OnChange);
    }

    public boolean GetFuelData(RetrievalMethods method) {
        return GetFuelData(method, 0);
    }

    public boolean GetFuelData(RetrievalMethods method, int interval) {
        if (isConnected == false) {
            return false;
        }
        interval = adjustInterval(method, interval);
        Comm.RequestTypes requestType = comm.getRequestType(interval, method);
        boolean success = false, isJ1939Sent = false, isJ1587Sent = false;
        // Fuel totals are requested at no less than the minimum interval and 1000 ms.
        long totalsInterval = interval;
        // With OnChange, interval 0 and minInterval 500, the interval becomes 500 and the totals
        // interval 1000. A Synchronized request leaves both at -1, which these checks skip.
        if (totalsInterval > 0 && totalsInterval < minInterval) {
            totalsInterval = minInterval;
        }
        if (totalsInterval > 0 && totalsInterval < 1000) {
            totalsInterval = 1000;
        }
        if (ignoreDatabuses != IgnoreDatabuses.J1939) {
            isJ1939Sent = j1939Bus.requestPgnTyped(J1939.Sources.Engine, J1939.PGNs.HiResFuelConsumption, interval, requestType, false);
            isJ1939Sent = j1939Bus.requestPgnTyped(J1939.Sources.Engine, J1939.PGNs.FuelEconomy, interval, requestType, false) && isJ1939Sent;
            isJ1939Sent = j1939Bus.requestPgnTyped(J1939.Sources.Global, J1939.PGNs.DashDisplay, interval, requestType, false) && isJ1939Sent;
            isJ1939Sent = j1939Bus.requestPgnTimed(J1939.Sources.Engine, J1939.PGNs.FuelConsumption, totalsInterval, true) && isJ1939Sent;
            isJ1939Sent = j1939Bus.requestPgnTimed(J1939.Sources.Engine, J1939.PGNs.IdleOperation, totalsInterval, true) && isJ1939Sent;
        }
        if (ignoreDatabuses != IgnoreDatabuses.J1708) {
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Engine, J1587.PIDs.FuelRate, interval, requestType, false);
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Global, J1587.PIDs.FuelLevel, interval, requestType, false) && isJ1587Sent;
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Engine, J1587.PIDs.InstFuelEcon, interval, requestType, false) && isJ1587Sent;
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Engine, J1587.PIDs.AvgFuelEcon, interval, requestType, false) && isJ1587Sent;
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Engine, J1587.PIDs.ThrottlePos, interval, requestType, false) && isJ1587Sent;
            // Fuel totals use the interval-only request forms instead of the typed ones.
            isJ1587Sent = j1587Bus.requestMidPid(J1587.MIDs.Engine, J1587.PIDs.FuelUsed, totalsInterval, true) && isJ1587Sent;
            isJ1587Sent = j1587Bus.requestMidPid(J1587.MIDs.Engine, J1587.PIDs.IdleFuelUsed, totalsInterval, true) && isJ1587Sent;
        }
        success = isJ1939Sent || isJ1587Sent;
        return success;
    }

    /**
     * Requests total and idle engine hours.
     */
    public void GetEngineHours() {
        GetEngineHours(RetrievalMethods.OnChange);
    }

    public boolean GetEngineHours(RetrievalMethods method) {
        return GetEngineHours(method, 0);
    }

    public boolean GetEngineHours(RetrievalMethods method, int interval) {
        if (isConnected == false) {
            return false;
        }
        interval = adjustInterval(method, interval);
        Comm.RequestTypes requestType = comm.getRequestType(interval, method);
        boolean success = false, isJ1939Sent = false, isJ1587Sent = false;
        // The request type was already chosen from the unclamped interval; only the interval sent
        // is raised, so 500 becomes 1000.
        if (interval > 0 && interval < minInterval) {
            interval = minInterval;
        }
        if (interval > 0 && interval < 1000)
        {
            interval = 1000;
        }
        if (ignoreDatabuses != IgnoreDatabuses.J1939) {
            isJ1939Sent = j1939Bus.requestPgnTyped(J1939.Sources.Engine, J1939.PGNs.EngineHoursRevolutions, interval, requestType, true);
            isJ1939Sent = j1939Bus.requestPgnTyped(J1939.Sources.Engine, J1939.PGNs.IdleOperation, interval, requestType, true) && isJ1939Sent;
        }
        if (ignoreDatabuses != IgnoreDatabuses.J1708) {
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Engine, J1587.PIDs.TotalHours, interval, requestType, true);
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Engine, J1587.PIDs.IdleHours, interval, requestType, true) && isJ1587Sent;
        }
        success = isJ1939Sent || isJ1587Sent;
        return success;
    }

    /**
     * Requests transmission gear data.
     */
    public void GetTransmissionGears() {
        GetTransmissionGears(RetrievalMethods.OnChange);
    }

    public boolean GetTransmissionGears(RetrievalMethods method) {
        return GetTransmissionGears(method, 0);
    }

    /**
     * J1939 only, so this returns false whenever ignoreDatabuses is J1939.
     */
    public boolean GetTransmissionGears(RetrievalMethods method, int interval) {
        if (isConnected == false) {
            return false;
        }
        interval = adjustInterval(method, interval);
        Comm.RequestTypes requestType = comm.getRequestType(interval, method);
        boolean success = false;
        boolean isJ1939Sent = false;
        if (ignoreDatabuses != IgnoreDatabuses.J1939) {
            isJ1939Sent = j1939Bus.requestPgnTyped(J1939.Sources.Transmission, J1939.PGNs.ETC2, interval, requestType, false);
        }
        success = isJ1939Sent;
        return success;
    }

    public void GetBrakeData() {
        GetBrakeData(RetrievalMethods.OnChange);
    }

    /**
     * Requests brake data and brake air pressures.
     */
    public boolean GetBrakeData(RetrievalMethods method) {
        return GetBrakeData(method, 0);
    }

    public boolean GetBrakeData(RetrievalMethods method, int interval) {
        if (isConnected == false) {
            return false;
        }
        interval = adjustInterval(method, interval);
        Comm.RequestTypes requestType = comm.getRequestType(interval, method);
        boolean success = false, isJ1939Sent = false, isJ1587Sent = false;
        if (ignoreDatabuses != IgnoreDatabuses.J1939) {
            isJ1939Sent = j1939Bus.requestPgnTyped(J1939.Sources.Global, J1939.PGNs.Brakes, interval, requestType, false);
        }
        if (ignoreDatabuses != IgnoreDatabuses.J1708) {
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Engine, J1587.PIDs.BrakeAppPressure, interval, requestType, false);
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Engine, J1587.PIDs.BrakePrimaryPressure, interval, requestType, false) && isJ1587Sent;
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Engine, J1587.PIDs.BrakeSecondaryPressure, interval, requestType, false) && isJ1587Sent;
        }
        success = isJ1939Sent || isJ1587Sent;
        return success;
    }

    public void GetBatteryVoltage() {
        GetBatteryVoltage(RetrievalMethods.OnChange);
    }

    public boolean GetBatteryVoltage(RetrievalMethods method) {
        return GetBatteryVoltage(method, 0);
    }

    public boolean GetBatteryVoltage(RetrievalMethods method, int interval) {
        if (isConnected == false) {
            return false;
        }
        interval = adjustInterval(method, interval);
        Comm.RequestTypes requestType = comm.getRequestType(interval, method);
        boolean success = false, isJ1939Sent = false, isJ1587Sent = false;
        if (ignoreDatabuses != IgnoreDatabuses.J1939) {
            isJ1939Sent = j1939Bus.requestPgnTyped(J1939.Sources.Engine, J1939.PGNs.VehicleElectricalPower, interval, requestType, false);
        }
        if (ignoreDatabuses != IgnoreDatabuses.J1708) {
            isJ1587Sent = j1587Bus.requestMidPidTyped(J1587.MIDs.Engine, J1587.PIDs.Charging, interval, requestType, false);
        }
        success = isJ1939Sent || isJ1587Sent;
        return success;
    }

    public void GetFaults() {
        GetFaults(J1939.Sources.Engine.getValue(), J1587.MIDs.Engine.getValue());
    }

    public void GetFaults(J1939.Sources source, J1587.MIDs mid) {
        GetFaults(source.getValue(), mid.getValue());
    }

    /**
     * Ignored when not connected. Filters are applied, then DM1 is requested on J1939 by source
     * and the diagnostics PID on J1587 by MID.
     */
    public void GetFaults(int source, int mid) {
        if (isConnected == false) {
            return;
        }
        faultsRequested = true;
        applyFilters();
        if (ignoreDatabuses != IgnoreDatabuses.J1939) {
            j1939Bus.requestPgnById(source, J1939.PGNs.DM1.getValue());
        }
        if (ignoreDatabuses != IgnoreDatabuses.J1708) {
            j1587Bus.requestPid(mid, J1587.PIDs.Diagnostics);
        }
    }

    /**
     * Resets the faults on both databuses.
     */
    public void ResetFaults() {
        if (isConnected == false) {
            return;
        }
        if (ignoreDatabuses != IgnoreDatabuses.J1939) {
            j1939Bus.requestDm11();
        }
        if (ignoreDatabuses != IgnoreDatabuses.J1708) {
            j1587Bus.clearAllFaults();
        }
    }

    /**
     * Send a PGN to a destination address.
     */
    public void SendPGN(int pgn, byte[] command) {
        // Uses priority 6 and the J1939 Sources.RenteDex value as destination. Unlike the Monitor
        // methods, it does not check isConnected.
        SendPGN(pgn, (byte) 6, J1939.Sources.RenteDex.getValue(), command);
    }

    /**
     * Send a PGN to a destination address.
     */
    public void SendPGN(int pgn, byte priority, int destination, byte[] command) {
        j1939Bus.sendFrame(pgn, priority, destination, command);
    }

    /**
     * Monitors a PGN when it changes.
     *
     * @param pgnId Parameter Group Number
     * @param source Source address.
     */
    public void MonitorPGN(int pgnId, int source) {
        monitorPgnInternal(pgnId, source, 0, Comm.RequestTypes.OnChange, false);
    }

    /**
     * Monitors a PGN at the given interval.
     *
     * @param pgnId Parameter Group Number
     * @param source Source address.
     */
    public void MonitorPGN(int pgnId, int source, long interval) {
        monitorPgnInternal(pgnId, source, interval, Comm.RequestTypes.OnInterval, false);
    }

    /**
     * Monitors a PGN at the given interval.
     *
     * @param pgnId Parameter Group Number
     * @param source Source address.
     */
    public void MonitorPGN(int pgnId, int source, long interval, boolean overwrittenByPrevious) {
        monitorPgnInternal(pgnId, source, interval, Comm.RequestTypes.OnInterval, overwrittenByPrevious);
    }

    /**
     * MonitorPGN passes interval 0 with OnChange, or the given interval with OnInterval; the call
     * is ignored while not connected.
     */
    private void monitorPgnInternal(int pgnId, int source, long interval,
            Comm.RequestTypes requestType, boolean overwrittenByPrevious) {
        if (isConnected == false) {
            return;
        }
        j1939Bus.sendPgnRequest(pgnId, source, interval, requestType, overwrittenByPrevious);
    }

    /**
     * Requests a PGN once.
     */
    public void RequestPGN(int pgnId, int source, boolean overwrittenByPrevious) {
        if (isConnected == false) {
            return;
        }
        j1939Bus.sendPgnRequest(pgnId, source, 0, Comm.RequestTypes.OnceOnly, overwrittenByPrevious);
    }

    public void StopMonitoringPGN(int pgnId, int source) {
        if (isConnected == false) {
            return;
        }
        j1939Bus.removePgnById(pgnId, source);
    }

    public void MonitorPID(int mid, int pid) {
        monitorPidInternal(mid, pid, 0, Comm.RequestTypes.OnChange, false);
    }

    public void MonitorPID(int mid, int pid, long interval) {
        monitorPidInternal(mid, pid, interval, Comm.RequestTypes.OnInterval, false);
    }

    public void MonitorPID(int mid, int pid, long interval, boolean overwrittenByPrevious) {
        monitorPidInternal(mid, pid, interval, Comm.RequestTypes.OnInterval, overwrittenByPrevious);
    }

    private void monitorPidInternal(int mid, int pid, long interval,
            Comm.RequestTypes requestType, boolean overwrittenByPrevious) {
        if (isConnected == false) {
            return;
        }
        j1587Bus.sendPidRequest(mid, pid, interval, requestType, overwrittenByPrevious);
    }

    /**
     * Requests a PID once.
     */
    public void RequestPID(int mid, int pid, boolean overwrittenByPrevious) {
        if (isConnected == false) {
            return;
        }
        j1587Bus.sendPidRequest(mid, pid, 0, Comm.RequestTypes.OnceOnly, overwrittenByPrevious);
    }

    public void StopMonitoringPID(int mid, int pid) {
        if (isConnected == false) {
            return;
        }
        j1587Bus.removePid(mid, pid);
    }

    /**
     * Stores a formatted notification and starts a reconnect, using the title as the reason.
     */
    private void reportDataError(String where, Exception e) {
        String title = "API Data Error";
        notificationMessage = Helper.formatError("", title + ". " + where, e);
        onCommError(title);
    }

    private void reportCommTimeout(String where) {
        reportDataError(where, null);
    }

    /**
     * OnChange raises the interval to minInterval. OnInterval turns 0, or anything below
     * minInterval, into minInterval, or into 1000 when minInterval is 0. Synchronized moves the
     * interval into syncInterval (1000 for 0 or less) and returns -1. With minInterval 500:
     * OnInterval 200 gives 500, OnChange 800 stays 800, and Synchronized 2500 sets syncInterval to
     * 2500 and returns -1.
     */
    private int adjustInterval(RetrievalMethods method, int interval) {
        switch (method) {
            case OnChange:
                if (interval < minInterval) {
                    interval = minInterval;
                }
                break;
            case OnInterval:
                if (interval == 0 || interval < minInterval) {
                    if (minInterval == 0) {
                        interval = 1000;
                    }
                    else {
                        interval = minInterval;
                    }
                }
                break;
            case Synchronized:
                if (interval > 0) {
                    syncInterval = interval;
                }
                else {
                    syncInterval = 1000;
                }
                interval = -1;
                break;
            default:
                break;
        }
        return interval;
    }

    private void reportAdapterError(String title, String message) {
        reportSystemError(title, message, null);
    }

    private void reportDataErrorLog(String where, Exception ex) {
        reportSystemError(where, "", ex);
    }

    private void reportException(Exception ex) {
        reportSystemError(lastStep, "", ex);
    }

    /**
     * Posts SystemError from the caller's thread; the connection itself is left as it is.
     */
    protected void reportSystemError(String where, String message, Exception ex) {
        notificationMessage = Helper.formatError(where, message, ex);
        setConnectionState(ConnectionStates.SystemError);
    }

    /**
     * Writes to the log only, with no state change or callback.
     */
    protected void logError(String where, String message, Exception ex) {
        Helper.logMessage(Helper.formatError(where, message, ex), true);
    }

    /**
     * Stops the DataThread and disconnects from the RenteDex Adapter.
     */
    public void Dispose() {
        // Frame processing stops first. Clearing dataThreadRunning then lets the thread leave its
        // outer loop, before the reference is dropped and Disconnect runs.
        isReconnecting = false;
        waitDataThreadIdle();
        dataThreadRunning = false;
        dataThread = null;
        Disconnect();
    }

    /**
     * Non-static inner class, so each object keeps a reference to the instance that created it;
     * its data buffer is 8 bytes.
     */
    public class ReceivedPGN {
        public int Source;
        public int PGN;
        public byte[] Data = new byte[8];
    }

    public class ReceivedPID {
        public int MID;
        public int PID;
        public byte[] Data = new byte[8];
    }

    /**
     * The value becomes the last decimal digit of a serial number made by CreateSerialNo.
     */
    private enum IdSource {
        RenteDex_App(0),
        Tate_Spokane(1),
        API(2),
        None(255);

        private int value;

        IdSource(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * forValue scans in declaration order and returns null for an unknown id, which getData
     * ignores. Values 199 and 200 each appear twice, so forValue returns GetHeartbeatOnOff and
     * SetHeartbeatOnOff for them.
     */
    protected enum BFIDs {
        // RenteDex Adapter Command Identifiers identify data received from the Adapter or commands sent to the Adapter.
        GetVersion(0), // Returns the firmware and hardware versions and the serial number.
        GetCANAvailable(1),
        GetSleepMode(2),
        GetLedBrightness(3),
        GetPerformanceMode(4),
        J1939Starting(5), // Indicates that the adapter has started collecting from the J1939 bus and the value indicates the operating speed.
        GetMessage(6), // Gets a message from the adapter.
        GetJ1708Available(7),
        IsConnected(129),
        Authenticate1(130),
        BusyWait(131),
        Disconnect(132),
        SendPGN(133),
        ClearData(134),
        SetPerformanceMode(135),
        SetSerialNo(138),
        SetSecurity1(139),
        SetSleepMode(140),
        SetLedBrightness(141),
        SetHeartbeatTimeout(142),
        GetAdapterSource(143),
        SetAdapterSource(144),
        GetTime(145),
        SetTime(146),
        AddPGN(148),
        RemovePGN(149),
        PGNData(151),
        SendPID(152),
        PIDData(154),
        AddPID(155),
        RemovePID(156),
        AppVersion(157),// Sends and receives the API version.
        FilterBAMPGNs(158), // Sends a list of BAM PGNs the Adapter should retrieve multi-packet messages for.
        FilterBAMSources(159), // Sends a list of BAM Sources the Adapter should retrieve multi-packet messages for.
        ELDStartup(160),
        StartELD(161),
        StopELD(162),
        ResetELD(163),
        DeleteELD(164),
        SecureELD(165),
        GetELDData(166),
        GetELDState(167),
        StreamELDData(168),
        WriteELDData(169),
        SetSecurity2(170),
        Authenticate2(171),
        GetHeartbeatOnOff(199),
        SetHeartbeatOnOff(200),
        GetNotificationsOnOff(199),
        SetNotificationsOnOff(200),
        GetVariables(206),
        SetVariables(207),
        GetIgnoreDatabus(208),
        SetIgnoreDatabus(209),
        ResetFactorySettings(211),
        SetCanAvailablePGN(212),
        J1708Restarting(214),
        Reboot(215), // Instructs the RenteDex Adapter to reboot.
        IsRebooting(216), // Indicates a reason that the adapter rebooted.
        SuspendJ1708(222), // Suspends J1708 communication while no J1587 PIDs are requested.
        Test(254),
        Heartbeat(255);
        private int value;

        BFIDs(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static BFIDs forValue(int value) {
            for (BFIDs item : BFIDs.values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * Ordinals double as a two-bit mask, J1708 = 1 and J1939 = 2. forValue indexes values(), so
     * input outside 0..3 throws ArrayIndexOutOfBoundsException.
     */
    protected enum IgnoreDatabuses {
        None,
        J1708,
        J1939,
        Both;

        public static IgnoreDatabuses forValue(int value) {
            return values()[value];
        }
    }

    /**
     * Unlisted codes map to Unknown rather than failing.
     */
    protected enum RebootReasons {
        User(0),
        LowMemory(1),
        Heartbeat(2),
        CommError(3),
        Exception(4),
        InputChecksum(5),
        ReplyBufferFull(6),
        CANSendTimeout(7),
        CANFilterOverflow(8),
        J1708CommBufferFull(9),
        J1708MessageBufferFull(10),
        MaxNotifications(11),
        IgnoreBusChange(12),
        Unknown(99);
        private int value;

        RebootReasons(int value) {
            this.value = value;
        }

        public static RebootReasons forValue(int value) {
            for (RebootReasons item : RebootReasons.values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return RebootReasons.Unknown;
        }
    }

    /**
     * forValue indexes by ordinal, so a negative id or one of 12 or more throws, and getData
     * reports that as SystemError.
     */
    protected enum MessageIds {
        None,
        Reboot,
        Notification,
        Fill3,
        Fill4,
        Fill5,
        Fill6,
        Fill7,
        Fill8,
        Fill9,
        Fill10,
        Fill11;

        public static MessageIds forValue(int value) {
            return MessageIds.values()[value];
        }
    }

    /**
     * Processes data received from the RenteDex Adapter and checks the connection timeouts.
     */
    private class DataThread extends Thread {
        @Override
        public void run() {
            try {
                dataThreadRunning = true;
                while (dataThreadRunning) {// Break out to terminate thread.
                    while (dataThreadActive) {
                        dataThreadIdle = false;
                        // A long window that expires while comm is still connecting is extended by
                        // another 60 s; otherwise ConnectTimeout is posted. A short window that
                        // expires means the link is up but the handshake stalled.
                        if (timeoutPending && Helper.elapsedSince(lastTimestamp) > timeoutLimit) {
                            timeoutPending = false;
                            if (timeoutLimit == longTimeout) {
                                if (comm.isConnecting) {
                                    startTimeout(longTimeout);
                                }
                                else {
                                    notificationMessage = "The RenteDex's Bluetooth is Not Connecting.";
                                    setConnectionState(ConnectionStates.ConnectTimeout);
                                }
                            }
                            else {
                                notificationMessage = "Bluetooth is Connected but the RenteDex is Not Responding.";
                                setConnectionState(ConnectionStates.AdapterTimeout);
                            }
                        }
                        // At most one frame is handled per pass, with a 10 ms pause between
                        // passes.
                        if (comm != null) {
                            if (comm.hasData()== true) {
                                if (getData() == false) {
                                    dataThreadActive = false;
                                }
                            }
                            else if (isConnected && comm.isCommTimedOut()) {
                                reportCommTimeout("GetDataThreading - Comm Timeout");
                                break;
                            }
                            // comm is checked again because getData may have closed it through a
                            // reconnect.
                            if (comm != null) {
                                comm.poll();
                            }
                        }
                        Helper.pause(10);
                    }
                    // dataThreadIdle goes true whenever the active loop ends, which is what
                    // waitDataThreadIdle waits for.
                    dataThreadIdle = true;
                    Helper.pause(10);
                }
            }
            catch (Exception e) {
                // An exception that arrives after Dispose has cleared dataThreadRunning is not
                // reported.
                if (dataThreadRunning) {
                    reportDataErrorLog("BFAdapter.GetDataThread", e);
                }
            }
            finally {
                // The flags are reset on any exit, so waitDataThreadIdle does not wait on a thread
                // that has ended.
                dataThreadIdle = true;
                dataThreadRunning = false;
            }
        }
    }

    /**
     * Runs a reconnection attempt.
     */
    private class ConnectThread extends Thread {

        @Override
        public void run() {
            // The result of tryConnect is not used here.
            tryConnect();
        }
    }

    /**
     * Requests the API version once the adapter is no longer busy.
     */
    private class BusyWaitTask extends TimerTask {
        @Override
        public void run() {
            // A null timer means cancelBusyTimer has already run.
            if (busyWaitTimer == null) {
                return;
            }
            // Still busy, so another check is scheduled 2 s later on the same timer.
            if (comm.busyWait > 0) {
                busyWaitTimer.schedule(new BusyWaitTask(), 2000, Long.MAX_VALUE);
            }
            else {
                requestAppVersion();
                cancelBusyTimer();
            }
        }
    }

    /**
     * Runs on the timer thread every second. It sends nothing before authentication, while the
     * adapter reports busy, or while a previous send is still running. An exception clears
     * heartbeatBusy so later ticks are not blocked.
     */
    private class HeartbeatTask extends TimerTask {
        @Override
        public void run() {
            try {
                if (isConnected == false) {
                    return;
                }
                if (comm.busyWait > 0) {
                    return;
                }
                if (heartbeatBusy) {
                    return;
                }
                heartbeatBusy = true;
                comm.sendCommand(BFIDs.Heartbeat);
                heartbeatBusy = false;
            }
            catch (Exception eX) {
                heartbeatBusy = false;
            }
        }
    }
}
