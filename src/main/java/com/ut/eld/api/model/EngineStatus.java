/*
 * Stores one engine status record in Realm. Status, time, odometer, engine hours and location
 * coordinates are all kept as strings, alongside an id, the owning driver's id and a needSync
 * flag. Each public getter is declared @NonNull and passes the stored value through
 * Validator.getValidString. All public accessors delegate to the realmGet$/realmSet$ methods, so
 * reads and writes reach the database once a Realm-managed proxy stands in for the object.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.shared.Pref;
import com.ut.eld.shared.Validator;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.com_ut_eld_api_model_EngineStatusRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@RealmClass public class EngineStatus
    implements RealmModel, com_ut_eld_api_model_EngineStatusRealmProxyInterface
{
  public EngineStatus() {
    super();
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    // The driver id is read from Pref when the object is created, so a record made before a driver
    // switch keeps the earlier id. No public setter changes it.
    realmSet$driverId(Pref.getDriverId());
  }

  @Nullable private String id;
  @Nullable private String status;
  @Nullable private String time;
  @Nullable private String odometer;
  @Nullable private String engineHours;
  @Nullable private String locationCoordinates;
  @SuppressWarnings("NullableProblems") private String driverId;
  /**
   * Read and written through isNeedsSync and setNeedsSync; it is false for a new record.
   */
  private boolean needSync;

  @NonNull public String getId() {
    return Validator.getValidString(realmGet$id());
  }

  public void setId(@NonNull String id) {
    realmSet$id(id);
  }

  @NonNull public String getStatus() {
    return Validator.getValidString(realmGet$status());
  }

  public void setStatus(@NonNull String status) {
    realmSet$status(status);
  }

  @NonNull public String getTime() {
    return Validator.getValidString(realmGet$time());
  }

  public void setTime(@NonNull String time) {
    realmSet$time(time);
  }

  @NonNull public String getOdometer() {
    return Validator.getValidString(realmGet$odometer());
  }

  public void setOdometer(@NonNull String odometer) {
    realmSet$odometer(odometer);
  }

  @NonNull public String getEngineHours() {
    return Validator.getValidString(realmGet$engineHours());
  }

  public void setEngineHours(@NonNull String engineHours) {
    realmSet$engineHours(engineHours);
  }

  @NonNull public String getLocationCoordinates() {
    return Validator.getValidString(realmGet$locationCoordinates());
  }

  public void setLocationCoordinates(@NonNull String locationCoordinates) {
    realmSet$locationCoordinates(locationCoordinates);
  }

  public boolean isNeedsSync() {
    return realmGet$needSync();
  }

  public void setNeedsSync(boolean needsSync) {
    realmSet$needSync(needsSync);
  }

  /**
   * Labels itself EngineState and leaves out id and driverId. It prints the raw fields, which may
   * be null, rather than the getters' output.
   */
  @Override public String toString() {
    return "EngineState{"
        + "status='"
        + realmGet$status()
        + '\''
        + ", time='"
        + realmGet$time()
        + '\''
        + ", odometer='"
        + realmGet$odometer()
        + '\''
        + ", engineHours='"
        + realmGet$engineHours()
        + '\''
        + ", locationCoordinates='"
        + realmGet$locationCoordinates()
        + '\''
        + ", needsSync="
        + realmGet$needSync()
        + '}';
  }

  /**
   * Proxy-interface accessors. On an unmanaged object they simply read and write the fields. A
   * managed proxy overrides each one, so the public getters and setters above reach the stored
   * row.
   */
  @Override public String realmGet$driverId() {
    return driverId;
  }

  @Override public String realmGet$engineHours() {
    return engineHours;
  }

  @Override public String realmGet$id() {
    return id;
  }

  @Override public String realmGet$locationCoordinates() {
    return locationCoordinates;
  }

  @Override public boolean realmGet$needSync() {
    return needSync;
  }

  @Override public String realmGet$odometer() {
    return odometer;
  }

  @Override public String realmGet$status() {
    return status;
  }

  @Override public String realmGet$time() {
    return time;
  }

  @Override public void realmSet$driverId(String driverId) {
    this.driverId = driverId;
  }

  @Override public void realmSet$engineHours(String engineHours) {
    this.engineHours = engineHours;
  }

  @Override public void realmSet$id(String id) {
    this.id = id;
  }

  @Override public void realmSet$locationCoordinates(String locationCoordinates) {
    this.locationCoordinates = locationCoordinates;
  }

  @Override public void realmSet$needSync(boolean needSync) {
    this.needSync = needSync;
  }

  @Override public void realmSet$odometer(String odometer) {
    this.odometer = odometer;
  }

  @Override public void realmSet$status(String status) {
    this.status = status;
  }

  @Override public void realmSet$time(String time) {
    this.time = time;
  }
}
