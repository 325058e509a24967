/*
 * Computes MD5 digests and renders each as a lowercase hexadecimal string of 32 characters, two
 * per digest byte. The string overload hashes its bytes through hash(byte[]), while the two
 * request-hash overloads feed a function name followed by its arguments, in order, into one
 * digest. Every method returns null instead of throwing when the runtime has no MD5 provider, so
 * callers must check the result.
 */
package com.ut.eld.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.annotation.Nullable;

public class MD5 {
    private static final String ALGORITHM = "MD5";

    /**
     * Bytes come from the platform default charset, and a null source throws NullPointerException.
     */
    public static String hash(String source) {
        return hash(source.getBytes());
    }

    @Nullable
    public static String hash(byte[] data) {
        try {
            final MessageDigest digest = MessageDigest.getInstance(ALGORITHM);
            digest.update(data);
            final byte[] resultByte = digest.digest();
            final StringBuffer result = new StringBuffer();

            for (byte aResultByte : resultByte) {
                // Masking with 0xFF maps the signed byte into 0..255, so byte -1 gives "ff" rather
                // than "ffffffff"; values below 16, such as 0x0a, give one digit and get a leading
                // zero to keep two characters per byte.
                final String hexString = Integer.toHexString(aResultByte & 0xFF);
                if (hexString.length() == 1) {
                    result.append("0");
                }
                result.append(hexString);
            }
            return result.toString();
        } catch (final NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * The name and every parameter are joined into one string before hashing, so ("f", {"ab",
     * "c"}) and ("f", {"a", "bc"}) both hash "fabc"; a null element appends the text "null".
     */
    public static String makeRequestHash(final String functionName, final String[] params) {
        final StringBuilder builder = new StringBuilder();
        builder.append(functionName);
        for (final String arg : params) {
            builder.append(arg);
        }
        return hash(builder.toString());
    }

    /**
     * Each argument is streamed into a single digest rather than building the whole input in
     * memory: strings by their default-charset bytes, byte arrays as they are, and files by their
     * content.
     */
    public static String makeRequestHash(final String functionName, final Object[] params) throws IOException {
        try {
            final MessageDigest digest = MessageDigest.getInstance(ALGORITHM);
            digest.update(functionName.getBytes());

            for (final Object arg : params) {
                if (arg instanceof String) {
                    digest.update(((String) arg).getBytes());
                } else if (arg instanceof byte[]) {
                    digest.update((byte[]) arg);
                } else if (arg instanceof File) {
                    final File file = (File) arg;
                    // A file that does not exist contributes no bytes and raises no error, so it
                    // hashes the same as leaving it out.
                    if (file.exists()) {
                        final FileInputStream stream = new FileInputStream(file);
                        try {
                            // The buffer holds 128 KiB, and only len bytes go into the digest
                            // because a read may fill just part of it.
                            final byte[] buffer = new byte[1024 * 128];
                            while (true) {
                                final int len = stream.read(buffer);
                                if (len == -1) {
                                    break;
                                }
                                digest.update(buffer, 0, len);
                            }
                        } finally {
                            // Closing in finally releases the stream even when a read throws; that
                            // IOException then propagates to the caller.
                            stream.close();
                        }
                    }
                } else {
                    // Any other type aborts the whole hash with an unchecked exception, and so
                    // does null, since instanceof is false for null.
                    throw new InvalidParameterException("wrong parameter type");
                }
            }

            final byte[] resultByte = digest.digest();
            final StringBuffer result = new StringBuffer();

            for (byte aResultByte : resultByte) {
                final String hexString = Integer.toHexString(aResultByte & 0xFF);
                if (hexString.length() == 1) {
                    result.append("0");
                }
                result.append(hexString);
            }
            return result.toString();
        } catch (final NoSuchAlgorithmException e) {
            return null;
        }
    }

}
