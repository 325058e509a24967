/*
 * Holds the latest truck readings as static volatile fields shared between threads; setEngineHrs
 * turns negative hours into 0, and invalidate resets every reading to zero and not moving.
 */
package com.ut.eld.services;

public final class TruckInfo {

    public static volatile float ENGINE_HRS = 0;
    public static volatile int ODOMETER = 0;
    public static volatile int DISTANCE = 0;
    public static volatile float SPEED = 0;
    public static volatile boolean IN_MOTION = false;

    public static void setEngineHrs(float hours) {
        ENGINE_HRS = hours < 0 ? 0 : hours;
    }

    public synchronized static void invalidate() {
        IN_MOTION = false;
        ENGINE_HRS = 0;
        ODOMETER = 0;
        DISTANCE = 0;
        SPEED = 0;
    }
}
