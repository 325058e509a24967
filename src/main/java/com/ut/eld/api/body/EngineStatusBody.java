/*
 * Turns a set of stored engine-status records into one request. The constructor builds the
 * checksum and then the POST body, and both come from the same XML, built on the first call to
 * toXmlString and cached. Each record becomes an item element with status, coordinates, time,
 * odometer and engine hours.
 */
package com.ut.eld.api.body;

import android.support.annotation.NonNull;

import com.ut.eld.api.MD5;
import com.ut.eld.api.XmlUtils;
import com.ut.eld.api.model.EngineStatus;

import io.realm.RealmResults;

import okhttp3.RequestBody;

import org.w3c.dom.Element;

public class EngineStatusBody extends EldBody {

    private static final String TAG = EngineStatusBody.class.getSimpleName();
    @NonNull
    private static final String SALT = "<ENGINE_STATUS_CHECKSUM_SALT>";

    @NonNull
    private RealmResults<EngineStatus> statuses;
    @NonNull
    private String utcNow = "";

    /**
     * Both values are assigned before toCheckSum runs, because it reads them. Once construction
     * ends, the body and checksum are fixed.
     */
    public EngineStatusBody(
            @NonNull String utcNow,
            @NonNull RealmResults<EngineStatus>statuses) {
        this.statuses = statuses;
        this.utcNow = utcNow;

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
        return createPOSTBody(toXmlString(true));
    }

    @NonNull
    private String toCheckSum() {
        // The digest covers the salt, the timestamp and the unescaped XML, and the result is
        // lowercased. The body itself carries the escaped form.
        return MD5.hash(SALT + utcNow + toXmlString(false)).toLowerCase();
    }

    @NonNull
    private String toXmlString(boolean encode) {
        try {
            if (isXmlStringEmpty()) {
                Element rootElement = XmlUtils.createDocument(REQUEST);
                // An empty result set still yields a root element with no items.
                for (EngineStatus es : statuses) {
                    Element itemElement = XmlUtils.addElement(rootElement, ITEM);
                    XmlUtils.addElementValue(itemElement, "status", es.getStatus());
                    XmlUtils.addElementValue(itemElement, "coordinates", es.getLocationCoordinates());
                    XmlUtils.addElementValue(itemElement, "time", es.getTime());
                    XmlUtils.addElementValue(itemElement, "odometer", es.getOdometer());
                    XmlUtils.addElementValue(itemElement, "enginehours", es.getEngineHours());
                }
                xmlString = XmlUtils.toString(rootElement);
            }

            if (encode) {
                return getEncodedXmlString();
            } else {
                return xmlString;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On failure this returns whatever XML is cached, which is empty if the build failed
            // before the assignment.
            return xmlString;
        }
    }
}
