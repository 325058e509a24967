/*
 * Models the driver profile form read from XML and stored through Realm: trip addresses, company
 * data, a distance, and lists of vehicles, shipping documents, trailers and co-drivers. The
 * constructor tags each new instance with the current driver id from Pref and creates empty lists,
 * so the list-walking methods can call size() at once. The string builders turn each list into a
 * comma-separated line for display, and computeTotalDistance sums odometer distances across all
 * vehicles. needSync is a plain flag with no XML element.
 */
package com.ut.eld.view.tab.profile.data.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ut.eld.api.model.Trailer;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.Validator;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@RealmClass
public class Profile implements RealmModel {

    @Element(name = "VIN", required = false)
    @Nullable
    private String vin;

    @Element(name = "FromAddress", required = false)
    @Nullable
    private String fromAddress;

    @Element(name = "ToAddress", required = false)
    @Nullable
    private String toAddress;

    @Element(name = "Notes", required = false)
    @Nullable
    private String notes;

    @Element(name = "CompanyName", required = false)
    @Nullable
    private String companyName;

    @Element(name = "CompanyAddress", required = false)
    @Nullable
    private String companyAddress;

    @Element(name = "HomeTerminalAddress", required = false)
    @Nullable
    private String homeTerminalAddress;

    /**
     * Read from the Distance element; it is separate from computeTotalDistance, which derives a
     * total from vehicle odometers and never writes this field.
     */
    @Element(name = "Distance", required = false)
    public long distance;

    @ElementList(entry = "item", name = "Vehicles", required = false)
    public RealmList<ProfileVehicle> vehicleList;

    @ElementList(entry = "item", name = "ShippingDocuments", required = false)
    public RealmList<ShippingDocument> shippingDocumentList;

    @ElementList(entry = "item", name = "Trailers", required = false)
    public RealmList<Trailer> trailerList;

    @ElementList(entry = "item", name = "CoDrivers", required = false)
    public RealmList<CoDriver> coDriverList;

    /**
     * needSync and driverId have no XML annotation, so they are only set in code: driverId by the
     * constructor, needSync through the public field or realmSet$needSync.
     */
    public boolean needSync;
    private String driverId;

    public Profile() {
        // Runs on every construction through this constructor, so driverId reflects whichever
        // driver Pref holds at that moment.
        driverId = Pref.getDriverId();
        vehicleList = new RealmList<>();
        shippingDocumentList = new RealmList<>();
        trailerList = new RealmList<>();
        coDriverList = new RealmList<>();
    }

    @NonNull
    public String getVin() {
        return Validator.getValidString(vin);
    }

    @NonNull
    public String getFromAddress() {
        return Validator.getValidString(fromAddress);
    }

    @NonNull
    public String getToAddress() {
        return Validator.getValidString(toAddress);
    }

    @NonNull
    public String getNotes() {
        return Validator.getValidString(notes);
    }

    @NonNull
    public String getCompanyName() {
        return Validator.getValidString(companyName);
    }

    @Nullable
    public String getCompanyAddress() {
        return Validator.getValidString(companyAddress);
    }

    @NonNull
    public String getHomeTerminalAddress() {
        return Validator.getValidString(homeTerminalAddress);
    }

    public void setVin(@Nullable String vin) {
        this.vin = vin;
    }

