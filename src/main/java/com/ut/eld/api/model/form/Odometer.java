/*
 * Odometer record that Simple XML reads from an "item" element and Realm persists as a model
 * class. Only IsManual, Start, End and Distance come from XML; the id and type strings are set
 * through setters. Getters clamp negative readings to zero and pass nullable strings through
 * Validator.getValidString. getDistance never reads the stored distance and derives it from start
 * and end instead. Equality and hashing depend only on start, end and vehicleID.
 */
package com.ut.eld.api.model.form;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.shared.Validator;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "item")
@RealmClass
public class Odometer implements RealmModel {
    @Element(name = "IsManual", required = false)
    public boolean isManual;
    @Nullable
    private String id;
    @Element(name = "Start", required = false)
    private int start;
    @Element(name = "End", required = false)
    private int end;
    @Element(name = "Distance", required = false)
    private int distance;
    @Nullable
    private String vehicleID;
    @Nullable
    private String odometerItemType;
    @Nullable
    private String vehicleId;

    public void setStart(int start) {
        this.start = start;
    }

    public int getStart() {
        // A negative stored reading is reported as 0; for example, start = -5 gives 0. getEnd does
        // the same for end.
        return start < 0 ? 0 : start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getEnd() {
        return end < 0 ? 0 : end;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public float getDistance() {
        // Derived from the clamped readings, for example start 1000 and end 1250 give 250. The
        // result is 0 when end is not greater than start, and also when start is 0, so a record
        // starting at 0 never yields a distance.
        return (getEnd() > getStart() && getStart() > 0 ?
                getEnd() - getStart() : 0);
    }

    public Odometer() {
    }

    public void setVehicleID(@Nullable String vehicleID) {
        this.vehicleID = vehicleID;
    }

    @NonNull
    public String getVehicleID() {
        return Validator.getValidString(vehicleID);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Odometer odometer = (Odometer) o;

        if (start != odometer.start) return false;
        if (end != odometer.end) return false;
        // The comparison uses vehicleID (capital D), not vehicleId. Two records that differ only
        // in id, type, vehicleId, isManual or the stored distance compare equal.
        return vehicleID != null ? vehicleID.equals(odometer.vehicleID) : odometer.vehicleID == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same raw start, end and vehicleID that equals compares, so equal records get
        // equal hash codes.
        int result = start;
        result = 31 * result + end;
        result = 31 * result + (vehicleID != null ? vehicleID.hashCode() : 0);
        return result;
    }

    public void setId(@Nullable String id) {
        this.id = id;
    }

    @NonNull
    public String getId() {
        return Validator.getValidString(id);
    }

    @NonNull
    public String getOdometerItemType() {
        return Validator.getValidString(odometerItemType);
    }

    public void setOdometerItemType(@Nullable String odometerItemType) {
        this.odometerItemType = odometerItemType;
    }

    /**
     * vehicleId and vehicleID are separate fields whose accessors differ only in letter case.
     * Callers must pick the one they mean.
     */
    public void setVehicleId(@Nullable String vehicleId) {
        this.vehicleId = vehicleId;
    }

    @NonNull
    public String getVehicleId() {
        return Validator.getValidString(vehicleId);
    }

    @Override
    public String toString() {
        return "Odometer{" +
                "isManual=" + isManual +
                ", id='" + id + '\'' +
                ", start=" + start +
                ", end=" + end +
                ", distance=" + distance +
                ", vehicleID='" + vehicleID + '\'' +
                ", odometerItemType='" + odometerItemType + '\'' +
                ", vehicleId='" + vehicleId + '\'' +
                '}';
    }

    /**
     * toString returns the tag string, so ITEM prints as "ODOMETER_ITEM" while name() still
     * returns "ITEM".
     */
    public enum OdometerType {
        TITLE("ODOMETER_TITLE"),
        ADD("ODOMETER_ADD"),
        ITEM("ODOMETER_ITEM");

        private final String name;

        private OdometerType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }
}
