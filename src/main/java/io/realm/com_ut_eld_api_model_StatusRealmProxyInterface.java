/*
 * Declares the Realm accessor pairs for a Status's code and message, both Strings.
 */
package io.realm;

public interface com_ut_eld_api_model_StatusRealmProxyInterface {
    public String realmGet$code();
    public void realmSet$code(String value);
    public String realmGet$message();
    public void realmSet$message(String value);
}
