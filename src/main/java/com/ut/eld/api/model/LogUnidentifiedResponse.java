/*
 * Holds an XML reply carrying a status and the ids of confirmed driving events.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class LogUnidentifiedResponse {

  @Element(name = "status")
  @Nullable
  public Status status;

  @NonNull
  @ElementList(entry = "item", name = "items", required = false)
  public List<String> confirmedDrivingEventsIdsList = new ArrayList<>();

  @Override
  public String toString() {
    return "LogUnidentifiedResponse{" +
        "status=" + status +
        ", confirmedDrivingEventsIdsList=" + confirmedDrivingEventsIdsList +
        '}';
  }
}
