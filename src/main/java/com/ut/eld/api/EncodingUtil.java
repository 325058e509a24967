/*
 * Prepares text for form-urlencoded requests. encodeString escapes "&" and stray "%" signs in a
 * string. createPOSTBody turns a string into a UTF-8 form body, using encodeBytes to prefix "="
 * and escape "+".
 */
package com.ut.eld.api;

import android.support.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class EncodingUtil {
    private final static String TAG = EncodingUtil.class.getSimpleName();

    private static final String CONTENT_TYPE_FORM_URL_ENCODED = "application/x-www-form-urlencoded; charset=utf-8";
    private static final MediaType MEDIA_TYPE = MediaType.parse(CONTENT_TYPE_FORM_URL_ENCODED);

    public static String encodeString(@NonNull String body) {
        // "&" is escaped first so that the "%26" it produces is followed by hex digits and
        // survives the next step; for example, "a&b%zz" becomes "a%26b%25zz".
        String result = body.replaceAll("&", "%26");
        result = result.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
        return result;
    }

    @NonNull
    public static RequestBody createPOSTBody(@NonNull String body) {
        // A null from encodeBytes, returned after an encoding or stream error, becomes an empty
        // body, so the method never returns null.
        byte[] encoded = encodeBytes(body);
        if (encoded == null) {
            encoded = new byte[0];
        }

        return RequestBody.create(MEDIA_TYPE, encoded);
    }

    private static byte[] encodeBytes(@NonNull String request) {
        final ByteArrayInputStream requestStream;
        try {
            requestStream = new ByteArrayInputStream(request.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        final byte[] result;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try {
                // The leading "=" makes the body a form pair with an empty name, so "a+b" is sent
                // as "=a%2Bb".
                outputStream.write('=');

                // Replace symbol '+' with %2B
                while (requestStream.available() > 0) {
                    // Bytes are copied one at a time. Each value read is 0 to 255 and write keeps
                    // its low 8 bits, so multi-byte UTF-8 characters pass through unchanged.
                    char currentChar = (char) requestStream.read();
                    if (currentChar == '+') {
                        byte[] charBytes = "%2B".getBytes();
                        outputStream.write(charBytes, 0, charBytes.length);
                    } else {
                        outputStream.write(currentChar);
                    }
                }
                result = outputStream.toByteArray();
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            try {
                requestStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
