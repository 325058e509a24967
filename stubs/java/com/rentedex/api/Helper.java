// Stand-in for the RenteDex adapter SDK class com.rentedex.api.Helper (not in the first commit): byte, date and text helpers of the adapter protocol.
package com.rentedex.api;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Multi-byte values are read unsigned; BE is big-endian, LE little-endian. An adapter date is four
 * bytes, big-endian: the UTC seconds since 1970-01-01, unsigned. A J1939/J1587 value whose bytes
 * are all 0xFF is not available ("unset"); bytes past the end of the data count as unset too.
 */
public class Helper {

    private static final String TAG = "RenteDex";
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    // ##### time

    public static void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    public static long elapsedSince(long millis) {
        return currentMillis() - millis;
    }

    public static Calendar currentUtcCalendar() {
        return Calendar.getInstance(UTC);
    }

    /**
     * The current time as an adapter date value (UTC seconds, as an unsigned 32-bit pattern).
     */
    public static int currentDateTime() {
        return (int) (currentMillis() / 1000L);
    }

    public static byte[] encodeDateBytes(Calendar calendar) {
        return encodeUInt32BE((int) (calendar.getTimeInMillis() / 1000L));
    }

    /**
     * Reads the four date bytes at offset into a UTC calendar.
     */
    public static Calendar decodeDate(byte[] data, int offset) {
        Calendar calendar = Calendar.getInstance(UTC);
        calendar.setTimeInMillis(readUInt32BE(data, offset) * 1000L);
        return calendar;
    }

    public static long toMillis(Calendar calendar) {
        return calendar.getTimeInMillis();
    }

    /**
     * The calendar's instant shifted by the device's time zone offset at that instant, so the
     * Date's UTC fields read as local wall-clock time.
     */
    public static Date calendarToDate(Calendar calendar) {
        long millis = calendar.getTimeInMillis();
        return new Date(millis + TimeZone.getDefault().getOffset(millis));
    }

    // ##### encoding

    public static byte[] encodeUInt16BE(int value) {
        return new byte[]{(byte) (value >>> 8), (byte) value};
    }

    public static byte[] encodeUInt32BE(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static byte[] encodeUInt64LE(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }

    public static byte[] reverseBytes(byte[] data) {
        byte[] reversed = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            reversed[i] = data[data.length - 1 - i];
        }
        return reversed;
    }

    public static byte toByte(boolean value) {
        return (byte) (value ? 1 : 0);
    }

    public static boolean toBoolean(byte value) {
        return value != 0;
    }

    // ##### decoding

    public static short toUnsigned(byte value) {
        return (short) (value & 0xFF);
    }

    public static int readUnsignedByte(byte[] data) {
        return readUnsignedByte(data, 0);
    }

    public static int readUnsignedByte(byte[] data, int offset) {
        return data[offset] & 0xFF;
    }

    public static int readUInt16BE(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }

    public static int readUInt16LE(byte[] data) {
        return readUInt16LE(data, 0);
    }

    public static int readUInt16LE(byte[] data, int offset) {
        return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8);
    }

    public static long readUInt32BE(byte[] data, int offset) {
        return ((long) (data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
    }

    public static long readUInt32LE(byte[] data) {
        return readUInt32LE(data, 0);
    }

    public static long readUInt32LE(byte[] data, int offset) {
        return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8)
                | ((data[offset + 2] & 0xFF) << 16) | ((long) (data[offset + 3] & 0xFF) << 24);
    }

    /**
     * Eight bytes at offset; as a long, so values of 2^63 and above come out negative.
     */
    public static long readUInt64LE(byte[] data, int offset) {
        long value = 0;
        for (int i = 7; i >= 0; i--) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    public static boolean isOneByteUnset(byte[] data) {
        return isUnset(data, 0, 1);
    }

    public static boolean isOneByteUnset(byte[] data, int offset) {
        return isUnset(data, offset, 1);
    }

    public static boolean isTwoByteUnset(byte[] data) {
        return isUnset(data, 0, 2);
    }

    public static boolean isTwoByteUnset(byte[] data, int offset) {
        return isUnset(data, offset, 2);
    }

    public static boolean isFourByteUnset(byte[] data) {
        return isUnset(data, 0, 4);
    }

    public static boolean isFourByteUnset(byte[] data, int offset) {
        return isUnset(data, offset, 4);
    }

    private static boolean isUnset(byte[] data, int offset, int length) {
        if (data == null || offset < 0 || offset + length > data.length) {
            return true;
        }
        for (int i = offset; i < offset + length; i++) {
            if (data[i] != (byte) 0xFF) {
                return false;
            }
        }
        return true;
    }

    /**
     * The printable ASCII characters (space to '~') of data, in order; other bytes are dropped.
     */
    public static String toPrintableString(byte[] data) {
        return toPrintableString(data, 0, data.length);
    }

    /**
     * As {@link #toPrintableString(byte[])}, over at most length bytes from offset.
     */
    public static String toPrintableString(byte[] data, int offset, int length) {
        StringBuilder text = new StringBuilder();
        int end = Math.min(data.length, offset + length);
        for (int i = offset; i < end; i++) {
            int c = data[i] & 0xFF;
            if (c >= 0x20 && c <= 0x7E) {
                text.append((char) c);
            }
        }
        return text.toString();
    }

    /**
     * A one-byte length at offset followed by that many UTF-8 bytes; cut short at the end of the
     * data. Empty when offset is past the end.
     */
    public static String readLengthPrefixedString(byte[] data, int offset) {
        if (offset >= data.length) {
            return "";
        }
        int length = Math.min(data[offset] & 0xFF, data.length - offset - 1);
        return new String(data, offset + 1, length, StandardCharsets.UTF_8);
    }

    /**
     * Degrees Fahrenheit to degrees Celsius.
     */
    public static float toCelsius(float fahrenheit) {
        return (fahrenheit - 32f) * 5f / 9f;
    }

    // ##### messages

    /**
     * "where: message: exception", leaving out empty parts.
     */
    public static String formatError(String where, String message, Exception e) {
        StringBuilder text = new StringBuilder();
        append(text, where);
        append(text, message);
        if (e != null) {
            append(text, e.toString());
        }
        return text.toString();
    }

    public static String formatMessage(String message) {
        return message == null ? "" : message;
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void logMessage(String message, boolean isError) {
        if (isError) {
            Log.e(TAG, message);
        } else {
            Log.i(TAG, message);
        }
    }

    private static void append(StringBuilder text, String part) {
        if (part == null || part.isEmpty()) {
            return;
        }
        if (text.length() > 0) {
            text.append(": ");
        }
        text.append(part);
    }
}
