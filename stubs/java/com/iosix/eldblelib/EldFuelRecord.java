// Stand-in for the IOSiX ELD BLE SDK (com.iosix.eldblelib, not served): the adapter's fuel and driving-style record.
package com.iosix.eldblelib;

public class EldFuelRecord extends EldBroadcast {

    private final double fuelLevelPercent;
    private final double fuelIntegratedLiters;
    private final double totalFuelConsumedLiters;
    private final double fuelRateLitersPerHours;
    private final double idleFuelConsumedLiters;
    private final double idleTimeHours;
    private final int stateHighRPM;
    private final int stateUnsteady;
    private final int stateEnginePower;
    private final int stateAccel;
    private final int stateEco;
    private final int stateAnticipate;

    public EldFuelRecord(double fuelLevelPercent, double fuelIntegratedLiters, double totalFuelConsumedLiters,
                         double fuelRateLitersPerHours, double idleFuelConsumedLiters, double idleTimeHours,
                         int stateHighRPM, int stateUnsteady, int stateEnginePower, int stateAccel, int stateEco,
                         int stateAnticipate) {
        this.fuelLevelPercent = fuelLevelPercent;
        this.fuelIntegratedLiters = fuelIntegratedLiters;
        this.totalFuelConsumedLiters = totalFuelConsumedLiters;
        this.fuelRateLitersPerHours = fuelRateLitersPerHours;
        this.idleFuelConsumedLiters = idleFuelConsumedLiters;
        this.idleTimeHours = idleTimeHours;
        this.stateHighRPM = stateHighRPM;
        this.stateUnsteady = stateUnsteady;
        this.stateEnginePower = stateEnginePower;
        this.stateAccel = stateAccel;
        this.stateEco = stateEco;
        this.stateAnticipate = stateAnticipate;
    }

    public double getFuelLevelPercent() {
        return fuelLevelPercent;
    }

    public double getFuelIntegratedLiters() {
        return fuelIntegratedLiters;
    }

    public double getTotalFuelConsumedLiters() {
        return totalFuelConsumedLiters;
    }

    public double getFuelRateLitersPerHours() {
        return fuelRateLitersPerHours;
    }

    public double getIdleFuelConsumedLiters() {
        return idleFuelConsumedLiters;
    }

    public double getIdleTimeHours() {
        return idleTimeHours;
    }

    public int getStateHighRPM() {
        return stateHighRPM;
    }

    public int getStateUnsteady() {
        return stateUnsteady;
    }

    public int getStateEnginePower() {
        return stateEnginePower;
    }

    public int getStateAccel() {
        return stateAccel;
    }

    public int getStateEco() {
        return stateEco;
    }

    public int getStateAnticipate() {
        return stateAnticipate;
    }
}
