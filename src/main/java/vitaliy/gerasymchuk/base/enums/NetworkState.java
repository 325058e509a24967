/*
 * Network state reported by SensorsManager: UNDEFINED until the first connectivity broadcast, then
 * ON or OFF.
 */
package vitaliy.gerasymchuk.base.enums;

public enum NetworkState {
    UNDEFINED,
    ON,
    OFF
}
