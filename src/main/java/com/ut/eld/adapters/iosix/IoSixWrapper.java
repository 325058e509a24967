/*
 * Bridges the IOSiX BLE library's EldManager to an IoSixProviderListener. start obtains the
 * manager once, clears isStopped and connects with firmware, data and connection callbacks; data
 * records are converted to miles and engine state before reaching the listener. Connection changes
 * update state and isConnected, and a disconnect schedules doResearch five seconds later on a
 * private handler thread unless stop or destroy set isStopped. destroy also quits that thread and
 * drops the manager and handler, so a later start re-creates both.
 */
package com.ut.eld.adapters.iosix;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.iosix.eldblelib.EldBleConnectionStateChangeCallback;
import com.iosix.eldblelib.EldBleDataCallback;
import com.iosix.eldblelib.EldBroadcast;
import com.iosix.eldblelib.EldBroadcastTypes;
import com.iosix.eldblelib.EldDataRecord;
import com.iosix.eldblelib.EldEngineStates;
import com.iosix.eldblelib.EldFirmwareUpdateCallback;
import com.iosix.eldblelib.EldManager;
import com.ut.eld.shared.Logger;

import java.util.EnumSet;

import static com.iosix.eldblelib.EldBroadcastTypes.ELD_BUFFER_RECORD;
import static com.iosix.eldblelib.EldBroadcastTypes.ELD_CACHED_RECORD;
import static com.iosix.eldblelib.EldBroadcastTypes.ELD_DATA_RECORD;
import static com.iosix.eldblelib.EldBroadcastTypes.ELD_FUEL_RECORD;

class IoSixWrapper {

    private static final String KEY = "123456789A";
    static final String TAG = "__IoSIX:" + IoSixProvider.class.getSimpleName() + "__";
    private static final String status_DisconnectDetected = "Status: Error disconnect detected";
    private static final EnumSet<EldBroadcastTypes> eldBroadcastAll = EnumSet.of(ELD_BUFFER_RECORD, ELD_CACHED_RECORD, ELD_FUEL_RECORD, ELD_DATA_RECORD);
    /**
     * Only this set is passed to ConnectToELd, so fuel and data records arrive; the data callback
     * acts on data records alone.
     */
    private static final EnumSet<EldBroadcastTypes> eldBroadcastLite = EnumSet.of(ELD_FUEL_RECORD, ELD_DATA_RECORD);
    /**
     * Hosts the looper of handler; delayed doResearch calls run on this thread.
     */
    private HandlerThread thread;
    private TelematicsIoSix telematicsIoSix;
    private EldManager manager;
    IoSixProviderListener ioSixListener;

    /**
     * Last raw code from the connection callback, read by destroy to decide whether to disconnect
     * first.
     */
    int state;
    boolean isConnected;
    /**
     * Set by stop and destroy, cleared by start; while true, a disconnect schedules no doResearch.
     */
    boolean isStopped;

    Handler handler;

    private EldBleDataCallback statsCallback = new EldBleDataCallback() {
        @Override
        public void OnDataRecord(EldBroadcast elB, EldBroadcastTypes elBT) {
            if (elBT == ELD_DATA_RECORD) {
                EldDataRecord eDR = (EldDataRecord) elB;
                ioSixListener.onFirmware(eDR.getFirmwareVersion());
                // Engine counts as on only when rpm is strictly between 500 and 8000: rpm 600
                // gives ENGINE_ON, rpm 0 or 8000 gives ENGINE_OFF.
                EldEngineStates states = (eDR.getRpm() > 500 && eDR.getRpm() < 8000) ? EldEngineStates.ENGINE_ON : EldEngineStates.ENGINE_OFF;
                ioSixListener.onEngineState(states);
                ioSixListener.onSpeed(kmToMiles(eDR.getSpeed()));
                ioSixListener.onOdometer(kmToMiles(eDR.getOdometer()));
                ioSixListener.onEngineHrs(eDR.getEngineHours());
                // The VIN is reported once per connection, since the disconnect branch resets it;
                // values shorter than 10 characters are skipped and retried on the next record.
                if (VIN == null) {
                    String vin = eDR.getVin();
                    if (vin != null && vin.length() >= 10) {
                        VIN = vin;
                        ioSixListener.onVin(VIN);
                    }
                }
            }
        }
    };

    String VIN;

    private double kmToMiles(double km) {
        // Scales kilometres by 0.62137, so 100 km becomes 62.137 miles.
        return km *= 0.62137;
    }

