package com.ut.eld.adapters.indiana.iot.spp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.ut.eld.shared.Logger;

import java.io.IOException;
import java.util.UUID;

class SPPConnect extends Thread implements ICancel {
    /**
     * The well-known Serial Port Profile service UUID.
     */
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final BluetoothDevice device;
    private BluetoothSocket socket;
    private BluetoothAdapter adapter;
    private SPPTListener sppTListener;
    private volatile boolean isCanceled = false;
    private boolean isBond;

    /**
     * Create object for connect in new thread
     *
     * @param device      for getting socket connection
     * @param adapter     for stopping discovery
     * @param sppListener for listening changes
     */
    public SPPConnect(BluetoothDevice device, BluetoothAdapter adapter, SPPTListener sppListener) {
        this.adapter = adapter;
        this.sppTListener = sppListener;
        BluetoothSocket tmp = null;
        this.device = device;

        // For make connection for device.
        try {
            // A socket is created only for a device that is not BOND_NONE. Otherwise socket stays
            // null and run() goes straight to waiting.
            if (this.device.getBondState() != BluetoothDevice.BOND_NONE) {
                tmp = device.createRfcommSocketToServiceRecord(MY_UUID);
                this.socket = tmp;
            }
            // Called whether or not a socket was made. isBond becomes true only if nothing above
            // threw.
            this.device.createBond();
            isBond = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Run connection to device
     */
    public void run() {
        // Without a socket, it waits 10000 ms if createBond returned normally and 20000 ms
        // otherwise. SPPWait then looks for the device among bonded devices.
        if (socket != null) {
            // Anyway should cancel discover.
            adapter.cancelDiscovery();
            try {
                // Blocks until it connects or throws IOException. A cancel that arrives meanwhile
                // is seen only afterwards, through isCanceled.
                socket.connect();
                InfoConnect.getConnectionInfo().setmIsBluetoothConnected(true);
                sppTListener.onConnect();
                // The handoff to SPPProcess is skipped after cancel, so no further task is queued.
                if (!this.isCanceled)
                    sppTListener.startThread(new SPPProcess(adapter, device.getAddress(), socket, sppTListener));
                else
                    socket.close();
            } catch (IOException connectException) {
                // Unable to connect; close the socket and get out
                connectException.printStackTrace();
                // The socket is closed before waiting, because the next SPPConnect creates a new
                // one.
                try {
                    socket.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
                // Wait
                if (!this.isCanceled)
                    sppTListener.startThread(new SPPWait(adapter, device.getAddress(), sppTListener));
            }
        } else {
            // if socket is null connecting not established
            if (!this.isCanceled)
                sppTListener.startThread(new SPPWait(adapter, device.getAddress(), sppTListener,
                        isBond ? 10000 : 20000));
        }
    }

    /**
     * Cancel connecting
     */
    public void cancel() {
        Logger.d("[INDIANA]", "SPPConnect::cancel");
        this.isCanceled = true;
    }
}
