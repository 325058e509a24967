/*
 * Vehicle inspection report that Simple XML parses from optional elements and Realm persists.
 * Signature bitmaps live only in memory. offlineId and needsSync are local fields that are neither
 * read nor written as XML. The constructor installs empty signature objects, so the signature
 * getters return a value until a setter or parsing replaces them. Times are held as epoch
 * milliseconds and returned as UTC DateTimes.
 */
package com.ut.eld.api.model;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ut.eld.view.tab.dvir.data.DvirStatus;

import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.RealmClass;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.simpleframework.xml.Element;

@RealmClass
public class DVIR implements RealmModel {

    /**
     * Every mapped element here has required=false, so a partial response parses and missing
     * fields keep their Java defaults.
     */
    @Element(name = "uniqueid", required = false)
    private String uniqueId;

    @Element(name = "vehicleid", required = false)
    private String vehicleId;

    @Element(name = "vehicleinternalid", required = false)
    private String vehicleInternalId;

    @Element(name = "status", required = false)
    private String status;

    @Element(name = "desc", required = false)
    private String description;

    /**
     * Boxed, so a report without a time element keeps null here.
     */
    @Element(name = "time", required = false)
    private Long time;

    @Element(name = "coordinates", required = false)
    private String coordinates;

    @Element(name = "location", required = false)
    private String location;

    @Element(name = "enginehours", required = false)
    private String engineHours;

    @Element(name = "driversign", required = false)
    private DriverSignResponse driverSign;

    @Element(name = "mechanicsign", required = false)
    private MechanicSignResponse mechanicSign;

    /**
     * A primitive, so an absent odometer element leaves 0.
     */
    @Element(name = "odometer", required = false)
    private float odometer;

    /**
     * Stays null until the server sends createdtime; getCreatedTime passes that null through
     * instead of building a DateTime.
     */
    @Nullable
    @Element(name = "createdtime", required = false)
    public Long createdTime;

    @Ignore
    @Nullable
    public Bitmap driverSignBitmap;

    @Ignore
    @Nullable
    public Bitmap mechanicSignBitmap;

    /**
     * Set only through setOfflineId; neither parsing nor toString touches it.
     */
    private String offlineId;

    /**
     * Defaults to false; changed only through setNeedsSync.
     */
    private boolean needsSync;

    public DVIR() {
        createdTime = null;
        // These defaults back the @NonNull getters; callers passing null to the setters would void
        // that contract.
        setDriverSign(new DriverSignResponse());
        setMechanicSign(new MechanicSignResponse());
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getOfflineId() {
        return offlineId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    /**
     * Matches a DvirStatus constant name ignoring letter case; a missing or unmatched status gives
     * None.
     */
    public DvirStatus getStatus() {
        return DvirStatus.forName(status);
    }

    public String getDescription() {
        // Null or empty descriptions are shown as the literal "None"; the stored field is left
        // unchanged.
        return TextUtils.isEmpty(description) ? "None" : description;
    }

    public DateTime getTime() {
        // Joda reads a null time as the current instant, so an unset time reports now.
        return new DateTime(time, DateTimeZone.UTC);
    }

    @Nullable
    public DateTime getCreatedTime() {
        return createdTime == null ? null : new DateTime(createdTime, DateTimeZone.UTC);
    }

    public String getCoordinates() {
        return coordinates;
    }

    public String getLocation() {
        return location;
    }

    @NonNull
    public DriverSignResponse getDriverSign() {
        return driverSign;
    }

    @NonNull
    public MechanicSignResponse getMechanicSign() {
        return mechanicSign;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setOfflineId(String offlineId) {
        this.offlineId = offlineId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTime(DateTime dateTime) {
        // Only the millisecond instant is kept; the caller's zone is dropped, and getTime always
        // rebuilds the value in UTC.
        this.time = dateTime.getMillis();
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getEngineHours() {
        return engineHours;
    }

    public void setEngineHours(String engineHours) {
        this.engineHours = engineHours;
    }

    public void setDriverSign(DriverSignResponse driverSign) {
        this.driverSign = driverSign;
    }

    public void setMechanicSign(MechanicSignResponse mechanicSign) {
        this.mechanicSign = mechanicSign;
    }

    public float getOdometer() {
        return odometer;
    }

    public void setOdometer(float odometer) {
        this.odometer = odometer;
    }

    public boolean isNeedsSync() {
        return needsSync;
    }

    public void setNeedsSync(boolean needsSync) {
        this.needsSync = needsSync;
    }

    public String getVehicleInternalId() {
        return vehicleInternalId;
    }

    public void setVehicleInternalId(String vehicleInternalId) {
        this.vehicleInternalId = vehicleInternalId;
    }

    @Override
    public String toString() {
        // Leaves out vehicleInternalId, createdTime, offlineId, needsSync and the bitmaps.
        return "DVIR{" +
                "uniqueId='" + uniqueId + '\'' +
                ", vehicleId='" + vehicleId + '\'' +
                ", status='" + status + '\'' +
                ", description='" + description + '\'' +
                ", time=" + time +
                ", coordinates='" + coordinates + '\'' +
                ", location='" + location + '\'' +
                ", engineHours='" + engineHours + '\'' +
                ", driverSign=" + driverSign +
                ", mechanicSign=" + mechanicSign +
                ", odometer=" + odometer +
                '}';
    }
}
