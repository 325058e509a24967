/*
 * Packs a list of intermediate location records into one request with a checksum. The constructor
 * builds the POST body first, which creates and caches the XML. The checksum then reuses that same
 * XML, so both describe identical content. Each record becomes an item holding its coordinates,
 * UTC record time, odometer and engine hours.
 */
package com.ut.eld.api.body;

import android.support.annotation.NonNull;

import com.ut.eld.api.MD5;
import com.ut.eld.api.XmlUtils;
import com.ut.eld.api.model.IntermediateLocation;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.w3c.dom.Element;

public class LogIntermediateLocationBody extends EldBody {

    private static final String TAG = LogIntermediateLocationBody.class.getSimpleName();
    private static final String SALT = "<INTERMEDIATE_LOCATION_CHECKSUM_SALT>";

    @NonNull
    private String timeNowUtc = "";
    @NonNull
    private List<IntermediateLocation> locationList = new ArrayList<>();

    /**
     * The list reference is held as given. Both values must be set before the body and checksum
     * are built, because both read them.
     */
    public LogIntermediateLocationBody(
            @NonNull String timeNowUtc,
            @NonNull List<IntermediateLocation> locationList) {
        this.timeNowUtc = timeNowUtc;
        this.locationList = locationList;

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
        return createPOSTBody(bodyString(true));
    }

    @NonNull
    private String toCheckSum() {
        // The salt, the time string and the unescaped XML are hashed together and the result is
        // lowercased. The escaped form goes only into the body.
        return MD5.hash(SALT + timeNowUtc + bodyString(false)).toLowerCase();
    }

    @NonNull
    private String bodyString(boolean encode) {
        try {
            if (isXmlStringEmpty()){
                Element rootElement = XmlUtils.createDocument(REQUEST);
                // An empty list still yields a root element with no items.
                for (IntermediateLocation loc : locationList) {
                    Element itemElement = XmlUtils.addElement(rootElement, ITEM);
                    XmlUtils.addElementValue(itemElement, "coordinates", loc.getCoordinates());
                    XmlUtils.addElementValue(itemElement, "time", DateTimeUtil.dateTimeToUtcString(loc.getRecordTime()));
                    XmlUtils.addElementValue(itemElement, "odometer", loc.getOdometer());
                    XmlUtils.addElementValue(itemElement, "enginehours", loc.getEngineHours());
                }
                xmlString = XmlUtils.toString(rootElement);
                Logger.d(TAG, "[INTERMEDIATE_LOCATION] :: " + xmlString);
            }

            if (encode) {
                return getEncodedXmlString();
            } else {
                return xmlString;
            }

        } catch (Exception e) {
            Logger.e(TAG, "bodyString :: " + e.toString());
            // On failure the body is built from an empty string, so createPOSTBody sends just "=".
            // If the build fails again, the checksum covers only the salt and the time.
            return "";
        }
    }
}
