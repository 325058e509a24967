package com.ut.eld.adapters.indiana.iot;

/**
 * Link to the Indiana adapter: Bluetooth LE or classic Bluetooth serial (SPP).
 */
public enum IoType {
    BLE, SPP
}
