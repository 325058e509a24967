/*
 * Builds the login request from the user name, password, push token, optional location and a force
 * flag. The constructor creates the POST body first, which builds and caches the XML, then hashes
 * that same XML with the salt for the checksum. The body goes through EncodingUtil.createPOSTBody
 * rather than the one inherited from EldBody.
 */
package com.ut.eld.api.body;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ut.eld.api.EncodingUtil;
import com.ut.eld.api.MD5;
import com.ut.eld.api.XmlUtils;
import com.ut.eld.api.model.ELDLocation;
import com.ut.eld.shared.Logger;

import okhttp3.RequestBody;

import org.w3c.dom.Element;

public class LoginBody extends EldBody {

    private static final String SALT = "<LOGIN_CHECKSUM_SALT>";

    @Nullable
    private ELDLocation eldLocation;
    @NonNull
    private String userName;
    @NonNull
    private String password;
    private boolean isForce;

    /**
     * The force flag is written into the request as the text "true" or "false".
     */
    public LoginBody(@Nullable ELDLocation eldLocation, @NonNull String userName, @NonNull String password,
            boolean isForce) {
        this.userName = userName;
        this.password = password;
        this.eldLocation = eldLocation;
        this.isForce = isForce;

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
        return EncodingUtil.createPOSTBody(toXmlBody(true));
    }

    @NonNull
    private String toCheckSum() {
        return MD5.hash(SALT + toXmlBody(false)).toLowerCase();
    }

    @NonNull
    private String toXmlBody(boolean encode) {
        try {
            if (TextUtils.isEmpty(xmlString)){
                Element rootElement = XmlUtils.createDocument(REQUEST);
                // TAG here is the one declared in EldBody, because this class declares none of its
                // own.
                Logger.d(TAG, "toXmlBody :: push id " + FirebaseInstanceId.getInstance().getToken());

                XmlUtils.addElementValue(rootElement, "username", userName);
                XmlUtils.addElementValue(rootElement, "password", password);
                XmlUtils.addElementValue(rootElement, "pushdeviceid", FirebaseInstanceId.getInstance().getToken());
                XmlUtils.addElementValue(rootElement, "devicetype", "Google");
                // Written empty so that the request carries the field even without a location.
                XmlUtils.addElementValue(rootElement, "coordinates", "");
                if (eldLocation != null) {
                    XmlUtils.addElementValue(rootElement, "coordinates", eldLocation.getEldFormattedCoordinates());
                }
                XmlUtils.addElementValue(rootElement, "isforce", String.valueOf(isForce));

                xmlString = XmlUtils.toString(rootElement);
                // Only the user name is logged here, not the password.
                Logger.d(TAG, "toXmlBody :: body built for user " + userName);
            }

            if (encode) {
                return getEncodedXmlString();
            } else {
                return xmlString;
            }

        } catch (Exception e) {
            Logger.e(TAG, "toXmlBody :: " + e.toString());
            Logger.logToFileNew("[LOGIN]","exception  " + e.toString());

            // The error is logged and an empty string is returned. Because xmlString stays empty,
            // the checksum call that follows tries the build again.
            return "";
        }
    }
}
