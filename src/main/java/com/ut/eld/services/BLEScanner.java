/*
 * Scans for Bluetooth LE ELD adapters, hands the first accepted device to a BLEScannerListener,
 * then stops scanning. startScan sets up the adapter on demand, starts the scan and posts a
 * restart on a background HandlerThread. The scan is therefore stopped and started again every
 * TIME_LOOP until a device is found or the looper is destroyed. A registered receiver follows
 * Bluetooth on and off changes to restart or tear down scanning. The scan flags, adapter and
 * looper are shared by the scan callback, the receiver and the restart runnable; the synchronized
 * methods and the runnable lock on the instance.
 */
package com.ut.eld.services;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelUuid;
import android.os.Process;
import android.support.annotation.IntDef;
import android.util.Log;

import java.util.List;
import java.util.UUID;

public class BLEScanner {
    /**
     * Results of getBluetoothState and startScan; only BLUETOOTH_STATUS_SUCCESS lets a scan start.
     */
    static final int BLUETOOTH_STATUS_NO_MANAGER = 1;
    static final int BLUETOOTH_STATUS_NO_ADAPTER = 2;
    static final int BLUETOOTH_STATUS_DISABLED = 3;
    static final int BLUETOOTH_STATUS_NO_SCANNER = 4;
    static final int BLUETOOTH_STATUS_SUCCESS = 5;

    private static final String LOG_TAG = "IOTBLE: " + BLEScanner.class.getSimpleName();

    private  ScanCallback scanCallback;

    /**
     * A device is accepted only when its RSSI is strictly above these values. RenteDex is accepted
     * at a much weaker signal (above -99 dBm) than the others (above -66 dBm).
     */
    private final static int RSSI_DEFAULT = -66;
    private final static int RSSI_RENTEDEX = -99;

    private static final String wirelessLinkName = "BlueLink";
    private static final String renteDexName = "RenteDex LE";
    private static final String ioSix = "IOSiX ELD";

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;

    private HandlerThread threadScannerBLE;
    private Handler handlerScannerLoop;
    /**
     * Runs on the scanner thread after TIME_LOOP. this refers to the BLEScanner, so the runnable
     * shares the lock of the synchronized methods. The null check skips a run that raced with
     * destroyScanLooper. startScan posts this runnable again, which keeps the loop going.
     */
    private Runnable runnableLoopScanner = () -> {
        synchronized (this) {
            if (handlerScannerLoop == null) {
                return;
            }
            stopScan();
            startScan();
        }
    };

    private BLEScannerListener listener;
    private boolean isDeviceFound;
    private boolean isScanning;
    private Context context;
    /**
     * 3 * 60 * 1000 = 180000 ms, three minutes between scan restarts.
     */
    private final static long TIME_LOOP = 3 * 60 * 1000;

