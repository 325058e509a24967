package com.ut.eld.adapters.indiana.iot.spp;

// need singletone for keeping connection
public class InfoConnect {

    // object
    private static InfoConnect infoConnect;

    // Bluetooth connect state
    private boolean mIsBluetoothConnected = false;

    /**
     * Getting singleton object for keeping state connection inside application
     *
     * @return object
     */
    public static InfoConnect getConnectionInfo() {
        // Created lazily on first call, without locking. Every caller after that shares one
        // instance and one connection flag.
        if (infoConnect == null) infoConnect = new InfoConnect();
        return infoConnect;
    }

    /**
     * Getting is already connected
     *
     * @return connected
     */
    public boolean getIsAlreadyConnected() {
        return this.mIsBluetoothConnected;
    }

    /**
     * Set is already connected
     *
     * @param mIsBluetoothConnected connected
     */
    public void setmIsBluetoothConnected(boolean mIsBluetoothConnected) {
        // Set to true after the socket connects in SPPConnect, and to false when SPPProcess leaves
        // its loop with an exception.
        this.mIsBluetoothConnected = mIsBluetoothConnected;
    }
}
