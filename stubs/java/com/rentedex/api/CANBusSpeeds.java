// Stand-in for the RenteDex adapter SDK enum com.rentedex.api.CANBusSpeeds (not in the first commit).
package com.rentedex.api;

/**
 * Values follow the adapter's speed bits: 1 is 250 kbit/s, 2 is 500 kbit/s, 3 an error.
 */
public enum CANBusSpeeds {
    NA(0),
    K250(1),
    K500(2),
    Error(3);

    private final int value;

    CANBusSpeeds(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
