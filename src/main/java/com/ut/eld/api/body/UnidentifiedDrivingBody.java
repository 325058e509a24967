/*
 * Serializes a list of unidentified driving events. Each becomes an item with start and end UTC
 * time, coordinates, odometer and engine hours, suffixed 1 for start and 2 for end. The
 * constructor builds the encoded POST body first, which fills the xmlString cache, then hashes the
 * salt, utcNow and the plain XML for the checksum. utcNow is used only in the checksum, not in the
 * XML.
 */
package com.ut.eld.api.body;

import android.support.annotation.NonNull;

import com.ut.eld.api.MD5;
import com.ut.eld.api.XmlUtils;
import com.ut.eld.api.model.DrivingEvent;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.w3c.dom.Element;

public class UnidentifiedDrivingBody extends EldBody {

    private static final String SALT = "<UNIDENTIFIED_DRIVING_SALT>";

    /**
     * Replaced by the constructor argument, so the empty list is only an initial value.
     */
    @NonNull
    private List<DrivingEvent> localUnidentifiedDrivings = new ArrayList<>();

    /**
     * @param localUnidentifiedDrivings hold all data to be sent to the server
     */
    public UnidentifiedDrivingBody(@NonNull String utcNow, @NonNull List<DrivingEvent> localUnidentifiedDrivings) {
        this.localUnidentifiedDrivings = localUnidentifiedDrivings;
        requestBody = createPOSTBody(toXmlString(true));
        // This checksum is the MD5 result as returned, without the lowercase step the other bodies
        // apply.
        checkSum = MD5.hash(SALT + utcNow + toXmlString(false));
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
    private String toXmlString(boolean isEncode) {
        try {
            // A new document is created on each call, but items are added only while the cache is
            // empty.
            Element request = XmlUtils.createDocument(REQUEST);
            if (isXmlStringEmpty()) {
                for (int i = 0; i < localUnidentifiedDrivings.size(); i++) {
                    DrivingEvent event = localUnidentifiedDrivings.get(i);
                    Element item = XmlUtils.addElement(request, ITEM);

                    XmlUtils.addElementValue(item, "time1", DateTimeUtil.dateTimeToUtcString(event.getStartTime()));
                    XmlUtils.addElementValue(item, "coordinates1", event.getCoordinatesStart());
                    XmlUtils.addElementValue(item, "odometer1", String.valueOf(event.getOdometerStart()));
                    XmlUtils.addElementValue(item, "enginehours1", String.valueOf(event.getEngineHoursStart()));

                    XmlUtils.addElementValue(item, "time2", DateTimeUtil.dateTimeToUtcString(event.getEndTime()));
                    XmlUtils.addElementValue(item, "coordinates2", event.getCoordinatesEnd());
                    XmlUtils.addElementValue(item, "odometer2", String.valueOf(event.getOdometerEnd()));
                    XmlUtils.addElementValue(item, "enginehours2", String.valueOf(event.getEngineHoursEnd()));
                    // The cache is rewritten after each item, so after the loop it holds the
                    // document with all events. With no events, nothing is assigned here.
                    xmlString = XmlUtils.toString(request);
                }
            }
            Logger.d(TAG, "toXmlString :: " + xmlString);
            return isEncode ? getEncodedXmlString() : xmlString;
        } catch (Exception e) {
            Logger.e(TAG, "toXmlString :: Exception " + e.toString());
            return "";
        }
    }
}
