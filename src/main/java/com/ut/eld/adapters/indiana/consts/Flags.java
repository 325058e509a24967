/*
 * Byte constants for RS232 framing: a frame flag, an escape byte and the two bytes that can follow
 * an escape.
 */
package com.ut.eld.adapters.indiana.consts;

public class Flags {
    public static final byte RS232_FLAG = (byte)0xC0;
    public static final byte RS232_ESCAPE = (byte)0xDB;
    public static final byte RS232_ESCAPE_FLAG = (byte)0xDC;
    public static final byte RS232_ESCAPE_ESCAPE = (byte)0xDD;
}
