/*
 * Multipliers from raw counts to readings; for example, a raw speed of 512 times 1/256 gives 2.
 */
package com.ut.eld.adapters.indiana.consts;

public class Resolution {
    public static double EngineHoursPerBit               = 0.05;
    public static double DistancePerBitHigh              = 0.005;
    public static double DistancePerBitLow               = 0.125;
    public static double SpeedPerBit                   = 1 / 256.0;
}
