/*
 * Scans for the peripheral whose address equals the owner's filter. A match stops the scan,
 * reports found and moves to the connect state with that device; with no match within 30 minutes
 * it reports not found and moves to the delay state. With Bluetooth off or no adapter it goes
 * straight to the delay state without reporting.
 */
package com.ut.eld.adapters.indiana.iot.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

public class BleStateScanning extends BLECentralState {

    private BluetoothDevice mDevice = null;
    private BluetoothAdapter.LeScanCallback mCallback = (device, rssi, scanRecord) -> {
        // The null check keeps later results, delivered before the scan stops, from posting
        // mOnDoneScan again.
        if (mDevice == null && device.getAddress().equals(getFilter())) {
            mDevice = device;
            // Cancels the 30-minute timeout so mOnDoneScan runs once.
            handler.removeCallbacksAndMessages(null);
            handler.post(this.mOnDoneScan);
        }
    };

    private Runnable mOnDoneScan = () -> {
        final BluetoothAdapter adapter = getBluetoothAdapter(getContext());
        if (adapter != null) {
            adapter.stopLeScan(mCallback);
        }
        handler.removeCallbacksAndMessages(null);
        if (mDevice != null) {
            deviceWasFound(true);
            postNewState(new BleStateConnect(stepsHandler, mDevice));
        } else {
            deviceWasFound(false);
            postNewState(new BleStateDelay(stepsHandler));
        }
    };

    BleStateScanning(BleStepsHandler stepsHandler) {
        super(stepsHandler);
    }

    @Override
    public void start() {
        super.start();
        final BluetoothAdapter adapter = getBluetoothAdapter(getContext());
        if(adapter != null && adapter.isEnabled()) {
            // 30 * 60 * 1000 ms is 30 minutes; on timeout the same mOnDoneScan runs with mDevice
            // still null.
            handler.postDelayed(mOnDoneScan, 30 * 60 * 1000);
            adapter.startLeScan(mCallback);
        } else {
            postNewState(new BleStateDelay(stepsHandler));
        }
    }

    @Override
    public void close() {
        super.close();
        getBluetoothAdapter(getContext()).stopLeScan(mCallback);

    }

    private BluetoothAdapter getBluetoothAdapter(Context context){
        final BluetoothManager bluetoothManager = (BluetoothManager) context
                .getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager.getAdapter();
    }
}
