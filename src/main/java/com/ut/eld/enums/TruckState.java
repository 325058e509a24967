/*
 * Truck movement state: DRIVING, IDLE or NA.
 */
package com.ut.eld.enums;

public enum TruckState {
    DRIVING,
    IDLE,
    NA
}
