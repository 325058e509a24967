// Stand-in for the RenteDex adapter SDK enum com.rentedex.api.HardwareTypes (not in the first commit).
package com.rentedex.api;

/**
 * Adapter hardware as reported in byte 7 of the GetVariables reply.
 */
public enum HardwareTypes {
    HW_Unknown(0),
    HW_6_Pin(1);

    private final int value;

    HardwareTypes(int value) {
        this.value = value;
    }

    /**
     * Unknown values give HW_Unknown.
     */
    public static HardwareTypes forValue(int value) {
        for (HardwareTypes type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return HW_Unknown;
    }
}
