/*
 * Callbacks through which a scanner reports a detected device and Bluetooth being disabled or
 * enabled.
 */
package com.ut.eld.adapters.wireless.ble;

import android.bluetooth.BluetoothDevice;

interface ScannerListener {
    void onWirelessDeviceDetected( BluetoothDevice device);

    void onBluetoothDisabled();

    void onBluetoothEnabled();
}
