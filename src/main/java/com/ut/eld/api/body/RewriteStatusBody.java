/*
 * Turns one DriverStatus into a request with a single item: UTC start and end times, status value,
 * coordinates, location, remarks, odometer and engine hours. The constructor computes the checksum
 * first, which builds and caches the XML, then builds the encoded POST body from that same cache.
 * The checksum is the lowercase MD5 of the salt and the plain XML.
 */
package com.ut.eld.api.body;

import android.support.annotation.NonNull;

import com.ut.eld.api.EncodingUtil;
import com.ut.eld.api.MD5;
import com.ut.eld.api.XmlUtils;
import com.ut.eld.api.model.DriverStatus;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;

import okhttp3.RequestBody;

import org.w3c.dom.Element;

public class RewriteStatusBody extends EldBody {
    @NonNull
    private static final String SALT = "<REWRITE_STATUS_SALT>";
    @NonNull
    private static final String TAG = "RewriteStatusBody";
    @NonNull
    private DriverStatus status;
    /**
     * When true, the status end time is ignored and the timeto element is sent empty.
     */
    private boolean nullAsEnd;

    /**
     * @param status hold all data to be sent to the server
     */
    public RewriteStatusBody(@NonNull DriverStatus status, boolean nullAsEnd) {
        this.status = status;
        this.nullAsEnd = nullAsEnd;
        checkSum = toCheckSum();
        requestBody = toRequestBody();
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
        return EncodingUtil.createPOSTBody(toXmlString(true));
    }

    @NonNull
    private String toCheckSum() {
        return MD5.hash(SALT + toXmlString(false)).toLowerCase();
    }

    private @NonNull
    String toXmlString(boolean isEncode) {
        try {
            if (isXmlStringEmpty()) {
                Element request = XmlUtils.createDocument(REQUEST);
                Element item = XmlUtils.addElement(request, ITEM);
                Logger.d(TAG, "toRequestBodyString :: status start " + status.getStartTime());
                // The start time comes already formatted from the status, while the end time is
                // converted here with DateTimeUtil.
                XmlUtils.addElementValue(item, "timefrom", status.getUtcStartTimeString());
                if (nullAsEnd) {
                    XmlUtils.addElementValue(item, "timeto", "");
                } else {
                    XmlUtils.addElementValue(item, "timeto", DateTimeUtil.dateTimeToUtcString(status.getEndTime()));
                }
                XmlUtils.addElementValue(item, "status", status.getValue());
                XmlUtils.addElementValue(item, "coordinates", status.getCoordinates());
                XmlUtils.addElementValue(item, "location", status.getLocation());
                XmlUtils.addElementValue(item, "notes", status.getRemarks());
                // Numeric fields use String.valueOf, so their text follows Java's default
                // formatting for their types.
                XmlUtils.addElementValue(item, "odometer", String.valueOf(status.getOdometer()));
                XmlUtils.addElementValue(item, "enginehours", String.valueOf(status.getEngineHours()));
                xmlString = XmlUtils.toString(request);
            }
            return isEncode ? getEncodedXmlString() : xmlString;
        } catch (Exception ex) {
            Logger.e(TAG, "toRequestBodyString :: exception " + ex.toString());
            return "";
        }
    }

}
