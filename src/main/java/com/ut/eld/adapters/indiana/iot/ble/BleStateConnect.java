/*
 * Connects to a found device and prepares it for traffic: start arms a 20-second connect timeout
 * and opens the GATT, a connected callback cancels it and starts service discovery under a
 * 30-second timeout, and discovery leads to enabling notifications and posting readiness to the
 * owner. Either timeout, a refused discovery request or a disconnect closes the GATT and returns
 * to scanning. Once ready, notification values go on as captured bytes and finished writes are
 * committed. Work triggered by GATT callbacks is posted to the state's main-looper handler.
 */
package com.ut.eld.adapters.indiana.iot.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.lang.reflect.Method;
import java.util.UUID;

public class BleStateConnect extends BLECentralState {

    private static final long CONNECT_DELAY = 20 * 1000;
    private static final long DISCOVERY_DELAY = 30 * 1000;
    private BluetoothGatt mGatt;
    /**
     * Clears every pending step first so a late discovery or subscribe cannot run against the
     * closed GATT.
     */
    private Runnable mErrorConnecting = () -> {
        handler.removeCallbacksAndMessages(null);
        closeGatt();
        postNewState(new BleStateScanning(stepsHandler));
    };

    private Runnable mErrorDiscovering = () -> {
        handler.removeCallbacksAndMessages(null);
        closeGatt();
        postNewState(new BleStateScanning(stepsHandler));
    };
    /**
     * The timeout is armed before asking; if discoverServices returns false it is removed and the
     * error path runs at once rather than after 30 seconds.
     */
    private Runnable mStartDiscovery = () -> {
        handler.postDelayed(mErrorDiscovering, DISCOVERY_DELAY);
        if (!mGatt.discoverServices()) {
            handler.removeCallbacksAndMessages(null);
            handler.post(mErrorDiscovering);
        }
    };
    /**
     * Enables notifications locally and writes the descriptor so the peripheral sends them, then
     * hands the GATT to the owner, which makes pushBytes usable; if the service or characteristic
     * is absent nothing is posted.
     */
    private Runnable mSubscribe = () -> {
        final BluetoothGattService service = mGatt
                .getService(BleUuids.SERVICE_UUID);
        if (service != null) {
            final BluetoothGattCharacteristic characteristic = service
                    .getCharacteristic(BleUuids.NOTIFICATION_CHARACTERISTIC_UUID);
            if (characteristic != null) {
                mGatt.setCharacteristicNotification(characteristic, true);
                BluetoothGattDescriptor descriptor = characteristic
                        .getDescriptor(UUID
                                .fromString("00002902-0000-1000-8000-00805f9b34fb"));
                descriptor
                        .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                mGatt.writeDescriptor(descriptor);
                postReady(mGatt);
            }
        }
    };
    private final BluetoothDevice mDevice;
    private static void refreshDeviceCache(BluetoothGatt gatt){
        /*
         * Clears the cached GATT services through the hidden refresh method.
         */
        if(gatt != null) {
            try {
                final Method refresh = gatt.getClass().getMethod("refresh");
                if(refresh != null) {
                    refresh.invoke(gatt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @SuppressLint("NewApi")
    private final BluetoothGattCallback mCallback = new BluetoothGattCallback() {

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // Cancels the discovery timeout and moves subscription onto the handler.
            handler.removeCallbacks(mErrorDiscovering);
            handler.post(mSubscribe);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {

            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Commits the reliable write started in BLECentral.pushBytes.
            gatt.executeReliableWrite();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Only this characteristic's value is forwarded, and onCapture drops it once this
            // state is no longer opened.
            if (characteristic.getUuid().equals(
                    BleUuids.NOTIFICATION_CHARACTERISTIC_UUID)) {
                onCapture(characteristic.getValue());
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {

            super.onConnectionStateChange(gatt, status, newState);
            // mGatt is set from connectGatt and again here, from the callback's gatt.
            mGatt = gatt;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                handler.removeCallbacks(mErrorConnecting);
                handler.post(mStartDiscovery);
            }
            // A disconnect at any stage, including after readiness, ends this state and restarts
            // scanning.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Uses the callback's gatt, refreshed before closeGatt closes it and nulls mGatt.
                refreshDeviceCache(gatt);
                closeGatt();
                handler.removeCallbacksAndMessages(null);
                postNewState(new BleStateScanning(stepsHandler));
            }
        }
    };

    BleStateConnect(BleStepsHandler stepsHandler, BluetoothDevice device) {
        super(stepsHandler);
        mDevice = device;
    }

    @SuppressLint("NewApi")
    @Override
    public void start() {
        super.start();
        // Armed before connectGatt so a connect that never reports back still returns to scanning
        // after 20 seconds.
        handler.postDelayed(mErrorConnecting, CONNECT_DELAY);
        mGatt = mDevice.connectGatt(getContext(), false, mCallback);
    }

    @SuppressLint("NewApi")
    private void closeGatt() {
        // postGattClosed runs before close so BLECentral drops its reference and pushBytes stops
        // using this GATT.
        if (mGatt != null) {
            postGattClosed();
            mGatt.close();
        }
        mGatt = null;
    }

    @Override
    public void close() {
        super.close();
        closeGatt();
    }


}
