/*
 * Holds one parsed server reply with a required status element and two optional lists of driving
 * events, read from "unidentified" and "proposed". Each list starts empty, so a reply without that
 * element leaves an empty list rather than null. driverId has no XML mapping and keeps its
 * empty-string default unless code sets it.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.realm.RealmList;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class DrivingEventsWrapper {
  @Element(name = "status") @Nullable @Ignore public Status status;
  @PrimaryKey @NonNull private String driverId = "";
  @NonNull @ElementList(name = "unidentified", entry = "item", required = false)
  public RealmList<DrivingEvent> unidentifiedDrivingEvents = new RealmList<>();
  @NonNull @ElementList(name = "proposed", entry = "item", required = false)
  public RealmList<DrivingEvent> proposedDrivingEvents = new RealmList<>();

  @Override public String toString() {
    return "DrivingEventsWrapper{"
        + "status="
        + status
        + ", driverId='"
        + driverId
        + '\''
        + ", unidentifiedDrivingEvents="
        + unidentifiedDrivingEvents
        + ", proposedDrivingEvents="
        + proposedDrivingEvents
        + '}';
  }
}
