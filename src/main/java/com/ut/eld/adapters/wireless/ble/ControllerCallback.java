/*
 * Requests the Controller carries out on behalf of CharacteristicHandler: reads of JBus
 * characteristics, and two hooks that take a characteristic and write time or configuration values
 * to it.
 */
package com.ut.eld.adapters.wireless.ble;

import android.bluetooth.BluetoothGattCharacteristic;

public interface ControllerCallback {
    void pushReadAllOdometers();
    void pushReadTelematicsFuelTelematisc();
    void pushReadTelematicsBatteryTelematisc();
    void pushReadTelematicsDTC();
    void pushReadVinNumber();

    void timeEmpty(BluetoothGattCharacteristic characteristic);
    void onConfigValue(BluetoothGattCharacteristic characteristic);
}
