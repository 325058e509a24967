package com.ut.eld.adapters.indiana.iot;

import com.ut.eld.adapters.indiana.Receiver;

/**
 * Represents the central connection.
 * Sends and receives bytes.
 */

public interface ICentral {


    void open();

    void close();

    void setOnRead(ByteCapture byteCapture);


    /**
     * Sends the bytes to the device.
     */
    void pushBytes(byte[] bytes);

    void setReconnectRate(long rateMS);

    void setStatusCallback(IoTStatus callback);

    void setReceiver(Receiver receiver);

    /**
     * Receives bytes read from the device, once registered through setOnRead.
     */
    interface ByteCapture {
        void onCapture(byte[] bytes);
    }
}
