/*
 * Callback for vehicle data updates: motion state, engine hours, odometer, speed, location, VIN
 * and JBus history records.
 */
package com.ut.eld.adapters.wireless.ble;

import com.ut.eld.adapters.wireless.enums.MotionState;
import com.ut.eld.records.EldRecord;

/**
 * VehicleListener, callback for vehicle data changes
 */
public interface VehicleListener {

    void onMotionStateChanged(MotionState state);

    void onEngineHoursChanged(float mEngineHours);

    void onOdometerChanged(double odometer);

    void onSpeedChanged(float speed);

    void onLocationChanged(String location);

    void onJBusHistory(EldRecord next);

    void onVinChanged(String vin);
}
