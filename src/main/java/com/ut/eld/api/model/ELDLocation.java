/*
 * Keeps a GPS position that can be stored in Realm and written with Java serialization.
 * setLocation copies latitude, longitude and fix time from an Android Location into plain fields
 * and caches the Location itself. getLocation rebuilds a Location from those fields whenever the
 * cache is empty, as after loading from the database or deserializing. Reads go through the
 * realmGet$ accessors so a Realm-managed proxy can supply the stored values.
 */
package com.ut.eld.api.model;

import android.location.Location;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Validator;

import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.RealmClass;
import io.realm.com_ut_eld_api_model_ELDLocationRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

@RealmClass public class ELDLocation
    implements Serializable, RealmModel, com_ut_eld_api_model_ELDLocationRealmProxyInterface
{
  @Ignore @Nullable private Location location;
  private double lat;
  private double lon;
  @Ignore public long retrievedTimeStamp;
  public ELDLocation() {
    super();
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    // -1 means no fix has arrived through setLocation yet. After that it holds
    // SystemClock.elapsedRealtime(), a clock counted from boot, not wall time.
    retrievedTimeStamp = -1;
  }

  /**
   * A null argument is ignored, which keeps the previous position, time and retrievedTimeStamp.
   */
  public void setLocation(@Nullable Location location) {
    if (location != null) {
      retrievedTimeStamp = SystemClock.elapsedRealtime();
      this.location = location;
      realmSet$lat(location.getLatitude());
      realmSet$lon(location.getLongitude());
      Logger.d("ELDLocation", "setLocation :: lat " + realmGet$lat() + " lon " + realmGet$lon() + " " + new Date(location.getTime()) + " retrievedTimeStamp " + retrievedTimeStamp);
      realmSet$time(location.getTime());
    }
  }
  private long time;

  @Nullable String geoCodedName;
  public void setGeoCodedName(@Nullable String geoCodedName) {
    realmSet$geoCodedName(geoCodedName);
  }

  /**
   * The rebuilt Location has an empty provider name and carries only latitude, longitude and time.
   * It is cached, so later calls, including toString, return the same instance.
   */
  @NonNull public Location getLocation() {
    if (location == null) {
      location = new Location("");
      location.setLatitude(realmGet$lat());
      location.setLongitude(realmGet$lon());
      location.setTime(realmGet$time());
    }
    return location;
  }

  @NonNull public String getGeoCodedName() {
    return Validator.getValidString(realmGet$geoCodedName());
  }

  /**
   * Uses Java's default double text; for example, lat 41.5 and lon -87.25 give "41.5, -87.25".
   */
  public String getEldFormattedCoordinates() {
    return realmGet$lat() + ", " + realmGet$lon();
  }

  public long getTime() {
    return realmGet$time();
  }

  public void setTime(long time) {
    realmSet$time(time);
  }

  @NonNull @Override public String toString() {
    return "ELDLocation{"
        + "location="
        + getLocation()
        + ", geoCodedName='"
        + realmGet$geoCodedName()
        + '\''
        + ", lat="
        + realmGet$lat()
        + ", lon="
        + realmGet$lon()
        + ", time="
        + realmGet$time()
        + '}';
  }

  @Override public String realmGet$geoCodedName() {
    return geoCodedName;
  }

  @Override public double realmGet$lat() {
    return lat;
  }

  @Override public double realmGet$lon() {
    return lon;
  }

  @Override public long realmGet$time() {
    return time;
  }

  @Override public void realmSet$geoCodedName(String geoCodedName) {
    this.geoCodedName = geoCodedName;
  }

  @Override public void realmSet$lat(double lat) {
    this.lat = lat;
  }

  @Override public void realmSet$lon(double lon) {
    this.lon = lon;
  }

  @Override public void realmSet$time(long time) {
    this.time = time;
  }

  /**
   * Clears the cached Location so defaultWriteObject skips it, then restores it in finally even if
   * writing throws. A reader gets it back from lat, lon and time through getLocation.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    Location saved = location;
    location = null;
    try {
      out.defaultWriteObject();
    } finally {
      location = saved;
    }
  }
}
