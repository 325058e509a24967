/*
 * Holds one event reported by an ELD device: its RecordType, odometer, engine hours, optional
 * coordinates and time. A record is valid only once its time is set. Equality and hashing use
 * type, odometer, engine hours, time and coordinates, and leave out index and eldRecordNo, so two
 * records that differ only in those two numbers are equal.
 */
package com.ut.eld.records;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.Date;

/**
 * Common data class for holding data from ELD device (received via BLE)
 */

public class EldRecord implements Serializable {

    public RecordType type;
    public int index;
    public float odometer;
    public float engineHours;
    public @Nullable
    String coordinates;
    public int eldRecordNo;
    public Date time;

    public RecordType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "EldRecord{" +
                "type=" + type +
                ", odometer=" + odometer +
                ", engineHours=" + engineHours +
                ", time=" + time +
                ", coordinates='" + coordinates + '\'' +
                ", eldRecordNo=" + eldRecordNo +
                '}';
    }

    /**
     * A null time is the only thing that makes a record invalid; a zero odometer or an NA type
     * still passes.
     */
    public boolean isValid() {
        return time != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EldRecord record = (EldRecord) o;

        if (type != record.type) return false;
        // Float.compare treats -0.0f and 0.0f as different and NaN as equal to NaN, unlike ==.
        if (Float.compare(record.odometer, odometer) != 0) return false;
        if (Float.compare(record.engineHours, engineHours) != 0) return false;
        if (time != null ? !time.equals(record.time) : record.time != null) return false;
        return coordinates != null ? coordinates.equals(record.coordinates) : record.coordinates == null;

    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        // -0.0f == +0.0f is true, so both zeros hash to 0 here; this stays consistent with equals,
        // which may call them unequal.
        result = 31 * result + (odometer != +0.0f ? Float.floatToIntBits(odometer) : 0);
        result = 31 * result + (engineHours != +0.0f ? Float.floatToIntBits(engineHours) : 0);
        result = 31 * result + (time != null ? time.hashCode() : 0);
        result = 31 * result + (coordinates != null ? coordinates.hashCode() : 0);
        return result;
    }
}
