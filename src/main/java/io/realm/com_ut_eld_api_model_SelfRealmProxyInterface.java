/*
 * Declares the Realm get and set pairs for the Self model's three String fields: driverId, name
 * and id.
 */
package io.realm;

public interface com_ut_eld_api_model_SelfRealmProxyInterface {
    public String realmGet$driverId();
    public void realmSet$driverId(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
}
