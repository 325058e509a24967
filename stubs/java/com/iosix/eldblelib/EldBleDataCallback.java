// Stand-in for the IOSiX ELD BLE SDK (com.iosix.eldblelib, not served): receives the records of a connection.
package com.iosix.eldblelib;

public abstract class EldBleDataCallback {
    public abstract void OnDataRecord(EldBroadcast record, EldBroadcastTypes type);
}
