/*
 * Declares the Realm accessor pairs for a Shift: a long startTime, a RealmList of HoursWorked
 * entries and the driverId String.
 */
package io.realm;

public interface com_ut_eld_api_model_ShiftRealmProxyInterface {
    public long realmGet$startTime();
    public void realmSet$startTime(long value);
    public RealmList<com.ut.eld.api.model.HoursWorked> realmGet$hoursWorked();
    public void realmSet$hoursWorked(RealmList<com.ut.eld.api.model.HoursWorked> value);
    public String realmGet$driverId();
    public void realmSet$driverId(String value);
}
