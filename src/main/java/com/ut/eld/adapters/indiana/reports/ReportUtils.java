/*
 * Byte helpers for the frame format: a two's-complement checksum, plus big-endian word and dword
 * packing and unpacking.
 */
package com.ut.eld.adapters.indiana.reports;

public class ReportUtils {

    public static byte checksum(byte[] bytes) {
        byte checksum = 0x00;

        // The last byte is skipped because it is the checksum slot. The sum wraps at 256, and
        // negating it makes the whole frame sum to zero. For example, a sum of 0x05 gives 0xFB.
        for (int i = 0; i < bytes.length - 1; i++) {
            checksum += bytes[i];
        }

        checksum = (byte) ((~checksum) + 1);

        return checksum;
    }

    /**
     * Word = 16bit. Concatenates MSB to LSB
     */

    public static int bytesToWord(Byte msb, Byte lsb) {
        return ((msb & 0xFF) << 8) | ((lsb & 0xFF) << 0);
    }

    public static long byteArrayToInt(byte[] b) {
        long value = 0;
        for (int i = 0; i < b.length; i++) {
            // Big-endian: each byte is shifted by its distance from the end, so {0x01, 0x02} gives
            // 258.
            long intByte = (long) (b[i] & 0xFF) << (8 * (b.length - 1 - i));
            value += intByte;
        }
        return value;
    }

    public static int byteToDword(byte b) {
        return b & 0xFF;
    }

    public static long bytesToDWord(int b1, byte b2, byte b3, byte b4) {
        return ((long) (b1 & 0xFF) << 24) + ((long) (b2 & 0xFF) << 16) + ((long) (b3 & 0xFF) << 8) + (long) (b4 & 0xFF);
    }

    /**
     * @param dword value to read from
     * @param part index of the byte to recover, 0 being the most significant of the low 32 bits.
     */
    public static byte getDWordByte(long dword, int part) {
        return (byte) (dword >> ((3-part) * 8) & 0xFFL);
    }


    public static byte getLSB(int word) {
        return (byte)(word & 0x00FF);
    }

    public static byte getMSB(int word) {
        // Only the low 16 bits count, so 0x1234 gives an MSB of 0x12.
        return (byte)((word & 0xFFFF) >> 8);
    }

    final private static char[] sHexArray = "0123456789ABCDEF".toCharArray();
}
