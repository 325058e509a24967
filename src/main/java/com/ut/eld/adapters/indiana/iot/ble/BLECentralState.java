/*
 * Base for the central's states: it forwards each BleStepsHandler call to its owner, but drops
 * state changes, readiness, captured bytes, status and wake-lock calls while the state is not
 * opened. start sets the flag and close clears it and removes every callback pending on the
 * state's own main-looper handler, so leftover timers or results of a closed state cannot steer
 * the central.
 */
package com.ut.eld.adapters.indiana.iot.ble;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BLECentralState implements BleStepsHandler {

    final BleStepsHandler stepsHandler;
    protected final Handler handler;

    private volatile boolean opened = false;

    BLECentralState(BleStepsHandler stepsHandler) {
        this.stepsHandler = stepsHandler;
        handler = new Handler(Looper.getMainLooper());
    }

    public void close() {
        opened = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void start() {
        opened = true;
    }

    @Override
    public void postNewState(BLECentralState state) {
        if (opened) {
            stepsHandler.postNewState(state);
        }
    }

    @Override
    public Context getContext() {
        return stepsHandler.getContext();
    }

    @Override
    public String getFilter() {
        return stepsHandler.getFilter();
    }

    @Override
    public void postReady(BluetoothGatt gatt) {
        if (opened) {
            stepsHandler.postReady(gatt);
        }
    }

    @Override
    public void postGattClosed() {
        // Not gated, because BleStateConnect.close calls closeGatt after super.close has already
        // cleared the flag and the owner must still drop its GATT.
        stepsHandler.postGattClosed();
    }

    @Override
    public void onCapture(byte[] bytes) {
        if (opened) {
            stepsHandler.onCapture(bytes);
        }
    }

    @Override
    public void postWaiting() {
        if (opened) {
            stepsHandler.postWaiting();
        }
    }

    @Override
    public void deviceWasFound(boolean value) {
        if (opened) {
            stepsHandler.deviceWasFound(value);
        }
    }

    @Override
    public long getReconnectRate() {
        return stepsHandler.getReconnectRate();
    }

    @Override
    public void acquireWakeLock() {
        if (opened) {
            stepsHandler.acquireWakeLock();
        }
    }

    @Override
    public void releaseWakeLock() {
        if (opened) {
            stepsHandler.releaseWakeLock();
        }
    }
}
