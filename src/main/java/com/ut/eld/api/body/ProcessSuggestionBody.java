/*
 * Builds the request that approves or rejects a suggestion for one date. The constructor stores
 * the date and the choice, then builds the POST body, which caches the XML. It then hashes that
 * cached XML with the salt for the checksum.
 */
package com.ut.eld.api.body;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ut.eld.api.MD5;
import com.ut.eld.api.XmlUtils;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Validator;

import okhttp3.RequestBody;

import org.w3c.dom.Element;

public class ProcessSuggestionBody extends EldBody {

    private static final String TAG = ProcessSuggestionBody.class.getSimpleName();
    private static final String SALT = "<SUGGESTION_CHECKSUM_SALT>";

    @NonNull
    private String date;
    private boolean accept;

    public ProcessSuggestionBody(@NonNull String date, boolean accept) {
        this.date = Validator.getValidString(date);
        this.accept = accept;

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
        return createPOSTBody(toBodyString(true));
    }

    @NonNull
    private String toCheckSum() {
        return MD5.hash(SALT + toBodyString(false)).toLowerCase();
    }

    /**
     * The request always carries both an approve element and a reject element. The chosen one
     * holds an item with the date, and the other is left empty.
     */
    @NonNull
    private String toBodyString(boolean encode) {
        try {
            // A fresh document is created on every call, though it is used only when nothing is
            // cached yet.
            Element rootElement = XmlUtils.createDocument(REQUEST);

            if (TextUtils.isEmpty(xmlString)){
                // With accept true and date d, this gives approve containing item d plus an empty
                // reject. With accept false, it gives reject containing item d plus an empty
                // approve.
                if (accept) {
                    Element acceptEl = XmlUtils.addElement(rootElement, "approve");
                    XmlUtils.addElementValue(acceptEl, ITEM, date);
                    XmlUtils.addElement(rootElement, "reject");

                } else {
                    Element rejectEl = XmlUtils.addElement(rootElement, "reject");
                    XmlUtils.addElementValue(rejectEl, ITEM, date);
                    XmlUtils.addElement(rootElement, "approve");
                }
                xmlString = XmlUtils.toString(rootElement);
                Logger.d(TAG, "[SUGGESTION_BODY] :: body " + xmlString);
            }

            if (encode) {
                return getEncodedXmlString();
            } else {
                return xmlString;
            }

        } catch (Exception e) {
            Logger.logFileError(TAG, "[SUGGESTION_BODY_ERROR] :: exception " + e.toString());
            // Errors go to the file log and an empty string is returned, so the POST body becomes
            // just "=".
            return "";
        }
    }
}
