// Stand-in for the IOSiX ELD BLE SDK (com.iosix.eldblelib, not served): engine state.
package com.iosix.eldblelib;

public enum EldEngineStates {
    ENGINE_ON, ENGINE_OFF
}
