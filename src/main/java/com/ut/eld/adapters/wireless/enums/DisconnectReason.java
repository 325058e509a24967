package com.ut.eld.adapters.wireless.enums;

/**
 * Why the WirelessLink controller disconnected: stopped by the app, or a device error.
 */
public enum DisconnectReason {
    STOP, DEVICE_ERROR
}
