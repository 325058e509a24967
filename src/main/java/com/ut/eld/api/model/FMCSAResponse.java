/*
 * Reply for an FMCSA submission. Both the status and the fmcsa block are optional, so either field
 * may be null after parsing.
 */
package com.ut.eld.api.model;

import android.support.annotation.Nullable;

import org.simpleframework.xml.Element;

public class FMCSAResponse {
  @Element(name = "status", required = false) @Nullable public Status status;

  @Element(name = "fmcsa", required = false) @Nullable public FMCSA fmcsa;

  @Override public String toString() {
    return "FMCSAResponse{" + "status=" + status + ", fmcsa=" + fmcsa + '}';
  }
}
