/*
 * Holds an XML location reply: a required status and optional coordinates and epoch-millisecond
 * time. The getters give callers a non-null coordinate string and a UTC DateTime.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.shared.Validator;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.simpleframework.xml.Element;

public class LocationResponse {

  @Element(name = "status")
  @Nullable
  public Status status;

  @Element(name = "coordinates", required = false)
  @Nullable
  private String coordinates;

  @Element(name = "time", required = false)
  @Nullable
  public Long time;

  @NonNull
  public String getCoordinates() {
    return Validator.getValidString(coordinates);
  }

  @NonNull
  public DateTime getTime() {
    // A missing time element leaves time null, which Joda's Object constructor treats as the
    // current time.
    return new DateTime(time, DateTimeZone.UTC);
  }

  @Override
  public String toString() {
    return "LocationResponse{" +
        "status=" + status +
        ", coordinates='" + coordinates + '\'' +
        ", time=" + time +
        '}';
  }
}
