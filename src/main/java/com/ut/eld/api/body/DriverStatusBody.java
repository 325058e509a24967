/*
 * Builds the signed XML upload of driver duty statuses, with one item per DriverStatus. Each item
 * holds status, coordinates, an optional location, notes, start time, odometer and engine hours.
 * Unlike most bodies here, the checksum is computed before the request body, so the unencoded call
 * builds and stores xmlString and the encoded call reuses it. The checksum also includes the UTC
 * time string passed to the constructor.
 */
package com.ut.eld.api.body;

import android.support.annotation.NonNull;

import com.ut.eld.api.EncodingUtil;
import com.ut.eld.api.MD5;
import com.ut.eld.api.XmlUtils;
import com.ut.eld.api.model.DriverStatus;
import com.ut.eld.shared.Logger;

import io.realm.RealmResults;

import okhttp3.RequestBody;

import org.w3c.dom.Element;

public class DriverStatusBody extends EldBody {

    private static final String STATUS = "status";
    private static final String COORDINATES = "coordinates";
    private static final String LOCATION = "location";
    private static final String NOTES = "notes";
    private static final String TIME = "time";
    private static final String ODOMETER = "odometer";
    private static final String ENGINE_HOURS = "enginehours";
    private static final String SALT = "DRIVER_STATUS_SALT_PLACEHOLDER";

    @NonNull
    private RealmResults<DriverStatus> statuses;
    @NonNull
    private String timeNowUtc;

    public DriverStatusBody(@NonNull String timeNowUtc,
                            @NonNull RealmResults<DriverStatus> statuses) {
        this.statuses = statuses;
        this.timeNowUtc = timeNowUtc;

        checkSum = toCheckSum();
        requestBody = toRequestBody();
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
    private String toCheckSum() {
        // The hash input is SALT, then timeNowUtc, then the plain XML, with no separators. For
        // example, the same statuses sent with a different time string give a different checksum.
        return MD5.hash(SALT + timeNowUtc + bodyString(false)).toLowerCase();
    }

    @NonNull
    private RequestBody toRequestBody() {
        return EncodingUtil.createPOSTBody(bodyString(true));
    }

    @NonNull
    private String bodyString(boolean encode) {
        try {
            Element doc = XmlUtils.createDocument(REQUEST);
            if (isXmlStringEmpty()) {
                for (DriverStatus driverStatus : statuses) {
                    Element item = XmlUtils.addElement(doc, ITEM);
                    XmlUtils.addElementValue(item, STATUS, driverStatus.getValue());
                    XmlUtils.addElementValue(item, COORDINATES, driverStatus.getCoordinates());
                    // The location element is added only when isLocationAutomatic is false, and is
                    // otherwise omitted entirely.
                    if (!driverStatus.realmGet$isLocationAutomatic()) {
                        XmlUtils.addElementValue(item, LOCATION, driverStatus.getLocation());
                    }
                    XmlUtils.addElementValue(item, NOTES, driverStatus.getRemarks());
                    XmlUtils.addElementValue(item, TIME, driverStatus.getUtcStartTimeString());
                    // Odometer and engine hours are turned into text with String.valueOf, so they
                    // appear in Java's default number format.
                    XmlUtils.addElementValue(item, ODOMETER, String.valueOf(driverStatus.getOdometer()));
                    XmlUtils.addElementValue(item, ENGINE_HOURS, String.valueOf(driverStatus.getEngineHours()));
                }
                xmlString = XmlUtils.toString(doc);
            }
            return encode ? getEncodedXmlString() : xmlString;
        } catch (Exception e) {
            Logger.logFile(TAG, "[CHANGE_STATUS] :: bodyString :: exception " + e.toString());
            // Errors are written to the file log with the CHANGE_STATUS tag and produce an empty
            // string.
            return "";
        }
    }
}
