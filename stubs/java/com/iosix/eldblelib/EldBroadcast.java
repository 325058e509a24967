// Stand-in for the IOSiX ELD BLE SDK (com.iosix.eldblelib, not served): base of the records an adapter broadcasts.
package com.iosix.eldblelib;

public abstract class EldBroadcast {
}
