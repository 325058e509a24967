/*
 * Builds a request that lists dates, each as an item element under a list element, and produces a
 * salted lowercase MD5 checksum and an encoded POST body. The constructor builds the request body
 * first; that call fills the xmlString cache, which the checksum then reuses.
 */
package com.ut.eld.api.body;

import android.support.annotation.NonNull;

import com.ut.eld.api.MD5;
import com.ut.eld.api.XmlUtils;

import java.util.List;

import okhttp3.RequestBody;

import org.w3c.dom.Element;

public class SuggestionsHistoryBody extends EldBody {

    @NonNull
    private final static String SALT = "<SUGGESTIONS_HISTORY_SALT>";

    @NonNull
    private List<String> suggestionsDates;

    /**
     * @param suggestionsDates hold all data to be sent to the server
     */
    public SuggestionsHistoryBody(@NonNull List<String> suggestionsDates) {
        this.suggestionsDates = suggestionsDates;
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
        return createPOSTBody(toXmlString(true));
    }

    @NonNull
    private String toCheckSum() {
        return MD5.hash(SALT + toXmlString(false)).toLowerCase();
    }

    @NonNull
    private String toXmlString(boolean isEncode) {
        try {
            if (isXmlStringEmpty()) {
                Element request = XmlUtils.createDocument(REQUEST);
                Element list = XmlUtils.addElement(request, "list");
                for (String date : suggestionsDates) {
                    // Dates are written in list order; an empty list gives an empty list element.
                    XmlUtils.addElementValue(list, ITEM, date);
                }
                xmlString = XmlUtils.toString(request);
            }
            return isEncode ? getEncodedXmlString() : xmlString;
        } catch (Exception e) {
            // On failure this returns the current xmlString rather than an empty string, that is,
            // whatever the cache held at that point.
            e.printStackTrace();
            return xmlString;
        }
    }
}
