package com.ut.eld.adapters.indiana.iot;

/**
 * The adapter values whose reply age IoT reports to Stats as good, warning, error or failure.
 */
public enum EStats {
    ODOMETER, RPM, SPEED, ENGINE_HOURS
}
