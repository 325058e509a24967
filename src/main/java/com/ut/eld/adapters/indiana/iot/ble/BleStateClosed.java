/*
 * Idle state with no behavior, used before open and after close.
 */
package com.ut.eld.adapters.indiana.iot.ble;

public class BleStateClosed extends BLECentralState {
    public BleStateClosed(BleStepsHandler stepsHandler) {
        super(stepsHandler);
    }
}
