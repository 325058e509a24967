package com.ut.eld.adapters.indiana.iot;

/**
 * Connection state of the Indiana adapter as IoT reports it through Stats.notifyNewState.
 */
public enum StateAdapter {
    Disconnected, Connecting, Connected, Reconnecting
}