    BLEScanner(Context context, BLEScannerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Does nothing while a scan runs. It unregisters first so the receiver is never registered
     * twice; unregistering one that is not registered throws, and the catch in
     * cancelBTNotifications absorbs that. Errors from registering are swallowed too.
     */
    void initBTNotifications() {
        if (isScanning) {
            return;
        }
        try {
            isDeviceFound = false;
            cancelBTNotifications();

            IntentFilter btIntentFilter = new IntentFilter();
            btIntentFilter.addAction(android.bluetooth.BluetoothDevice.ACTION_ACL_CONNECTED);
            btIntentFilter.addAction(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED);
            btIntentFilter.addAction(android.bluetooth.BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            btIntentFilter.addAction(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED);
            btIntentFilter.addAction("android.location.PROVIDERS_CHANGED");

            this.context.registerReceiver(bluetoothWatcher, btIntentFilter);
        } catch (Throwable slient) {
        }
    }

    void cancelBTNotifications() {
        Log.d(LOG_TAG, "cancelBTNotifications");
        try {
            this.context.unregisterReceiver(bluetoothWatcher);
            Log.d(LOG_TAG, "cancelBTNotifications.unregisterReceiver(BluetoothWatcher)");
        } catch (Throwable silent) {
        }
    }

    private final BroadcastReceiver bluetoothWatcher = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only adapter state changes are handled; the other registered actions reach the
            // receiver and are ignored.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                    case BluetoothAdapter.STATE_ON:
                        listener.onBluetoothEnabled();
                        isDeviceFound = false;
                        // isDeviceFound is reset so results from the new scan are accepted again.
                        startScan();
                        break;

                    // bluetooth was turned off: re-enable it after a short delay and stop scanning
                    case BluetoothAdapter.STATE_OFF:
                        listener.onBluetoothDisabled();
                        // The Handler is tied to the receiving thread's looper, normally the main
                        // thread, and the enable call runs 500 ms later.
                        new Handler().postDelayed(() -> BluetoothAdapter.getDefaultAdapter().enable(), 500);

                        stopScan();
                        destroyScanLooper();
                        break;
                }
            }
        }
    };

    /**
     * Called for every scan result. Once a device is accepted, later results return at once. The
     * checks are not exclusive, so one result can trigger more than one listener call. Example:
     * RSSI -80 passes the RenteDex test (-80 > -99) but fails the others (-80 is not above -66).
     */
    private synchronized void processScanResult(android.bluetooth.le.ScanResult scanResult) {
        if (isDeviceFound) {
            return;
        }

        // BlueLink devices match by name prefix, while RenteDex and IOSiX need the whole name.
        // Names are compared without case.
        if (scanResult.getRssi() > RSSI_RENTEDEX && scanResult.getDevice().getName() != null && scanResult.getDevice().getName().toLowerCase().equals(renteDexName.toLowerCase())) {
            listener.onRenteDexDeviceDetected(scanResult.getDevice());
            isDeviceFound = true;
        }

        if (scanResult.getRssi() > RSSI_DEFAULT && scanResult.getDevice().getName() != null && scanResult.getDevice().getName().toLowerCase().startsWith(wirelessLinkName.toLowerCase())) {
            listener.onWirelessLinkDeviceDetected(scanResult.getDevice());
            isDeviceFound = true;
        }

        if (scanResult.getRssi() > RSSI_DEFAULT && scanResult.getDevice().getName() != null && scanResult.getDevice().getName().toLowerCase().equals(ioSix.toLowerCase())) {
            listener.onIoSixDeviceDetected(scanResult.getDevice());
            isDeviceFound = true;
        }

        // A device also matches when any advertised service UUID is a Nexiq one, whatever its
        // name.
        if (scanResult.getRssi() > RSSI_DEFAULT && scanResult.getScanRecord() != null && scanResult.getScanRecord().getServiceUuids() != null) {
            for (int i = 0; i < scanResult.getScanRecord().getServiceUuids().size(); i++) {
                UUID ui = scanResult.getScanRecord().getServiceUuids().get(i).getUuid();
                if (NexiqService.isNexiqUuid(ui)) {
                    listener.onNexiqDeviceDetected(scanResult.getDevice());
                    isDeviceFound = true;
                }
            }
        }

        // Stopping here also clears the adapter and destroys the looper, so the periodic restart
        // ends after the first match.
        if (isDeviceFound) {
            stopScan();
            destroyScanLooper();
        }
    }

    /**
     * Returns success at once while a scan runs. The adapter is null before the first scan and
     * after each stopScan, so initialization repeats on every fresh start. A failure is reported
     * both to the listener and through the returned status.
     */
    public synchronized int startScan() {
        if(isScanning) {
            return BLUETOOTH_STATUS_SUCCESS;
        }
            if (bluetoothAdapter == null) {
                int status = initialize();
                if (status != BLUETOOTH_STATUS_SUCCESS) {
                    listener.onBluetoothDisabled();
                    return status;
                }
            }

        isScanning = true;
        initScanLooper();
        bluetoothAdapter.getBluetoothLeScanner().startScan(getScanCallback());
        listener.onScanning();
        handlerScannerLoop.postDelayed(runnableLoopScanner, TIME_LOOP);
        return BLUETOOTH_STATUS_SUCCESS;
    }

    private synchronized void stopScan() {
        if(bluetoothAdapter != null) {
            try {
                // BluetoothLeScanner.stopScan needs the callback instance that started the scan,
                // so this runs before scanCallback is cleared.
                bluetoothAdapter.getBluetoothLeScanner().stopScan(getScanCallback());
            } catch (Exception ignored) {
                // ignored exception
            }
            // Clearing the adapter forces startScan to check the Bluetooth state again next time.
            bluetoothAdapter = null;
        }
        isScanning = false;
        scanCallback = null;
    }

    public void destroy() {
        cancelBTNotifications();
        stopScan();
        destroyScanLooper();
    }

    private void initScanLooper() {
        if (threadScannerBLE != null) {
            return;
        }

        threadScannerBLE = new HandlerThread("ThreadScannerBLE", Process.THREAD_PRIORITY_BACKGROUND);
        threadScannerBLE.start();
        handlerScannerLoop = new Handler(threadScannerBLE.getLooper());
    }

    /**
     * Removes a pending restart before quitting the thread, so no loop run fires after teardown.
     */
    public synchronized void destroyScanLooper() {
        if (handlerScannerLoop != null) {
            handlerScannerLoop.removeCallbacks(runnableLoopScanner);
            handlerScannerLoop = null;
        }

        if (threadScannerBLE != null) {
            threadScannerBLE.quit();
            threadScannerBLE.interrupt();
            threadScannerBLE = null;
        }
    }

    private ScanCallback getScanCallback() {
        if (scanCallback == null) {
            scanCallback = new ScanCallback() {
                @Override
                public void onBatchScanResults(List<android.bluetooth.le.ScanResult> results) {
                    super.onBatchScanResults(results);
                }

                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                    // SCAN_FAILED_ALREADY_STARTED leads to startScan; any other code reports
                    // Bluetooth as unavailable and stops the scan.
                    if(errorCode != SCAN_FAILED_ALREADY_STARTED) {
                        listener.onBluetoothDisabled();
                        stopScan();
                    } else {
                        startScan();
                    }
                }

                @Override
                public void onScanResult(int callbackType, android.bluetooth.le.ScanResult scanResult) {
                    try {
                        processScanResult(scanResult);
                    } catch (Throwable ignored) {
                    }
                }
            };
        }
        return scanCallback;
    }

    @IntDef(value = {
            BLUETOOTH_STATUS_NO_MANAGER,
            BLUETOOTH_STATUS_NO_ADAPTER,
            BLUETOOTH_STATUS_DISABLED,
            BLUETOOTH_STATUS_NO_SCANNER,
            BLUETOOTH_STATUS_SUCCESS})
    @interface BluetoothStatus {}

    @BluetoothStatus
    private int initialize() {
        @BluetoothStatus int result = getBluetoothState();
        if (result == BLUETOOTH_STATUS_SUCCESS) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        } else {
            bluetoothAdapter = null;
            bluetoothManager = null;
        }
        return result;
    }

    @BluetoothStatus
    int getBluetoothState() {
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            Log.d(LOG_TAG, "getBluetoothState.BLUETOOTH_STATUS_NO_MANAGER");
            return BLUETOOTH_STATUS_NO_MANAGER;
        }

        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return BLUETOOTH_STATUS_NO_ADAPTER;
        }
        if (!bluetoothAdapter.isEnabled()) {
            return BLUETOOTH_STATUS_DISABLED;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (bluetoothAdapter.getBluetoothLeScanner() == null) {
                return BLUETOOTH_STATUS_NO_SCANNER;
            }
        }

        return BLUETOOTH_STATUS_SUCCESS;
    }

    public static class NexiqService {
        static final UUID
                UUID_BT121_SERVICE = UUID.fromString("f6ec37db-bda1-46ec-a43a-6d86de88561d"),
                UUID_IOT_2_SERVICE = UUID.fromString("710b5869-24a9-49df-bb49-f8e6da29a760");

        /**
         * Compares lowercased string forms against both Nexiq service UUIDs; a null argument
         * throws NullPointerException.
         */
        public static boolean isNexiqUuid(UUID UUIDService) {
            return UUIDService.toString().toLowerCase().equals(UUID_BT121_SERVICE.toString().toLowerCase()) ||
                    UUIDService.toString().toLowerCase().equals(UUID_IOT_2_SERVICE.toString().toLowerCase());
        }
    }
}
