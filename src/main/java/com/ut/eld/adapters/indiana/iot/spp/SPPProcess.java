package com.ut.eld.adapters.indiana.iot.spp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Drives one connected socket. Each pass sends every queued message, then reads once if data is
 * ready, or sleeps. The connection is treated as dead after 20000 ms with nothing received.
 */
public class SPPProcess extends Thread implements ICancel {

    // objects for streams
    private final BluetoothSocket mSocket;
    private InputStream mInStream;
    private OutputStream mOutStream;

    // time stamp for defining timeout process
    private static final long NON_READ_TIMEOUT = 20000;

    // running process flag
    private volatile boolean mRunning = true;

    // connection params
    private String mAddress;
    private BluetoothAdapter mAdapter;
    private SPPTListener sppTListener;

    /**
     * Object for process streams
     *
     * @param adapter     for reconnecting
     * @param address     of the device
     * @param socket      connected socket
     * @param sppListener for notifications
     */
    SPPProcess(BluetoothAdapter adapter, String address, BluetoothSocket socket, SPPTListener sppListener) {
        this.mAdapter = adapter;
        this.mAddress = address;
        this.mSocket = socket;
        this.sppTListener = sppListener;
    }

    public void run() {
        // One read takes at most 1024 bytes. copyOf trims the result to the count read, so a
        // 37-byte read delivers a 37-byte array.
        byte[] buffer = new byte[1024];
        byte[] dataForSending;
        int bytes;

        try {
            // init time stamp
            long timeStamp = System.currentTimeMillis();

            // getting streams
            mInStream = mSocket.getInputStream();
            mOutStream = mSocket.getOutputStream();

            // The available() check keeps read from blocking, so queued messages are still sent
            // while the device is silent.
            while (mRunning) {

                // Send part
                while ((dataForSending = sppTListener.getMessagesForSending()) != null) {
                    sppTListener.logSending(dataForSending);
                    mOutStream.write(dataForSending);
                }

                // Receiving part
                // reading stream
                if (mInStream.available() > 0) {
                    // read
                    bytes = mInStream.read(buffer);

                    // check is more than zero
                    if (bytes > 0) {
                        // update time stamp
                        timeStamp = System.currentTimeMillis();
                        // set bytes on callback
                        sppTListener.onGetBytes(Arrays.copyOf(buffer, bytes));
                    }
                } else {
                    // let sleep thread for 100 mills for every one package has enough time for appearing that
                    try {
                        // Idle passes last about 100 ms each, so roughly 200 empty passes reach
                        // the 20000 ms timeout.
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // timeout
                if (System.currentTimeMillis() - timeStamp > NON_READ_TIMEOUT) {
                    // startThread cancels the current task, which here is this one, so the socket
                    // is closed before SPPWait runs.
                    mRunning = false;
                    sppTListener.startThread(new SPPWait(mAdapter, mAddress, sppTListener));
                }

            } // while ends working
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure marks the connection lost. A reconnect wait is scheduled unless cancel()
            // closed the socket, as cancel() clears mRunning first.
            boolean canceled = !mRunning;
            InfoConnect.getConnectionInfo().setmIsBluetoothConnected(false);
            mRunning = false;
            try {
                mSocket.close();
            } catch (IOException e1) {
            }
            // wait and reconnect
            if (!canceled)
                sppTListener.startThread(new SPPWait(mAdapter, mAddress, sppTListener));
        }
    }

    /**
     * Cancel streams working
     */
    public void cancel() {
        try {
            mRunning = false;
            // Closing the socket makes blocked or pending stream calls in run() throw, so the loop
            // ends.
            mSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
