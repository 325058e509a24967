/*
 * Delays a reconnect attempt, then, unless canceled, searches the adapter's bonded devices for the
 * stored address. A match queues a fresh SPPConnect. Otherwise another default-length wait is
 * queued, so the wait-and-search loop repeats until the device is bonded or cancel is called.
 * onPending is reported at the start of every wait.
 */
package com.ut.eld.adapters.indiana.iot.spp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Set;

public class SPPWait extends Thread implements ICancel {

    // time for waiting
    private final int mTimeout;

    // flag is running
    private volatile boolean mRunning = true;

    // params of connection
    private final BluetoothAdapter mAdapter;
    private final SPPTListener sppTListener;
    private final String mAddress;

    /**
     * Create waiter object
     *
     * @param adapter     for connect to it
     * @param address     for device
     * @param sppListener for notifications
     */
    public SPPWait(BluetoothAdapter adapter, String address, SPPTListener sppListener) {
        this.mAdapter = adapter;
        this.mAddress = address;
        this.sppTListener = sppListener;
        // The default wait is 20000 ms, the same delay SPPConnect passes when bonding failed.
        this.mTimeout = 20000;
    }

    public SPPWait(BluetoothAdapter adapter, String address, SPPTListener sppListener, int timeout) {
        this.mAdapter = adapter;
        this.mAddress = address;
        this.sppTListener = sppListener;
        this.mTimeout = timeout;
    }

    public void run() {
        sppTListener.onPending();
        BluetoothDevice device = null;

        try {
            // cancel only clears mRunning and does not interrupt, so a canceled wait still sleeps
            // the full timeout before it sees the flag.
            Thread.sleep(mTimeout);

            if (mRunning) {
                Set<BluetoothDevice> deviceSet = mAdapter.getBondedDevices();
                for (BluetoothDevice d : deviceSet) {
                    if (mAddress.equals(d.getAddress())) {
                        device = d;
                    }
                }
                // conditions
                if (device != null && mRunning) {
                    //connection
                    Thread thread = new SPPConnect(device, mAdapter, sppTListener);
                    thread.setPriority(Thread.MAX_PRIORITY);
                    sppTListener.startThread(thread);
                } else if (mRunning) { // continue to waiting
                    sppTListener.startThread(new SPPWait(mAdapter, mAddress, sppTListener));
                }
            }
        } catch (InterruptedException e) {
            // An interrupt ends the chain, because no further task is queued.
            e.printStackTrace();
        }
    }

    /**
     * Cancel waiting
     */
    public void cancel() {
        mRunning = false;
    }
}
