// Stand-in for the IOSiX ELD BLE SDK (com.iosix.eldblelib, not served): record types a connection subscribes to.
package com.iosix.eldblelib;

public enum EldBroadcastTypes {
    ELD_BUFFER_RECORD, ELD_CACHED_RECORD, ELD_FUEL_RECORD, ELD_DATA_RECORD
}
