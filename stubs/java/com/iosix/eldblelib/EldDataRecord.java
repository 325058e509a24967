// Stand-in for the IOSiX ELD BLE SDK (com.iosix.eldblelib, not served): the adapter's periodic engine data record.
package com.iosix.eldblelib;

public class EldDataRecord extends EldBroadcast {

    private final String firmwareVersion;
    private final int rpm;
    private final double speed;
    private final double odometer;
    private final double engineHours;
    private final String vin;

    /**
     * @param speed       km/h
     * @param odometer    km
     * @param engineHours hours
     */
    public EldDataRecord(String firmwareVersion, int rpm, double speed, double odometer, double engineHours, String vin) {
        this.firmwareVersion = firmwareVersion;
        this.rpm = rpm;
        this.speed = speed;
        this.odometer = odometer;
        this.engineHours = engineHours;
        this.vin = vin;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getRpm() {
        return rpm;
    }

    public double getSpeed() {
        return speed;
    }

    public double getOdometer() {
        return odometer;
    }

    public double getEngineHours() {
        return engineHours;
    }

    public String getVin() {
        return vin;
    }
}
