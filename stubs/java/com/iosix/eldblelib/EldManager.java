// Stand-in for the IOSiX ELD BLE SDK (com.iosix.eldblelib, not served): connects to the adapter handed in and passes on the records, firmware offers and update statuses a run feeds it.
package com.iosix.eldblelib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.EnumSet;

/**
 * The adapter itself is not rebuilt. ConnectToELd succeeds while Bluetooth is on and a device is
 * given, and reports connecting (1) then connected (2) to the state callback. From then on each
 * record given to {@link #feed(EldBroadcast)} reaches the data callback of the connected manager,
 * if its type was subscribed. DisconnectEld reports disconnecting (3) then disconnected (0).
 * A firmware given to {@link #offerFirmware(String)} is on offer to the connected adapter until
 * CancelFirmwareUpdate; once UpdateFirmware starts its update, each status given to
 * {@link #feedFirmwareStatus(String)} reaches the firmware callback.
 */
public class EldManager {

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_DISCONNECTING = 3;

    private static volatile EldManager connected;

    private final Context context;
    private EldBleDataCallback dataCallback;
    private EldBleConnectionStateChangeCallback stateCallback;
    private EnumSet<EldBroadcastTypes> subscription = EnumSet.noneOf(EldBroadcastTypes.class);
    private BluetoothDevice device;
    private EldFirmwareUpdateCallback firmwareCallback;
    private String firmwareOnOffer;
    private boolean updating;

    private EldManager(Context context) {
        this.context = context;
    }

    /**
     * The key is not checked: the stand-in has no adapter firmware to unlock.
     */
    public static EldManager GetEldManager(Context context, String key) {
        return new EldManager(context);
    }

    /**
     * @return false when no device is given or Bluetooth is off; nothing is reported then.
     */
    public boolean ConnectToELd(EldBleDataCallback dataCallback, EnumSet<EldBroadcastTypes> subscription,
                                EldBleConnectionStateChangeCallback stateCallback, BluetoothDevice device) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (device == null || adapter == null || !adapter.isEnabled()) {
            return false;
        }
        EldManager previous = connected;
        if (previous != null && previous != this) {
            previous.DisconnectEld();
        }
        synchronized (this) {
            this.dataCallback = dataCallback;
            this.stateCallback = stateCallback;
            this.subscription = subscription == null ? EnumSet.noneOf(EldBroadcastTypes.class) : EnumSet.copyOf(subscription);
            this.device = device;
        }
        report(STATE_CONNECTING);
        synchronized (EldManager.class) {
            connected = this;
        }
        report(STATE_CONNECTED);
        return true;
    }

    /**
     * Does nothing unless this manager is connected.
     */
    public void DisconnectEld() {
        synchronized (EldManager.class) {
            if (connected != this) {
                return;
            }
            connected = null;
        }
        report(STATE_DISCONNECTING);
        report(STATE_DISCONNECTED);
        synchronized (this) {
            dataCallback = null;
            stateCallback = null;
            device = null;
        }
    }

    /**
     * Hands a record to the connected adapter's data callback, on the calling thread.
     *
     * @return false when no adapter is connected or the record's type is not subscribed.
     */
    public static boolean feed(EldBroadcast record) {
        EldManager manager = connected;
        if (manager == null || record == null) {
            return false;
        }
        EldBroadcastTypes type = typeOf(record);
        EldBleDataCallback callback;
        synchronized (manager) {
            if (type == null || !manager.subscription.contains(type)) {
                return false;
            }
            callback = manager.dataCallback;
        }
        if (callback == null) {
            return false;
        }
        callback.OnDataRecord(record, type);
        return true;
    }

    public synchronized void SubscribeFirmwareUpdate(EldFirmwareUpdateCallback callback) {
        firmwareCallback = callback;
    }

    /**
     * Does nothing when no firmware is on offer.
     */
    public synchronized void UpdateFirmware() {
        updating = firmwareOnOffer != null;
    }

    /**
     * Stops the update and drops the offer.
     */
    public synchronized void CancelFirmwareUpdate() {
        updating = false;
        firmwareOnOffer = null;
    }

    /**
     * Offers a firmware to the connected adapter and tells its firmware callback, on the calling thread.
     *
     * @return false when no adapter is connected or no firmware callback is subscribed.
     */
    public static boolean offerFirmware(String version) {
        EldManager manager = connected;
        if (manager == null) {
            return false;
        }
        EldFirmwareUpdateCallback callback;
        synchronized (manager) {
            manager.firmwareOnOffer = version;
            callback = manager.firmwareCallback;
        }
        if (callback == null) {
            return false;
        }
        callback.onUpdateAvailable(version);
        return true;
    }

    /**
     * Hands an update status to the connected adapter's firmware callback, on the calling thread.
     *
     * @return false unless the connected adapter's update runs.
     */
    public static boolean feedFirmwareStatus(String status) {
        EldManager manager = connected;
        if (manager == null) {
            return false;
        }
        EldFirmwareUpdateCallback callback;
        synchronized (manager) {
            callback = manager.updating ? manager.firmwareCallback : null;
        }
        if (callback == null) {
            return false;
        }
        callback.onUpdateStatus(status);
        return true;
    }

    /**
     * @return the firmware on offer to the connected adapter; null when none is or it was cancelled.
     */
    public static String firmwareOnOffer() {
        EldManager manager = connected;
        if (manager == null) {
            return null;
        }
        synchronized (manager) {
            return manager.firmwareOnOffer;
        }
    }

    private static EldBroadcastTypes typeOf(EldBroadcast record) {
        if (record instanceof EldDataRecord) {
            return EldBroadcastTypes.ELD_DATA_RECORD;
        }
        if (record instanceof EldFuelRecord) {
            return EldBroadcastTypes.ELD_FUEL_RECORD;
        }
        return null;
    }

    private void report(int state) {
        EldBleConnectionStateChangeCallback callback;
        synchronized (this) {
            callback = stateCallback;
        }
        if (callback != null) {
            callback.onConnectionStateChange(state);
        }
    }
}
