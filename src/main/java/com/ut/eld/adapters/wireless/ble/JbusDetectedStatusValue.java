/*
 * Holds process-wide detected status values in volatile static fields that start at 0xFF or
 * 0xFFFF. invalidate stores the odometer values and sets the invalidated flag, and toStr formats
 * all four values for logging.
 */
package com.ut.eld.adapters.wireless.ble;

public class JbusDetectedStatusValue {
    public static volatile int odometerBus = 0xFF;
    public static volatile int odometerSA = 0xFF;
    public static volatile int status = 0xFFFF;
    public static volatile int gpsstatus = 0xFF;
    public static volatile boolean invalidated = false;


    public static void invalidate(int odometerBus_, int odometerSA_, int status_, int gpsstatus_) {
        // only the odometer values are taken; status and gpsstatus stay unchanged
        odometerBus = odometerBus_;
        odometerSA = odometerSA_;
        invalidated = true;
    }

    public static String toStr() {
        return "{odometerBus=" + odometerBus + "; odometerSA=" + odometerSA +
                "; status=" + status + "; gpsstatus=" + gpsstatus + "}";
    }
}
