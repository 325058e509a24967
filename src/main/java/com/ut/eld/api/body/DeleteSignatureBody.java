/*
 * Builds the signed XML request that deletes a signature for the given date, sent as an item
 * containing a date element. The constructor first builds the encoded POST body, which stores
 * xmlString. It then computes the lowercased MD5 of SALT plus the plain XML.
 */
package com.ut.eld.api.body;

import android.support.annotation.NonNull;

import com.ut.eld.api.EncodingUtil;
import com.ut.eld.api.MD5;
import com.ut.eld.api.XmlUtils;
import com.ut.eld.shared.Logger;

import javax.annotation.Nonnull;

import okhttp3.RequestBody;

import org.w3c.dom.Element;

public class DeleteSignatureBody extends EldBody {

    private static final String SALT = "DELETE_SIGNATURE_SALT_PLACEHOLDER";

    private String date;

    public DeleteSignatureBody(@Nonnull String date) {
        this.date = date;
        requestBody = EncodingUtil.createPOSTBody(toXmlString(true));
        checkSum = MD5.hash(SALT + toXmlString(false)).toLowerCase();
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

    @Nonnull
    private String toXmlString(boolean encode) {
        try {
            if (isXmlStringEmpty()) {
                Element doc = XmlUtils.createDocument(REQUEST);
                Element item = XmlUtils.addElement(doc, ITEM);
                XmlUtils.addElementValue(item, "date", date);
                xmlString = XmlUtils.toString(doc);

                // Each time the XML is built here, it is written to the file log tagged
                // [DELETE_SIGNATURE].
                Logger.logToFileNew(DeleteSignatureBody.class.getSimpleName(), String.format("[DELETE_SIGNATURE] :: xmlString %s", xmlString));
            }
            return encode ? getEncodedXmlString() : xmlString;
        } catch (Exception e) {
            Logger.logToFileNew(DeleteSignatureBody.class.getSimpleName(), String.format("[DELETE_SIGNATURE] :: exception %s", e.toString()));
            // After an exception this returns the current xmlString rather than an empty string.
            return xmlString;
        }
    }
}
