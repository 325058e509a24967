// Stand-in for the RenteDex adapter SDK enum com.rentedex.api.ConnectionStates (not in the first commit).
package com.rentedex.api;

/**
 * RentedexClient.notifyDeviceState groups states by ordinal: 1, 7 and 8 mean disconnected; 6, 10,
 * 12, 13, 15, 16, 25 and 27 mean connected; every other ordinal means connecting. The order below
 * puts each state on an ordinal of its meaning. Connected (the Bluetooth link only, never posted to
 * the app) and AdapterConnected (handled inside RenteDex) count as connecting, since the adapter is
 * not authenticated yet. Reserved1..3 hold no state; they only fill ordinals up to 27.
 */
public enum ConnectionStates {
    NA,                 // 0
    NotConnected,       // 1 disconnected
    Connecting,         // 2
    Disconnecting,      // 3
    Reconnecting,       // 4
    NotAuthenticated,   // 5
    Authenticated,      // 6 connected
    Disconnected,       // 7 disconnected
    NotReconnected,     // 8 disconnected
    Connected,          // 9
    Reconnected,        // 10 connected
    AdapterConnected,   // 11
    DataChanged,        // 12 connected
    Heartbeat,          // 13 connected
    SystemError,        // 14
    J1939Starting,      // 15 connected
    J1708Restarting,    // 16 connected
    DataError,          // 17
    CommTimeout,        // 18
    ConnectTimeout,     // 19
    AdapterTimeout,     // 20
    Notification,       // 21
    CANFilterFull,      // 22
    Reserved1,          // 23
    Reserved2,          // 24
    ELDConnected,       // 25 connected
    Reserved3,          // 26
    AdapterMessage      // 27 connected
}
