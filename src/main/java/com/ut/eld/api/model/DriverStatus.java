/*
 * Holds one duty-status record that is stored in Realm and read from or written to an XML "item"
 * element. The status is kept as text and turned into a DrivingStatus by getStatus, which the
 * isOff, isOnDuty, isDriving, isSleeper and isWorkStatus checks all build on. Times are kept as
 * epoch milliseconds and returned as UTC DateTime values. A null endTime marks a status that is
 * still open, and getEndTime, getDuration and getDurationForRange then measure up to the current
 * UTC time.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ut.eld.DrivingStatus;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.Validator;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@RealmClass
@Root(name = "item")
public class DriverStatus implements RealmModel, Serializable {

    /**
     * Epoch milliseconds. getDuration and getDurationForRange unbox it, so it must be set before
     * either is called.
     */
    @NonNull
    @Element(name = "time", required = false)
    public Long startTime;

    /**
     * A second random UUID that is not mapped to XML; getId returns it only when id is empty and
     * localId is not.
     */
    public String localId;

    // Id
    @Element(name = "uniqueid", required = false)
    private String id;

    @Nullable
    public String driverId;

    /**
     * setValue(DrivingStatus) stores status.toString(), and getStatus reads it back through
     * DrivingStatus.valueOf, so those two must agree for every status.
     */
    @Element(name = "status", required = false)
    @Nullable
    private String value;

    /**
     * Null while the status is open; getEndTime and getDuration then use the current UTC time.
     */
    @Nullable
    public Long endTime;

    @Element(name = "location", required = false)
    @Nullable
    private String location;

    @Nullable
    @Element(name = "coordinates", required = false)
    private String coordinates;

    @Element(name = "odometer", required = false)
    private float odometer;

    @Element(name = "enginehours", required = false)
    private float engineHours;

    @Element(name = "notes", required = false)
    @Nullable
    private String remarks;

    public boolean isLocationAutomatic;

    public boolean needSync;

    public boolean isSpb;

    public long drive;

    public long shift;

    @Nullable
    private Long violationStartTime;

    /**
     * Created in the constructor; getViolations hands out this same list, so callers change it in
     * place.
     */
    @NonNull
    private RealmList<Violation> violations;

    /**
     * Every instance gets two fresh UUIDs and the driver id held in Pref at creation time. The
     * text fields start as empty strings, so toString prints empty text rather than null for them.
     */
    public DriverStatus() {
        id = UUID.randomUUID().toString();
        localId = UUID.randomUUID().toString();
        driverId = Pref.getDriverId();
        value = "";
        location = "";
        remarks = "";
        coordinates = "";
        isSpb = false;
        drive = 0;
        shift = 0;
        violations = new RealmList<>();
    }

    public void setValue(@Nullable String value) {
        this.value = value;
    }

    public void setValue(@NonNull DrivingStatus status) {
        this.value = status.toString();
    }

    @NonNull
    public String getValue() {
        return Validator.getValidString(this.value);
    }

    public void setStartTime(@NonNull DateTime dateTime) {
        startTime = dateTime.getMillis();
    }

    @NonNull
    public DateTime getStartTime() {
        return new DateTime(startTime, DateTimeZone.UTC);
    }

    public void setEndTime(@Nullable DateTime dateTime) {
        endTime = dateTime == null
                ? null
                : dateTime.getMillis();
    }

    @NonNull
    public DateTime getEndTime() {
        // For an open status each call returns a new "now", so two calls can differ.
        return endTime == null ? DateTimeUtil.utcNow() : new DateTime(endTime, DateTimeZone.UTC);
    }

    public void setId(String id) {
        this.id = id;
    }

    @NonNull
    public String getId() {
        // Example: id "" with localId "L1" returns "L1"; id "S9" returns "S9"; if localId is
        // empty, id is returned even when it is empty or null.
        return TextUtils.isEmpty(localId) || !TextUtils.isEmpty(id) ? id : localId;
    }

    @NonNull
    public DrivingStatus getStatus() {
        return DrivingStatus.valueOf(getValue());
    }

    /**
     * Differs from isOnDuty only by also counting Driving; getStatus is parsed again for each
     * comparison.
     */
    public boolean isWorkStatus() {
        return getStatus() == DrivingStatus.Driving
                || getStatus() == DrivingStatus.OnDuty
                || getStatus() == DrivingStatus.YardMoves;
    }

    public void setCoordinates(@Nullable String coordinates) {
        this.coordinates = coordinates;
    }

    @NonNull
    public String getCoordinates() {
        return Validator.getValidString(this.coordinates);
    }

    public void setLocation(@Nullable String location) {
        this.location = location;
    }

    @NonNull
    public String getLocation() {
        return Validator.getValidString(this.location);
    }

    public void setNeedSync(boolean needSync) {
        this.needSync = needSync;
    }

    public void setRemarks(@Nullable String remarks) {
        this.remarks = remarks;
    }

    @NonNull
    public String getRemarks() {
        return Validator.getValidString(this.remarks);
    }

    public void setEngineHours(float engineHours) {
        this.engineHours = engineHours;
    }

    public float getEngineHours() {
        return engineHours;
    }

    public void setOdometer(float odometer) {
        this.odometer = odometer;
    }

    public float getOdometer() {
        return odometer;
    }

    @NonNull
    public String getUtcStartTimeString() {
        return DateTimeUtil.dateTimeToUtcString(new DateTime(startTime, DateTimeZone.UTC));
    }

    public long getDuration() {
        // Example: startTime 1000, endTime null and now 5000 gives 4000.
        return (endTime == null ? DateTimeUtil.utcNow().getMillis() : endTime) - startTime;
    }

    /**
     * Returns how many milliseconds of this status fall inside [rangeStart, rangeEnd). Example
     * with range 100 to 200: a status from 50 to 150 covers the start and gives 150 - 100 = 50;
     * one from 120 to 180 lies inside and gives 60; an open one from 150 with now at 300 gives 200
     * - 150 = 50.
     */
    public long getDurationForRange(long rangeStart, long rangeEnd) {
        DateTime endTimeDate = getEndTime();
        // A status ending at or before the range start, or starting at or after the range end, counts for nothing.
        if (endTimeDate.getMillis() <= rangeStart || startTime >= rangeEnd) return 0;
        long startTimeMillis = startTime;
        long endTimeMillis = endTimeDate.getMillis();
        if (startTimeMillis <= rangeStart && endTimeMillis >= rangeEnd) {
            return rangeEnd - rangeStart;
        } else if (startTimeMillis <= rangeStart) {
            return endTimeMillis - rangeStart;
        } else if (endTimeMillis <= rangeEnd) {
            return endTimeMillis - startTimeMillis;
        } else {
            return rangeEnd - startTimeMillis;
        }
    }

    public boolean isOff() {
        final DrivingStatus drivingStatus = getStatus();
        // Off covers OffDuty, Sleeper and PersonalConveyance; a status can be in neither this set
        // nor the isOnDuty set, for example Driving.
        return drivingStatus == DrivingStatus.OffDuty || drivingStatus == DrivingStatus.Sleeper || drivingStatus == DrivingStatus.PersonalConveyance;
    }

    public boolean isOnDuty() {
        final DrivingStatus drivingStatus = getStatus();
        return drivingStatus == DrivingStatus.OnDuty || drivingStatus == DrivingStatus.YardMoves;
    }

    public boolean isDriving() {
        return getStatus().isDriving();
    }

    public boolean isSleeper() {
        return getStatus() == DrivingStatus.Sleeper;
    }

    @NonNull
    public RealmList<Violation> getViolations() {
        return this.violations;
    }


    /**
     * Only the status text and start time are compared, so two records with different ids but the
     * same status and start collapse into one in hash-based collections.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final DriverStatus that = (DriverStatus) o;

        return Objects.equals(value, that.value) &&
                Objects.equals(startTime, that.startTime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, startTime);
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the raw fields, which can be null here, except id and time, which go through
        // getId and getStartTime.
        return "[VALUE] -> [" + value + "]\n" +
                "[ID] -> [" + getId() + "]\n" +
                "[TIME] -> [" + getStartTime() + "]\n" +
                "[LOCATION] -> [" + location + "]\n" +
                "[LAT_LNG] -> [" + coordinates + "]\n" +
                "[ODOMETER] -> [" + odometer + "]\n" +
                "[ENGINE_HRS] -> [" + engineHours + "]\n" +
                "[REMARKS] -> [" + remarks + "]";
    }

    /**
     * Realm-style accessors that read or write the public fields directly.
     */
    public Long realmGet$startTime() { return startTime; }
    public Long realmGet$endTime() { return endTime; }
    public boolean realmGet$isLocationAutomatic() { return isLocationAutomatic; }
    public boolean realmGet$isSpb() { return isSpb; }
    public long realmGet$drive() { return drive; }
    public long realmGet$shift() { return shift; }
    public void realmSet$driverId(String driverId) { this.driverId = driverId; }
    public void realmSet$isLocationAutomatic(boolean isLocationAutomatic) { this.isLocationAutomatic = isLocationAutomatic; }
    public void realmSet$isSpb(boolean isSpb) { this.isSpb = isSpb; }
    public void realmSet$drive(long drive) { this.drive = drive; }
    public void realmSet$shift(long shift) { this.shift = shift; }
    public void realmSet$endTime(Long endTime) { this.endTime = endTime; }
}