    private EldFirmwareUpdateCallback firmwareCallback = new EldFirmwareUpdateCallback() {
        @Override
        public void onUpdateAvailable(String version) {
            ioSixListener.onUpdateFirmwareAvailable();
        }

        @Override
        public void onUpdateStatus(String status) {
            ioSixListener.onUpFWProgress(status);
        }
    };

    void updateFirmware() {
        if (manager != null) manager.UpdateFirmware();
    }

    void cancelUpdate() {
        if (manager != null) manager.CancelFirmwareUpdate();
    }

    private EldBleConnectionStateChangeCallback connectionStateCallback = new EldBleConnectionStateChangeCallback() {
        @Override
        public void onConnectionStateChange(int connectionState) {
            ioSixListener.log_d(TAG, "onConnectionStateChange: " + connectionState);
            // The code is stored in state before branching, so unknown codes are recorded too.
            switch (state = connectionState) {
                case 1:
                    isConnected = false;
                    ioSixListener.onConnecting();
                    ioSixListener.log_d(TAG, "STATE_CONNECTING");
                    break;

                case 2:
                    isConnected = true;
                    ioSixListener.onConnected();
                    ioSixListener.log_d(TAG, "STATE_CONNECTED");
                    break;

                case 3:
                    isConnected = false;
                    ioSixListener.log_d(TAG, "STATE_DISCONNECTING");
                    break;

                case 0:
                    isConnected = false;
                    ioSixListener.onDisconnected();
                    // Cleared so the next connection reports its VIN again.
                    VIN = null;
                    ioSixListener.log_d(TAG, "STATE_DISCONNECTED");
                    // destroy sets isStopped and nulls handler, so after it no reconnect is
                    // scheduled.
                    if (!isStopped && handler != null) {
                        handler.postDelayed(() -> ioSixListener.doResearch(), 5000);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    IoSixWrapper(IoSixProviderListener listener) {
        this.ioSixListener = listener;
        initLooper();
    }

    private void initLooper() {
        Logger.d(TAG, "initLooper");
        // getLooper blocks until the started thread has prepared its looper, so the handler is
        // bound to a live looper.
        thread = new HandlerThread("ELDDeviceThread", Thread.MAX_PRIORITY);
        thread.start();
        Looper looper = thread.getLooper();
        this.handler = new Handler(looper);
    }

    /**
     * The manager is created on the first call and reused; the handler is rebuilt if destroy ran
     * before.
     */
    void start(Context context, BluetoothDevice details) {
        if (manager == null)
            manager = EldManager.GetEldManager(context, KEY);
        isStopped = false;
        if (handler == null) initLooper();
        connectToAdapter(details);
    }

    public void stop() {
        ioSixListener.log_d(TAG, "STOP | disconnect from adapter");
        // Set before DisconnectEld so the resulting disconnect callback does not schedule
        // doResearch.
        isStopped = true;
        if (manager != null) {
            try {
                manager.DisconnectEld();
            } catch (NullPointerException e) {
                Logger.e(TAG, "stop :: exception", e);
            }
        }
    }

    void destroy() {
        ioSixListener.log_d(TAG, "Destroy.");
        isStopped = true;
        // 1 is the connecting state, 2 is the connected state
        if (state == 1 || state == 2) {
            stop();
        }
        manager = null;
        // Nulled before the thread quits, so a late disconnect callback finds no handler and posts
        // nothing; quit also discards messages already queued.
        handler = null;
        if (thread != null) {
            thread.quit();
            thread.interrupt();
        }
        thread = null;
    }

    private void connectToAdapter(BluetoothDevice details) {
        ioSixListener.log_d(TAG, "connectToAdapter.mac: " + details.getAddress());
        // Without a manager the call returns after logging and schedules no retry.
        if (manager == null) return;
        manager.SubscribeFirmwareUpdate(firmwareCallback);
        // On a false result the manager is disconnected and doResearch is posted after 5000 ms,
        // whatever the value of isStopped.
        if (!manager.ConnectToELd(statsCallback, eldBroadcastLite, connectionStateCallback, details)) {
            Logger.logToFileNew(TAG, "ConnectToELd FALSE");
            manager.DisconnectEld();
            if (handler == null) {
                initLooper();
            }
            handler.postDelayed(() -> ioSixListener.doResearch(), 5000);
        } else {
            Logger.logToFileNew(TAG, "ConnectToELd TRUE");
        }
    }
}
