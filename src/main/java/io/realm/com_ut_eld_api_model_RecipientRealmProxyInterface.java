/*
 * Declares the Realm get and set pairs for a Recipient's driverId, name, id and timezone Strings
 * and its utcOffset.
 */
package io.realm;

public interface com_ut_eld_api_model_RecipientRealmProxyInterface {
    public String realmGet$driverId();
    public void realmSet$driverId(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$timezone();
    public void realmSet$timezone(String value);
    /**
     * utcOffset is a primitive long, so unlike the timezone String it cannot be null.
     */
    public long realmGet$utcOffset();
    public void realmSet$utcOffset(long value);
}
