/*
 * Builds the signed XML request that registers a vehicle by its display id, with an empty
 * eldserial element. The constructor fills the inherited requestBody from the encoded XML and
 * checkSum from the plain XML, and both go through toXmlBody. The getters only return values that
 * were fixed at construction.
 */
package com.ut.eld.api.body;

import android.support.annotation.NonNull;

import com.ut.eld.api.EncodingUtil;
import com.ut.eld.api.MD5;
import com.ut.eld.api.XmlUtils;
import com.ut.eld.shared.Logger;
import com.ut.eld.view.tab.profile.data.model.ProfileVehicle;

import okhttp3.RequestBody;

import org.w3c.dom.Element;

public class AddVehicleBody extends EldBody {

    private static final String SALT = "ADD_VEHICLE_SALT_PLACEHOLDER";

    private static final String VEHICLE_ID = "vehicleid";
    private static final String ELD_SERIAL = "eldserial";

    @NonNull
    private ProfileVehicle vehicle;

    public AddVehicleBody(@NonNull ProfileVehicle vehicle) {
        this.vehicle = vehicle;
        // The request body is built first, and its toXmlBody call stores xmlString. The checksum
        // call below then reuses that string through the isXmlStringEmpty() guard.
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
        return EncodingUtil.createPOSTBody(toXmlBody(true));
    }

    @NonNull
    private String toCheckSum() {
        // The checksum is the lowercased MD5 of SALT directly followed by the unencoded XML. It
        // therefore covers the same XML text that the encoded body was made from.
        return MD5.hash(SALT + toXmlBody(false)).toLowerCase();
    }

    @NonNull
    private String toXmlBody(boolean encode) {
        try {
            if (isXmlStringEmpty()) {
                Element doc = XmlUtils.createDocument(REQUEST);
                XmlUtils.addElementValue(doc, VEHICLE_ID, vehicle.getDisplayId());
                // eldserial is always sent, and always with an empty value.
                XmlUtils.addElementValue(doc, ELD_SERIAL, "");
                xmlString = XmlUtils.toString(doc);
            }
            return encode ? getEncodedXmlString() : xmlString;
        } catch (Exception e) {
            Logger.e(TAG, "toXmlBody :: " + e.toString());
            // On any failure the error is logged and an empty string is returned, so no exception
            // leaves the constructor.
            return "";
        }
    }
}
