/*
 * Two-value flag for whether the network is available.
 */
package com.ut.eld.enums;

public enum NetworkState {

    Available,
    Unavailable
}
