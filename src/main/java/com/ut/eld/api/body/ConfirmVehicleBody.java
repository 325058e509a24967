/*
 * Builds the signed XML request that confirms a vehicle and holds a single id element. The
 * constructor makes the POST body from the encoded XML, then the checksum as the lowercased MD5 of
 * SALT plus the same XML unencoded. The getters return these stored values.
 */
package com.ut.eld.api.body;

import android.support.annotation.NonNull;

import com.ut.eld.api.MD5;
import com.ut.eld.api.XmlUtils;
import com.ut.eld.shared.Logger;

import okhttp3.RequestBody;

import org.w3c.dom.Element;

public class ConfirmVehicleBody extends EldBody {

    private static final String SALT = "CONFIRM_VEHICLE_SALT_PLACEHOLDER";

    private static final String ID = "id";

    @NonNull
    private String id;

    public ConfirmVehicleBody(@NonNull String id) {
        this.id = id;
        requestBody = toRequestBody();
        checkSum = toCheckSum();
    }

    @Override
    @NonNull
    public RequestBody getRequestBody() {
        return requestBody;
    }

    @Override
    @NonNull
    public String getCheckSum() {
        return checkSum;
    }

    @NonNull
    private RequestBody toRequestBody() {
        return createPOSTBody(bodyString(true));
    }

    @NonNull
    private String toCheckSum() {
        return MD5.hash(SALT + bodyString(false)).toLowerCase();
    }

    @NonNull
    private String bodyString(boolean encode) {
        try {
            if (isXmlStringEmpty()) {
                Element doc = XmlUtils.createDocument(REQUEST);
                // The id is written exactly as given, with no check on its value here.
                XmlUtils.addElementValue(doc, ID, id);
                xmlString = XmlUtils.toString(doc);
            }
            return encode ? getEncodedXmlString() : xmlString;
        } catch (Exception e) {
            Logger.e(TAG, "bodyString :: " + e.toString());
            // Errors are logged and produce an empty string instead of a thrown exception.
            return "";
        }
    }
}
