/*
 * Describes one vehicle on the profile, read from XML and stored through Realm, with three
 * separate identifiers, a VIN, a custom flag and an ordered list of odometer intervals.
 * getDisplayId falls back from displayId to vehicleId, and Profile uses it when a VIN is empty.
 * addOdometer keeps the list as a chain, appending a new interval only after the previous one has
 * an end. Equality and hashing rest on displayId alone.
 */
package com.ut.eld.view.tab.profile.data.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ut.eld.shared.Validator;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import java.io.Serializable;
import java.util.Objects;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@RealmClass
public class ProfileVehicle implements Serializable, RealmModel {

    private static final String TAG = "ProfileVehicle";

    /**
     * Three ids come from different elements: id, VehicleID for displayId, and ID for vehicleId.
     */
    @Element(name = "id", required = false)
    private String id;

    @Element(name = "VehicleID", required = false)
    @Nullable
    private String displayId;

    @Element(name = "ID", required = false)
    private String vehicleId;

    /**
     * Has no XML element, so it is only set in code.
     */
    public boolean isCustom;

    @Element(name = "vin", required = false)
    private String vin;

    @ElementList(entry = "item", name = "Odometers", required = false)
    public RealmList<ProfileOdometer> odometers;

    public ProfileVehicle() {
        odometers = new RealmList<>();
    }

    @NonNull
    public String getDisplayId() {
        // An empty or null displayId falls back to vehicleId, returned as stored.
        if (TextUtils.isEmpty(displayId))
            return getVehicleId();

        return Validator.getValidString(displayId);
    }

    /**
     * Returns displayId as stored, without the fallback or validation of getDisplayId.
     */
    @Nullable
    public String getProfileBackwardDisplayId() {
        return displayId;
    }

    @NonNull
    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setDisplayId(@Nullable String displayId) {
        this.displayId = displayId;
    }

    @NonNull
    public String getVin() {
        return Validator.getValidString(vin);
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public boolean addOdometer(@NonNull ProfileOdometer odometer) {

        // Relies on ProfileOdometer.equals, which compares the flag, start, end and stored
        // distance, so an identical interval is rejected with false.
        if (odometers.contains(odometer))
            return false;

        if (!odometers.isEmpty()) {

            ProfileOdometer lastOdometer = odometers.get(odometers.size() - 1);

            // A non-empty list takes a new interval only if the last one exists and has an end; an
            // open interval with end 0 blocks further additions.
            if (lastOdometer == null || lastOdometer.getEnd() == 0)
                return false;

            // Both branches append at the tail, so the list keeps insertion order.
            odometers.add(odometers.size(), odometer);
        } else {
            odometers.add(odometers.size(), odometer);
        }

        return true;
    }

    @Override
    public String toString() {
        return "ProfileVehicle{" +
                "vehicleID='" + displayId + '\'' +
                ", vin='" + vin + '\'' +
                ", isCustom=" + isCustom +
                ", odometers=" + odometers +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        ProfileVehicle that = (ProfileVehicle) o;

        // Two vehicles with the same displayId are equal even if their VINs, other ids or
        // odometers differ; contains and other collection lookups depend on this.
        return Objects.equals(displayId, that.displayId);

    }

    @Override
    public int hashCode() {
        return Objects.hash(displayId);
    }

    public RealmList<ProfileOdometer> getOdometers() { return odometers; }
    public RealmList<ProfileOdometer> realmGet$odometers() { return odometers; }
}
