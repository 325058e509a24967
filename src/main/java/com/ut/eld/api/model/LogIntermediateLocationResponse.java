package com.ut.eld.api.model;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Response with the intermediate locations of a log<br>
 * and the request status
 */
public class LogIntermediateLocationResponse {

  @Element(name = "status")
  @Nullable
  public Status status;

  /**
   * Defaults to an empty list, so callers can iterate without a null check when no results arrive.
   */
  @ElementList(entry = "item", name = "results", required = false)
  public List<IntermediateLocationItem> items = new ArrayList<>();

}
