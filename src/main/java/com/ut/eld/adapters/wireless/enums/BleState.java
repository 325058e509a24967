package com.ut.eld.adapters.wireless.enums;

/**
 * BLE state of the WirelessLink controller: off, scanning, checking a found device, connected.
 */
public enum BleState {
    OFF, SCANNING, CHECKING, CONNECTED
}
