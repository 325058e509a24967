/*
 * Builds the signed XML upload of DVIR reports, with one item per report marked as needing sync.
 * Items carry times converted to UTC and the driver and mechanic signatures as PNG CDATA. The
 * caller supplies a header checksum that is mixed into this body's own MD5. The checksum is
 * computed before the request body, so the unencoded pass builds xmlString and the encoded pass
 * reuses it.
 */
package com.ut.eld.api.body;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ut.eld.api.MD5;
import com.ut.eld.api.XmlUtils;
import com.ut.eld.api.model.DVIR;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;

import io.realm.RealmResults;

import okhttp3.RequestBody;

import org.joda.time.DateTime;
import org.w3c.dom.Element;

public class DvirBody extends EldBody {

    private static final String SALT = "DVIR_SALT_PLACEHOLDER";

    @NonNull
    private RealmResults<DVIR> reports;

    public DvirBody(@NonNull RealmResults<DVIR> reports, @NonNull String checkSum) {
        this.reports = reports;

        // The checkSum argument is not stored as given; it becomes part of the input to
        // toCheckSum.
        this.checkSum = toCheckSum(checkSum);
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
    private RequestBody toRequestBody() {
        return createPOSTBody(toXmlString(true));
    }

    @NonNull
    private String toCheckSum(@NonNull String headerCheckSum) {
        // The hash input is SALT, then the header checksum, then the plain XML, joined with no
        // separators; the result is lowercased after hashing.
        return MD5.hash(SALT + headerCheckSum + toXmlString(false)).toLowerCase();
    }

    @NonNull
    private String toXmlString(boolean encode) {
        try {
            if (isXmlStringEmpty()) {
                Element doc = XmlUtils.createDocument(REQUEST);

                for (DVIR report : reports) {

                    // Reports not marked as needing sync add no item. If no report needs sync, the
                    // request element has no items.
                    if (report.isNeedsSync()) {
                        String utcTime = DateTimeUtil.dateTimeToUtcString(report.getTime());

                        Element item = XmlUtils.addElement(doc, "item");

                        // The uniqueid element is always present. When the report's unique id is
                        // null or empty, it is sent with an empty value.
                        if (TextUtils.isEmpty(report.getUniqueId())) {
                            XmlUtils.addElementValue(item, "uniqueid", "");
                        } else {
                            XmlUtils.addElementValue(item, "uniqueid", report.getUniqueId());
                        }

                        XmlUtils.addElementValue(item, "vehicleid", report.getVehicleInternalId());
                        XmlUtils.addElementValue(item, "status", report.getStatus().toString());
                        XmlUtils.addElementValue(item, "desc", report.getDescription());
                        XmlUtils.addElementValue(item, "coordinates", report.getCoordinates());
                        XmlUtils.addElementValue(item, "location", report.getLocation());
                        XmlUtils.addElementValue(item, "time", utcTime);
                        XmlUtils.addElementValue(item, "odometer", String.valueOf(report.getOdometer()));
                        XmlUtils.addElementValue(item, "enginehours", report.getEngineHours());

                        DateTime createdTime = report.getCreatedTime();
                        // createdtime is written only when the report has a creation time.
                        if (createdTime != null) {
                            XmlUtils.addElementValue(item, "createdtime",
                                    DateTimeUtil.dateTimeToUtcString(createdTime));
                        }

                        // Both signatures are embedded as CDATA, each with a mimetype attribute of
                        // image/png.
                        XmlUtils.addElementCDataValue(item, "driversign", report.getDriverSign().getSign(),
                                "mimetype", "image/png");
                        XmlUtils.addElementCDataValue(item, "mechanicsign", report.getMechanicSign().getSign(),
                                "mimetype", "image/png");
                    }

                    // xmlString is rewritten after every report, so after the loop it reflects all
                    // the items added. With an empty result set, it is not assigned here.
                    xmlString = XmlUtils.toString(doc);
                    Logger.d(TAG, "toXmlString :: " + xmlString);

                }
            }
            return encode ? getEncodedXmlString() : xmlString;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure prints the stack trace and returns an empty string.
            return "";
        }
    }
}
