/*
 * Builds the report-signing request: one item holding the signed date, coordinates, UTC time and
 * the signature image as CDATA tagged with a PNG mimetype. Date and signature come from setters,
 * so they must be set before the first call to getRequestBody or getCheckSum. That first call
 * builds and caches the XML, and later setter calls no longer change it. Both getters compute
 * their result on each call rather than in the constructor.
 */
package com.ut.eld.api.body;

import android.support.annotation.NonNull;

import com.ut.eld.api.MD5;
import com.ut.eld.api.XmlUtils;
import com.ut.eld.api.model.ELDLocation;
import com.ut.eld.shared.Logger;

import okhttp3.RequestBody;

import org.w3c.dom.Element;

public class SignReportBody extends EldBody {

    private static final String TAG = "SignReportBody";

    @NonNull
    private String signedDate;
    @NonNull
    private String sign;
    @NonNull
    private String location = "";

    @NonNull
    private String utcNow;

    public SignReportBody(@NonNull String utcNow, @NonNull ELDLocation location) {
        // The ELDLocation overload formats coordinates with getEldFormattedCoordinates; the String
        // overload takes them as given.
        this.location = location.getEldFormattedCoordinates();
        this.utcNow = utcNow;
    }

    public SignReportBody(@NonNull String utcNow, @NonNull String location) {
        this.location = location;
        this.utcNow = utcNow;
    }

    public void setSignedDate(@NonNull String signedDate) {
        this.signedDate = signedDate;
    }

    public void setSign(@NonNull String sign) {
        this.sign = sign;
    }

    @NonNull
    @Override
    public RequestBody getRequestBody() {
        return createPOSTBody(createBodyString(true));
    }

    @NonNull
    @Override
    public String getCheckSum() {
        return createCheckSum();
    }

    private @NonNull
    String createBodyString(boolean encoded) {
        try {
            if (isXmlStringEmpty()) {
                Element request = XmlUtils.createDocument(REQUEST);
                Element item = XmlUtils.addElement(request, "item");
                XmlUtils.addElementValue(item, "date", signedDate);
                XmlUtils.addElementValue(item, "coordinates", location);
                XmlUtils.addElementValue(item, "time", utcNow);
                // The signature string goes into a CDATA section with a mimetype attribute of
                // image/png.
                XmlUtils.addElementCDataValue(item, "sign", sign, "mimetype", "image/png");
                xmlString = XmlUtils.toString(request);
                Logger.d(TAG, "createBodyString :: body " + xmlString);
            }
            return encoded ? getEncodedXmlString() : xmlString;

        } catch (Exception ex) {
            Logger.d(TAG, "createBodyString :: error " + ex);
            return "";
        }
    }

    @NonNull
    private String createCheckSum() {
        String salt = "<SIGN_REPORT_SALT>";
        // utcNow appears twice in the hash input: right after the salt, and inside the XML as the
        // time element.
        String checkSum = MD5.hash(salt + utcNow + createBodyString(false)).toLowerCase();
        Logger.d(TAG, checkSum);
        return checkSum;
    }
}
