/*
 * Builds the signed XML request that carries the current and the new password in elements named
 * current and new. Construction builds the POST body from the encoded XML, then the checksum from
 * the same XML unencoded. The getters hand back those two stored values.
 */
package com.ut.eld.api.body;

import android.support.annotation.NonNull;

import com.ut.eld.api.MD5;
import com.ut.eld.api.XmlUtils;
import com.ut.eld.shared.Logger;

import okhttp3.RequestBody;

import org.w3c.dom.Element;

public class ChangePasswordBody extends EldBody {

    private static final String TAG = ChangePasswordBody.class.getSimpleName();
    private static final String SALT = "CHANGE_PASSWORD_SALT_PLACEHOLDER";

    private static final String CURRENT = "current";
    private static final String NEW = "new";

    @NonNull
    private String currentPass;
    @NonNull
    private String newPass;

    public ChangePasswordBody(@NonNull String currentPass, @NonNull String newPass) {
        this.currentPass = currentPass;
        this.newPass = newPass;
        // This first toBodyString call builds and stores xmlString, and the checksum call after it
        // reuses that string.
        requestBody = toRequestBody();
        checkSum = toCheckSum();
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
        return createPOSTBody(toBodyString(true));
    }

    @NonNull
    private String toCheckSum() {
        // The salt is prepended to the plain XML, not the encoded one, and the MD5 hex is
        // lowercased before it is stored.
        String checkSumString = SALT + toBodyString(false);
        return MD5.hash(checkSumString).toLowerCase();
    }

    @NonNull
    private String toBodyString(boolean encode) {
        try {
            if (isXmlStringEmpty()) {
                Element doc = XmlUtils.createDocument(REQUEST);
                XmlUtils.addElementValue(doc, CURRENT, currentPass);
                XmlUtils.addElementValue(doc, NEW, newPass);
                xmlString = XmlUtils.toString(doc);
            }
            return encode ? getEncodedXmlString() : xmlString;
        } catch (Exception e) {
            Logger.e(TAG, "toBodyString :: " + e.toString());
            // Failures are logged under this class's TAG and yield an empty string rather than an
            // exception.
            return "";
        }
    }
}
