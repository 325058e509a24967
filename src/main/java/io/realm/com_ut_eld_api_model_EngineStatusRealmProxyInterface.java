/*
 * Declares the get and set pairs Realm uses to read and write each field of the EngineStatus
 * model, from id through needSync.
 */
package io.realm;

public interface com_ut_eld_api_model_EngineStatusRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public String realmGet$time();
    public void realmSet$time(String value);
    public String realmGet$odometer();
    public void realmSet$odometer(String value);
    public String realmGet$engineHours();
    public void realmSet$engineHours(String value);
    public String realmGet$locationCoordinates();
    public void realmSet$locationCoordinates(String value);
    public String realmGet$driverId();
    public void realmSet$driverId(String value);
    /**
     * needSync is the only primitive field here; time, odometer and engineHours are all carried as
     * Strings, not numbers.
     */
    public boolean realmGet$needSync();
    public void realmSet$needSync(boolean value);
}
