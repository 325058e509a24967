/*
 * States a device connection can be in, from Disabled to Connected.
 */
package com.ut.eld.enums;

public enum DeviceState {
    Disabled,
    Scanning,
    Disconnected,
    Connecting,
    Connected,
    EldRecordsRetrieval,
    NA,
    NotBonded,
    SelectTypeScan,
    SelectDiscoveredAdapters
}
