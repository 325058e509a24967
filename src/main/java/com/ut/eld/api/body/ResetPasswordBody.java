/*
 * Builds the password-reset request: an XML document with a single identity element. It is sent
 * encoded as the POST body and signed with the lowercase MD5 of a salt plus the plain XML.
 */
package com.ut.eld.api.body;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ut.eld.api.EncodingUtil;
import com.ut.eld.api.MD5;
import com.ut.eld.api.XmlUtils;
import com.ut.eld.shared.Logger;

import okhttp3.RequestBody;

import org.w3c.dom.Element;

public class ResetPasswordBody extends EldBody {

    private static final String SALT = "<RESET_PASSWORD_SALT>";

    @Nullable
    private String identity;

    public ResetPasswordBody(@Nullable String identity) {
        this.identity = identity;
        // Here the request body is built before the checksum. Whichever runs first fills the
        // xmlString cache, and the other reuses it, so both cover the same XML.
        requestBody = toRequestBody();
        checkSum = toCheckSum();
    }

    @NonNull
    @Override
    public RequestBody getRequestBody() {
        return requestBody;
    }

    @NonNull
    @Override
    public String getCheckSum() {
        return checkSum;
    }

    @NonNull
    private RequestBody toRequestBody() {
        return EncodingUtil.createPOSTBody(bodyString(true));
    }

    @NonNull
    private String toCheckSum() {
        return MD5.hash(SALT + bodyString(false)).toLowerCase();
    }

    private String bodyString(boolean encodeAs) {
        try {
            // The XML is built only while the cache is empty. On an exception the caller gets an
            // empty string, so the checksum becomes the hash of the salt alone.
            if (TextUtils.isEmpty(xmlString)) {
                Element request = XmlUtils.createDocument(REQUEST);
                XmlUtils.addElementValue(request, "identity", identity);
                xmlString = XmlUtils.toString(request);
            }
            return encodeAs ? getEncodedXmlString() : xmlString;
        } catch (Exception ex) {
            Logger.e(TAG, "bodyString :: exception " + ex.toString());
            return "";
        }
    }

}
