/*
 * Computes CRC32 checksums and returns them as decimal strings. makeRequestHash feeds a salt and
 * then each parameter, in order, into one checksum, so the same values in a different order give a
 * different result.
 */
package com.ut.eld.gpstab.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.zip.CRC32;

public class CheckSum32 {

    public static String makeRequestHash(String salt, Object[] params) throws IOException {

        CRC32 c = new CRC32();
        c.update(salt.getBytes());

        // Strings and byte arrays add their bytes. A file adds its contents, read in 128 KiB
        // chunks, or nothing if it does not exist. Anything else, null included, throws
        // InvalidParameterException.
        for (Object param : params) {
            if (param instanceof String) {
                c.update(((String)param).getBytes());
            } else if (param instanceof byte[]) {
                c.update(((byte[])param));
            } else if (param instanceof File) {
                File f = (File) param;
                if (f.exists()) {
                    FileInputStream is = new FileInputStream(f);
                    try {
                        byte[] data = new byte[0x20000];
                        int bytesRead;
                        while ((bytesRead = is.read(data)) != -1) {
                            c.update(data, 0, bytesRead);
                        }
                    } finally {
                        is.close();
                    }
                }
            } else {
                throw new InvalidParameterException("wrong parameter type");
            }
        }
        // getValue is the unsigned 32-bit sum, so the string runs from 0 to 4294967295 and is
        // never negative.
        return Long.toString(c.getValue());
    }

    /**
     * Gives the same result as makeRequestHash with str as the salt and an empty parameter array.
     */
    public static String hash(String str) {
        CRC32 c = new CRC32();
        c.update(str.getBytes());
        return Long.toString(c.getValue());
    }

}
