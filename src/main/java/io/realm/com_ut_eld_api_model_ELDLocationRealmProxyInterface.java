/*
 * Declares the get and set pairs Realm uses for the ELDLocation model: lat and lon as doubles,
 * time as a primitive long, geoCodedName as a String.
 */
package io.realm;

public interface com_ut_eld_api_model_ELDLocationRealmProxyInterface {
    public double realmGet$lat();
    public void realmSet$lat(double value);
    public double realmGet$lon();
    public void realmSet$lon(double value);
    public long realmGet$time();
    public void realmSet$time(long value);
    public String realmGet$geoCodedName();
    public void realmSet$geoCodedName(String value);
}
