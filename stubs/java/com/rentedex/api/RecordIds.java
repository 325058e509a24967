// Stand-in for the RenteDex adapter SDK enum com.rentedex.api.RecordIds (not in the first commit): ids of the adapter's ELD records.
package com.rentedex.api;

/**
 * Engine event ids 3..7 are the ones TypeRecordHandler.convertRentedexTypeRecord maps. NA marks an
 * empty record buffer and Max is one past the last id.
 */
public enum RecordIds {
    NA(0),
    DriverId(1),
    VIN(2),
    StartEngine(3),
    StartDriving(4),
    Driving(5),
    StopDriving(6),
    StopEngine(7),
    IFTA(8),
    Stats(9),
    Custom(10),
    Max(11);

    private final int value;

    RecordIds(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown ids give NA.
     */
    public static RecordIds forValue(int value) {
        for (RecordIds id : values()) {
            if (id.value == value) {
                return id;
            }
        }
        return NA;
    }
}
