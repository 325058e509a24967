package com.ut.eld.adapters.wireless.enums;

/**
 * Vehicle motion state reported by the WirelessLink adapter.
 */
public enum MotionState {
    Unknown, EngineOFF, EngineON, InMotion, Motionless
}
