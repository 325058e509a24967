/*
 * Callback interface for wireless link events: device discovery, connection progress, scan
 * activity and disconnection with a reason, on top of the inherited vehicle data callbacks.
 */
package com.ut.eld.adapters.wireless;

import com.ut.eld.adapters.wireless.ble.VehicleListener;
import com.ut.eld.adapters.wireless.enums.DisconnectReason;

public interface WirelessListener extends VehicleListener {
    void onDiscoveredDevice(String type);

    void onConnecting(String deviceId);

    void onConnected(final String id);


    void onScanActivity(boolean isScanning);

    void onDisconnected(DisconnectReason reason);
}
