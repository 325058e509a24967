/*
 * Callbacks through which the scanner reports a detected adapter, by kind, and changes in
 * Bluetooth availability and scanning state; each detection passes the matched BluetoothDevice.
 */
package com.ut.eld.services;

import android.bluetooth.BluetoothDevice;

import com.ut.eld.adapters.indiana.iot.IoType;

interface BLEScannerListener {
    void onWirelessLinkDeviceDetected(BluetoothDevice device);

    void onIoSixDeviceDetected(BluetoothDevice device);

    void onRenteDexDeviceDetected(BluetoothDevice device);

    void onNexiqDeviceDetected(BluetoothDevice device);

    void onIndianaDeviceDetected(BluetoothDevice device, IoType ioType);

    void onBluetoothEnabled();

    void onBluetoothDisabled();

    void onScanning();
}
