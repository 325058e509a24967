/*
 * Builds the signed XML answer to a driving claim identified by uniqueId, either approving or
 * rejecting it. The constructor first builds the POST body from the encoded XML, which stores
 * xmlString. It then hashes SALT plus the plain XML into a lowercased MD5 checksum.
 */
package com.ut.eld.api.body;

import android.support.annotation.NonNull;

import com.ut.eld.api.MD5;
import com.ut.eld.api.XmlUtils;
import com.ut.eld.shared.Logger;

import okhttp3.RequestBody;

import org.w3c.dom.Element;

public class ClaimDrivingBody extends EldBody {

    private static final String SALT = "CLAIM_DRIVING_SALT_PLACEHOLDER";

    private static final String APPROVE = "approve";
    private static final String REJECT = "reject";

    private String uniqueId;
    private boolean accept;

    public ClaimDrivingBody(String uniqueId, boolean accept) {
        this.uniqueId = uniqueId;
        this.accept = accept;

        requestBody = createPOSTBody(toXmlString(true));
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
            Element xml;

            if (isXmlStringEmpty()) {
                xml = XmlUtils.createDocument(REQUEST);

                // Both elements are always sent, and only the chosen one holds an item with
                // uniqueId. When accept is true, approve with the item comes first and an empty
                // reject follows. When it is false, reject with the item comes first and an empty
                // approve follows.
                if (accept) {
                    XmlUtils.addElementValue(XmlUtils.addElement(xml, APPROVE), ITEM, uniqueId);
                    XmlUtils.addElement(xml, REJECT);
                } else {
                    XmlUtils.addElementValue(XmlUtils.addElement(xml, REJECT), ITEM, uniqueId);
                    XmlUtils.addElement(xml, APPROVE);
                }

                xmlString = XmlUtils.toString(xml);
            }

            return encode ? getEncodedXmlString() : xmlString;
        } catch (Exception e) {
            Logger.e(TAG, "toXmlString :: " + e.toString());
            return "";
        }
    }
}
