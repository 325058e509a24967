/*
 * Realm-stored record of a driving period not tied to a driver, read from an XML item element. It
 * holds the vehicle, start and end times, duration, distance, and start and end locations. Every
 * string getter passes its field through getValidString, so callers never deal with the nullable
 * raw values. The driver id does not come from XML; it is attached afterwards with setDriverId.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import static com.ut.eld.shared.Validator.getValidString;

@Root(name = "item")
@RealmClass
public class UnidentifiedDriving implements Serializable, RealmModel {
    /**
     * Not XML-mapped. It is the only field with a setter, so it is assigned after parsing.
     */
    private String driverId;
    @Element(name = "uniqueid", required = false)
    @Nullable
    private String uniqueId;

    @Element(name = "vehicleid", required = false)
    @Nullable
    private String vehicleID;

    @Element(name = "time1", required = false)
    @Nullable
    private String startTime;

    @Element(name = "time2", required = false)
    @Nullable
    private String endTime;

    /**
     * A primitive, so it stays 0 when the durationseconds element is absent.
     */
    @Element(name = "durationseconds", required = false)
    private long durationSeconds;

    @Element(name = "distance", required = false)
    @Nullable
    private String distance;

    @Element(name = "location1", required = false)
    @Nullable
    private String locationFrom;

    @Element(name = "location2", required = false)
    @Nullable
    private String locationTo;

    /**
     * Each of these string getters returns getValidString of its field rather than the raw
     * nullable value.
     */
    @NonNull
    public String getUniqueId() {
        return getValidString(uniqueId);
    }

    @NonNull
    public String getVehicleID() {
        return getValidString(vehicleID);
    }

    /**
     * Returns the raw seconds. There is no getValidString step because the field cannot be null.
     */
    public long getDurationSeconds() {
        return durationSeconds;
    }

    @NonNull
    public String getEndTime() {
        return getValidString(endTime);
    }

    @NonNull
    public String getStartTime() {
        return getValidString(startTime);
    }

    @NonNull
    public String getLocationFrom() {
        return getValidString(locationFrom);
    }

    @Nullable
    public String getDistance() {
        return getValidString(distance);
    }

    @NonNull
    public String getLocationTo() {
        return getValidString(locationTo);
    }

    @NonNull
    public String getDriverId() {
        return getValidString(driverId);
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so absent values show as null here even though the getters
        // substitute for them.
        return "UnidentifiedDriving{" +
                "driverId='" + driverId + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                ", vehicleID='" + vehicleID + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", durationSeconds=" + durationSeconds +
                ", distance='" + distance + '\'' +
                ", locationFrom='" + locationFrom + '\'' +
                ", locationTo='" + locationTo + '\'' +
                '}';
    }
}
