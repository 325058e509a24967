/*
 * Realm-stored assignment of a vehicle to a driver over a time span, kept as UTC epoch
 * milliseconds. Instances are built through Builder, which marks each one as needing sync.
 * Instances can be written out as an XML item with toXmlItem. An assignment with no end time is
 * open, and it is then sent without an endtime element.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.shared.DateTimeUtil;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.w3c.dom.Element;

import static com.ut.eld.api.XmlUtils.addElement;
import static com.ut.eld.api.XmlUtils.addElementValue;

/*
    CMV Assignment for driver.
 */
@RealmClass
public class VehicleAssignment implements RealmModel {
    /**
     * Start instant in epoch milliseconds. As the primary key, it allows only one stored
     * assignment per start instant.
     */
    @PrimaryKey
    @Nullable
    private Long startTime;

    /**
     * Null while the assignment is still open.
     */
    @Nullable
    private Long endTime;

    @NonNull
    private String driverId;
    @NonNull
    private String vehicleId;

    /**
     * Builder.build sets this to true. Nothing in this class clears it.
     */
    public boolean needSync;

    { //instance initializer just to initialize String fields with default empty values.
        // Gives the non-null String fields an empty default before any constructor or builder
        // assignment runs.
        driverId = "";
        vehicleId = "";
    }

    public VehicleAssignment() {
    }

    @Nullable
    public DateTime getStartTime() {
        // Joda treats a null instant as the current time. A null startTime therefore yields now
        // rather than null, despite the @Nullable annotation.
        return new DateTime(startTime, DateTimeZone.UTC);
    }

    @Nullable
    public DateTime getEndTime() {
        // With an open assignment (endTime null) this returns the current time in UTC, which is
        // why toXmlItem checks the raw field instead.
        return new DateTime(endTime, DateTimeZone.UTC);
    }

    /**
     * Closes the assignment by storing the instant as epoch milliseconds. A null argument fails at
     * getMillis.
     */
    public void setEndTime(@NonNull DateTime endTime) {
        this.endTime = endTime.getMillis();
    }

    @NonNull
    public Element toXmlItem(@NonNull Element document) {
        // Appends a new item child to the given element, then fills it with id, starttime and
        // optional endtime. The item is returned for further additions.
        Element item = addElement(document, "item");
        addElementValue(item, "id", vehicleId);
        addElementValue(item, "starttime", DateTimeUtil.dateTimeToUtcString(getStartTime()));
        // Omits endtime entirely for an open assignment, so no current-time value is sent.
        if (endTime != null) {
            addElementValue(item, "endtime", DateTimeUtil.dateTimeToUtcString(getEndTime()));
        }

        return item;
    }


    @SuppressWarnings("unused")
    @Override
    @NonNull
    public String toString() {
        return "VehicleAssignment{" +
                "driverId='" + driverId + '\'' +
                ", vehicleId='" + vehicleId + '\'' +
                ", startTime=" + getStartTime() +
                ", endTime=" + getEndTime() +
                '}';
    }

    public static final class Builder {
        private String driverId;
        private String vehicleId;
        private Long startTime;
        private Long endTime;

        public Builder setDriverId(String driverId) {
            this.driverId = driverId;
            return this;
        }

        public Builder setVehicleId(String vehicleId) {
            this.vehicleId = vehicleId;
            return this;
        }

        /**
         * Requires a non-null DateTime, because getMillis is called at once.
         */
        public Builder setStartTime(DateTime startTimeDate) {
            this.startTime = startTimeDate.getMillis();
            return this;
        }

        public Builder setEndTime(DateTime endTimeDate) {
            this.endTime = endTimeDate.getMillis();
            return this;
        }

        public VehicleAssignment build() {
            VehicleAssignment vehicleAssignment = new VehicleAssignment();
            // Copies every builder field over. Any builder field left unset is null here, which
            // replaces the empty-string defaults for driverId and vehicleId.
            vehicleAssignment.startTime = this.startTime;
            vehicleAssignment.driverId = this.driverId;
            vehicleAssignment.vehicleId = this.vehicleId;
            vehicleAssignment.endTime = this.endTime;
            // Every newly built assignment starts out flagged for sync.
            vehicleAssignment.needSync = true;
            return vehicleAssignment;
        }

        @Override
        public String toString() {
            return "Builder{" +
                    "driverId='" + driverId + '\'' +
                    ", vehicleId='" + vehicleId + '\'' +
                    ", startTime=" + new DateTime(startTime, DateTimeZone.UTC) +
                    ", endTime=" + (endTime != null ? new DateTime(endTime, DateTimeZone.UTC) : "OPENED ASSIGNMENT") +
                    '}';
        }
    }
}
