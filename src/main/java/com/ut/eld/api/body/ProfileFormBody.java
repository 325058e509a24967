/*
 * Builds the XML request that submits a driver's profile form from a Profile: VIN, addresses,
 * distance, notes and company data, plus nested lists of trailers, vehicles with their odometer
 * readings, co-drivers and shipping documents. The constructor computes the checksum first and
 * then the POST body. Both go through createBodyString, which builds the XML once into the
 * inherited xmlString cache, so the second call only returns the cached text, plain or encoded.
 * The checksum is the lowercase MD5 of the salt, the form date and the plain XML. Vehicle and
 * co-driver ids that the profile lacks are looked up in local Realm tables before they are
 * written.
 */
package com.ut.eld.api.body;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.ut.eld.api.MD5;
import com.ut.eld.api.XmlUtils;
import com.ut.eld.api.model.CoDriverItem;
import com.ut.eld.api.model.Trailer;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.Validator;
import com.ut.eld.view.tab.profile.data.model.CoDriver;
import com.ut.eld.view.tab.profile.data.model.Profile;
import com.ut.eld.view.tab.profile.data.model.ProfileOdometer;
import com.ut.eld.view.tab.profile.data.model.ProfileVehicle;
import com.ut.eld.view.tab.profile.data.model.ShippingDocument;
import com.ut.eld.view.vehicle.data.model.VehicleToConfirm;

import io.realm.Realm;
import io.realm.RealmResults;

import okhttp3.RequestBody;

import org.w3c.dom.Element;

public class ProfileFormBody extends EldBody {
    /**
     * Salt put in front of formDate and the plain XML before hashing in toCheckSum; changing it
     * changes every checksum this class produces.
     */
    @NonNull
    private final static String SALT = "<PROFILE_FORM_SALT>";
    private static final String TAG = "ProfileFormBody";
    @NonNull
    private Profile profile;
    /**
     * Realm is used only while the body is built, to look up VehicleToConfirm and CoDriverItem
     * rows. All of that happens inside the constructor, so this instance must be open and usable
     * on the thread that constructs the body.
     */
    @NonNull
    private Realm realm;
    /**
     * Mixed into the checksum between the salt and the XML, but not written into the XML itself.
     */
    @NonNull
    private String formDate;
    private boolean isWorkaround;

    /**
     * @param profile hold all data to be sent to the server
     */
    public ProfileFormBody(boolean isWorkaround, @NonNull Realm realm, @NonNull Profile profile, @NonNull String formDate) {
        this.isWorkaround = isWorkaround;
        this.profile = profile;
        this.formDate = formDate;
        this.realm = realm;
        // The checksum is computed first, which builds and caches the XML; toRequestBody then
        // reuses that cached string, so both describe the same document.
        checkSum = toCheckSum();
        requestBody = toRequestBody();
    }

    @NonNull
    @Override
    public String getCheckSum() {
        return checkSum;
    }

    @NonNull
    @Override
    public RequestBody getRequestBody() {
        return requestBody;
    }

    @NonNull
    private String toCheckSum() {
        // Hashes the unencoded XML. If building the XML failed, createBodyString returns an empty
        // string and the hash covers only the salt and the date.
        return MD5.hash(SALT + formDate + createBodyString(false)).toLowerCase();
    }

    @NonNull
    private RequestBody toRequestBody() {
        // Uses the encoded form of the cached XML, returned by createBodyString(true).
        return createPOSTBody(createBodyString(true));
    }