    public void setFromAddress(@Nullable String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public void setToAddress(@Nullable String toAddress) {
        this.toAddress = toAddress;
    }

    public void setNotes(@Nullable String notes) {
        this.notes = notes;
    }

    @NonNull
    public String getTrailersString() {
        StringBuilder sb = new StringBuilder();

        // A null entry appends nothing but still gets its separator, so three trailers with a null
        // in the middle give "<id1>, , <id3>".
        for (int i = 0; i < trailerList.size(); i++) {
            Trailer trailer = trailerList.get(i);

            if (trailer != null)
                sb.append(trailer.getId());

            // The separator goes after every entry but the last, so there is no trailing comma.
            if (i < trailerList.size() - 1)
                sb.append(", ");
        }

        return sb.toString();
    }

    @NonNull
    public String getShippingDocsString() {
        StringBuilder sb = new StringBuilder();

        // Uses the same joining rule as getTrailersString, taking each document's value.
        for (int i = 0; i < shippingDocumentList.size(); i++) {
            ShippingDocument shippingDocument = shippingDocumentList.get(i);

            if (shippingDocument != null)
                sb.append(shippingDocument.getValue());

            if (i < shippingDocumentList.size() - 1)
                sb.append(", ");
        }

        return sb.toString();
    }

    @NonNull
    public String getCoDrivers() {

        // An empty list returns "N/A" instead of an empty string, unlike the other joiners.
        if (coDriverList.isEmpty())
            return "N/A";

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < coDriverList.size(); i++) {
            CoDriver coDriver = coDriverList.get(i);

            if (coDriver != null) {
                // Each co-driver shows as first name, a space, then last name; a null entry leaves
                // only its separator.
                sb.append(coDriver.getFirstName());
                sb.append(" ");
                sb.append(coDriver.getLastName());
            }

            if (i < coDriverList.size() - 1)
                sb.append(", ");
        }

        return sb.toString();
    }

    @NonNull
    public String getVehiclesVins() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < vehicleList.size(); i++) {
            ProfileVehicle vehicle = vehicleList.get(i);

            if (vehicle != null) {
                // Prefers the VIN; when it is empty, the vehicle's display id is used instead, and
                // that id may itself fall back to the vehicle id.
                if (TextUtils.isEmpty(vehicle.getVin())) {
                    sb.append(vehicle.getDisplayId());
                } else {
                    sb.append(vehicle.getVin());
                }
            }

            if (i < vehicleList.size() - 1)
                sb.append(", ");
        }

        return sb.toString();
    }

    public long computeTotalDistance() {
        long distance = 0L;

        for (ProfileVehicle vehicle : vehicleList) {
            for (ProfileOdometer odometer : vehicle.odometers) {
                // Only positive distances are added, and getDistance returns 0 when start is 0, so
                // unstarted readings add nothing; for example, odometers of 120, 0 and 30 across
                // two vehicles give 150.
                if (odometer.getDistance() > 0) {
                    distance += odometer.getDistance();
                }
            }
        }

        return distance;
    }

    public void setCompanyName(@Nullable String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyAddress(@Nullable String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public void setHomeTerminalAddress(@Nullable String homeTerminalAddress) {
        this.homeTerminalAddress = homeTerminalAddress;
    }

    @Override
    public String toString() {
        return "Profile{" +
                "vin='" + vin + '\'' +
                "needSync='" + needSync + '\'' +
                ", fromAddress='" + fromAddress + '\'' +
                ", toAddress='" + toAddress + '\'' +
                ", notes='" + notes + '\'' +
                ", companyName='" + companyName + '\'' +
                ", companyAddress='" + companyAddress + '\'' +
                ", homeTerminalAddress='" + homeTerminalAddress + '\'' +
                ", distance=" + distance +
                ", vehicleList=" + vehicleList +
                ", shippingDocumentList=" + shippingDocumentList +
                ", trailerList=" + trailerList +
                ", coDriverList=" + coDriverList +
                '}';
    }

    /**
     * These return the lists held in the fields, so callers that add or remove entries change this
     * profile.
     */
    public RealmList<ProfileVehicle> getVehicleList() { return vehicleList; }
    public RealmList<Trailer> getTrailerList() { return trailerList; }
    public RealmList<ShippingDocument> getShippingDocumentList() { return shippingDocumentList; }
    public long getDistance() { return distance; }
    public void setDistance(long distance) { this.distance = distance; }

    /**
     * The realmGet$ and realmSet$ accessors read and write the same fields as the plain getters
     * and setters.
     */
    public RealmList<ProfileVehicle> realmGet$vehicleList() { return vehicleList; }
    public RealmList<ShippingDocument> realmGet$shippingDocumentList() { return shippingDocumentList; }
    public RealmList<Trailer> realmGet$trailerList() { return trailerList; }
    public RealmList<CoDriver> realmGet$coDriverList() { return coDriverList; }
    public long realmGet$distance() { return distance; }
    public void realmSet$distance(long distance) { this.distance = distance; }
    public void realmSet$needSync(boolean needSync) { this.needSync = needSync; }
}
