/*
 * Holds an XML login reply: a required status plus an optional session id and driver id, either of
 * which stays null when its element is absent.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.simpleframework.xml.Element;

public class LoginResponse {

  @Element(name = "status")
  @Nullable
  public Status status;

  @Element(name = "sessionid", required = false)
  public String sessionId;

  @Element(name = "driverid", required = false)
  public String driverId;

  @Override
  @NonNull
  public String toString() {
    return "LoginResponse{" +
        "status=" + status +
        ", sessionId='" + sessionId + '\'' +
        ", driverId='" + driverId + '\'' +
        '}';
  }
}
