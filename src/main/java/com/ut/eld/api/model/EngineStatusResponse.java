/*
 * Reply that carries only a required status element, which toString prints for logging.
 */
package com.ut.eld.api.model;

import android.support.annotation.Nullable;

import org.simpleframework.xml.Element;

public class EngineStatusResponse {
  @Element(name = "status") @Nullable public Status status;

  @Override public String toString() {
    return "EngineStatusResponse{" + "status=" + status + '}';
  }
}
