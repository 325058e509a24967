/*
 * Integer parameter numbers; the VIN, odometer, engine hours, speed and RPM values equal the
 * literals passed by the J1587 indication subclasses.
 */
package com.ut.eld.adapters.indiana.consts;

public class Pid {
    public static final int RequestParameter = 0;
    public static final int ENGINE_HOURS = 247;
    public static final int VIN = 237;
    public static final int ODOMETER = 245;
    public static final int SPEED = 84;
    public static final int RPM = 190;
    // Source flag
    public static final int RequestPidFromSource = 0x80;
}
