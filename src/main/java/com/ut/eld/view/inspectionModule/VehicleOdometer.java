/*
 * Value holder for one vehicle's odometer entry: an id plus three longs named start, end and
 * odometer, stored and returned with no checks or conversion.
 */
package com.ut.eld.view.inspectionModule;

import android.support.annotation.NonNull;

import com.ut.eld.shared.Validator;

public class VehicleOdometer {
    private String vehicleId;
    private long start;
    private long end;
    private long odometer;

    public VehicleOdometer(@NonNull String vehicleId, long start, long end, long odometer) {
        this.vehicleId = vehicleId;
        this.start = start;
        this.end = end;
        this.odometer = odometer;
    }

    @NonNull
    public String getVehicleId() {
        // The constructor takes a non-null id, yet the getter still routes it through
        // Validator.getValidString; toString prints the raw field.
        return Validator.getValidString(vehicleId);
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getOdometer() {
        return odometer;
    }

    @Override
    public String toString() {
        return "VehicleOdometer{" +
                "vehicleId='" + vehicleId + '\'' +
                ", start=" + start +
                ", end=" + end +
                ", odometer=" + odometer +
                '}';
    }
}
