// Stand-in for the RenteDex adapter SDK enum com.rentedex.api.SleepModes (not in the first commit).
package com.rentedex.api;

/**
 * The adapter's sleep mode, numbered by ordinal as RenteDex sends it. No caller names a mode, so
 * only NA is known; any reported value maps to it.
 */
public enum SleepModes {
    NA;

    public static SleepModes forValue(int value) {
        SleepModes[] modes = values();
        return value >= 0 && value < modes.length ? modes[value] : NA;
    }
}
