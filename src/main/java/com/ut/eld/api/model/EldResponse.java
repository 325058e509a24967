/*
 * Generic reply with a required status and an optional free-text result; toString leaves the
 * result out.
 */
package com.ut.eld.api.model;

import android.support.annotation.Nullable;

import org.simpleframework.xml.Element;

public class EldResponse {
  @Element(name = "status") @Nullable public Status status;

  @Nullable @Element(name = "result", required = false) public String result;

  @Override public String toString() {
    return "EldResponse{" + "status=" + status + '}';
  }
}
