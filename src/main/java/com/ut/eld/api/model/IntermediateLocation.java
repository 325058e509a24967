/*
 * Realm record of one location point within a log, holding coordinates, odometer, engine hours and
 * a UTC timestamp. Each new instance gets a random UUID id and the driver id from Pref. The string
 * getters pass values through Validator.getValidString so callers get a non-null string. The time
 * is stored as epoch milliseconds and rebuilt as a UTC DateTime on read. needSync marks whether
 * the record still has to be sent.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.shared.Pref;
import com.ut.eld.shared.Validator;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Intermediate location record of a log,
 * stored in Realm db as a Java model
 */
@RealmClass
public class IntermediateLocation implements RealmModel {

  @Nullable
  public String id;

  private String driverId;

  public Long recordTime;

  private String coordinates;

  @Nullable
  private String odometer;

  private String engineHours;

  public boolean needSync;

  public IntermediateLocation() {
    // A fresh random id for every instance, so two records built from the same data never share an
    // id.
    this.id = UUID.randomUUID().toString();
    this.driverId = Pref.getDriverId();
  }

  @NonNull
  public String getCoordinates() {
    return Validator.getValidString(coordinates);
  }

  public void setCoordinates(String coordinates) {
    this.coordinates = coordinates;
  }

  @NonNull
  public String getOdometer() {
    return Validator.getValidString(odometer);
  }

  public void setOdometer(@Nullable String odometer) {
    this.odometer = odometer;
  }

  @NonNull
  public String getEngineHours() {
    return Validator.getValidString(engineHours);
  }

  public void setEngineHours(@Nullable String engineHours) {
    this.engineHours = engineHours;
  }

  @NonNull
  public DateTime getRecordTime() {
    // The boxed Long goes to Joda's Object constructor, so a null recordTime yields the current
    // time rather than an exception; toString relies on this too.
    return new DateTime(recordTime, DateTimeZone.UTC);
  }

  public void setRecordTime(@NonNull DateTime recordTime) {
    // Keeps only the epoch milliseconds, so the zone of the given DateTime is dropped and reads
    // always come back in UTC.
    this.recordTime = recordTime.getMillis();
  }

  @Override
  public String toString() {
    return "IntermediateLocation{" +
        "id='" + id + '\'' +
        ", driverId='" + driverId + '\'' +
        ", coordinates='" + coordinates + '\'' +
        ", odometer='" + odometer + '\'' +
        ", engineHours='" + engineHours + '\'' +
        ", recordTime=" + getRecordTime() +
        ", needSync=" + needSync +
        '}';
  }

  public void realmSet$needSync(boolean needSync) { this.needSync = needSync; }
}
