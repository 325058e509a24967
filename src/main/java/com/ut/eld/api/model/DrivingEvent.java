/*
 * Holds one driving event, stored in Realm under its start time and mapped to XML. Start and end
 * are kept as nullable epoch milliseconds. Each also has a DateTime copy marked @Ignore, so Realm
 * does not store it; the getter builds that copy on first use and the setter clears it. The event
 * type is stored as an int and converted through DrivingEventType in both directions. The
 * constructor fills in the driver id from Pref.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.enums.DrivingEventType;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.Validator;

import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.io.Serializable;
import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@RealmClass
@Root
public class DrivingEvent implements Serializable, RealmModel {

    @Nullable
    @Element(name = "uniqueid", required = false)
    private String id;

    /**
     * This is the Realm primary key, so only one stored event can exist for a given start time.
     */
    @Nullable
    @Element(name = "time1", required = false)
    @PrimaryKey
    private Long startTime;

    /**
     * Cached UTC view of startTime; setStartTime clears it so the next getStartTime rebuilds it
     * from the new value.
     */
    @Ignore
    @Nullable
    private DateTime startDateTime;

    @Nullable
    @Element(name = "time2", required = false)
    private Long endTime;

    @Ignore
    @Nullable
    private DateTime endDateTime;

    @Nullable
    @Element(name = "vehicleid", required = false)
    private String vehicleId;

    @Nullable
    @Element(name = "vehicleinternalid", required = false)
    private String vehicleInternalId;

    @Nullable
    @Element(name = "location1", required = false)
    private String locationFrom;

    @Nullable
    @Element(name = "location2", required = false)
    private String locationTo;

    @Element(name = "distance", required = false)
    private float distance;

    @Nullable
    private String coordinatesStart;

    @Nullable
    private String coordinatesEnd;

    @Nullable
    private String driverId;

    public boolean needSync;

    private float odometerStart;

    private float engineHoursStart;

    private float odometerEnd;

    private float engineHoursEnd;

    /**
     * Stays -1 until setEventType stores the chosen DrivingEventType's getValue(); getEventType
     * converts it back with DrivingEventType.ofValue.
     */
    private int eventType;

    public DrivingEvent() {
        driverId = Pref.getDriverId();
        eventType = -1;
    }

    @NonNull
    public DateTime getStartTime() {
        if (startDateTime == null) {
            // A missing start time becomes the epoch instant (0 ms) in UTC instead of null.
            startDateTime = new DateTime(startTime != null ? startTime : 0, DateTimeZone.UTC);
        }
        return startDateTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
        this.startDateTime = null;
    }

    @NonNull
    public DateTime getEndTime() {
        if (endDateTime == null) {
            // As with the start time, a missing end becomes the epoch instant, so an event without
            // an end reads as ending at 0.
            endDateTime = new DateTime(endTime != null ? endTime : 0, DateTimeZone.UTC);
        }
        return endDateTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
        this.endDateTime = null;
    }

    @NonNull
    public String getCoordinatesStart() {
        return Validator.getValidString(coordinatesStart);
    }

    @Nullable
    public String getCoordinatesEnd() {
        return Validator.getValidString(coordinatesEnd);
    }

    public void setCoordinatesStart(@Nullable String coordinatesStart) {
        this.coordinatesStart = coordinatesStart;
    }

    public float getOdometerStart() {
        return odometerStart;
    }

    public void setOdometerStart(float odometerStart) {
        this.odometerStart = odometerStart;
    }

    public float getEngineHoursStart() {
        return engineHoursStart;
    }

    public void setEngineHoursStart(float engineHoursStart) {
        this.engineHoursStart = engineHoursStart;
    }

    public void setCoordinatesEnd(@Nullable String coordinatesEnd) {
        this.coordinatesEnd = coordinatesEnd;
    }

    public float getOdometerEnd() {
        return odometerEnd;
    }

    public void setOdometerEnd(float odometerEnd) {
        this.odometerEnd = odometerEnd;
    }

    public float getEngineHoursEnd() {
        return engineHoursEnd;
    }

    public void setEngineHoursEnd(float engineHoursEnd) {
        this.engineHoursEnd = engineHoursEnd;
    }

    @NonNull
    public String getId() {
        return Validator.getValidString(this.id);
    }

    public void setId(@Nullable String id) {
        this.id = id;
    }

    @NonNull
    public String getVehicleId() {
        return Validator.getValidString(this.vehicleId);
    }

    public void setVehicleId(@Nullable String vehicleId) {
        this.vehicleId = vehicleId;
    }

    @NonNull
    public String getLocationFrom() {
        return Validator.getValidString(this.locationFrom);
    }

    public void setLocationFrom(@Nullable String locationFrom) {
        this.locationFrom = locationFrom;
    }

    @NonNull
    public String getLocationTo() {
        return Validator.getValidString(this.locationTo);
    }

    public void setLocationTo(@Nullable String locationTo) {
        this.locationTo = locationTo;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    /**
     * Returns the difference in milliseconds. Example: start 1000 and end 61000 give 60000. An
     * unset end counts as 0, which makes the result negative.
     */
    public long getDurationSeconds() {
        return getEndTime().getMillis() - getStartTime().getMillis();
    }

    public DrivingEventType getEventType() {
        return DrivingEventType.ofValue(eventType);
    }

    public void setEventType(@NonNull DrivingEventType drivingEventType) {
        eventType = drivingEventType.getValue();
    }

    @Nullable
    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(@Nullable String driverId) {
        this.driverId = driverId;
    }

    @Nullable
    public String getVehicleInternalId() {
        return vehicleInternalId;
    }

    public void setVehicleInternalId(@Nullable String vehicleInternalId) {
        this.vehicleInternalId = vehicleInternalId;
    }

    /**
     * Every field is compared, needSync included, so the same event before and after a sync flag
     * change is not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DrivingEvent that = (DrivingEvent) o;
        // Every field takes part, here and in hashCode, including the Realm-ignored startDateTime
        // and endDateTime, read through their getters.
        return Float.compare(that.distance, distance) == 0 &&
                needSync == that.needSync &&
                Float.compare(that.odometerStart, odometerStart) == 0 &&
                Float.compare(that.engineHoursStart, engineHoursStart) == 0 &&
                Float.compare(that.odometerEnd, odometerEnd) == 0 &&
                Float.compare(that.engineHoursEnd, engineHoursEnd) == 0 &&
                eventType == that.eventType &&
                Objects.equals(id, that.id) &&
                Objects.equals(startTime, that.startTime) &&
                Objects.equals(endTime, that.endTime) &&
                Objects.equals(vehicleId, that.vehicleId) &&
                Objects.equals(vehicleInternalId, that.vehicleInternalId) &&
                Objects.equals(locationFrom, that.locationFrom) &&
                Objects.equals(locationTo, that.locationTo) &&
                Objects.equals(coordinatesStart, that.coordinatesStart) &&
                Objects.equals(coordinatesEnd, that.coordinatesEnd) &&
                Objects.equals(driverId, that.driverId) &&
                Objects.equals(getStartTime(), that.getStartTime()) &&
                Objects.equals(getEndTime(), that.getEndTime());
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal events hash alike. Calling getStartTime
        // and getEndTime here also fills the DateTime caches.
        return Objects.hash(id, startTime, endTime, vehicleId, vehicleInternalId, locationFrom, locationTo, distance, coordinatesStart, coordinatesEnd, driverId, needSync, odometerStart, engineHoursStart, odometerEnd, engineHoursEnd, eventType, getStartTime(), getEndTime());
    }

    @Override
    public String toString() {
        // getStartTime() and getEndTime() are evaluated earlier in this expression, so the cached
        // startDateTime and endDateTime printed at the end are already filled and never print as
        // null.
        return "DrivingEvent{" +
                "id='" + id + '\'' +
                ", startTime=" + getStartTime() +
                ", endTime=" + getEndTime() +
                ", vehicleId='" + vehicleId + '\'' +
                ", locationFrom='" + locationFrom + '\'' +
                ", locationTo='" + locationTo + '\'' +
                ", distance=" + distance +
                ", coordinatesStart='" + coordinatesStart + '\'' +
                ", coordinatesEnd='" + coordinatesEnd + '\'' +
                ", driverId='" + driverId + '\'' +
                ", odometerStart=" + odometerStart +
                ", engineHoursStart=" + engineHoursStart +
                ", odometerEnd=" + odometerEnd +
                ", engineHoursEnd=" + engineHoursEnd +
                ", eventType=" + eventType +
                ", startDateTime=" + startDateTime +
                ", endDateTime=" + endDateTime +
                '}';
    }

    /**
     * Realm-style setter that writes the public needSync field directly.
     */
    public void realmSet$needSync(boolean needSync) { this.needSync = needSync; }
}