    @NonNull
    private String createBodyString(boolean isEncode) {
        try {
            // The XML is built only once per instance. Later calls go straight to returning the
            // cached string, so changes made to the profile after construction do not reach the
            // output.
            if (isXmlStringEmpty()) {
                Element request = XmlUtils.createDocument(REQUEST);
                XmlUtils.addElementValue(request, "VIN", profile.getVin());
                XmlUtils.addElementValue(request, "FromAddress", valid(profile.getFromAddress()));
                XmlUtils.addElementValue(request, "ToAddress", valid(profile.getToAddress()));
                // In AOBRD mode the stored distance field is sent as is; otherwise the profile
                // recomputes its total distance. Either value is turned into a string before
                // validation.
                XmlUtils.addElementValue(request, "Distance",
                        valid(String.valueOf(Pref.isAOBRD() ? profile.realmGet$distance() : profile.computeTotalDistance())));
                XmlUtils.addElementValue(request, "Notes", valid(profile.getNotes()));
                XmlUtils.addElementValue(request, "CompanyName", valid(profile.getCompanyName()));
                XmlUtils.addElementValue(request, "CompanyAddress", valid(profile.getCompanyAddress()));
                XmlUtils.addElementValue(request, "HomeTerminalAddress", valid(profile.getHomeTerminalAddress()));

                Element trailers = XmlUtils.addElement(request, "Trailers");
                // Each trailer becomes an item holding only its TrailerID.
                for (Trailer trailer : profile.realmGet$trailerList()) {
                    Element trailerItem = XmlUtils.addElement(trailers, "item");
                    XmlUtils.addElementValue(trailerItem, "TrailerID", trailer.getId());
                }

                Element vehicles = XmlUtils.addElement(request, "Vehicles");
                for (ProfileVehicle profileVehicle : profile.realmGet$vehicleList()) {
                    Logger.e(TAG, "toRequestBodyString :: vehicle " + profileVehicle);
                    Element vehicleItem = XmlUtils.addElement(vehicles, ITEM);

                    String profileBackwardDisplayId = profileVehicle.getProfileBackwardDisplayId();
                    String profileVehicleDisplayId = profileVehicle.getVehicleId();

                    // When the profile vehicle has no backward id, a VehicleToConfirm row whose
                    // vehicleId matches the profile's vehicle id supplies a replacement. Its id
                    // overwrites both the value to send and the backward id, which moves this
                    // vehicle into the ID branch below. With no match, both values stay as they
                    // were.
                    if (TextUtils.isEmpty(profileBackwardDisplayId)) {
                        RealmResults<VehicleToConfirm> vehicles1 = realm.where(VehicleToConfirm.class).findAll();
                        VehicleToConfirm first = vehicles1.where()
                                .equalTo("vehicleId", profileVehicleDisplayId)
                                .findFirst();
                        if (first != null) {
                            profileVehicleDisplayId = first.realmGet$id();
                            profileBackwardDisplayId = first.realmGet$id();
                            Logger.d(TAG, "TEST_IDS_COMPATIBILITY :: detected vehicle with updated id " + profileBackwardDisplayId);
                        }
                    }

                    // If the backward id is still empty after the lookup, the vehicle id is sent
                    // under the VehicleID tag; otherwise the resolved id is sent under ID.
                    // Example: backward id empty, vehicleId "12", and a VehicleToConfirm with
                    // vehicleId "12" and id "abc" produce an ID element holding "abc".
                    if (TextUtils.isEmpty(profileBackwardDisplayId)) { // backward compatibility
                        XmlUtils.addElementValue(vehicleItem, "VehicleID", profileVehicleDisplayId);
                        Logger.logToFileNew(TAG, "[VEHICLE_ID] - sending display id for backward compatibility " + profileVehicleDisplayId);
                    } else {
                        Logger.logToFileNew(TAG, "[VEHICLE_ID] - sending new id " + profileVehicle.getVehicleId());
                        XmlUtils.addElementValue(vehicleItem, "ID", profileVehicleDisplayId);
                    }

                    Element odometers = XmlUtils.addElement(vehicleItem, "Odometers");
                    for (ProfileOdometer profileOdometer : profileVehicle.realmGet$odometers()) {
                        float start = profileOdometer.getStart();
                        float end = profileOdometer.getEnd();
                        // A reading is skipped, with an error in the file log, when start is
                        // negative or end is not positive: start 0 with end 50 passes, start 0
                        // with end 0 does not.
                        if (!(start >= 0 && end > 0)) {
                            logE("toXmlString - this odometer has wrong values, start "
                                    + start + " end " + end);
                            continue;
                        }
                        // A reading must also rise strictly: start 120 with end 120 is dropped,
                        // start 120 with end 150 is written. Skipped readings add no item, so
                        // Odometers can end up empty.
                        if (!(end > start)) {
                            logE("toXmlString - " +
                                    "this odometer's start value is greater thant end value !!! " +
                                    "start " + start + " end " + end);
                            continue;
                        }
                        Element odometer = XmlUtils.addElement(odometers, ITEM);
                        // Values are written with String.valueOf on floats, so a reading of 150 is
                        // sent as "150.0".
                        XmlUtils.addElementValue(odometer, "Start", String.valueOf(profileOdometer.getStart()));
                        XmlUtils.addElementValue(odometer, "End", String.valueOf(profileOdometer.getEnd()));
                        XmlUtils.addElementValue(odometer, "IsManual", String.valueOf(profileOdometer.realmGet$isManual()));
                        XmlUtils.addElementValue(odometer, "Distance", String.valueOf(profileOdometer.getDistance()));
                    }
                }

                Element coDrivers = XmlUtils.addElement(request, "CoDrivers");
                for (CoDriver profileCoDriver : profile.realmGet$coDriverList()) {
                    Element coDriverItem = XmlUtils.addElement(coDrivers, ITEM);
                    String profileCoDriverDisplayId = profileCoDriver.getDisplayId();
                    String profileCoDriverDriverId = profileCoDriver.getDriverID();

                    Logger.logToFileNew(TAG, "[CODRIVER_ID] - displayId " + profileCoDriverDisplayId);
                    Logger.logToFileNew(TAG, "[CODRIVER_ID] - driverId " + profileCoDriver.getDriverID());

                    // Same fallback as for vehicles: with no display id, a CoDriverItem whose
                    // driverId matches supplies its id, which replaces both the display id and the
                    // value to send.
                    if (TextUtils.isEmpty(profileCoDriverDisplayId)) {
                        RealmResults<CoDriverItem> coDriverItems = realm.where(CoDriverItem.class)
                                .findAll();
                        CoDriverItem coDriverItem1 = coDriverItems.where()
                                .equalTo("driverId", profileCoDriverDriverId).findFirst();
                        if (coDriverItem1 != null) {
                            profileCoDriverDriverId = coDriverItem1.getId();
                            profileCoDriverDisplayId = coDriverItem1.getId();
                        }
                    }

                    // If there is still no display id, the raw driver id goes under DriverID.
                    // Otherwise the driver id variable, holding either the original driver id or
                    // the looked-up id, goes under ID. The display id itself is never written.
                    if (TextUtils.isEmpty(profileCoDriverDisplayId)) { //backward compatibility
                        Logger.logToFileNew(TAG, "[CODRIVER_ID] - sending display id for backward compatibility " + profileCoDriverDriverId);
                        XmlUtils.addElementValue(coDriverItem, "DriverID", profileCoDriverDriverId);
                    } else {
                        Logger.logToFileNew(TAG, "[CODRIVER_ID] - sending new id " + profileCoDriverDriverId);
                        XmlUtils.addElementValue(coDriverItem, "ID", profileCoDriverDriverId);
                    }
                    // Names are written for every co-driver, whichever id tag was chosen.
                    XmlUtils.addElementValue(coDriverItem, "FirstName", profileCoDriver.getFirstName());
                    XmlUtils.addElementValue(coDriverItem, "LastName", profileCoDriver.getLastName());
                }

                Element shippingDocuments = XmlUtils.addElement(request, "ShippingDocuments");
                for (ShippingDocument shippingDocument : profile.realmGet$shippingDocumentList()) {
                    Element shippingDocumentItem = XmlUtils.addElement(shippingDocuments, ITEM);
                    XmlUtils.addElementValue(shippingDocumentItem, "Value", shippingDocument.getValue());
                }
                Log.e(getClass().getCanonicalName(), "request body :" + XmlUtils.toString(request));
                xmlString = XmlUtils.toString(request);
            }
            // The encoded output comes from the base class helper applied to the cached xmlString;
            // the plain form is that string itself.
            return isEncode ? getEncodedXmlString() : xmlString;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    @NonNull
    private String valid(@Nullable String string) {
        return Validator.getValidString(string);
    }

    /**
     * Writes odometer validation problems to the file log under a fixed tag prefix.
     */
    private void logE(@NonNull String message) {
        Logger.logFileError(TAG, "[PROFILE_FORM_ERROR] :: " + message);
    }
}
