/*
 * Byte codes for two message sources; RoadSpeedIndicator is the default source in
 * IndicationSendTxJ1587.
 */
package com.ut.eld.adapters.indiana.consts;

public class Mid {
    public static final byte Engine = 0x00;
    public static final byte RoadSpeedIndicator = (byte)0x91;
}
