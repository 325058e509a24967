/*
 * A DVIR record stored through Realm and read from XML "item" elements by Simple XML, where only
 * annotated fields are mapped and unknown elements are ignored. Setters store raw values, and
 * getters shape them for display: strings pass through Validator.getValidString, the status text
 * becomes a DvirStatus, and a zero odometer, zero engine hours or zero coordinates come out as
 * empty text. The id it reports prefers the server-assigned id once one is set.
 */
package com.ut.eld.view.tab.dvir.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ut.eld.shared.Validator;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@RealmClass
@Root(name = "item", strict = false)
public class VehicleInspectionReport implements RealmModel {

    /**
     * Local id read from uniqueid; getId returns it only while serverId is empty.
     */
    @Element(name = "uniqueid", required = false)
    private String id;
    private String serverId;
    @Element(name = "status", required = false)
    private String status;
    @Element(name = "desc", required = false)
    private String description;
    @Element(name = "time", required = false)
    private Date timeUtc;
    @Element(name = "driversign", required = false)
    private String driverSign;
    @Element(name = "mechanicsign", required = false)
    private String mechanicSign;
    @Element(name = "odometer", required = false)
    private float odometer;
    @Element(name = "enginehours", required = false)
    private float engineHours;
    private double lat;
    private double lon;
    private boolean synced;
    private String driverId;
    
    /**
     * Realm and Simple XML create instances through this no-argument constructor before filling
     * the fields.
     */
    public VehicleInspectionReport() {
    }

    @NonNull
    public String getId() {
        // TextUtils.isEmpty treats null and "" alike, so a blank server id falls back to the local
        // one: serverId "" with id "a1" gives "a1", while serverId "s9" gives "s9" whatever id
        // holds.
        if (!TextUtils.isEmpty(getServerId())) {
            return getServerId();
        } else {
            return Validator.getValidString(id);
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    @NonNull
    public String getStatus() {
        return Validator.getValidString(status);
    }

    /**
     * Matches the stored text ignoring case, so "fixed" gives Fixed and an unknown or empty status
     * gives None.
     */
    public DvirStatus getDvirStatus() {
        return DvirStatus.forName(getStatus());
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @NonNull
    public String getDescription() {
        return Validator.getValidString(description);
    }

    public void setDescription(@Nullable String description) {
        this.description = description;
    }

    public Date getTimeUtc() {
        return timeUtc;
    }

    public void setTimeUtc(Date timeUtc) {
        this.timeUtc = timeUtc;
    }

    @NonNull
    public String getDriverSign() {
        return Validator.getValidString(driverSign);
    }

    public void setDriverSign(String driverSign) {
        this.driverSign = driverSign;
    }

    @NonNull
    public String getMechanicSign() {
        return Validator.getValidString(mechanicSign);
    }

    public void setMechanicSign(@Nullable String mechanicSign) {
        this.mechanicSign = mechanicSign;
    }

    @NonNull
    public String getDriverId() {
        return Validator.getValidString(driverId);
    }

    public void setDriverId(@NonNull String driverId) {
        this.driverId = driverId;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @NonNull
    public String getCoordinates() {
        // Both values at exactly 0.0 are read as no recorded position; a single zero still prints,
        // so lat 0 with lon 5 gives "0.0, 5.0".
        if (lat == 0 && lon == 0) {
            return "";
        } else {
            return lat + ", " + lon;
        }
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setOdometer(float odometer) {
        this.odometer = odometer;
    }

    public void setEngineHours(float engineHours) {
        this.engineHours = engineHours;
    }

    public float getOdometer() {
        return odometer;
    }

    @NonNull
    public String getOdometerString() {
        // Zero, whether unset or actually read, comes out blank; any other value prints through
        // String.valueOf, so 1234.5f gives "1234.5".
        if (odometer == 0) {
            return "";
        } else {
            return String.valueOf(odometer);
        }
    }

    public float getEngineHours() {
        return engineHours;
    }

    @NonNull
    public String getEngineHoursString() {
        // Follows the same rule as the odometer: 0 gives "" and 12.5f gives "12.5".
        if (engineHours == 0) {
            return "";
        } else {
            return String.valueOf(engineHours);
        }
    }

    @Override
    public String toString() {
        // Prints the raw fields rather than the getters, so a null shows as "null" and id is the
        // local id even when serverId is set.
        return "VehicleInspectionReport{" +
                "id='" + id + '\'' +
                ", serverId='" + serverId + '\'' +
                ", status='" + status + '\'' +
                ", description='" + description + '\'' +
                ", timeUtc=" + timeUtc +
                ", driverSign='" + driverSign + '\'' +
                ", mechanicSign='" + mechanicSign + '\'' +
                ", odometer=" + odometer +
                ", engineHours=" + engineHours +
                ", lat=" + lat +
                ", lon=" + lon +
                ", synced=" + synced +
                ", driverId='" + driverId + '\'' +
                '}';
    }
}
