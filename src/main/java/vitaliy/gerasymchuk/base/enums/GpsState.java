/*
 * GPS state reported by SensorsManager: UNDEFINED until checked, then ON or OFF.
 */
package vitaliy.gerasymchuk.base.enums;

public enum GpsState {
    UNDEFINED,
    ON,
    OFF
}
