// Stand-in for the RenteDex adapter SDK class com.rentedex.api.Encryption (not in the first commit): the credentials and key material RenteDex sends when it authenticates.
package com.rentedex.api;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The vendor's keys are not part of this project, and the adapter stand-in (Comm) checks no
 * credentials: the outcome of authentication is whatever reply a run feeds. So the identity here is
 * this API's device id, and "encrypting" is a one-way SHA-256 digest of the text.
 */
public class Encryption {

    /**
     * "a\tb"; empty when both are empty.
     */
    public static String joinTabbed(String first, String second) {
        if (first.isEmpty() && second.isEmpty()) {
            return "";
        }
        return first + "\t" + second;
    }

    /**
     * Client id and access key, tab-separated: the device id and its digest in hex.
     */
    public static String getIdentityPair() {
        if (RenteDex.deviceId.equals("")) {
            RenteDex.deviceId = RenteDex.createDeviceId();
        }
        return joinTabbed(RenteDex.deviceId, toHex(encrypt(RenteDex.deviceId)));
    }

    /**
     * The digits of the adapter id RenteDex is bound to, or "0" when it has none.
     */
    public static String getDigitsKey() {
        String digits = RenteDex.adapterId.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? "0" : digits;
    }

    /**
     * 32 bytes for any non-empty text; none for empty text.
     */
    public static byte[] encrypt(String text) {
        if (text == null || text.isEmpty()) {
            return new byte[0];
        }
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }
}
