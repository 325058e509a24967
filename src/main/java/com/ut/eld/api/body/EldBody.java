/*
 * Builds form-encoded POST bodies for XML requests. Subclasses fill the cached xmlString once,
 * then read it in one of two forms: raw for checksums, or escaped through getEncodedXmlString for
 * the body. createPOSTBody turns the escaped text into UTF-8 bytes prefixed with "=", with each
 * "+" written as "%2B", and sends them under a form-urlencoded media type.
 */
package com.ut.eld.api.body;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ut.eld.shared.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class EldBody {

    private static final String CONTENT_TYPE_FORM_URL_ENCODED =
            "application/x-www-form-urlencoded; charset=utf-8";
    private static final MediaType MEDIA_TYPE = MediaType.parse(CONTENT_TYPE_FORM_URL_ENCODED);
    protected static final String TAG = EldBody.class.getSimpleName();

    /**
     * Names of the root element and the per-entry element that subclasses use when building their
     * XML.
     */
    protected String REQUEST = "request";
    protected String ITEM = "item";

    /**
     * Empty until a subclass builds its XML. Subclasses test it with isXmlStringEmpty so they
     * build only once, which makes later raw and encoded reads share one document.
     */
    @NonNull
    protected String xmlString = "";
    @NonNull
    protected RequestBody requestBody;
    @NonNull
    protected String checkSum;

    @NonNull
    public abstract RequestBody getRequestBody();

    @NonNull
    public abstract String getCheckSum();

    @NonNull
    public String getXmlString() {
        return xmlString;
    }

    @NonNull
    public String getTruncatedXmlString() {
        // Keeps at most the first 1000 characters, so a 2500-character document yields characters
        // 0 to 999.
        return xmlString.length() > 1000 ? xmlString.substring(0, 1000) : xmlString;
    }

    @NonNull
    protected String getEncodedXmlString() {
        // The ampersand is replaced first, and the "%26" it produces is followed by two hex
        // digits, so the second pass leaves it alone. That pass escapes only a "%" that does not
        // already start an escape: "5% & x" becomes "5%25 %26 x", while "%41" stays as it is.
        String encodedString =
                xmlString.replaceAll("&", "%26").replaceAll("%(?![0-9a-fA-F]{2})", "%25");

        Logger.d(TAG, "getEncodedXmlString :: length " + encodedString.length());
        return encodedString;
    }

    protected boolean isXmlStringEmpty() {
        return TextUtils.isEmpty(xmlString);
    }

    @NonNull
    public static RequestBody createPOSTBody(@NonNull String xml) {

        // A null from encodeBytes becomes an empty body, which does not even hold the leading "=".
        byte[] data = encodeBytes(xml);

        if (data == null) {
            data = new byte[0];
        }
        return RequestBody.create(MEDIA_TYPE, data);
    }

    @Nullable
    private static byte[] encodeBytes(@NonNull String xml) {

        ByteArrayInputStream bais = null;
        try {
            bais = new ByteArrayInputStream(xml.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        byte[] buffer = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();

            // Form body starts with an equal sign
            baos.write('=');

            if (bais != null) {
                // Works byte by byte on the UTF-8 data, and read returns 0 to 255. A multi-byte
                // character therefore passes through as its raw bytes, and only the single byte
                // for "+" is rewritten, so "a+b" becomes "=a%2Bb".
                while (bais.available() > 0) {
                    char c = (char) bais.read();
                    if (c == '+') {
                        byte[] encodedPlus = "%2B".getBytes();
                        baos.write(encodedPlus, 0, encodedPlus.length);
                    } else {
                        baos.write(c);
                    }
                }

                // Stays null if UTF-8 encoding failed, and the caller then sends an empty body.
                buffer = baos.toByteArray();
            }

        } catch (Exception ex) {
            // Any failure yields a null result
        } finally {
            try {
                if (bais != null) {
                    bais.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return buffer;
    }
}
