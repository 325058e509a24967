/*
 * Declares the Realm get and set pairs for a SpbSegment's driverId and type Strings and its time,
 * a boxed Long that may be null.
 */
package io.realm;

public interface com_ut_eld_api_model_SpbSegmentRealmProxyInterface {
    public String realmGet$driverId();
    public void realmSet$driverId(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public Long realmGet$time();
    public void realmSet$time(Long value);
}
