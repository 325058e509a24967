/*
 * Callbacks from Device: connected after service discovery, characteristic values read or
 * notified, disconnects, and write callbacks.
 */
package com.ut.eld.adapters.wireless.ble;

import android.bluetooth.BluetoothGattCharacteristic;

interface DeviceListener {
	void onDeviceConnected();

	void onDeviceCharacteristicReceive(BluetoothGattCharacteristic characteristic);

	void onDeviceDisconnected();

	void onDeviceCharacteristicWrite(BluetoothGattCharacteristic characteristic);
}
