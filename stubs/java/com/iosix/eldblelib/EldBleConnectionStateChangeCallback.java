// Stand-in for the IOSiX ELD BLE SDK (com.iosix.eldblelib, not served): connection state changes.
package com.iosix.eldblelib;

/**
 * States as BluetoothProfile numbers them: 0 disconnected, 1 connecting, 2 connected, 3 disconnecting.
 */
public abstract class EldBleConnectionStateChangeCallback {
    public abstract void onConnectionStateChange(int connectionState);
}
