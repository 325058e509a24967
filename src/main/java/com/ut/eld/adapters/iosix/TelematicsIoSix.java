/*
 * Holds one EldFuelRecord from the IOSiX library and formats its fuel and driving-state fields
 * into a single log string.
 */
package com.ut.eld.adapters.iosix;

import com.iosix.eldblelib.EldFuelRecord;

public class TelematicsIoSix {

    private EldFuelRecord eldFuelRecord;

    private int stateAnticipate;

    /**
     * The record must be non-null, because toStringEldFuelRecord calls a getter on it for every
     * field.
     */
    public TelematicsIoSix(EldFuelRecord eldFuelRecord) {
        this.eldFuelRecord = eldFuelRecord;
    }

    /**
     * Builds "IoSixTelematics: " followed by "; name: value" pairs and a closing ";", as in
     * "IoSixTelematics: ; fuelLevelPercent: <value>; ... ; stateAnticipate: <value>;"; each value
     * comes from the record's getter, not from fields of this class.
     */
    public String toStringEldFuelRecord() {
        final StringBuilder sb = new StringBuilder("IoSixTelematics: ");
        sb.append("; fuelLevelPercent: ").append(eldFuelRecord.getFuelLevelPercent());
        sb.append("; fuelIntegratedLiters: ").append(eldFuelRecord.getFuelIntegratedLiters());
        sb.append("; totalFuelConsumedLiters: ").append(eldFuelRecord.getTotalFuelConsumedLiters());
        sb.append("; fuelRateLitersPerHours: ").append(eldFuelRecord.getFuelRateLitersPerHours());
        sb.append("; idleFuelConsumedLiters: ").append(eldFuelRecord.getIdleFuelConsumedLiters());
        sb.append("; idleTimeHours: ").append(eldFuelRecord.getIdleTimeHours());
        sb.append("; stateHighRPM: ").append(eldFuelRecord.getStateHighRPM());
        sb.append("; stateUnsteady: ").append(eldFuelRecord.getStateUnsteady());
        sb.append("; stateEnginePower: ").append(eldFuelRecord.getStateEnginePower());
        sb.append("; stateAccel: ").append(eldFuelRecord.getStateAccel());
        sb.append("; stateEco: ").append(eldFuelRecord.getStateEco());
        sb.append("; stateAnticipate: ").append(eldFuelRecord.getStateAnticipate());
        sb.append(";");
        return sb.toString();
    }
}
