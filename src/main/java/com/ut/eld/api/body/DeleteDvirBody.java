/*
 * Builds the signed XML request that deletes one DVIR, named by its uniqueid inside an item
 * element. The constructor encodes the XML for the POST body and then hashes SALT plus the plain
 * XML. SALT is public here, unlike in the sibling bodies.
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

public class DeleteDvirBody extends EldBody {

    private static final String TAG = DeleteDvirBody.class.getSimpleName();
    public static final String SALT = "DELETE_DVIR_SALT_PLACEHOLDER";

    private String dvirId;

    public DeleteDvirBody(String dvirId) {
        this.dvirId = dvirId;
        requestBody = EncodingUtil.createPOSTBody(toXmlString(true));
        checkSum = MD5.hash(SALT + toXmlString(false)).toLowerCase();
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
    private String toXmlString(boolean encode) {
        try {
            if (isXmlStringEmpty()) {
                Element doc = XmlUtils.createDocument(REQUEST);
                Element item = XmlUtils.addElement(doc, ITEM);
                // The uniqueid element is nested inside item, not placed directly under the
                // request root.
                XmlUtils.addElementValue(item, "uniqueid", dvirId);

                xmlString = XmlUtils.toString(doc);
            }
            return encode ? getEncodedXmlString() : xmlString;
        } catch (Exception e) {
            logFile("[DELETE_DVIR] :: toXmlString :: exception " + e.toString());
            // On failure the message goes to the file log, and the method returns whatever
            // xmlString holds at that point instead of an empty string.
            return xmlString;
        }
    }

    /**
     * Writes to the file log under this class's TAG.
     */
    private void logFile(@Nonnull String s) {
        Logger.logToFileNew(TAG, s);
    }
}
