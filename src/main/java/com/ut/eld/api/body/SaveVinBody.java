/*
 * Wraps a vehicle VIN in a one-element XML request. From the same cached XML it produces a
 * lowercase MD5 checksum of the salt plus the plain XML, and an encoded POST body.
 */
package com.ut.eld.api.body;

import android.support.annotation.NonNull;
import android.util.Log;

import com.ut.eld.api.EncodingUtil;
import com.ut.eld.api.MD5;
import com.ut.eld.api.XmlUtils;
import com.ut.eld.shared.Logger;

import okhttp3.RequestBody;

import org.w3c.dom.Element;

public class SaveVinBody extends EldBody {

    private final static String SALT = "<SAVE_VIN_SALT>";

    private final String vin;

    public SaveVinBody(@NonNull String vin) {
        this.vin = vin;
        // Computing the checksum first builds and caches the XML, so toRequestBody only encodes
        // the cached text.
        checkSum = toCheckSum();
        requestBody = toRequestBody();
        Logger.d(TAG, "SaveVinBody :: checkSum " + checkSum);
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
    private String toCheckSum() {
        return MD5.hash(SALT + toXmlBody(false)).toLowerCase();
    }

    @NonNull
    private RequestBody toRequestBody() {
        return EncodingUtil.createPOSTBody(toXmlBody(true));
    }

    @NonNull
    private String toXmlBody(boolean isEncoded) {
        try {
            if (isXmlStringEmpty()) {
                Element request = XmlUtils.createDocument(REQUEST);
                XmlUtils.addElementValue(request, "vin", vin);
                xmlString = XmlUtils.toString(request);
            }
            // Logged on every call, including calls that only reuse the cache.
            Logger.d(TAG, "[SAVE_VIN] toXmlBody :: xml " + xmlString);
            return isEncoded ? getEncodedXmlString() : xmlString;
        } catch (Exception ex) {
            // A build failure is logged and gives an empty string, which then feeds both the
            // checksum and the body.
            Log.e(TAG, "toXmlBody :: " + ex.toString());
            return "";
        }
    }
}
