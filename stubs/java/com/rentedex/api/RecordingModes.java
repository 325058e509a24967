// Stand-in for the RenteDex adapter SDK enum com.rentedex.api.RecordingModes (not in the first commit).
package com.rentedex.api;

/**
 * When the adapter's ELD records. The value sent to the adapter is a bit set: 1 while connected,
 * 2 while disconnected.
 */
public enum RecordingModes {
    RecordNever(0),
    RecordConnected(1),
    RecordDisconnected(2),
    RecordAlways(3);

    private final int value;

    RecordingModes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
