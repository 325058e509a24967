/*
 * Names the three states a connection moves between: connecting, connected and disconnected.
 */
package com.ut.eld.adapters.wireless.enums;

public enum ConnectState {
    Connecting, Connected, Disconnected
}
