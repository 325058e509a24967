/*
 * Scans for BLE devices and reports the first one whose name starts with "BlueLink", ignoring
 * case, and whose RSSI is at least -60. startScan always calls stopScan first, and that clears the
 * adapter. As a result, every start re-reads the system Bluetooth state through initialize and
 * getBluetoothState, then registers a lazily created callback. A match stops the scan before the
 * listener is told. A scan failure of any kind other than already-started reports Bluetooth as
 * disabled.
 */
package com.ut.eld.adapters.wireless.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.List;

/**
 *  Class to detect wireless ELD device and Bluetooth state
 */
public class WirelessLinkScanner {

    /**
     * Marks ints that are expected to hold one of the BLUETOOTH_STATUS_ constants. It has no
     * meta-annotations, so nothing checks it.
     */
    @interface BluetoothStatus {
    }

    /**
     * getBluetoothState returns these codes in the order it runs its checks. Only SUCCESS lets a
     * scan start.
     */
    static final int BLUETOOTH_STATUS_NO_MANAGER = 1;
    static final int BLUETOOTH_STATUS_NO_ADAPTER = 2;
    static final int BLUETOOTH_STATUS_DISABLED = 3;
    static final int BLUETOOTH_STATUS_NO_SCANNER = 4;
    static final int BLUETOOTH_STATUS_SUCCESS = 5;

    private static final String wirelessLink = "BlueLink";

    private static final String LOG_TAG = "WirelessLinkScanner";

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private ScanCallback scanCallback;

    private ScannerListener listener;
    private Context context;

    WirelessLinkScanner(Context context, ScannerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Results weaker than -60 dBm are dropped, e.g. -75 is ignored and -55 goes on to the name
     * check.
     */
    private synchronized void processScanResult(final android.bluetooth.le.ScanResult result) {
        Log.d(LOG_TAG, "--------------onScanResult.Device.Name: " + result.getDevice().getName() + "-------------");

        int rssi = result.getRssi();
        if (rssi < -60) {
            return;
        }

        // The name is checked for null first. The prefix match ignores case, so "bluelink-01"
        // matches. Scanning is stopped before the listener is called, so one match ends the scan.
        if (result.getDevice().getName() != null && result.getDevice().getName().toLowerCase().startsWith(wirelessLink.toLowerCase())) {
            stopScan();
            listener.onWirelessDeviceDetected(result.getDevice());
        }
    }

    /**
     * @return @link {@link BluetoothStatus}
     */
    public int startScan() {
        // stopScan sets bluetoothAdapter to null, so the branch below is always taken and the
        // state is checked again on every start.
        stopScan();
        if (bluetoothAdapter == null) {
            @BluetoothStatus int status = initialize();
            if (status != BLUETOOTH_STATUS_SUCCESS) {
                listener.onBluetoothDisabled();
                return status;
            }
        }
        // A new callback is created here, because stopScan cleared the old one.
        bluetoothAdapter.getBluetoothLeScanner().startScan(getScanCallback());
        Log.d(LOG_TAG, "Scanning started");
        return BLUETOOTH_STATUS_SUCCESS;
    }

    public void stopScan() {
        if (bluetoothAdapter != null) {
            try {
                // Any exception from stopping is ignored, and the fields are still cleared
                // afterwards.
                bluetoothAdapter.getBluetoothLeScanner().stopScan(getScanCallback());
            } catch (Exception e) {
                //We don't have to do anything here. Nowhere to stop scanning anyway.
            }
            bluetoothAdapter = null;
        }
        scanCallback = null;
    }

    private ScanCallback getScanCallback() {
        if (scanCallback == null) {

            scanCallback = new ScanCallback() {
                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    super.onBatchScanResults(results);
                }

                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                    Log.d(LOG_TAG, "onScanFailed:" + errorCode);
                    // When the scan is already started, startScan is called again; it stops the
                    // current scan and then starts a fresh one. Any other error reports Bluetooth
                    // as disabled and stops the scan.
                    if (errorCode != SCAN_FAILED_ALREADY_STARTED) {
                        listener.onBluetoothDisabled();
                        stopScan();
                    } else {
                        startScan();
                    }
                }

                @Override
                public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                    // Errors from processing or from the listener are logged instead of being
                    // thrown out of the scan callback.
                    try {
                        processScanResult(result);
                    } catch (Throwable e) {
                        Log.e(LOG_TAG, "onScanResult error", e);
                    }

                }
            };
        }
        return scanCallback;
    }

    /**
     * @return @link {@link BluetoothStatus}
     */
    @BluetoothStatus
    private int initialize() {
        // On success this keeps the manager that getBluetoothState stored and takes its adapter.
        // Otherwise both fields are cleared.
        @BluetoothStatus int status = getBluetoothState();
        if (status == BLUETOOTH_STATUS_SUCCESS) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        } else {
            bluetoothAdapter = null;
            bluetoothManager = null;
        }
        return status;
    }

    /**
     * @return @link {@link BluetoothStatus}
     */
    @BluetoothStatus
    int getBluetoothState() {
        // Each call replaces the bluetoothManager field. The checks run in the order manager,
        // adapter, enabled, LE scanner, and the first one that fails decides the result.
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        if (bluetoothManager == null) {
            Log.d(LOG_TAG, "getBluetoothState.BLUETOOTH_STATUS_NO_MANAGER");
            return BLUETOOTH_STATUS_NO_MANAGER;
        }

        BluetoothAdapter adapter = bluetoothManager.getAdapter();

        if (adapter == null) {
            Log.d(LOG_TAG, "getBluetoothState.BLUETOOTH_STATUS_NO_ADAPTER");
            return BLUETOOTH_STATUS_NO_ADAPTER;
        }

        if (!adapter.isEnabled()) {
            Log.d(LOG_TAG, "getBluetoothState.BLUETOOTH_STATUS_DISABLED");
            return BLUETOOTH_STATUS_DISABLED;
        }

        // The LE scanner check only runs on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21 && adapter.getBluetoothLeScanner() == null) {
            Log.d(LOG_TAG, "getBluetoothState.BLUETOOTH_STATUS_NO_SCANNER");
            return BLUETOOTH_STATUS_NO_SCANNER;
        }

        Log.d(LOG_TAG, "getBluetoothState.BLUETOOTH_STATUS_SUCCESS");
        return BLUETOOTH_STATUS_SUCCESS;
    }


    /**
     * Returns true only when every check passes, so an enabled adapter with no LE scanner gives
     * false. Like getBluetoothState, it also replaces the stored manager.
     */
    boolean isBluetoothEnabled(){
        return  getBluetoothState() == BLUETOOTH_STATUS_SUCCESS;
    }

}
