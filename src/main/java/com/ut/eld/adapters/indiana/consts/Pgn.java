/*
 * Long-valued parameter group numbers, by name, for a request entry and for VIN, engine speed,
 * speed, engine hours, distance and vehicle speed readings.
 */
package com.ut.eld.adapters.indiana.consts;

public class Pgn {
    public static final long PrnRequest = 59904;
    public static final long VIN = 65260;
    public static final long EngineSpeed = 61444;
    public static final long Speed = 64905;
    public static final long EngineHours = 65253;
    public static final long VehicleDistance = 65248;
    public static final long HighResolutionVehicleDistance = 65217;
    public static final long VehicleSpeed = 65265;
}
