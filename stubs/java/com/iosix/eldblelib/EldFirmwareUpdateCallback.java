// Stand-in for the IOSiX ELD BLE SDK (com.iosix.eldblelib, not served): tells of a firmware on offer and of the progress of its update.
package com.iosix.eldblelib;

public abstract class EldFirmwareUpdateCallback {
    public abstract void onUpdateAvailable(String version);

    public abstract void onUpdateStatus(String status);
}
