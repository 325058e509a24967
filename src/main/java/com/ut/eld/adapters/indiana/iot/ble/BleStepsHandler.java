/*
 * Callbacks a BLE state uses to reach its owner: switch states, read context, address filter and
 * reconnect rate, report readiness and status, and manage the wake lock; received bytes arrive
 * through the inherited onCapture.
 */
package com.ut.eld.adapters.indiana.iot.ble;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.ut.eld.adapters.indiana.iot.ICentral;

public interface BleStepsHandler extends ICentral.ByteCapture {
    void postNewState(BLECentralState state);
    Context getContext();
    String getFilter();
    void postReady(BluetoothGatt gatt);
    void postWaiting();
    void deviceWasFound(boolean value);
    void postGattClosed();
    long getReconnectRate();
    void acquireWakeLock();
    void releaseWakeLock();
}
