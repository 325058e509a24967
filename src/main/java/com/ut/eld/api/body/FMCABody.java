/*
 * Builds a request carrying a comment together with device type, VIN, coordinates, odometer and
 * engine hours. Nothing is built in the constructor. The first call to either getter builds and
 * caches the XML, and every later call reuses it.
 */
package com.ut.eld.api.body;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.api.MD5;
import com.ut.eld.api.XmlUtils;
import com.ut.eld.api.model.ELDLocation;
import com.ut.eld.services.TruckInfo;
import com.ut.eld.shared.Pref;

import javax.annotation.Nonnull;

import okhttp3.RequestBody;

import org.w3c.dom.Element;

public class FMCABody extends EldBody {

    private static final String SALT = "<FMCA_CHECKSUM_SALT>";

    @Nonnull
    private String comment;
    @Nullable
    private ELDLocation location;

    public FMCABody(@NonNull String comment, @Nullable ELDLocation location) {
        this.comment = comment;
        this.location = location;
    }

    @NonNull
    @Override
    public RequestBody getRequestBody() {
        // Creates a new RequestBody from the cached XML on each call instead of storing it in the
        // inherited field.
        return createPOSTBody(toXmlString(true));
    }

    @NonNull
    @Override
    public String getCheckSum() {
        return MD5.hash(SALT + toXmlString(false)).toLowerCase();
    }

    @NonNull
    private String toXmlString(boolean encode) {
        try {
            // Preference and truck values are read only here, so the request reflects them as they
            // were at the first getter call.
            if (isXmlStringEmpty()){
                Element rootElement = XmlUtils.createDocument(REQUEST);
                XmlUtils.addElementValue(rootElement, "eldtype", Pref.getEldDeviceType());
                XmlUtils.addElementValue(rootElement, "vin", Pref.getVin());
                XmlUtils.addElementValue(rootElement, "comment", comment);
                // Without a location, the coordinates element is still present but empty.
                XmlUtils.addElementValue(rootElement, "coordinates", location != null ? location.getEldFormattedCoordinates() : "");
                XmlUtils.addElementValue(rootElement, "odometer", String.valueOf(TruckInfo.ODOMETER));
                XmlUtils.addElementValue(rootElement, "enginehours", String.valueOf(TruckInfo.ENGINE_HRS));

                xmlString = XmlUtils.toString(rootElement);
            }

            if (encode) {
                return getEncodedXmlString();
            } else {
                return xmlString;
            }

        } catch (Exception e) {
            // If the build fails, xmlString stays empty, so the next call tries the build again.
            return "";
        }
    }
}
