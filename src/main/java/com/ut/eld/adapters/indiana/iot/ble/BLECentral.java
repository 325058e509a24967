/*
 * Owns a BLE link to one peripheral chosen by address and drives it through state objects: open
 * starts a scan, and each state hands its successor to postNewState, which swaps mState and starts
 * it on the main looper. States report back through the BleStepsHandler methods here, which keep
 * the ready GATT, forward status to IoTStatus, and pass received bytes to the logger and the read
 * capture. pushBytes writes only while opened, connected and the write characteristic is found. A
 * partial wake lock is held while active and released by the delay state and by close.
 */
package com.ut.eld.adapters.indiana.iot.ble;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.annotation.NonNull;

import com.ut.eld.adapters.indiana.Receiver;
import com.ut.eld.adapters.indiana.iot.ICentral;
import com.ut.eld.adapters.indiana.iot.IoTStatus;

public class BLECentral implements ICentral, BleStepsHandler {

    private final Application mContext;
    private BluetoothGattService mService;
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    @NonNull
    private ByteCapture empty = bytes -> {};
    /**
     * Runs every state switch, so mState is replaced and started on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PowerManager.WakeLock mLock;
    @NonNull
    private ByteCapture capture = empty;
    private boolean mOpened = false;
    private final String mAddress;
    /**
     * Default is one minute in milliseconds; BleStateDelay adds this value to the current time in
     * milliseconds when arming its alarm.
     */
    private long mReconnectRate = 60 * 1000;
    private BLECentralState mState = new BleStateClosed(this);
    private Receiver mLogger;
    private IoTStatus ioTStatus;

    public BLECentral(Application context, String deviceAddress) {
        mContext = context;
        mAddress = deviceAddress;
        final PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        mLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BLECentral");
    }

    @Override
    public void acquireWakeLock() {
        if (!mLock.isHeld()) {
            mLock.acquire();
        }
    }

    @Override
    public void releaseWakeLock() {
        if (mLock.isHeld()) {
            mLock.release();
        }
    }

    @Override
    public void setReconnectRate(long minutesRate) {
        mReconnectRate = minutesRate;
    }

    @Override
    public void pushBytes(byte[] bytes) {
        // Bytes are dropped when closed or before postReady has handed over a GATT.
        if (mOpened && mGatt != null) {
            // The write characteristic is looked up on the first push and reused afterwards.
            if (mWriteCharacteristic == null) {
                mService = mGatt.getService(BleUuids.SERVICE_UUID);
                if (mService != null) {
                    mWriteCharacteristic = mService.getCharacteristic(BleUuids.WRITE_CHARACTERISTIC_UUID);
                }
            }
            if (mWriteCharacteristic != null) {
                // The reliable write is committed by BleStateConnect's onCharacteristicWrite,
                // which calls executeReliableWrite.
                mGatt.beginReliableWrite();
                mWriteCharacteristic.setValue(bytes);
                if (mLogger != null) {
                    mLogger.toCentral(bytes);
                }
                if (mGatt != null) {
                    mGatt.writeCharacteristic(mWriteCharacteristic);
                } else {
                    throw new IllegalStateException("mGatt is null");
                }
            }
        }
    }

    @Override
    public void setOnRead(ByteCapture capture) {
        this.capture = capture == null ? empty : capture;
    }

    @Override
    public void open() {
        mOpened = true;
        // Closing the current state first cancels its pending callbacks so it cannot post a
        // competing transition.
        mState.close();
        postNewState(new BleStateScanning(this));
        acquireWakeLock();
    }

    @Override
    public void close() {
        mOpened = false;
        // Drops any switch still queued by postNewState, so no state starts after close.
        mHandler.removeCallbacksAndMessages(null);
        mState.close();
        mState = new BleStateClosed(this);
        releaseWakeLock();
    }

    @Override
    public void setReceiver(Receiver mLogger) {
        this.mLogger = mLogger;
    }

    @Override
    public void postNewState(BLECentralState state) {
        // The previous state is not closed here; the swap and start are deferred to the handler.
        mHandler.post(() -> {
                mState = state;
                mState.start();
        });
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public String getFilter() {
        return mAddress;
    }

    @Override
    public void postReady(BluetoothGatt gatt) {
        mGatt = gatt;
        if (ioTStatus != null) {
            ioTStatus.onConnect();
        }
    }

    @Override
    public void postWaiting() {
        if (ioTStatus != null) {
            ioTStatus.onPending();
        }
    }

    @Override
    public void postGattClosed() {
        mGatt = null;
    }

    @Override
    public void deviceWasFound(boolean value) {
        if (ioTStatus != null) {
            ioTStatus.onFound(value);
        }
    }

    @Override
    public long getReconnectRate() {
        return mReconnectRate;
    }

    @Override
    public void onCapture(byte[] bytes) {
        if (mLogger != null) {
            mLogger.fromCentral(bytes);
        }
        capture.onCapture(bytes);
    }

    @Override
    public void setStatusCallback(IoTStatus ioTStatus) {
        this.ioTStatus = ioTStatus;
    }
}
